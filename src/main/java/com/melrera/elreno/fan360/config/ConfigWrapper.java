package com.melrera.elreno.fan360.config;

import com.melrera.elreno.fan360.common.ReferenceTerm;

/**
 * One organization config value: its type and the typed config itself.
 */
public class ConfigWrapper<T> {

    public ReferenceTerm<ConfigTypeCode> typeCd;
    public T config;
}
