package com.hp.nis.pronac.agent;

import com.hp.jcore.framework.ClientComponent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;

/**
 * This is an init component that initiates the ApplianceManager.
 * 
 */
public class ApplianceManagerComponent extends ClientComponent
{
	public static String NAME = "ApplianceManagerComponent";
	
	private ComponentInfo m_info = null;
    private ComponentMgr m_mgr = null;
	
	private ApplianceManager m_manager;
 		
    
	public ApplianceManagerComponent()
	{
		
	}
	
	public String getName()
	{
		return NAME;
	}
	
	/**
	 * Implements required interface. 
	 */
	public void initialize(ComponentInfo info, ComponentMgr componentMgr)
	{
      m_info = info;
      m_mgr = componentMgr;
		
      // initialize the appliance manager
      m_manager = new ApplianceManager(m_mgr);		
	}
}
