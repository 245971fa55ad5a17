/*
 * Describes one link to a token provider through an id, a provider key, a status and a source user
 * name. It can travel through a Parcel and compares by all four fields, and
 * Account.getConnectionByType finds entries by the tokenProvider key.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.domain.CloneableObject;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

public class AccountConnection extends CloneableObject<AccountConnection> implements Parcelable {

  public String id = "";
  public ReferenceTerm<AccountConnectionTokenProviderTypeCode> tokenProvider;
  public ReferenceTerm<String> status;
  public String sourceUserName;

  public AccountConnection() {
  }

  /**
   * Must read in writeToParcel's order. Both ReferenceTerm fields use ReferenceTerm's class loader
   * so the class recorded in the parcel can be loaded.
   */
  public AccountConnection(Parcel in) {
    id = in.readString();
    tokenProvider = in.readParcelable(ReferenceTerm.class.getClassLoader());
    status = in.readParcelable(ReferenceTerm.class.getClassLoader());
    sourceUserName = in.readString();
  }

  public static final Creator<AccountConnection> CREATOR = new Creator<AccountConnection>() {
    public AccountConnection createFromParcel(Parcel in) {
      return new AccountConnection(in);
    }

    public AccountConnection[] newArray(int size) {
      return new AccountConnection[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AccountConnection that = (AccountConnection) o;

    if (id != null ? !id.equals(that.id) : that.id != null) return false;
    if (tokenProvider != null ? !tokenProvider.equals(that.tokenProvider) : that.tokenProvider != null)
      return false;
    if (status != null ? !status.equals(that.status) : that.status != null) return false;
    return !(sourceUserName != null ? !sourceUserName.equals(that.sourceUserName) : that.sourceUserName != null);

  }

  @Override
  public int hashCode() {
    // Computes 31*(31*(31*h(id)+h(tokenProvider))+h(status))+h(sourceUserName), with null as 0,
    // over the same four fields equals compares.
    return 31 * ((31 * ((31 * (id != null ? id.hashCode() : 0)) + (tokenProvider != null ? tokenProvider.hashCode() : 0))) +
      (status != null ? status.hashCode() : 0)) +
      (sourceUserName != null ? sourceUserName.hashCode() : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeParcelable(tokenProvider, flags);
    dest.writeParcelable(status, flags);
    dest.writeString(sourceUserName);
  }


}
