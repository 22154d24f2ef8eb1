package renretia.content.harvesting;

/**
 * Contract for a resource watcher with separate initialise and poll steps.
 */
public interface ResourceWatcher {

    public void initialise();

    public void poll();

}
