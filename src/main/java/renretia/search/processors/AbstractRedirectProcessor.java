/*
 * Processor that can ask the servlet to redirect. The URL is kept per thread until takeRedirect
 * reads it and clears it.
 */
package renretia.search.processors;

import renretia.processor.Processor;

public abstract class AbstractRedirectProcessor<T> extends Processor<T> {

    private static final ThreadLocal<String> redirects = new ThreadLocal<>();

    protected void redirect(String url) {
        // A later call on the same thread overwrites an earlier one, so the last processor to call
        // it wins.
        redirects.set(url);
    }

    /**
     * @return the URL asked for on this thread, null when none; it is forgotten
     */
    public static String takeRedirect() {
        String url = redirects.get();
        redirects.remove();
        return url;
    }
}
