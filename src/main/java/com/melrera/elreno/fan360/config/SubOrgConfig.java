/*
 * Holds a list of organization relationships, with no behavior.
 */
package com.melrera.elreno.fan360.config;

import com.melrera.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

public class SubOrgConfig {

    public List<OrganizationRelationship> relatedOrgs;
}
