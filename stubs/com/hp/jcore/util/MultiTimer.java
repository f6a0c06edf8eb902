// Stand-in for HP jcore's MultiTimer: calls its listener every interval on a timer thread that
// keeps the agent process running.
package com.hp.jcore.util;

import java.util.EventObject;
import java.util.Timer;
import java.util.TimerTask;

public class MultiTimer {
  private Timer m_timer = new Timer("MultiTimer");

  public MultiTimer(long intervalMs, final TimerListener listener) {
    m_timer.scheduleAtFixedRate(new TimerTask() {
        public void run() {
          listener.timerFired(new EventObject(MultiTimer.this));
        }
      }, intervalMs, intervalMs);
  }
}
