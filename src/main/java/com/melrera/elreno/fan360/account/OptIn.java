/*
 * A parcelable record of one opt-in: a channel, a yes-or-no value and a subscription, each wrapped
 * in a ReferenceTerm. The three-argument constructor wraps plain codes, and the empty one leaves
 * every field null.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.OptInChannelTypeCode;
import com.melrera.elreno.fan360.enums.OptInSubscriptionTypeCode;
import com.melrera.elreno.fan360.enums.OptInValueTypeCode;

/**
 * The user's yes or no for one channel (e-mail, notifications, auto check-in) of a subscription.
 */
public class OptIn implements Parcelable {

  public ReferenceTerm<OptInChannelTypeCode> channel;
  public ReferenceTerm<OptInValueTypeCode> optInValue;
  public ReferenceTerm<OptInSubscriptionTypeCode> subscription;

  public OptIn() {
  }

  public OptIn(OptInChannelTypeCode channel, OptInValueTypeCode value, OptInSubscriptionTypeCode subscription) {
    // Each code is wrapped in its own ReferenceTerm, so callers pass plain codes rather than
    // building terms themselves.
    this.channel = new ReferenceTerm<>(channel);
    this.optInValue = new ReferenceTerm<>(value);
    this.subscription = new ReferenceTerm<>(subscription);
  }

  protected OptIn(Parcel in) {
    // Each term is read with ReferenceTerm's class loader, in the same channel, value,
    // subscription order that writeToParcel uses.
    channel = in.readParcelable(ReferenceTerm.class.getClassLoader());
    optInValue = in.readParcelable(ReferenceTerm.class.getClassLoader());
    subscription = in.readParcelable(ReferenceTerm.class.getClassLoader());
  }

  public static final Creator<OptIn> CREATOR = new Creator<OptIn>() {
    public OptIn createFromParcel(Parcel in) {
      return new OptIn(in);
    }

    public OptIn[] newArray(int size) {
      return new OptIn[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(channel, flags);
    dest.writeParcelable(optInValue, flags);
    dest.writeParcelable(subscription, flags);
  }
}
