package renretia.c2;

import com.codahale.metrics.MetricRegistry;
import com.google.inject.servlet.ServletModule;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.AbstractRenreTiaModule;
import renretia.RenreTiaModule;
import renretia.c2.navigation.CollectionSelectionFilter;
import renretia.c2.report.fusion.BlobApiRequestBuilder;
import renretia.c2.report.fusion.BlobStoreService;
import renretia.c2.report.platform.ReportBlob;
import renretia.c2.report.platform.ReportBlobPlatform;
import renretia.c2.report.services.ReportDAO;
import renretia.c2.report.services.ReportDAOImpl;
import renretia.c2.report.services.rest.ReportsResource;
import renretia.c2.service.websocket.WebsocketMetricsListener;
import renretia.c2.signal.metrics.BroadcastReporter;
import renretia.c2.signal.stream.QueryEventSubscriber;
import renretia.http.WebserviceRequestBuilder;
import renretia.platform.Platform;

/**
 * Guice module for configuring shared Insights components
 *
 */
public class AppModule extends AbstractRenreTiaModule {

	private static final Logger logger = LoggerFactory.getLogger(AppModule.class);

	public AppModule() {
		// Registers the module at the `LOWEST` priority the base class defines.
		super(RenreTiaModule.Priority.LOWEST);
	}

	@Override
	protected void configure() {
		bind(BlobStoreService.class);

        // Every `WebserviceRequestBuilder` injection in this injector gets
        // `BlobApiRequestBuilder`; `BlobStoreService` builds its base URL with it.
        bind(WebserviceRequestBuilder.class).to(BlobApiRequestBuilder.class);

        // Only `Platform` injections marked `@ReportBlob` receive `ReportBlobPlatform`.
        bind(Platform.class).annotatedWith(ReportBlob.class).to(ReportBlobPlatform.class);
        bind(ReportDAO.class).to(ReportDAOImpl.class);

        bind(ReportsResource.class);

        install(new ServletModule() {
            @Override
            protected void configureServlets() {
				// Requests under `/apps/` pass through `CollectionSelectionFilter`, which sets the
				// per-thread collection read by `AddCollectionQueryProcessor`.
				filter("/apps/*").through(CollectionSelectionFilter.class);
            }
        });

        MetricRegistry metrics = new MetricRegistry();
        // Binding the instance rather than the class makes every injection share this registry
        // with the reporter below.
        bind(MetricRegistry.class).toInstance(metrics);

        //add our live metric reporter
        final BroadcastReporter reporter = BroadcastReporter.forRegistry(metrics)
            .convertRatesTo(TimeUnit.SECONDS)
            .convertDurationsTo(TimeUnit.MILLISECONDS)
            .listener(new WebsocketMetricsListener())
            .build();

        // Pushes a snapshot every five seconds to the websocket listener, with rates per second
        // and durations in milliseconds.
        reporter.start(5, TimeUnit.SECONDS);

		//Adding the query signal subscriber to the event bus
		eventBus.register(new QueryEventSubscriber());

		logger.info("Insights loaded.");
	}
}
