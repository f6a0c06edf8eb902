// Stand-in for HP jcore's ClientComponent: the base of a component that the agent host loads.
package com.hp.jcore.framework;

public abstract class ClientComponent {
  public abstract String getName();

  public abstract void initialize(ComponentInfo info, ComponentMgr componentMgr);
}
