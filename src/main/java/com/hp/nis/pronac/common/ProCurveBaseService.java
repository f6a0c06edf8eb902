package com.hp.nis.pronac.common;

import com.hp.jcore.util.PropertyDB;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a collected service: its properties are a PropertyDB named after the service,
 * holding its Version, with a subkey for each of its child services.
 */
public class ProCurveBaseService implements ProCurveManagedService {
  /**
   * m_props is rebuilt whenever the name changes or a collection starts, so keep no reference to
   * it across setName() or collect().
   */
  protected String m_name;
  private String m_version;
  protected PropertyDB m_props;
  protected List<ProCurveManagedService> m_services = new ArrayList<ProCurveManagedService>();

  public ProCurveBaseService() {
    this(null, null);
    // this(null, null) makes a nameless PropertyDB first; setName then replaces it with one named
    // after the class, with no Version.
    setName(getClass().getSimpleName());
  }

  public ProCurveBaseService(String name, String version) {
    m_name = name;
    m_version = version;
    newProps();
  }

  // the properties are named after the service: renaming starts them anew
  public void setName(String name) {
    m_name = name;
    newProps();
  }

  /**
   * m_version is stored as well as set, so newProps() puts Version back after each rename or
   * collection.
   */
  public void setVersion(String version) {
    m_version = version;
    m_props.setString(null, "Version", version);
  }

  // starts a new collection: fresh properties, no child services
  public void collect() {
    newProps();
    m_services = new ArrayList<ProCurveManagedService>();
  }

  /**
   * Each call starts with collect(), which drops the earlier properties and child services. A
   * child whose getProps() gives null is left out.
   */
  public PropertyDB getProps() {
    collect();
    if (m_props == null) {
      return null;
    }
    for (ProCurveManagedService service : m_services) {
      PropertyDB p = service.getProps();
      if (p != null) {
        m_props.addSubkey(p);
      }
    }
    return m_props;
  }

  /**
   * The Version, when known, is the only property that survives renaming and collecting.
   */
  private void newProps() {
    m_props = new PropertyDB(m_name);
    if (m_version != null) {
      m_props.setString(null, "Version", m_version);
    }
  }
}
