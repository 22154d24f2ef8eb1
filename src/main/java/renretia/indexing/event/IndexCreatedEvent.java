/*
 * Event type with no fields; its class alone carries the signal.
 */
package renretia.indexing.event;

public class IndexCreatedEvent {
}
