/*
 * Resolves file paths under a base directory read from the services/file/<type> configuration
 * entry. A path is tried first as a classpath resource and then as a plain filesystem path, and
 * the file can optionally be created.
 */
package renretia.c2.service.io;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;

import renretia.fig.Config;
import renretia.fig.Fig;

public class FileService {

  private String basePath;

  public FileService(Fig fig, String type) {
    Config config = fig.get("services", "file", type);
    this.basePath = config.value("base").as_string();
  }

  public String getBasePath() {
    return basePath;
  }

  public File open( boolean createIfNotThere, String... path) throws IOException, URISyntaxException {
    StringBuffer pathString = new StringBuffer( basePath);

    for( String node: path) {
      add( pathString, node);
    }

    try {

      // When the resource is absent, getResource returns null and toURI throws
      // NullPointerException. The catch below turns that into the filesystem fallback.
      if (createIfNotThere && !Files.exists(Paths.get( Thread.currentThread().getContextClassLoader().getResource(pathString.toString()).toURI()))) {
        Files.createFile(Paths.get( Thread.currentThread().getContextClassLoader().getResource(pathString.toString()).toURI()));
      }

      return new File( Thread.currentThread().getContextClassLoader().getResource(pathString.toString()).toURI());
    } catch ( NullPointerException e ) {
      if(createIfNotThere && !Files.exists(Paths.get(pathString.toString()))) {
        Files.createFile(Paths.get(pathString.toString()));
      }
      // For example, base "data" with nodes "a" and "b.txt" gives data/a/b.txt on Unix, relative
      // to the working directory.
      return new File( pathString.toString());
    }
  }

  private void add(StringBuffer parent, String child) {
    parent.append(File.separatorChar).append(child);
  }
}
