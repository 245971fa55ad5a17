package com.melrera.elreno.fan360.account;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

/**
 * Sign-in request carrying a token, secret and provider.
 */
public class AuthenticationConnectionRequest {

  // Token returned from SSO provider
  public String token = "";
  // Secret returned from SSO provider
  public String secret = "";
  // Single signon provider
  public ReferenceTerm<AccountConnectionTokenProviderTypeCode> tokenProvider;


  /**
   * Hash folds token, then provider, then secret with multiplier 31, unlike declaration order;
   * null counts as 0.
   */
  @Override public int hashCode() {
    return 31 * ((31 * ((token != null ? token.hashCode() : 0)) +
      (tokenProvider != null ? tokenProvider.hashCode() : 0))) +
      (secret != null ? secret.hashCode() : 0);
  }
}
