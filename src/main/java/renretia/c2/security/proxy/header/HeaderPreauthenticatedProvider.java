/*
 * Authentication provider that accepts pre-authenticated tokens as they are, so any decision about
 * the user rests with the header filter.
 */
package renretia.c2.security.proxy.header;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

public class HeaderPreauthenticatedProvider implements AuthenticationProvider {
    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        return authentication;
    }

    @Override
    public boolean supports(Class<?> aClass) {
        // The check uses equals, so only this exact token class is supported and its subclasses
        // are not.
        return aClass.equals(PreAuthenticatedAuthenticationToken.class);
    }
}
