package com.hp.nis.pronac.common;

/**
 * Handles an action that ApplianceManagerCLI was asked for.
 */
public interface ProCurveManagementHandler {
  /**
   * args is the whole command line, option included, as in {"-loglevel", "trace"}.
   */
  public boolean performAction(String[] args);

  public boolean requiresAgentRestart();
}
