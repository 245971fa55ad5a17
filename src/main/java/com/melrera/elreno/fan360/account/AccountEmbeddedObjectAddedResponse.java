/*
 * Holds a single id, and its hash is the id's hash, or 0 when the id is null.
 */
package com.melrera.elreno.fan360.account;

public class AccountEmbeddedObjectAddedResponse {

  public String id;

  @Override public int hashCode() {
    return (id != null ? id.hashCode() : 0);
  }
}
