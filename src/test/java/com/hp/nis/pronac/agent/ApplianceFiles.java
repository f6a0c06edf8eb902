package com.hp.nis.pronac.agent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Lays the appliance's files at the paths that the code reads, from stubs/appliance or as given.
 * What stood there before is moved aside, and put back after the test. Captures standard output
 * for the test.
 */
public class ApplianceFiles extends ExternalResource {
  /**
   * A file that stood at a laid path waits at path + ASIDE until restore() moves it back.
   */
  private static final String ASIDE = ".before-test";
  private List<Path> m_laid = new ArrayList<Path>();
  private ByteArrayOutputStream m_out = new ByteArrayOutputStream();
  private PrintStream m_stdout;

  protected void before() {
    m_stdout = System.out;
    System.setOut(new PrintStream(m_out, true));
  }

  protected void after() {
    System.setOut(m_stdout);
    try {
      restore();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String output() {
    return m_out.toString();
  }

  // lays each absolute path as it stands in stubs/appliance
  public void lay(String... paths) throws IOException {
    for (String path : paths) {
      // NOFOLLOW_LINKS copies a symbolic link as a link. COPY_ATTRIBUTES keeps the copied file's
      // attributes.
      Files.copy(Paths.get("stubs/appliance" + path), keep(path), StandardCopyOption.REPLACE_EXISTING,
                 StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
    }
  }

  // lays path with content, or makes sure it is not there when content is null
  public void write(String path, String content) throws IOException {
    Path p = keep(path);
    // Clears what an earlier lay or write put at this path. keep() moves only the original aside.
    Files.deleteIfExists(p);
    if (content != null) {
      Files.write(p, content.getBytes());
    }
  }

  private void restore() throws IOException {
    // Goes in reverse because keep() registers a created directory before the files inside it.
    // Deleting the directory first would fail while it is not empty.
    for (int i = m_laid.size() - 1; i >= 0; i--) {
      Path p = m_laid.get(i);
      Files.deleteIfExists(p);
      Path aside = Paths.get(p + ASIDE);
      if (Files.exists(aside, LinkOption.NOFOLLOW_LINKS)) {
        // Directories that keep() created have nothing aside, so they are only deleted.
        Files.move(aside, p);
      }
    }
    m_laid.clear();
  }

  /**
   * Registers path so restore() undoes it. Missing parent directories are created and registered
   * too, outermost first. Only the first keep of a path moves the original aside. A later keep
   * would otherwise move the laid file over it.
   */
  private Path keep(String path) throws IOException {
    Path p = Paths.get(path);
    Path dir = p.toAbsolutePath().getParent();
    if (!Files.isDirectory(dir)) {
      keep(dir.toString());
      Files.createDirectory(dir);
    }
    if (!m_laid.contains(p)) {
      m_laid.add(p);
      if (Files.exists(p, LinkOption.NOFOLLOW_LINKS)) {
        Files.move(p, Paths.get(path + ASIDE));
      }
    }
    return p;
  }
}
