package com.hp.nis.pronac.common;

import com.hp.jcore.util.PropertyDB;

/**
 * A service on the appliance whose properties are collected.
 */
public interface ProCurveManagedService {
  public void collect();

  /**
   * May give null; ProCurveBaseService then leaves this service out.
   */
  public PropertyDB getProps();
}
