/*
 * Holds a member's identity, contact and language details and renders them as JSON through Gson.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.Gson;

public class Member {
    public String member_id = "";
    public String actmember_id = "";
    public String email = "";
    public String first_name = "";
    public String postal_code = "";
    public String preferred_lang = "";

    /**
     * actmember_id is not assigned here, so it keeps its empty-string default; lang fills
     * preferred_lang.
     */
    public Member(String first_name, String email, String postal_code, String lang, String member_id) {
        this.first_name = first_name;
        this.email = email;
        this.postal_code = postal_code;
        this.preferred_lang = lang;
        this.member_id = member_id;
    }

    @Override
    public String toString() {
        // Gson skips null fields by default, so any argument passed as null is absent from the
        // output.
        return new Gson().toJson(this);
    }
}
