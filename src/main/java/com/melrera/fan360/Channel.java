/*
 * Plain data holder for one channel, with names, image asset references, an enabled flag and a
 * channel number. hashCode combines all eight fields.
 */
package com.melrera.fan360;

public class Channel
{
    public String id;
    public String displayName;
    public String displayName2;
    public String systemName;
    public String smallImageAsset;
    public String largeImageAsset;
    public boolean enabled;
    public int channelNumber;

    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (displayName2 != null ? displayName2.hashCode() : 0);
        result = 31 * result + (systemName != null ? systemName.hashCode() : 0);
        result = 31 * result + (smallImageAsset != null ? smallImageAsset.hashCode() : 0);
        result = 31 * result + (largeImageAsset != null ? largeImageAsset.hashCode() : 0);
        // The boolean adds 1 or 0 and the primitive channelNumber is added as is; for example,
        // channel 7 adds 7 after the multiply.
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + channelNumber;
        return result;
    }
}
