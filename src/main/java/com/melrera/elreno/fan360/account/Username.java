/*
 * A parcelable username: the name text and a ReferenceTerm giving its kind.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.UsernameTypeCode;

/**
 * A name the user logs in with, such as an e-mail address.
 */
public class Username implements Parcelable {

  public String userName;
  public ReferenceTerm<UsernameTypeCode> type;

  public Username() {
  }

  protected Username(Parcel in) {
    // Reads the name and then its type term with ReferenceTerm's class loader, the exact order
    // writeToParcel writes them, so both sides must change together.
    userName = in.readString();
    type = in.readParcelable(ReferenceTerm.class.getClassLoader());
  }

  public static final Creator<Username> CREATOR = new Creator<Username>() {
    public Username createFromParcel(Parcel in) {
      return new Username(in);
    }

    public Username[] newArray(int size) {
      return new Username[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(userName);
    dest.writeParcelable(type, flags);
  }
}
