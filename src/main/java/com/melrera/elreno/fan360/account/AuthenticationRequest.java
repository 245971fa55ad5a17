/*
 * Carries orgId, username and secret, and hashCode folds the three in that order with multiplier
 * 31, counting nulls as 0.
 */
package com.melrera.elreno.fan360.account;

public class AuthenticationRequest {

  public String orgId = "";
  public String username = "";
  public String secret = "";

  @Override public int hashCode() {
    return 31 * ((31 * ((orgId != null ? orgId.hashCode() : 0)) +
      (username != null ? username.hashCode() : 0))) +
      (secret != null ? secret.hashCode() : 0);
  }
}
