// Stand-in for the IDM agent's JCoreEventProxy, its channel to the management server, which can't
// be had here: it prints the event that it would send, its type and its payload.
package com.hp.nis.idm.agent.deployer;

import com.hp.jcore.eventserver.SEvent;

public class JCoreEventProxy {
  private static JCoreEventProxy instance = new JCoreEventProxy();

  public static JCoreEventProxy getInstance() {
    return instance;
  }

  public void sendServerEvent(SEvent event) {
    System.out.println("Server event to the management server: " + event);
  }
}
