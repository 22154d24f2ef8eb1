/*
 * Unit tests that call single processors, mappers and helpers directly, outside the web app, and
 * pin down the results other code depends on. Queries are built through QueryFactory from the same
 * q and fq parameters a request carries. Redirects and the current collection pass through static
 * holders, AbstractRedirectProcessor.takeRedirect and CollectionContext, so the order of steps
 * within a test matters.
 */
package renretia;

import static org.junit.Assert.*;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.eventbus.EventBus;
import com.google.inject.Guice;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Request;
import org.junit.Test;

import renretia.c2.analytics.content.QueryContext;
import renretia.c2.analytics.content.RequestSignalContentMapper;
import renretia.c2.analytics.content.SignalIdGenerator;
import renretia.c2.analytics.model.TimeUnits.Period;
import renretia.c2.analytics.processor.RedirectProcessor;
import renretia.c2.analytics.processor.query.AddCollectionQueryProcessor;
import renretia.c2.analytics.processor.query.FacetTypeAheadProcessor;
import renretia.c2.model.Collection;
import renretia.c2.navigation.CollectionContext;
import renretia.c2.navigation.CollectionSelectionFilter;
import renretia.c2.service.io.FileService;
import renretia.c2.signal.metrics.BroadcastReporter;
import renretia.content.harvesting.IndexPipelineConsumer;
import renretia.content.processor.AddFieldProcessor;
import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.model.Content;
import renretia.model.Field;
import renretia.model.Query;
import renretia.processor.ProcessorService;
import renretia.processor.Sequence;
import renretia.search.QueryFactory;
import renretia.search.processors.AbstractRedirectProcessor;

/**
 * The calls other code makes, and the branches of the processors.
 */
public class PartsTest {

    /**
     * Parameters come as String arrays, as in a servlet parameter map; with no filters, fq is an
     * empty array rather than absent.
     */
    private static Query query(String q, String... filters) {
        return new QueryFactory().create(Map.of("q", new String[] {q}, "fq", filters));
    }

    @Test
    public void runsContentThroughTheSequenceToThePlatform() {
        List<Content> stored = new ArrayList<>();
        IndexPipelineConsumer consumer = new IndexPipelineConsumer(contents -> stored.addAll(Arrays.asList(contents)),
            new ProcessorService(), new Sequence<>(new AddFieldProcessor("source", "web")), new EventBus());
        // Consuming nothing stores nothing; the second call shows that AddFieldProcessor ran
        // before the content reached the store lambda.
        consumer.consume();
        assertTrue(stored.isEmpty());
        consumer.consume(new Content());
        Field field = stored.get(0).getFields().get(0);
        assertEquals("source", field.getName());
        assertEquals("web", field.getValues()[0]);
    }

    @Test
    public void mapsARequestSignal() throws Exception {
        Query query = query("x", "a.b:c");
        query.setCollection("c1");
        QueryContext context = new QueryContext(query);
        Content signal = new RequestSignalContentMapper().map(context);
        assertEquals(new SignalIdGenerator().create(context), signal.getId());
        List<String> fields = new ArrayList<>();
        signal.getFields().forEach(field -> fields.add(field.getName() + "=" + field.getValues()[0]));
        // The order is fixed: query, collection, then each filter with the dots in its field
        // turned into underscores, so a.b:c gives a_b=c.
        assertEquals(List.of("query=x", "collection=c1", "a_b=c"), fields);
    }

    @Test
    public void opensFilesUnderTheBase() throws Exception {
        String name = "renretia-" + System.nanoTime();
        // The nanoTime suffix avoids names left by earlier runs. With the default Fig, base tmp is
        // expected to map to /tmp, and true to create the file, since the delete must succeed.
        File file = new FileService(new Fig(), "tmp").open(true, name);
        assertEquals(new File("/tmp", name), file);
        assertTrue(file.delete());
        // With false nothing is created, so the deleted file stays absent.
        assertFalse(new FileService(new Fig(), "tmp").open(false, name).exists());
        // a base on the classpath, in a folder with a space
        Path dir = Files.createTempDirectory("a b");
        Files.createFile(Files.createDirectory(dir.resolve("data")).resolve("f"));
        Config config = new Config();
        config.setProperty("base", "data");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A loader rooted at the temp dir lets FileService find base data as a classpath folder;
        // the space in the dir name checks that the returned path is a file path, not an encoded
        // URL.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}));
        assertEquals(dir.resolve("data/f").toFile(), new FileService(new Fig() { public Config get(String... path) { return config; } }, "data").open(false, "f"));
        Thread.currentThread().setContextClassLoader(loader);
    }

