/*
 * Builds processor sequences from configuration and runs them. getQuerySequence reads
 * conf/processors/query/{name}.conf, makes each listed class through the injector and copies the
 * other settings into it as parameters. run then passes a payload through the sequence.
 */
package renretia.processor;

import com.google.inject.Inject;
import com.google.inject.Injector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.model.Query;

public class ProcessorService {

    private static final Logger logger = LoggerFactory.getLogger(ProcessorService.class);

    private static final String PROCESSORS = "processors";

    @Inject private Injector injector;
    @Inject private Fig fig;

    public <T> T run(Sequence<T> sequence, T payload) {
        for (Processor<T> processor : sequence) {
            // Each result becomes the next input, so [A, B] gives B(A(p)). A processor may return
            // a new object rather than change the one it got.
            payload = processor.change(payload);
        }
        return payload;
    }

    /**
     * The sequence of conf/processors/query/{name}.conf: "processors" names the classes in order,
     * every other key is a parameter of each. No file gives no processors.
     */
    @SuppressWarnings("unchecked")
    public Sequence<Query> getQuerySequence(String name) {
        Sequence<Query> sequence = new Sequence<>();
        Config config = fig.get("processors", "query", name);
        if (config == null) {
            logger.debug("No query sequence {}", name);
            return sequence;
        }
        // Splits on commas and whitespace, so "a.B, c.D" gives a.B and c.D. A missing key gives
        // "", and so no processors.
        for (String className : config.getProperty(PROCESSORS, "").split("[,\\s]+")) {
            if (className.isEmpty()) {
                // A leading separator gives an empty first element, which is skipped here.
                continue;
            }
            Processor<Query> processor;
            try {
                // Each processor comes from the injector and gets the parameters put into it. If a
                // class is bound as a singleton, the same instance is shared by every sequence
                // that lists it.
                processor = (Processor<Query>) injector.getInstance(Class.forName(className));
            } catch (ClassNotFoundException e) {
                // One unknown class fails the whole sequence. A class that is not a Processor
                // fails later, when run calls it.
                throw new IllegalArgumentException("Unknown processor " + className + " in query sequence " + name, e);
            }
            for (String key : config.stringPropertyNames()) {
                if (!key.equals(PROCESSORS)) {
                    // Every processor in the sequence gets the same set of parameters.
                    processor.getParameters().put(key, config.getProperty(key));
                }
            }
            sequence.add(processor);
        }
        return sequence;
    }
}
