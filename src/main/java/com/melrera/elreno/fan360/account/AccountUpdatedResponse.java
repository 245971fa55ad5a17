/*
 * Wraps one success string, and the hash is that string's hash, or 0 for null.
 */
package com.melrera.elreno.fan360.account;

public class AccountUpdatedResponse {

  public String success = "";

  @Override
  public int hashCode() {
    return success != null ? success.hashCode() : 0;
  }
}
