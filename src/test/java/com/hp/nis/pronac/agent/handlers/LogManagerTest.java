/*
 * Runs LogManager's -loglevel action for several level names and checks the threshold written to
 * Loggers.prp and the device manager flags in DMConfig.prp. The files are laid only once, so each
 * case runs over the output of the case before it.
 */
package com.hp.nis.pronac.agent.handlers;

import static com.hp.nis.pronac.agent.ApplianceManagerCLITest.CONFIG;
import static com.hp.nis.pronac.agent.ApplianceManagerCLITest.load;
import static org.junit.Assert.assertEquals;

import com.hp.nis.pronac.agent.ApplianceFiles;

import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

public class LogManagerTest {
  @Rule
  public ApplianceFiles m_files = new ApplianceFiles();

  @Test
  public void levelNamesAndTheDeviceManagerFlags() throws Exception {
    m_files.lay(CONFIG + "Loggers.prp", CONFIG + "RadiusComponent.lgp", CONFIG + "DMConfig.prp");
    // level name, threshold, log_* flags, idm_rif_trace_packet, idm_rif_trace_file
    String[][] cases = {
      {"error", "8", "true", "false", null},
      {"info", "3", "false", "false", null},
      {"unknown", "10", "true", "true", "freeRADIUS.trc"},
      {"Warn", "6", "true", "false", null},
      {"DEBUG", "10", "true", "true", "freeRADIUS.trc"},
    };
    // Order matters: "Warn" follows "unknown", so its null idm_rif_trace_file shows the key is
    // removed rather than left over. Level names match regardless of case, and "unknown" gets the
    // same values as debug.
    for (String[] c : cases) {
      new LogManager().performAction(new String[] {"-loglevel", c[0]});
      // The level name is the assertion message, so a failure names its case.
      assertEquals(c[0], c[1], load("Loggers.prp").getProperty("Threshold"));
      Properties dm = load("DMConfig.prp");
      assertEquals(c[0], c[2], dm.getProperty("log_radius_requests"));
      assertEquals(c[0], c[3], dm.getProperty("idm_rif_trace_packet"));
      assertEquals(c[0], c[4], dm.getProperty("idm_rif_trace_file"));
    }
  }
}
