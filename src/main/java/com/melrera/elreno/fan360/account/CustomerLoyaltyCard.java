package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.alias.LoyaltyAliasTypeCode;

/**
 * A loyalty card linked to a customer. A new card is sent with the kind and value of the alias
 * that identifies it (for example its card number); the server answers with the linked card.
 */
public class CustomerLoyaltyCard implements Parcelable {

  public String id;
  public String customerId;
  public LoyaltyAliasTypeCode aliasType;
  public String aliasValue;
  public LoyaltyCardDisplay displays;

  public CustomerLoyaltyCard() {
  }

  public CustomerLoyaltyCard(LoyaltyAliasTypeCode aliasType, String id, String aliasValue) {
    this.aliasType = aliasType;
    this.id = id;
    this.aliasValue = aliasValue;
  }

  protected CustomerLoyaltyCard(Parcel in) {
    id = in.readString();
    customerId = in.readString();
    aliasType = (LoyaltyAliasTypeCode) in.readSerializable();
    aliasValue = in.readString();
    displays = in.readParcelable(LoyaltyCardDisplay.class.getClassLoader());
  }

  public static final Creator<CustomerLoyaltyCard> CREATOR = new Creator<CustomerLoyaltyCard>() {
    public CustomerLoyaltyCard createFromParcel(Parcel in) {
      return new CustomerLoyaltyCard(in);
    }

    public CustomerLoyaltyCard[] newArray(int size) {
      return new CustomerLoyaltyCard[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(customerId);
    dest.writeSerializable(aliasType);
    dest.writeString(aliasValue);
    dest.writeParcelable(displays, flags);
  }
}
