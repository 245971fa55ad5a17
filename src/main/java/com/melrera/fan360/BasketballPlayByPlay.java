/*
 * Holds basketball play-by-play entries in a list that starts empty, and extends the base class's
 * hash with that list.
 */
package com.melrera.fan360;

import java.util.Collections;
import java.util.List;

public class BasketballPlayByPlay extends PlayByPlay {

  /**
   * The default list is immutable, so callers replace it rather than add to it.
   */
  public List<BasketballPlayByPlayEntry> entries = Collections.emptyList();

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (entries != null ? entries.hashCode() : 0);
    return result;
  }
}
