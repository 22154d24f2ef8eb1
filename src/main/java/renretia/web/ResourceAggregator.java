/*
 * Serves, as one response, every registered classpath resource of the type named by the request's
 * extra path, such as JS for /js. Resources are written in the order they were registered, each
 * followed by a newline. A resource missing from the classpath is logged and skipped, so the
 * response still succeeds.
 */
package renretia.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceAggregator extends HttpServlet {

    private static final Logger logger = LoggerFactory.getLogger(ResourceAggregator.class);

    /**
     * Adding a location again changes its type but keeps its first position.
     */
    private final Map<String, ResourceType> resources = new LinkedHashMap<>();

    public void addResource(String location, ResourceType type) {
        resources.put(location, type);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ResourceType type;
        try {
            // A null path info, an empty one, or an unknown name all end in the catch as a 404.
            type = ResourceType.valueOf(request.getPathInfo().substring(1).toUpperCase());
        } catch (RuntimeException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType(type.getContentType());
        OutputStream out = response.getOutputStream();
        for (Map.Entry<String, ResourceType> resource : resources.entrySet()) {
            if (resource.getValue() != type) {
                continue;
            }
            try (InputStream in = getClass().getClassLoader()
                    .getResourceAsStream(resource.getKey().replaceFirst("^classpath:", ""))) {
                if (in == null) {
                    logger.warn("No resource {}", resource.getKey());
                    continue;
                }
                IOUtils.copy(in, out);
                // Stops a file without a final newline from running into the next one.
                out.write('\n');
            }
        }
    }
}
