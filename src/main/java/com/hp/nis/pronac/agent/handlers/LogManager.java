package com.hp.nis.pronac.agent.handlers;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.pronac.common.ProCurveManagementHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class LogManager implements ProCurveManagementHandler {


	public static final String AGENT_CONFIG_DIR               = "/var/opt/HP/idm/agent/config";
	public static final String PROPNAME_TRACING               = "Threshold";		
	public static final String PROPNAME_REFLECTION_TRACING    = "ReflectionThreshold";
	public static final String LOGGING_SUBKEY                 = "Logging";
	public static final String AGENT_COMPONENT_FILE_SUFFIX    = ".lgp" ;
		
	public static final String LOGLEVEL_ERROR_STRING = "error";
	public static final String LOGLEVEL_WARN_STRING  = "warn";
	public static final String LOGLEVEL_INFO_STRING  = "info";
	public static final String LOGLEVEL_DEBUG_STRING = "debug";
	public static final String LOGLEVEL_TRACE_STRING = "trace";
		
	public static final int LOGLEVEL_ERROR    =8;   
	public static final int LOGLEVEL_WARN     =6;
	public static final int LOGLEVEL_INFO     =3;   
	public static final int LOGLEVEL_DEBUG    =10;
	public static final int LOGLEVEL_TRACE    =15;
	private static final String DM_CONFIG_PRP = "DMConfig.prp";
	private static final String LOGGERS_PRP   = "Loggers.prp";
	private String m_loglevel = "undefined";
	
	public LogManager()
	{
		
	}
    
    public boolean requiresAgentRestart()
    {
        return true;	    
    }

	/**
	 * Missing or unrecognised level names fall back to DEBUG (10). Matching ignores case, so
	 * "INFO" gives 3.
	 */
	private int transformLogLevel(String loglevel) 
	{
		if(loglevel==null) return LOGLEVEL_DEBUG;
		if(loglevel.equalsIgnoreCase(LOGLEVEL_ERROR_STRING))
		{
			return LOGLEVEL_ERROR;
		}
		if(loglevel.equalsIgnoreCase(LOGLEVEL_WARN_STRING))
		{
			return LOGLEVEL_WARN;
		}
		if(loglevel.equalsIgnoreCase(LOGLEVEL_INFO_STRING))
		{
			return LOGLEVEL_INFO;
		}
		if(loglevel.equalsIgnoreCase(LOGLEVEL_DEBUG_STRING))
		{
			return LOGLEVEL_DEBUG;
		}
		if(loglevel.equalsIgnoreCase(LOGLEVEL_TRACE_STRING))
		{
			return LOGLEVEL_TRACE;
		}
		return LOGLEVEL_DEBUG;
	}

	/**
	 * Any argument ending in "loglevel", in any case, takes the next argument as its value, and
	 * the last one wins. A trailing option with no value is ignored. m_loglevel lasts across
	 * calls, so a call without the option reuses the earlier value, or "undefined" (DEBUG) if none
	 * was ever given.
	 */
	private  int getLogLevel(String[] args) 
	{
		for(int i = 0; i < args.length; i++) 
		{
			String arg = args[i].toLowerCase();
			// the level value follows the "...loglevel" option
			if(arg.endsWith("loglevel") && i + 1 < args.length) 
			{
				m_loglevel=args[i+1];
			}
		}
		return transformLogLevel(m_loglevel);
	}

	/**
	 * Always returns true. Errors are only printed and never reported to the caller.
	 */
	public boolean performAction(String args[])
	{
		File f=new File(AGENT_CONFIG_DIR);
		if(f.isDirectory())
		{
			File[] files=f.listFiles();
			for(int i=0;i<files.length;i++)
			{
				File conffile=files[i];
				if(conffile.getName().endsWith(AGENT_COMPONENT_FILE_SUFFIX) || conffile.getName().equals(LOGGERS_PRP))
				{
					PropertyDB props=createDBFromFile(conffile);
					int loglevel=getLogLevel(args);
					System.out.println("Setting loglevel  to "+loglevel+" in: "+conffile.getName());
					setLoggingThreshold(props,null,loglevel);
					try
					{
						props.store(conffile, true);
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
				else if(conffile.getName().equalsIgnoreCase(DM_CONFIG_PRP))
				{
					int loglevel=getLogLevel(args);
					System.out.println("Setting loglevel  to "+loglevel+" in: "+conffile.getName());
					Properties p = new Properties();
					try
					{
						p.load(new FileInputStream(conffile));
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					// Only INFO turns these five flags off. WARN, ERROR and DEBUG all turn them
					// on.
					p.setProperty("log_dm_cache",loglevel==LOGLEVEL_INFO?"false":"true");
					p.setProperty("log_radius_requests",loglevel==LOGLEVEL_INFO?"false":"true");
					p.setProperty("log_radius_acc_events",loglevel==LOGLEVEL_INFO?"false":"true");
					p.setProperty("log_posted_acc_events",loglevel==LOGLEVEL_INFO?"false":"true");
					p.setProperty("log_device_caps",loglevel==LOGLEVEL_INFO?"false":"true");
					// Packet tracing is on only for DEBUG and TRACE. For any other level, the
					// trace file key is removed.
					if(loglevel==LOGLEVEL_DEBUG || loglevel==LOGLEVEL_TRACE )
					{
						p.setProperty("idm_rif_trace_packet","true");
						p.setProperty("idm_rif_trace_file","freeRADIUS.trc");
					}
					else
					{
						p.setProperty("idm_rif_trace_packet","false");
						p.remove("idm_rif_trace_file");
					}
					// If loading failed, p holds only the keys set above, and they replace the
					// file's contents.
					try
					{
						p.store(new FileOutputStream(conffile), null);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
				}
			}
		}
		return true;
	}
	
	
	
	/**
	 * Returns null if the file can't be read as a PropertyDB, because every exception is
	 * swallowed.
	 */
	private PropertyDB createDBFromFile(File f)
	{
		PropertyDB props=null;
		try
		{
			props=new PropertyDB(f);
		}
		catch(Exception e)
		{}
		return props;
	}

	/**
	 * A null key means the root. Subkeys are handled depth-first with dotted paths, such as
	 * "Logging.File", before the key itself gets both thresholds.
	 */
	private void setLoggingThreshold(PropertyDB db,String key, int logLevel)
	{
		Vector<String> subkeys=db.getSubkeys(key);
		if(subkeys != null && subkeys.size()>0)
		{
			for(String s : subkeys)
			{
				System.out.println("Recursive call to handle key "+(key==null?s:(key+"."+s))+" in file "+db.getDBName());
				setLoggingThreshold(db,key==null?s:(key+"."+s),logLevel);
			}
		}
		System.out.println("Setting log level to "+logLevel+" for key "+key);
		db.setInteger(key,PROPNAME_TRACING,logLevel);
		db.setInteger(key,PROPNAME_REFLECTION_TRACING,logLevel);
	}

}
