/*
 * Decides whether the host is the appliance by scanning /etc/redhat-release for a marker string,
 * and records the result as ProNACEnabled. When the marker is found it reads a management server
 * address from the appliance's properties file, substitutes the host's own address for loopback
 * values, and registers a ProNACLAD probe as a sub-service. collect runs the base class collection
 * first.
 */
package com.hp.nis.pronac.agent;

import com.hp.jcore.framework.ClientFramework;
import com.hp.nis.pronac.common.ProCurveBaseService;
import com.hp.nis.pronac.common.ProCurveManagedService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Properties;

/**
 * Detects whether this host is a ProCurve NAC appliance.
 */
public class ProNAC extends ProCurveBaseService implements ProCurveManagedService
{
  private static String VERSION = "1.0";
  
  // set once reading the release file has failed
  private boolean bcollected = false;
  
  // flag to indicate if this is ProNAC
  private boolean isProNAC = false;
  
  private static String NON_PRONAC_NAME = "IDM_RADIUS_Agent";
  private static String NAC_MS_IP = "NacMsIp";
  private static String NAC_MS_PROPERTIES = "/usr/local/nac/properties/nac-es.properties";
  private static String NAC_MS_PROPERTY = "Compliance.JJS.MNMIP";
  
  private static String LOOPBACK_HOSTNAME = "localhost";
  private static String LOOPBACK_IP = "127.0.0.1";
  
  public ProNAC()
  {
      super();
  }
  
  @Override
  public void collect()
  {
    super.collect();
	  
    // Never taken on the first call, since bcollected starts false.
    if ( (!isProNAC) && (bcollected) )
    {
      m_props = null;
      return;
    }
    ProcessBuilder builder;
    
    // If the file is missing, cat writes only to its error stream, so no lines are read and
    // isProNAC stays false without any exception.
    builder = new ProcessBuilder("/bin/cat", "/etc/redhat-release");
	  
    Process p = null;
    String line;
    try {
      p = builder.start();           
      
      if (p != null) {
        InputStream is = p.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        while((line = br.readLine()) != null) {
          // Any line containing the marker sets the flag. Nothing resets it, so once detected it
          // stays true for this instance.
          if (line.indexOf("ProCurveNAC") > -1) {
            isProNAC = true;
          }
        }
        br.close();
        p.getErrorStream().close();
        p.getInputStream().close();
        p.getOutputStream().close();
        p.destroy();
      }
    } catch (Exception e) {
      bcollected = true;
      m_name = NON_PRONAC_NAME;
      // set name separately
      setName(m_name);
      
      e.printStackTrace();
    } 

	        
    // set name and version
    if (isProNAC) {
      setName("ProCurveNAC");
      setVersion(VERSION);
      
      m_props.setString(null, "ProNACEnabled", "true");
      
      // STATIC!!! pull loopback detection from properties
      // read properties file to get MNM IP
      try {
        Properties props = new Properties();
        FileInputStream fis = new FileInputStream(new File(NAC_MS_PROPERTIES));
        props.load(fis);

        System.out.println("Loaded props: " + NAC_MS_PROPERTIES + ". Looking for " + NAC_MS_PROPERTY);
		
        String MsIp = props.getProperty(NAC_MS_PROPERTY);
        // A missing or blank value leaves NacMsIp unset.
        if (MsIp != null && MsIp.trim().length() > 0) {
          
          System.out.println("Found: " + NAC_MS_PROPERTY + " " + MsIp);

          
          // Case-insensitive match, so "LOCALHOST" counts too. The host's own address is recorded
          // instead, so the announced value is not loopback.
          if (MsIp.equalsIgnoreCase(LOOPBACK_HOSTNAME) || 
              MsIp.equalsIgnoreCase(LOOPBACK_IP)) {

            System.out.println("Sending (local))" + NAC_MS_PROPERTY + " " + MsIp);
            InetAddress addr = ClientFramework.getLocalHost();
          
            m_props.setString(null, NAC_MS_IP, addr.getHostAddress());
          
            System.out.println("set prop(local) " + NAC_MS_PROPERTY + " " + addr.getHostAddress());

          } else {
          
            System.out.println("Sending " + NAC_MS_PROPERTY + " " + MsIp);

            InetAddress addr = InetAddress.getByName(MsIp);
          
            m_props.setString(null, NAC_MS_IP, addr.getHostAddress());
          
            System.out.println("set prop(local) " + NAC_MS_PROPERTY + " " + addr.getHostAddress());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      
    } else {
      m_props.setString(null, "ProNACEnabled", "false");
    }
    
    
    // now do this service lookup - only on proNAC
    if (isProNAC) {
      // Added only when the appliance was detected, so RADIUS checks run only there.
      ProNACLAD pnaclad = new ProNACLAD();
      m_services.add(pnaclad);
    }
    
  }
}
