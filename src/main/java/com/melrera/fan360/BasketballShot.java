/*
 * A play-by-play entry for a shot, carrying points, whether it was made and its shot type.
 * hashCode extends the inherited hash with these three fields.
 */
package com.melrera.fan360;

public class BasketballShot extends BasketballPlayByPlayEntry
{
    public Integer points;
    public boolean isMade;
    public BasketballShotType shotType;

    //Super Methods
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (isMade ? 1 : 0);
        result = 31 * result + (shotType != null ? shotType.hashCode() : 0);
        return result;
    }
}
