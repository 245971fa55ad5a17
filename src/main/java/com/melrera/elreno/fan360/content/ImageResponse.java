/*
 * Response holding only an id string, such as a photo record's.
 */
package com.melrera.elreno.fan360.content;

public class ImageResponse {

    public String id;
}
