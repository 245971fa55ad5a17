/*
 * A parcelable pair of a preference name, wrapped in a ReferenceTerm, and its string value;
 * several instances may share a name.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.PreferenceTypeCode;

/**
 * One value of a named preference; a name may have several values.
 */
public class Preference implements Parcelable {

  public ReferenceTerm<PreferenceTypeCode> name;
  public String value;

  public Preference() {
  }

  /**
   * Reads the name term and then the value, the order writeToParcel writes them, so both methods
   * must change together.
   */
  protected Preference(Parcel in) {
    name = in.readParcelable(ReferenceTerm.class.getClassLoader());
    value = in.readString();
  }

  public static final Creator<Preference> CREATOR = new Creator<Preference>() {
    public Preference createFromParcel(Parcel in) {
      return new Preference(in);
    }

    public Preference[] newArray(int size) {
      return new Preference[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(name, flags);
    dest.writeString(value);
  }
}
