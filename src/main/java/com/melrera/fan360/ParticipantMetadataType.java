/*
 * Lists the metadata types; OTHER is the only constant, used by ParticipantMetadata.dataType.
 */
package com.melrera.fan360;

public enum ParticipantMetadataType {
    OTHER
}
