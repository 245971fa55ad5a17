package com.melrera.elreno.fan360.common;

import java.util.List;

/**
 * A named list of reference terms, such as the genders or comment categories the server offers.
 */
public class ReferenceSet {

    public List<ReferenceTerm<String>> refTerms;
}
