/*
 * Gathers host facts (OS name, version and architecture, plus the agent version read from a
 * properties file) into a static property database, merges in what a ProNAC probe collects, and
 * broadcasts the result as a service announcement event. Each constructor and createInstance run
 * localinit, which replaces the static database with a fresh one and then calls collect. Only the
 * constructor that takes a component manager arms a repeating timer, whose timerFired runs collect
 * again against the same database. m_props and instance are static, so every instance shares one
 * database and instance holds whichever object was built last.
 */
package com.hp.nis.pronac.agent;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.TimerListener;
import com.hp.nis.idm.agent.deployer.JCoreEventProxy;
import com.hp.nis.pronac.common.ProCurveServiceAnnouncement;

import java.io.File;
import java.io.FileInputStream;
import java.net.UnknownHostException;
import java.util.EventObject;
import java.util.Properties;

/**
 * This class manages items of interest on the appliance.
 * Currently part of the IDMAgent package using MultiTimer to do its own
 * discovery.
 * 
 */
public class ApplianceManager implements TimerListener {
  public static PropertyDB m_props = null;
  /**
   * Relative path, resolved against the process working directory; started from another directory
   * the file is not found and the default version is used.
   */
  public static final String VERSION_FILENAME = "config" + System.getProperty("file.separator") + "idmagentversion.cfg";
  public static final String COMMENT = "#";
  public static final String PROPERTY_AGENT_VERSION = "idm.agent.version";
	
  // default to 5mins 
  private static long DISCOVERY_INTERVAL = 5 * 60 * 1000;
  ComponentMgr m_mgr = null;
  MultiTimer m_timer = null;

  // singleton
  private static ApplianceManager instance = null;

  public ApplianceManager(ComponentMgr mgr) {
    // Set before armTimer, because armTimer hands this static field to the timer as its listener.
    instance = this;
    // initialize class variables
    m_mgr = mgr;
    localinit();
		
    // arm timer
    armTimer();
  }
	
  public ApplianceManager() {
    instance = this;
    // initialize class variables
    localinit();
		
  }
	
  public static void createInstance() {
    instance = new ApplianceManager();
  }
	
  public static PropertyDB getProps() {
    return m_props;
  }

  /**
   * The first call builds an instance, which runs a full collection and announcement. Returns true
   * only when the static database holds a subkey under the name checked below.
   */
  public static boolean isPronac() {
    if (instance == null) {
      createInstance();
    }
		
    if (m_props == null) {
      return false;
    }
		
    if (m_props.getSubkeyDB("ProCurveNAC")  == null)
      {
        return false;
      }
		
    return true;
  }
	
  /**
   * Returns defaultversion when the file is absent, when the key is missing, or when any exception
   * occurs while reading. With no such key, localinit records "XX.XX.XX".
   */
  public static String getAgentVersion(String defaultversion) {
    String version = null;

    try {
      File f = new File(VERSION_FILENAME);
      System.out.println("looking for version file: " + f.getAbsolutePath());
			
      if (!f.exists())
        {
          return defaultversion;
        }

      FileInputStream fis = new FileInputStream(f);
      Properties p = new Properties();
      p.load(fis);

      System.out.println("Loaded version file");

      version = p.getProperty(PROPERTY_AGENT_VERSION, defaultversion);

      fis.close();
			
      return version;
    } catch (Exception e) {
      // if there is an exception, return the default
      // and eat up the exception
      return defaultversion;
    }
  }

		
  /**
   * A new database is created on every call, so subkeys from earlier collections are dropped. OS
   * facts are set before collect so that the announcement sent at its end already carries them.
   */
  public static void localinit() {
    m_props = new PropertyDB("ProCurveManagedService");
		
    m_props.setString(null, "OS", System.getProperty("os.name"));
    m_props.setString(null, "OS_Ver", System.getProperty("os.version"));
    m_props.setString(null, "OS_Arch", System.getProperty("os.arch"));
    m_props.setString(null, "IDMAgent_Version", getAgentVersion("XX.XX.XX"));
		
    collect();

    System.out.print("Props after collection: " + m_props.toString());
  }
	
  /**
   * A fresh ProNAC is built on each call, so its detection flags start over. An announcement
   * follows every call, including each timer run.
   */
  public static void collect() {
    ProNAC pnac = new ProNAC();
		
    PropertyDB p = pnac.getProps();
    if (p != null) {
      m_props.addSubkey(p);
    }
		
    sendServiceNotification();
  }
	
  // arms the timer
  private void armTimer() {
    // Fires every DISCOVERY_INTERVAL milliseconds: 5 * 60 * 1000 = 300000, i.e. five minutes.
    m_timer = new MultiTimer(DISCOVERY_INTERVAL, instance);
  }
	
  // called by MultiTimer
  // do the discovery again and update props
  public void timerFired(EventObject obj) {
    // collect data
    collect();
  }
	
  public static void sendServiceNotification() {
    // Fallback address, announced when the local host lookup fails.
    String ip = "127.0.0.1";
    try
      {
        ip = ClientFramework.getLocalHost().getHostAddress();
      }
    catch (UnknownHostException unhe)
      {
        unhe.printStackTrace();
      }

    ProCurveServiceAnnouncement psa = new ProCurveServiceAnnouncement(m_props, ip);
		
    SEvent serviceAnnouncement
      = new SEvent("ProCurveServiceEvent", 1L, psa);
		
    // With no proxy instance the announcement is dropped without notice.
    if (JCoreEventProxy.getInstance() != null) {
      JCoreEventProxy.getInstance()
        .sendServerEvent(serviceAnnouncement);
    }
  }
}
