/*
 * Inspects the RADIUS service through the chkconfig listing and its configuration file and records
 * the string flags RADIUSInstalled, RADIUSEnabled and LADEnabled in its properties. ProNAC creates
 * it under a fixed name and version.
 */
package com.hp.nis.pronac.agent;

import com.hp.nis.pronac.common.ProCurveBaseService;
import com.hp.nis.pronac.common.ProCurveManagedService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProNACLAD extends ProCurveBaseService implements ProCurveManagedService {
  
  private static String VERSION = "1.0";
  
  /**
   * Constructor
   */
  public ProNACLAD()
  {
    super("ProNAC_LAD", VERSION);
  }
  
  /**
   * Collect the data. 
   */
  @Override
  public void collect()
  {
    // Both start false, so a failure to run chkconfig records "false" for both.
    boolean isRADIUSInstalled = false;
    boolean isRADIUSEnabled = false;
    
    ProcessBuilder builder;
    
    builder = new ProcessBuilder("/sbin/chkconfig", "--list", "radiusd");
	  
    Process p = null;
    String line;
    try {
      p = builder.start();           
      
      if (p != null) {
        InputStream is = p.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        
        while((line = br.readLine()) != null) {
          // Clears both flags, but lines are handled in order, so a later radiusd line can set
          // them again.
          if (line.indexOf("such file or directory") > -1) {
            isRADIUSInstalled = false;
            isRADIUSEnabled = false;
          }
          
          // For a listing such as "radiusd 0:off 1:off 2:on 3:on 4:on 5:on 6:off", the service
          // counts as installed. It counts as enabled only when the "3:on" substring is present.
          if (line.trim().startsWith("radiusd")) {
            isRADIUSInstalled = true;
            
            if (line.indexOf("3:on") > -1) {
              isRADIUSEnabled = true;
            }
          }
        }
        br.close();
        p.getErrorStream().close();
        p.getInputStream().close();
        p.getOutputStream().close();
        p.destroy();
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    
    if (isRADIUSEnabled) {
      m_props.setString(null, "RADIUSEnabled", "true");
    } else {
      m_props.setString(null, "RADIUSEnabled", "false");
    }
	 
    if (isRADIUSInstalled) {
      m_props.setString(null, "RADIUSInstalled", "true");
    } else {
      m_props.setString(null, "RADIUSInstalled", "false");
    }
    
    // Only ever sets LADEnabled to "true". If the file is missing or unreadable, the exception is
    // printed and the key is left as it was.
    BufferedReader input = null;
    
    try {
    input = new BufferedReader(new FileReader("/etc/raddb/radiusd.conf"));
    line = null;
    
    while ((line = input.readLine()) != null) {
      line = line.trim();
      
      // Matches any trimmed line beginning with those three letters, such as "sql {" or
      // "sqlcounter ...", but not a line starting with "#".
      if (line.startsWith("sql")) {
	m_props.setString(null, "LADEnabled", "true");
      }
    }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
