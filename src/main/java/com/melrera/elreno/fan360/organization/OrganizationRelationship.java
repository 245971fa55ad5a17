package com.melrera.elreno.fan360.organization;

/**
 * A related (sub-)organization of a multisport app: its id and mnemonic, display name and icon name.
 */
public class OrganizationRelationship {

    public String organizationId;
    public String mnemonic;
    public String name;
    public String icon;
}
