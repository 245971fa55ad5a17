/*
 * Plain data holder for one brand's configuration. It holds identifiers linking the brand to a
 * client, venue, team and stats league, plus ssid and country settings. It also holds side
 * navigation groups, a skin, channels, tweet keys, widget names and four Twitter credential
 * strings. hashCode folds every field into one value with the factor 31 and counts null fields as
 * 0.
 */
package com.melrera.fan360;

import java.util.List;

public class Brand
{
    public String id;

    public String brandIdentifier;

    public String clientId;

    public String venueId;

    public String teamId;

    public String statsLeagueId;

    public String ssid;

    public String countryCode;

    public List<SideNavGroup> sideNavGroups;

    public Skin skin;

    public List<Channel> channels;

    public List<String> tweetKeys;

    public List<String> widgets;

    public String twitterConsumerSecret;

    public String twitterConsumerKey;

    public String twitterTokenKey;

    public String twitterTokenSecret;

    public int hashCode()
    {
        // As a worked example, with only id set the result is id.hashCode() times 31 to the
        // sixteenth power in int arithmetic. Each of the sixteen later lines multiplies by 31 and
        // adds 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (brandIdentifier != null ? brandIdentifier.hashCode() : 0);
        result = 31 * result + (clientId != null ? clientId.hashCode() : 0);
        result = 31 * result + (venueId != null ? venueId.hashCode() : 0);
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        result = 31 * result + (statsLeagueId != null ? statsLeagueId.hashCode() : 0);
        result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        // A List hash depends on element order and on each element's hashCode, so the hashes of
        // SideNavGroup, Channel and the string elements all feed into this value.
        result = 31 * result + (sideNavGroups != null ? sideNavGroups.hashCode() : 0);
        result = 31 * result + (skin != null ? skin.hashCode() : 0);
        result = 31 * result + (channels != null ? channels.hashCode() : 0);
        result = 31 * result + (tweetKeys != null ? tweetKeys.hashCode() : 0);
        result = 31 * result + (widgets != null ? widgets.hashCode() : 0);
        result = 31 * result + (twitterConsumerSecret != null ? twitterConsumerSecret.hashCode() : 0);
        result = 31 * result + (twitterConsumerKey != null ? twitterConsumerKey.hashCode() : 0);
        result = 31 * result + (twitterTokenKey != null ? twitterTokenKey.hashCode() : 0);
        result = 31 * result + (twitterTokenSecret != null ? twitterTokenSecret.hashCode() : 0);
        return result;
    }
}
