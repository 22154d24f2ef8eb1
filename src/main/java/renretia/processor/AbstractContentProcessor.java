/*
 * Processor over a list of contents that applies changeEach to each one. The result is a new list
 * in the same order, with one result for each input.
 */
package renretia.processor;

import java.util.List;
import java.util.stream.Collectors;

import renretia.model.Content;

public abstract class AbstractContentProcessor extends Processor<List<Content>> {

    @Override
    public List<Content> change(List<Content> contents) {
        return contents.stream().map(this::changeEach).collect(Collectors.toList());
    }

    public abstract Content changeEach(Content content);
}
