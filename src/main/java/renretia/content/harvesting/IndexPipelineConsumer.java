/*
 * Index pipeline step for a batch of harvested content. The batch is run through the injected
 * processing sequence by the ProcessorService, and the list it returns is stored on the platform.
 * Processing has to finish before storing, because the platform receives only the processed list.
 * That list may hold different items or a different count than the input.
 */
package renretia.content.harvesting;

import com.google.common.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.content.harvesting.model.Consumer;
import renretia.model.Content;
import renretia.platform.Platform;
import renretia.processor.ProcessorService;
import renretia.processor.Sequence;

public class IndexPipelineConsumer implements Consumer<Content> {

    private static final Logger logger = LoggerFactory.getLogger(IndexPipelineConsumer.class);

    private Platform platform;
    private ProcessorService processorService;
    private Sequence<List<Content>> contentProcessingSequence;
    private EventBus eventBus;

    public IndexPipelineConsumer(Platform platform,
                                 ProcessorService processorService,
                                 Sequence<List<Content>> contentProcessingSequence,
                                 EventBus eventBus) {
        this.platform = platform;
        this.processorService = processorService;
        this.contentProcessingSequence = contentProcessingSequence;
        this.eventBus = eventBus;
    }

    @Override
    public void consume(Content... resources) {
        // A null or empty call only logs a warning, so nothing reaches the processors or the
        // platform.
        if (resources == null || resources.length == 0) {
            logger.warn("No resources provided for indexing");
            return;
        }

        // Arrays.asList gives a fixed-size view backed by the argument array, so processors must
        // not add to or remove from this list.
        List<Content> content = Arrays.asList(resources);
        content = processorService.run(contentProcessingSequence, content);

        // The array is sized from the processed list, not the input, so a batch of 3 that
        // processing cuts to 2 stores 2.
        platform.store(content.toArray(new Content[content.size()]));
    }
}
