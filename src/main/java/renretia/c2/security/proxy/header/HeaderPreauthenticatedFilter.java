/*
 * Derives a pre-authenticated principal for Spring Security from the current security context or
 * the fusion-user-name header. It accepts the principal only when a fusion session can be rebuilt
 * from the request cookies. On success that session is written into a FusionSessionStore keyed by
 * the header user id, so each accepted request refreshes the stored session. The store comes from
 * the setter or, failing that, from the application injector, and the credentials are the same
 * value as the principal.
 */
package renretia.c2.security.proxy.header;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

import renretia.RenreTiaApplication;
import renretia.fusion.api.session.FusionSession;
import renretia.fusion.api.session.FusionSessionStore;
import renretia.fusion.api.session.FusionSessionUtils;

public class HeaderPreauthenticatedFilter extends AbstractPreAuthenticatedProcessingFilter {

    private static final Logger logger = LoggerFactory.getLogger(HeaderPreauthenticatedFilter.class);

    public static final String USER_ID_HEADER = "fusion-user-name";

    private FusionSessionStore fusionSessionStore = null;

    /**
     * Principal-change checks are off, so once a request already carries an authentication the
     * parent filter skips this filter instead of re-deriving the principal.
     */
    public HeaderPreauthenticatedFilter() {
        this.setCheckForPrincipalChanges(false);
    }

    @Override
    protected Object getPreAuthenticatedPrincipal(HttpServletRequest request) {

        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        String userId = request.getHeader(USER_ID_HEADER);
        // A name from an existing authentication wins over the header. The header value is still
        // the key used for the cookie lookup and for the store.
        String principal = (auth != null ? auth.getName() : userId);

        FusionSessionStore fusionSessionStore = getFusionSessionStore();

        if(fusionSessionStore != null) {
            FusionSession fusionSession = FusionSessionUtils.fromCookies(userId, request.getCookies());

            // Both a rebuilt session and the header are required; returning null tells the parent
            // filter to leave the request unauthenticated.
            if(fusionSession != null && userId != null) {
                fusionSessionStore.set(userId, fusionSession);

                logger.debug("Pre-authenticated principal {} with session ", principal);

                return principal;
            }
        }

        logger.debug("App is not authenticated by Pre-authenticated filter");

        return null;
    }

    /**
     * Returns the store set through the setter when there is one; otherwise it asks the injector
     * on every call, because the result is never saved to the field.
     */
    private FusionSessionStore getFusionSessionStore() {
        if(fusionSessionStore != null) {
            return fusionSessionStore;
        }

        return RenreTiaApplication
                .getInstance()
                .getInjector()
                .getInstance(FusionSessionStore.class);
    }

    protected void setFusionSessionStore(FusionSessionStore fusionSessionStore) {
        this.fusionSessionStore = fusionSessionStore;
    }

    @Override
    protected Object getPreAuthenticatedCredentials(HttpServletRequest request) {
        return getPreAuthenticatedPrincipal(request);
    }
}
