package elreno.module.profile;

import com.melrera.elreno.fan360.account.Account;

import elreno.manager.ProfileUpdateType;

/**
 * Told by {@link elreno.manager.AccountManager} when a profile change was saved (with the account
 * as read back from the server) or failed.
 */
public interface OnProfileUpdatedListener {
    void onProfileUpdateSucceeded(Account account);

    void onProfileUpdateFailed(ProfileUpdateType updateType, Throwable error);
}
