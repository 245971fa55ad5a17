/*
 * A parcelable login record: a list of usernames and a secret string.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The login of an account: its usernames and, when signing up, the chosen secret.
 */
public class User implements Parcelable {

  public List<Username> usernames;
  public String secret;

  public User() {
  }

  protected User(Parcel in) {
    // The typed list is rebuilt with Username.CREATOR, pairing with writeTypedList. A null list is
    // written as such and read back as null.
    usernames = in.createTypedArrayList(Username.CREATOR);
    secret = in.readString();
  }

  public static final Creator<User> CREATOR = new Creator<User>() {
    public User createFromParcel(Parcel in) {
      return new User(in);
    }

    public User[] newArray(int size) {
      return new User[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(usernames);
    dest.writeString(secret);
  }
}
