/*
 * Each call reads the file anew, and nothing is cached.
 */
package renretia.fig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads the settings file conf/a/b/c.conf (Java properties) from the classpath.
 */
public class Fig {

    /**
     * @return the settings, null when there is no such file
     */
    public Config get(String... path) {
        // The path parts are joined with "/": ("processors", "query", "x") reads
        // conf/processors/query/x.conf. A missing file gives a null stream, which
        // try-with-resources skips on close.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("conf/" + String.join("/", path) + ".conf")) {
            if (in == null) {
                return null;
            }
            Config config = new Config();
            config.load(in);
            return config;
        } catch (IOException e) {
            // A file that exists but cannot be read fails the call, unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
