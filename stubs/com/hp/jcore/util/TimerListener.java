// Stand-in for HP jcore's TimerListener: what a MultiTimer calls every interval.
package com.hp.jcore.util;

import java.util.EventObject;

public interface TimerListener {
  void timerFired(EventObject obj);
}
