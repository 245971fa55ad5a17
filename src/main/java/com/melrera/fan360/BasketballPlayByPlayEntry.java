/*
 * A basketball play-by-play entry that adds type, second, eventOrder and teamId to the base entry.
 * Its hash folds these in after the base hash, with null contributing 0.
 */
package com.melrera.fan360;

public class BasketballPlayByPlayEntry extends PlayByPlayEntry {

  public BasketballGameCastEntryType type;
  public String second;
  public Integer eventOrder;
  public String teamId;

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + (second != null ? second.hashCode() : 0);
    result = 31 * result + (eventOrder != null ? eventOrder.hashCode() : 0);
    result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
    return result;
  }
}
