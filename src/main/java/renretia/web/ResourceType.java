/*
 * Resource kinds the aggregator can serve, each tied to the Content-Type of its response.
 */
package renretia.web;

public enum ResourceType {

    JS("application/javascript");

    private final String contentType;

    ResourceType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
