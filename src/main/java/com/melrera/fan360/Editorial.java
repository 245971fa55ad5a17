/*
 * Holds editorial text tied to a team id, a player id and an EditorialType. hashCode folds all
 * four fields with the factor 31 and counts nulls as 0.
 */
package com.melrera.fan360;

public class Editorial
{
    public String text;
    public String teamId;
    public String playerId;
    public EditorialType type;

    public int hashCode()
    {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        result = 31 * result + (playerId != null ? playerId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
