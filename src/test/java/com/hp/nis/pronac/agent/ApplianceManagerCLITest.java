/*
 * Drives the appliance command line through its main and checks the configuration files it
 * rewrites and what it prints. Each test lays its files through the ApplianceFiles rule, which
 * also captures standard output, so the assertions read the rewritten files under CONFIG and the
 * captured text. The help test instead starts a separate JVM and reads that process's exit status
 * and its two streams directly.
 */
package com.hp.nis.pronac.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

public class ApplianceManagerCLITest {
  /**
   * Ends in '/' so that callers append bare file names.
   */
  public static final String CONFIG = "/var/opt/HP/idm/agent/config/";

  @Rule
  public ApplianceFiles m_files = new ApplianceFiles();

  /**
   * Reads a file under CONFIG as java.util.Properties; LogManagerTest uses it too, and a missing
   * file fails the test with FileNotFoundException.
   */
  public static Properties load(String name) throws Exception {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(CONFIG + name)) {
      p.load(in);
    }
    return p;
  }

  @Test
  public void loglevelSetsEveryThresholdAndRestartsTheAgent() throws Exception {
    m_files.lay(CONFIG + "Loggers.prp", CONFIG + "RadiusComponent.lgp", "/etc/init.d/idmagent");
    // Written by hand with both flags false, so the test sees them turned to true and
    // log_device_caps added.
    m_files.write(CONFIG + "DMConfig.prp", "log_dm_cache=false\nidm_rif_trace_packet=false\n");
    ApplianceManagerCLI.main(new String[] {"-loglevel", "trace"});

    Properties lgp = load("RadiusComponent.lgp");
    // The empty prefix checks the top-level keys, so trace must give 15 at the top and under
    // Logging and Logging.Trace.
    for (String key : new String[] {"", "Logging.", "Logging.Trace."}) {
      assertEquals("15", lgp.getProperty(key + "Threshold"));
      assertEquals("15", lgp.getProperty(key + "ReflectionThreshold"));
    }
    // Keys that the level does not govern must survive the rewrite.
    assertEquals("radius.log", lgp.getProperty("Logging.File"));
    assertEquals("15", load("Loggers.prp").getProperty("Logging.Console.ReflectionThreshold"));
    Properties dm = load("DMConfig.prp");
    assertEquals("true", dm.getProperty("log_dm_cache"));
    assertEquals("true", dm.getProperty("log_device_caps"));
    assertEquals("true", dm.getProperty("idm_rif_trace_packet"));
    assertEquals("freeRADIUS.trc", dm.getProperty("idm_rif_trace_file"));
    // Expects "Restarting..." followed directly by the line that the laid idmagent script prints.
    assertTrue(m_files.output().contains("Restarting...\nidmagent: would restart"));
  }

  @Test
  public void versionPrintsTheAgentVersion() throws Exception {
    m_files.write(ApplianceManager.VERSION_FILENAME, "idm.agent.version=3.0.1\n");
    ApplianceManagerCLI.main(new String[] {"-version"});
    // The version must be the last line printed, after some earlier output.
    assertTrue(m_files.output().endsWith("\n3.0.1\n"));
  }

  @Test
  public void helpPrintsTheUsageAndExits0() throws Exception {
    for (String option : new String[] {"-help", "-?"}) {
      // Reuses this JVM's java.home and class path so the child process loads the same classes.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                     System.getProperty("java.class.path"), ApplianceManagerCLI.class.getName(),
                                     option, "-version").start();
      assertEquals(0, p.waitFor());
      // The usage must be the whole of standard error and standard output must be empty, so -help
      // wins over the -version given after it.
      assertEquals("ApplianceManagerCLI [-loglevel <>] [-version][-help|-?]\n", new String(p.getErrorStream().readAllBytes()));
      assertEquals("", new String(p.getInputStream().readAllBytes()));
    }
  }
}
