/*
 * Turns parameters into a request that holds only a URL.
 */
package renretia.http;

import renretia.model.Parameters;

public interface WebserviceRequestBuilder {

    Request build(Parameters parameters);

    class Request {

        private final String url;

        public Request(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
