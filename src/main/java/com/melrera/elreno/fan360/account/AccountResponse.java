/*
 * Pairs an id with a session token, and the hash is 31 times the id hash plus the token hash, with
 * nulls counted as 0.
 */
package com.melrera.elreno.fan360.account;

public class AccountResponse {

  public String id = "";
  public String sessionToken = "";

  @Override public int hashCode() {
    return 31 * ((id != null ? id.hashCode() : 0)) +
      (sessionToken != null ? sessionToken.hashCode() : 0);
  }
}
