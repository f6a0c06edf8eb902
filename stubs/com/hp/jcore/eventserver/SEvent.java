// Stand-in for HP jcore's SEvent: an event for the management server, of a type, with a payload.
// The long that the callers pass is not used by this stand-in.
package com.hp.jcore.eventserver;

public class SEvent {
  private String m_type;
  private Object m_payload;

  public SEvent(String type, long unused, Object payload) {
    m_type = type;
    m_payload = payload;
  }

  public String toString() {
    return m_type + ": " + m_payload;
  }
}
