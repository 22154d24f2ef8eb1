/*
 * Boots the real web app from src/main/webapp in an embedded Jetty and calls it over HTTP. The
 * server is started once for the class and shared by all tests, so meters and stored data carry
 * over between them. Each request goes through a new HttpClient, which by default follows no
 * redirects, so a 302 comes back as is.
 */
package renretia;

import static org.junit.Assert.*;

import com.codahale.metrics.MetricRegistry;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import renretia.c2.AppModule;
import renretia.c2.report.fusion.BlobStoreService;
import renretia.web.commons.WebCommonsModule;

/**
 * The web app as web.xml joins it, served by Jetty.
 */
public class WebAppTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the webapp use the test classpath's classes, so the test sees
        // the same RenreTiaApplication instance the app runs on.
        webapp.setParentLoaderPriority(true);
        // Port 0 takes any free port; the bound one is read from the connector after start.
        server = new Server(0);
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static HttpRequest.Builder request(String path, String... headers) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        // headers() rejects an empty list, so a request without headers skips the call.
        return headers.length > 0 ? request.headers(headers) : request;
    }

    private static HttpResponse<String> send(String path, String... headers) throws Exception {
        return send(request(path, headers));
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void startsBothModulesInPriorityOrder() {
        assertEquals(List.of(WebCommonsModule.class, AppModule.class),
            RenreTiaApplication.loadModules().stream().map(Object::getClass).collect(Collectors.toList()));
    }

    @Test
    public void selectsTheCollectionAndCountsTheQuery() throws Exception {
        long queries = RenreTiaApplication.getInstance().getInjector().getInstance(MetricRegistry.class).meter("queries").getCount();
        assertTrue(send("/apps/a1/collections/c1/search?q=x").body().contains("\"collection\":\"c1\""));
        // no sequence of that name: the query comes back unprocessed
        assertTrue(send("/apps/a1/collections/c1/none?q=x").body().contains("\"collection\":null"));
        // Both requests must mark the queries meter, even the one naming no sequence.
        assertEquals(queries + 2, RenreTiaApplication.getInstance().getInjector().getInstance(MetricRegistry.class).meter("queries").getCount());
    }

    @Test
    public void redirectsToTheFilterValueOrTheDefault() throws Exception {
        HttpResponse<String> response = send("/apps/a1/collections/c1/redirect?q=x&fq=period:week");
        assertEquals(302, response.statusCode());
        // Location is absolute and built from the period filter's value; without that filter, the
        // default day is used.
        assertEquals(base + "/period/week/?q=x", response.headers().firstValue("Location").get());
        assertEquals(base + "/period/day/?q=x", send("/apps/a1/collections/c1/redirect?q=x").headers().firstValue("Location").get());
    }

    @Test
    public void asksForFacetsOnly() throws Exception {
        String query = send("/apps/a1/collections/c1/typeahead?q=sea*").body();
        // Type-ahead turns the query into a facet-only one: no result rows, the category facet, a
        // limit of 3, and the prefix without its trailing *.
        assertTrue(query, query.contains("\"resultsPerPage\":0") && query.contains("\"facets\":\"category\""));
        assertTrue(query, query.contains("{\"facet.limit\":\"3\",\"facet.prefix\":\"sea\"}"));
    }

    @Test
    public void servesTheSharedJavaScriptInOrder() throws Exception {
        String js = send("/resources/js").body();
        int jquery = js.indexOf("jQuery v1.8.2");
        int ui = js.indexOf("jQuery UI - v1.9.2");
        int json = js.indexOf("jquery.json-2.3");
        // Each library must follow the one before it in the joined bundle.
        assertTrue(jquery >= 0 && jquery < ui && ui < json && json < js.indexOf("tempo.min.js"));
    }

    @Test
    public void keepsReportsInFusionForTheHeaderUser() throws Exception {
        String[] user = {"fusion-user-name", "alice", "Cookie", "id=session1"};
        Process fusion = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FusionStub.java").inheritIO().start();
        try {
            // Polls port 8764 every 200 ms and gives up after 100 tries, about 20 s.
            for (int tries = 0; !listening(8764); tries++) {
                assertTrue("Fusion stand-in not started", tries < 100);
                Thread.sleep(200);
            }
            HttpRequest.Builder put = request("/services/reports/r1", user).header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"title\":\"Weekly\"}"));
            assertEquals(200, send(put).statusCode());
            assertEquals("{\"title\":\"Weekly\"}", send("/services/reports/r1", user).body());
            assertTrue(send("/services/reports", user).body().contains("\"id\":\"r1\""));
            // Another user name without the cookie, or another session without the user name, must
            // each give 401.
            assertEquals(401, send("/services/reports", "fusion-user-name", "bob").statusCode());
            assertEquals(401, send("/services/reports", "Cookie", "id=session2").statusCode());
            assertEquals(204, send(request("/services/reports/r1", user).DELETE()).statusCode());
            assertEquals(404, send("/services/reports/r1", user).statusCode());
            // an upload that can't be read is not sent
            InputStream broken = new BufferedInputStream(InputStream.nullInputStream());
            broken.close();
            assertNull(RenreTiaApplication.getInstance().getInjector().getInstance(BlobStoreService.class).put("/r1", broken, "application/json", null));
        } finally {
            fusion.destroy();
            fusion.waitFor();
        }
        assertEquals(502, send("/services/reports", user).statusCode());
    }

    /**
     * A port counts as listening once a TCP connection opens; any failure means not yet.
     */
    private static boolean listening(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
