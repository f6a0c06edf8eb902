// Stand-in for HP jcore's ClientFramework, the agent host: gives this host's address, and its main
// loads each ClientComponent class named in args and initializes it, as the agent does for the
// components that it is configured with.
package com.hp.jcore.framework;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientFramework {
  public static InetAddress getLocalHost() throws UnknownHostException {
    return InetAddress.getLocalHost();
  }

  public static void main(String[] args) throws Exception {
    for (String name : args) {
      ClientComponent component
        = (ClientComponent) Class.forName(name).getDeclaredConstructor().newInstance();
      System.out.println("Starting component " + component.getName());
      component.initialize(new ComponentInfo(), new ComponentMgr());
    }
  }
}
