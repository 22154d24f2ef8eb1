/*
 * Sets, for each request, the collection named in its servlet path as the thread's current
 * collection, then runs the rest of the chain and clears it afterwards. Parsing is done by
 * `CollectionSelectionParser`, and the value is read elsewhere through `CollectionContext` during
 * the same request. Because one filter instance serves all requests, the per-request state lives
 * on the thread, not on the filter.
 */
package renretia.c2.navigation;

import com.google.inject.Singleton;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.c2.model.Collection;

/**
 * This filter updates the collection context for each request.
 */
@Singleton
public class CollectionSelectionFilter implements Filter {

	private static final Logger logger = LoggerFactory.getLogger(CollectionSelectionFilter.class);

	private ServletContext servletContext;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		servletContext = filterConfig.getServletContext();
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		// The casts assume HTTP requests; any other request type would throw `ClassCastException`
		// here.
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		HttpServletRequest request = (HttpServletRequest) servletRequest;

		String path = request.getServletPath();
		Collection collection = null;

		logger.debug("Request at {}", path);

		if (path != null) {
			// "/apps/a1/collections/c1/search" yields collection "c1" in application "a1".
			// "/apps/a1/collections/c1" without a following slash does not match and yields null.
			collection = CollectionSelectionParser.parse(path);
		}

		// A null collection is still set, which clears any value left on the thread.
		CollectionContext.setCollection(collection);

		// The context is cleared after the chain returns, so a pooled thread does not carry it on.
		try {
			filterChain.doFilter(servletRequest, servletResponse);
		} finally {
			CollectionContext.setCollection(null);
		}
	}

	@Override
	public void destroy() {

	}
}
