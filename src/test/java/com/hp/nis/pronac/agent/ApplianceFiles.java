package com.hp.nis.pronac.agent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the appliance's files at the paths that the code reads, from stubs/appliance or as given,
 * and puts back what stood there before.
 */
public class ApplianceFiles {
  private List<Path> m_laid = new ArrayList<Path>();
  private Map<Path, byte[]> m_before = new HashMap<Path, byte[]>();

  // lays each absolute path as it stands in stubs/appliance
  public void lay(String... paths) throws IOException {
    for (String path : paths) {
      Files.copy(Paths.get("stubs/appliance" + path), keep(path), StandardCopyOption.REPLACE_EXISTING,
                 StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
    }
  }

  // lays path with content, or makes sure it is not there when content is null
  public void write(String path, String content) throws IOException {
    Path p = keep(path);
    Files.deleteIfExists(p);
    if (content != null) {
      Files.write(p, content.getBytes());
    }
  }

  public void restore() throws IOException {
    for (int i = m_laid.size() - 1; i >= 0; i--) {
      Path p = m_laid.get(i);
      byte[] before = m_before.get(p);
      Files.deleteIfExists(p);
      if (before != null) {
        Files.write(p, before);
      }
    }
    m_laid.clear();
  }

  private Path keep(String path) throws IOException {
    Path p = Paths.get(path);
    Path dir = p.toAbsolutePath().getParent();
    if (!Files.isDirectory(dir)) {
      keep(dir.toString());
      Files.createDirectory(dir);
    }
    if (!m_laid.contains(p)) {
      m_laid.add(p);
      m_before.put(p, Files.isRegularFile(p) ? Files.readAllBytes(p) : null);
    }
    return p;
  }
}
