/*
 * Extends UserLocation with an eventId: the two-argument constructor passes the given location to
 * the superclass constructor and attaches the id. Equality requires super.equals first and then
 * compares eventId, and the hash is 31 times the superclass hash plus the eventId hash.
 */
package com.melrera.elreno.fan360.account;

import com.melrera.elreno.fan360.organization.UserLocation;

public class CheckIn extends UserLocation {

  public String eventId;

  public CheckIn() {
  }

  public CheckIn(String id, UserLocation userLocation) {
    super(userLocation);
    eventId = id;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    CheckIn checkIn = (CheckIn) o;

    return !(eventId != null ? !eventId.equals(checkIn.eventId) : checkIn.eventId != null);
  }

  @Override public int hashCode() {
    return 31 * (
      super.hashCode()) +
      (eventId != null ? eventId.hashCode() : 0);
  }

  /**
   * Nested holder for a single id, with no equality or hash logic of its own.
   */
  public static class CheckInResponse {

    public String id;
  }
}
