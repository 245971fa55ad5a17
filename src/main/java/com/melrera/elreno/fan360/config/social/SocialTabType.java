package com.melrera.elreno.fan360.config.social;

/**
 * The in-app social feed a tab's navigationValue names.
 */
public enum SocialTabType {
    TWITTER
}
