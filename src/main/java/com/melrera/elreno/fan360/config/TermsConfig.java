/*
 * Holds a single terms string, with no behavior of its own.
 */
package com.melrera.elreno.fan360.config;

public class TermsConfig {

    /**
     * HTML text.
     */
    public String terms;
}
