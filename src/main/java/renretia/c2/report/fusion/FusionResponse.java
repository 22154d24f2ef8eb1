/*
 * Status, headers and body of a Fusion reply. The arrays are kept as given, and the two-argument
 * constructor leaves the body null.
 */
package renretia.c2.report.fusion;

import org.apache.http.Header;

public class FusionResponse {

    private final int status;
    private final Header[] headers;
    private final byte[] body;

    public FusionResponse(int status, Header[] headers, byte[] body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public FusionResponse(int status, Header[] headers) {
        this(status, headers, null);
    }

    public int getStatus() {
        return status;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
