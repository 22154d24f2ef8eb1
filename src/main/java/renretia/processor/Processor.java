package renretia.processor;

import renretia.model.Parameters;

/**
 * Base of a processing step. Its parameters, one map per instance, are filled by ProcessorService
 * from configuration and read by subclasses by name.
 */
public abstract class Processor<T> {

    private final Parameters parameters = new Parameters();

    public abstract T change(T payload);

    public Parameters getParameters() {
        return parameters;
    }

    public boolean hasParameter(String name) {
        return parameters.containsKey(name);
    }

    public String getParameterStringValue(String name) {
        // Null when the parameter is absent.
        return parameters.get(name);
    }
}
