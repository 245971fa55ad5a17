package com.melrera.fan360;

/**
 * Another identity of a fan (e.g. a social account), by its type and value.
 */
public class MemberAlias {
    public String type;
    public String value;

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        return 31 * result + (value != null ? value.hashCode() : 0);
    }
}
