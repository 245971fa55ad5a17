/*
 * A parcelable holder of a loyalty card's printed number, barcode value and barcode type, written
 * as a nested parcelable inside CustomerLoyaltyCard.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.config.viewDescriptor.BarcodeType;

/**
 * How a loyalty card is shown: the printed number and the barcode to draw.
 */
public class LoyaltyCardDisplay implements Parcelable {

  public String cardNumber;
  public String barcodeValue;
  public BarcodeType barcodeType;

  public LoyaltyCardDisplay() {
  }

  /**
   * Reads fields in the order writeToParcel writes them: card number, barcode value, then barcode
   * type as a Serializable. Changing one side without the other scrambles the fields.
   */
  protected LoyaltyCardDisplay(Parcel in) {
    cardNumber = in.readString();
    barcodeValue = in.readString();
    barcodeType = (BarcodeType) in.readSerializable();
  }

  public static final Creator<LoyaltyCardDisplay> CREATOR = new Creator<LoyaltyCardDisplay>() {
    public LoyaltyCardDisplay createFromParcel(Parcel in) {
      return new LoyaltyCardDisplay(in);
    }

    public LoyaltyCardDisplay[] newArray(int size) {
      return new LoyaltyCardDisplay[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(cardNumber);
    dest.writeString(barcodeValue);
    dest.writeSerializable(barcodeType);
  }
}
