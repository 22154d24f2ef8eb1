/*
 * REST resource at /reports that hands each call to the report DAO. It answers with Fusion's
 * status, body and content type.
 */
package renretia.c2.report.services.rest;

import com.google.inject.Inject;

import java.io.InputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import renretia.c2.report.fusion.FusionResponse;
import renretia.c2.report.services.ReportDAO;

@Path("/reports")
public class ReportsResource {

    @Inject private ReportDAO reportDAO;

    @GET
    public Response list() {
        return respond(reportDAO.list());
    }

    @GET
    @Path("{id}")
    public Response get(@PathParam("id") String id) {
        return respond(reportDAO.get(id));
    }

    @PUT
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response save(@PathParam("id") String id, InputStream report) {
        return respond(reportDAO.save(id, report));
    }

    @DELETE
    @Path("{id}")
    public Response delete(@PathParam("id") String id) {
        return respond(reportDAO.delete(id));
    }

    /**
     * No response means Fusion was not reached: 502.
     */
    private static Response respond(FusionResponse response) {
        if (response == null) {
            return Response.status(HttpStatus.SC_BAD_GATEWAY).build();
        }
        // Status and body are copied as they are. A reply made without a body gives an empty
        // entity.
        Response.ResponseBuilder builder = Response.status(response.getStatus()).entity(response.getBody());
        for (Header header : response.getHeaders()) {
            // Of all the headers, only Content-Type is carried over, matched without regard to
            // case. If there are several, the last one wins.
            if (header.getName().equalsIgnoreCase(HttpHeaders.CONTENT_TYPE)) {
                builder.type(header.getValue());
            }
        }
        return builder.build();
    }
}
