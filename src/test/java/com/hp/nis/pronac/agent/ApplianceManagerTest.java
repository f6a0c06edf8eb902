/*
 * Checks what ApplianceManager and the services it collects report about this host, both on a
 * plain machine and on a laid-out appliance. Files are laid or removed before each constructor or
 * getProps call, because what is reported depends on which files exist at collection time. The
 * printed properties are searched for whole "\nkey=value\n" lines, so one key cannot match as the
 * prefix of another. The announcement to the management server is checked in the captured output.
 */
package com.hp.nis.pronac.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;

import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;

public class ApplianceManagerTest {
  @Rule
  public ApplianceFiles m_files = new ApplianceFiles();

  /**
   * The event text is its type followed by ProCurveServiceAnnouncement's "services of <ip>:
   * <props>", so props must match the collected text exactly, name header included.
   */
  private void assertAnnounced(String props) throws Exception {
    String ip = InetAddress.getLocalHost().getHostAddress();
    assertTrue(m_files.output().contains("ProCurveServiceEvent: services of " + ip + ": " + props));
  }

  @Test
  public void componentCollectsAndAnnouncesOnANonAppliance() throws Exception {
    // With no /etc/redhat-release the host counts as a non-appliance: ProNAC is reported disabled,
    // no ProCurveNAC subkey appears and isPronac is false.
    m_files.write("/etc/redhat-release", null);
    new ApplianceManagerComponent().initialize(new ComponentInfo(), new ComponentMgr());

    String props = ApplianceManager.getProps().toString();
    assertTrue(props.contains("\nOS=" + System.getProperty("os.name") + "\n"));
    assertTrue(props.contains("\nOS_Ver=" + System.getProperty("os.version") + "\n"));
    assertTrue(props.contains("\nOS_Arch=" + System.getProperty("os.arch") + "\n"));
    assertTrue(props.contains("\nIDMAgent_Version=XX.XX.XX\n"));
    assertTrue(props.contains("\nProNAC.ProNACEnabled=false\n"));
    assertFalse(props.contains("ProCurveNAC"));
    assertFalse(ApplianceManager.isPronac());
    assertTrue(m_files.output().contains("Props after collection: " + props));
    assertAnnounced(props);
  }

  @Test
  public void discoversAnAppliance() throws Exception {
    // Lays every file that the checks look for, including the runlevel-3 link, so every flag comes
    // out true; constructing ApplianceManager is enough to collect.
    m_files.lay("/etc/redhat-release", "/usr/local/nac/properties/nac-es.properties", "/etc/raddb/radiusd.conf",
                "/sbin/chkconfig", "/etc/init.d/radiusd", "/etc/rc3.d/S88radiusd");
    new ApplianceManager();

    String props = ApplianceManager.getProps().toString();
    assertTrue(props.contains("\nProCurveNAC.Version=1.0\n"));
    assertTrue(props.contains("\nProCurveNAC.ProNACEnabled=true\n"));
    // Here NacMsIp comes out as this host's address, whereas in the next test a value from
    // nac-es.properties is reported unchanged.
    assertTrue(props.contains("\nProCurveNAC.NacMsIp=" + InetAddress.getLocalHost().getHostAddress() + "\n"));
    assertTrue(props.contains("\nProCurveNAC.ProNAC_LAD.RADIUSInstalled=true\n"));
    assertTrue(props.contains("\nProCurveNAC.ProNAC_LAD.RADIUSEnabled=true\n"));
    assertTrue(props.contains("\nProCurveNAC.ProNAC_LAD.LADEnabled=true\n"));
    assertTrue(ApplianceManager.isPronac());
    assertAnnounced(props);
  }

  @Test
  public void managementServerAddressOtherThanLoopbackIsTakenAsGiven() throws Exception {
    m_files.lay("/etc/redhat-release");
    m_files.write("/usr/local/nac/properties/nac-es.properties", "Compliance.JJS.MNMIP=127.0.0.2\n");
    assertTrue(new ProNAC().getProps().toString().contains("\nNacMsIp=127.0.0.2\n"));
  }

  @Test
  public void radiusNotInstalledOrOffInRunlevel3AndLADWithoutSql() throws Exception {
    // chkconfig is present but the init script and its runlevel-3 link are removed, and
    // radiusd.conf has an empty modules block; LADEnabled is then left out entirely rather than
    // set to false.
    m_files.lay("/sbin/chkconfig");
    m_files.write("/etc/init.d/radiusd", null);
    m_files.write("/etc/rc3.d/S88radiusd", null);
    m_files.write("/etc/raddb/radiusd.conf", "modules {\n}\n");
    String props = new ProNACLAD().getProps().toString();
    assertTrue(props.contains("\nRADIUSInstalled=false\n"));
    assertTrue(props.contains("\nRADIUSEnabled=false\n"));
    assertFalse(props.contains("LADEnabled"));

    // With the init script back but only a runlevel-5 link, RADIUS counts as installed yet still
    // not enabled.
    m_files.lay("/etc/init.d/radiusd");
    m_files.write("/etc/rc5.d/S88radiusd", "");
    props = new ProNACLAD().getProps().toString();
    assertTrue(props.contains("\nRADIUSInstalled=true\n"));
    assertTrue(props.contains("\nRADIUSEnabled=false\n"));
  }

  @Test
  public void agentVersionFromTheVersionFileElseTheDefault() throws Exception {
    // Writing null removes the file, so getAgentVersion returns the default it is given.
    m_files.write(ApplianceManager.VERSION_FILENAME, null);
    assertEquals("default", ApplianceManager.getAgentVersion("default"));
    m_files.write(ApplianceManager.VERSION_FILENAME, "idm.agent.version=3.0.1\n");
    assertEquals("3.0.1", ApplianceManager.getAgentVersion("default"));
  }
}
