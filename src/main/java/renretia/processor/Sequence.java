/*
 * Processors in the order they run. The varargs are copied into the list, and no arguments give an
 * empty sequence.
 */
package renretia.processor;

import java.util.ArrayList;
import java.util.Arrays;

public class Sequence<T> extends ArrayList<Processor<T>> {

    @SafeVarargs
    public Sequence(Processor<T>... processors) {
        super(Arrays.asList(processors));
    }
}
