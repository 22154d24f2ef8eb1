/*
 * Sends GET, PUT and DELETE calls to a blob API whose base URL comes from the injected request
 * builder. Each answer is wrapped as a `FusionResponse` of status, headers and optional body
 * bytes. Every call goes through `request`, which opens its own HTTP client and picks
 * authentication. It uses basic credentials from the services/api/fusion config when impersonation
 * is on and both user name and password are non-empty. Otherwise it uses the current user's stored
 * session cookie, if any. Authentication and I/O failures are logged and turned into a null
 * result, so callers must check for null.
 */
package renretia.c2.report.fusion;

import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.fusion.api.session.FusionSessionStore;
import renretia.http.WebserviceRequestBuilder;
import renretia.model.Parameters;
import renretia.security.SecurityProvider;

public class BlobStoreService {

    private static final Logger logger =
        LoggerFactory.getLogger(BlobStoreService.class);

    /**
     * Supplies the current user whose session cookie is forwarded when no service account is
     * configured.
     */
    @Inject private SecurityProvider securityProvider;
    @Inject private WebserviceRequestBuilder requestBuilder;
    /**
     * Holds per-user sessions, keyed by user ID, whose cookie authenticates calls on the user's
     * behalf.
     */
    @Inject private FusionSessionStore sessionStore;

    /**
     * Read once at construction; `getCredentials` treats a null value as no service account.
     */
    private Config config;

    @Inject
    public BlobStoreService(final Fig fig){
        config = fig.get("services", "api", "fusion");
    }

    /**
     * Targets the base URL itself with no extra path.
     */
    public FusionResponse get(){
        return request(new HttpGet(getUrl()));
    }

    /**
     * `uri` is concatenated as-is, so it must supply its own leading slash if the base URL has no
     * trailing one.
     */
    public FusionResponse get(final String uri){
        return request(new HttpGet(getUrl(uri)));
    }

    public FusionResponse put(final String uri, final InputStream stream,
        final String contentType, final List<Header> headers){

        final HttpPut request = new HttpPut(getUrl(uri));

        if(headers != null){
            // Each header is added alongside others, so duplicates in the list are all sent.
            headers.forEach(request::addHeader);
        }

        // An entity is set only for a non-null stream; if reading fails, the PUT is aborted and
        // null comes back.
        setEntity(request, stream, contentType);
        return request(request);
    }

    public FusionResponse delete(final String uri){
        return request(new HttpDelete(getUrl(uri)));
    }

    /**
     * Buffers the whole stream in memory. A non-null stream is always closed here, whether reading
     * succeeds or not, so the caller must not reuse it.
     */
    private void setEntity(final HttpPut request, final InputStream stream,
        final String contentType){

        if(stream != null){
            try {
                request.setEntity(new ByteArrayEntity(IOUtils.toByteArray(stream),
                    ContentType.create(contentType)));
            } catch (IOException ex) {
                logger.error("Error converting input stream into byte array");
                request.abort();
            } finally{
                try {
                    stream.close();
                } catch (IOException ex) {
                    logger.error("Error closing input stream");
                }
            }
        }
    }

    private String getUrl(){
        // The base URL is rebuilt with empty parameters on every call rather than cached.
        return requestBuilder.build(new Parameters()).getUrl();
    }

    /**
     * Appends `uri` to the base URL with no separator, as described for `get(uri)`.
     */
    private String getUrl(final String uri){
        return getUrl() + uri;
    }

    private FusionResponse request(final HttpUriRequest request){
        // Start time for the duration logged in `finally`, which runs on success and failure
        // alike.
        final long t0 = System.currentTimeMillis();

        // A new client per call is closed when this block exits. That is why the body is copied
        // into a byte array before returning.
        try (
            CloseableHttpClient client = HttpClientBuilder.create().build();
        ){
            final UsernamePasswordCredentials credentials = getCredentials();

            // Configured service-account credentials take precedence. The user's cookie is tried
            // only when there are none and someone is logged in.
            if(credentials != null){
                // Adds the Authorization header up front, without waiting for a challenge from the
                // server.
                request.addHeader(new BasicScheme()
                    .authenticate(credentials, request, null));
            }else if(securityProvider.getUser() != null){
                logger.trace("Checking to see if a session cookie is available");
                Cookie cookie = sessionStore.get(securityProvider.getUser().getId()).getCookie();
                if(cookie != null){
                  logger.trace("Valid Fusion session cookie found");
                  // Only the cookie's name and value are forwarded, as a single `Cookie` header.
                  request.addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
                }
                else{
                  logger.debug("No Fusion session cookie found.");
                }

            }

            final HttpResponse httpResponse = client.execute(request);
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            final HttpEntity entity = httpResponse.getEntity();

            // The body is read fully while the connection is open; a response without an entity,
            // such as 204, carries no body.
            return (entity != null) ?
                new FusionResponse(statusCode, httpResponse.getAllHeaders(),
                IOUtils.toByteArray(entity.getContent())) :
                new FusionResponse(statusCode, httpResponse.getAllHeaders());
        } catch (AuthenticationException | IOException ex) {
            // Any I/O failure lands here too, including a refused connection or an aborted PUT,
            // not only authentication.
            logger.error("Failed to authenticate", ex);
        } finally{
            long dt = System.currentTimeMillis() - t0;
            logger.debug("Requesting {} took {} ms", request.getURI(), dt );
        }

        // Reached only after a caught failure, since every success returns inside the `try`.
        return null;
    }

    private UsernamePasswordCredentials getCredentials() {
        logger.trace("Checking to see if a service account is being used to access Fusion");
        // All conditions must hold. For example, impersonate set to true with an empty password
        // returns null, so the cookie path is used instead.
        if (config != null 
                    && config.has("impersonate")
                    && config.value("impersonate").as_boolean()
                    && config.has("userName")
                    && !config.value("userName").as_string().isEmpty()
                    && config.has("password") 
                    && !config.value("password").as_string().isEmpty() ){

                return new UsernamePasswordCredentials(
                    config.value("userName").as_string(), 
                    config.value("password").as_string());
        }
        logger.debug("Unable to find Fusion api configuration. User impersonation will not be used to access Fusion.");
        return null;
    }
}