    @Test
    public void parsesPeriods() {
        assertEquals(Period.WEEK, Period.parse("wEEk"));
        assertEquals(Period.DAY, Period.parse(null));
        // Case is ignored; null and an unknown name such as hour both fall back to DAY.
        assertEquals(Period.DAY, Period.parse("hour"));
    }

    @Test
    public void reportsSnapshotsInItsUnits() {
        MetricRegistry registry = new MetricRegistry();
        registry.meter("queries").mark();
        registry.timer("search").update(2, TimeUnit.SECONDS);
        List<String> reports = new ArrayList<>();
        // report() runs once, directly, and hands each snapshot to the listener as a string.
        BroadcastReporter.forRegistry(registry).convertRatesTo(TimeUnit.MINUTES).convertDurationsTo(TimeUnit.MILLISECONDS)
            .listener(reports::add).build().report();
        String snapshot = reports.get(0);
        assertTrue(snapshot, snapshot.contains("\"units\":\"events/minute\""));
        // The single 2 s timer update shows as max 2000.0 only because durations were converted to
        // milliseconds.
        assertTrue(snapshot, snapshot.contains("\"max\":2000.0") && snapshot.contains("\"duration_units\":\"milliseconds\""));
    }

    @Test
    public void redirectsOnlyWhenToIsGiven() {
        RedirectProcessor processor = Guice.createInjector().getInstance(RedirectProcessor.class);
        Query query = query("x", "period:week");
        // Without to, the same query object comes back, no redirect is stored and its filter
        // stays.
        assertSame(query, processor.change(query));
        assertNull(AbstractRedirectProcessor.takeRedirect());
        assertEquals(1, query.getFilters().size());
        processor.getParameters().put(RedirectProcessor.PARAMETER_TO, "/all/");
        processor.change(query);
        // The target is to plus the query rebuilt as q and fq, each value URL-encoded, so the
        // colon becomes %3A.
        assertEquals("/all/?q=x&fq=period%3Aweek", AbstractRedirectProcessor.takeRedirect());
        processor.getParameters().put(RedirectProcessor.PARAMETER_FIELD, "period");
        processor.change(query("x"));
        assertEquals("/all/?q=x", AbstractRedirectProcessor.takeRedirect());
    }

    @Test
    public void showsAsManyFacetValuesAsAsked() throws Exception {
        FacetTypeAheadProcessor processor = new FacetTypeAheadProcessor();
        processor.getParameters().put(FacetTypeAheadProcessor.PARAMETER_SHOW, "5");
        Query query = processor.change(query("sea"));
        // Field visibility ANY lets Jackson write the query's fields even where there are no
        // getters.
        String json = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY).writeValueAsString(query);
        // show=5 becomes facet.limit 5, and the query text sea becomes facet.prefix.
        assertTrue(json, json.contains("{\"facet.limit\":\"5\",\"facet.prefix\":\"sea\"}"));
    }

    @Test
    public void clearsTheCollectionAfterTheRequest() throws Exception {
        Request request = new Request(null, null);
        request.setServletPath("/apps/a1/collections/c1/search");
        // The collection id c1 comes from the servlet path; it is set only while the chain runs
        // and must be null afterwards.
        new CollectionSelectionFilter().doFilter(request, null, (req, res) -> assertEquals("c1", CollectionContext.getCollection().getId()));
        assertNull(CollectionContext.getCollection());
    }

    @Test
    public void keepsACollectionAlreadyOnTheQuery() {
        CollectionContext.setCollection(new Collection("c1", null));
        Query query = query("x");
        query.setCollection("c0");
        // A collection already on the query wins over the one in CollectionContext.
        assertEquals("c0", new AddCollectionQueryProcessor().change(query).getCollection());
    }
}
