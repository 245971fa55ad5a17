/*
 * Holds a member's first name, last name and email; hashCode mixes the three with multiplier 31,
 * counting a null field as 0.
 */
package com.melrera.fan360;

public class MemberProfile {
    public String firstName;
    public String lastName;
    public String email;

    @Override
    public int hashCode() {
        int result = firstName != null ? firstName.hashCode() : 0;
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        return 31 * result + (email != null ? email.hashCode() : 0);
    }
}
