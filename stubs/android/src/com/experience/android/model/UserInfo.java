// Stand-in for the Experience SDK's user description (the SDK is not served).
package com.experience.android.model;

public class UserInfo {
    private String email;
    private String userAccountId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }
}
