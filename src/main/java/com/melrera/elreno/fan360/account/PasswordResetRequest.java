/*
 * Holds a single field, the username a password reset is requested for.
 */
package com.melrera.elreno.fan360.account;

public class PasswordResetRequest {

  public String username;
}
