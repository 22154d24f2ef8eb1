/*
 * Builds a request to the blob API, with the parameters encoded in insertion order.
 */
package renretia.c2.report.fusion;

import com.google.inject.Inject;

import java.util.stream.Collectors;

import renretia.fig.Fig;
import renretia.http.WebserviceRequestBuilder;
import renretia.model.Parameters;
import renretia.ui.jsp.util.Functions;

/**
 * Requests to Fusion's blob API: the url of conf/services/api/fusion.conf, then /blobs, with the
 * parameters as a query string.
 */
public class BlobApiRequestBuilder implements WebserviceRequestBuilder {

    @Inject private Fig fig;

    @Override
    public Request build(Parameters parameters) {
        String url = fig.get("services", "api", "fusion").value("url").as_string() + "/blobs";
        // With no parameters the URL has no "?". For example, {a=1, b=2} gives url/blobs?a=1&b=2,
        // each key and value passed through encodeForURL.
        if (!parameters.isEmpty()) {
            url += parameters.entrySet().stream()
                .map(parameter -> Functions.encodeForURL(parameter.getKey()) + "=" + Functions.encodeForURL(parameter.getValue()))
                .collect(Collectors.joining("&", "?", ""));
        }
        return new Request(url);
    }
}
