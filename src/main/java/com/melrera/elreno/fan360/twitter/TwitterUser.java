/*
 * A tweet author's display name, handle and profile image URL.
 */
package com.melrera.elreno.fan360.twitter;

public class TwitterUser {

    public String name;
    public String screen_name;
    public String profile_image_url;
}
