/*
 * Plain data holder for one content asset, with an id, an external URL, a content type and a
 * binary data id. hashCode combines all four strings with factor 31 and counts null as 0.
 */
package com.melrera.fan360;

public class ContentAsset
{
    public String id;

    public String externalUrl;

    public String contentType;
    
    public String binaryDataId;

    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (externalUrl != null ? externalUrl.hashCode() : 0);
        result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
        result = 31 * result + (binaryDataId != null ? binaryDataId.hashCode() : 0);
        return result;
    }
}
