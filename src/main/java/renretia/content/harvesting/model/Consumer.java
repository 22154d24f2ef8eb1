/*
 * Generic contract for receiving a batch of resources in one varargs call.
 */
package renretia.content.harvesting.model;

public interface Consumer<T> {

    public void consume(T...resources);

}
