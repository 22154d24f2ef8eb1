/*
 * Serves query requests under /apps.
 */
package renretia.search;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renretia.model.Query;
import renretia.processor.ProcessorService;
import renretia.search.processors.AbstractRedirectProcessor;

/**
 * Handles /apps/{app}/collections/{collection}/{name}...: runs the query sequence {name} on the
 * request's query and posts the processed query on the event bus, then redirects where a processor
 * asked for it, else answers the query as JSON.
 */
@Singleton
public class QueryServlet extends HttpServlet {

    /**
     * Field visibility lets Query's private fields, most of which have no getters, be written to
     * the JSON.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    @Inject private QueryFactory queryFactory;
    @Inject private ProcessorService processorService;
    @Inject private EventBus eventBus;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // A missing path info becomes "null", which splits into one element and gets 404.
        // "/a/collections/c/n" splits into ["", "a", "collections", "c", "n"], so the sequence
        // name is element 4.
        String[] path = String.valueOf(request.getPathInfo()).split("/");
        if (path.length < 5 || !path[2].equals("collections")) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Query query;
        String redirect;
        try {
            query = processorService.run(processorService.getQuerySequence(path[4]),
                queryFactory.create(request.getParameterMap()));
        } finally {
            // Taken in finally so a processor's redirect is cleared even when processing fails.
            // Otherwise a pooled thread would carry it into a later request.
            redirect = AbstractRedirectProcessor.takeRedirect();
        }
        // Posted before answering, and also when the answer is a redirect.
        eventBus.post(query);
        if (redirect != null) {
            response.sendRedirect(redirect);
        } else {
            response.setContentType("application/json");
            mapper.writeValue(response.getOutputStream(), query);
        }
    }
}
