package com.hp.nis.pronac.common;

import com.hp.jcore.util.PropertyDB;

/**
 * Announces the services of this host, and its address, to the management server.
 */
public class ProCurveServiceAnnouncement {
  private PropertyDB m_props;
  private String m_ip;

  public ProCurveServiceAnnouncement(PropertyDB props, String ip) {
    m_props = props;
    m_ip = ip;
  }

  /**
   * The tests match this text in the printed event: "services of <ip>: <props>".
   */
  public String toString() {
    return "services of " + m_ip + ": " + m_props;
  }
}
