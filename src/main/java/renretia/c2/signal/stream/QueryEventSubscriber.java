/*
 * Counts every query posted on the event bus by marking the "queries" meter of the application's
 * metric registry.
 */
package renretia.c2.signal.stream;

import com.codahale.metrics.MetricRegistry;
import com.google.common.eventbus.Subscribe;

import renretia.RenreTiaApplication;
import renretia.model.Query;

public class QueryEventSubscriber {

    @Subscribe
    public void onQuery(Query query) {
        // The registry is looked up on each query, since this subscriber is made while the
        // application injector is.
        RenreTiaApplication.getInstance().getInjector().getInstance(MetricRegistry.class).meter("queries").mark();
    }
}
