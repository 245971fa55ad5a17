/*
 * Plain data holder for a fan account. It holds a profile, registration platform and date,
 * aliases, devices, connected fan ids, the last tweet and Facebook like ids, and a super-user
 * flag. hashCode folds every field with factor 31, counting nulls as 0 and the flag as 1 or 0.
 */
package com.melrera.fan360;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class Fan
{
    public String id;

    public String profileAssetId;

    public MemberProfile memberProfile;

    public RegistrationPlatformType registrationPlatform;

    public Date registrationDate;

    public List<MemberAlias> aliases;

    public List<OldDevice> devices;

    public Set<String> connectedFanIds;

    public String lastTweetId;

    public String lastFacebookLike;

    public boolean superUser;

    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (profileAssetId != null ? profileAssetId.hashCode() : 0);
        result = 31 * result + (memberProfile != null ? memberProfile.hashCode() : 0);
        result = 31 * result + (registrationPlatform != null ? registrationPlatform.hashCode() : 0);
        // Date.hashCode comes from the stored millisecond time, so equal registration instants
        // contribute the same value.
        result = 31 * result + (registrationDate != null ? registrationDate.hashCode() : 0);
        result = 31 * result + (aliases != null ? aliases.hashCode() : 0);
        result = 31 * result + (devices != null ? devices.hashCode() : 0);
        // A Set hash is the sum of its element hashes, so the order of connected fan ids does not
        // change the result, unlike the List fields above.
        result = 31 * result + (connectedFanIds != null ? connectedFanIds.hashCode() : 0);
        result = 31 * result + (lastTweetId != null ? lastTweetId.hashCode() : 0);
        result = 31 * result + (lastFacebookLike != null ? lastFacebookLike.hashCode() : 0);
        result = 31 * result + (superUser ? 1 : 0);
        return result;
    }
}
