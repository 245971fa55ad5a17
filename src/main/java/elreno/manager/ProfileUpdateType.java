package elreno.manager;

/**
 * Which part of the profile an update touched; passed to listeners when it fails.
 */
public enum ProfileUpdateType {
    EMAIL, ASSET, ACCOUNT_CONNECTION
}
