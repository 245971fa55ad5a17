/*
 * Carries a current and a new secret. hashCode is 31 times the first hash plus the second, with
 * null counted as 0.
 */
package com.melrera.elreno.fan360.account;

public class AccountChangePasswordRequest {

  public String currentSecret;
  public String newSecret;

  public AccountChangePasswordRequest(String currentSecret, String newSecret) {
    this.currentSecret = currentSecret;
    this.newSecret = newSecret;
  }

  @Override public int hashCode() {
    return (31 * (currentSecret != null ? currentSecret.hashCode() : 0)) + (newSecret != null ? newSecret.hashCode() : 0);
  }
}
