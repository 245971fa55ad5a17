/*
 * Holds one fan account as a mutable record of public fields (names, birth date, contact lists,
 * provider connections, opt-ins, preferences, aliases and loyalty cards) that can pass between
 * Android components as a Parcelable and compares by value. Most lookup methods scan one list in
 * order and return the first entry that matches a flag or type key, or null when the list is null,
 * empty or has no match. The has* methods wrap those lookups as null tests. Getters marked
 * JsonIgnore are skipped by Jackson, so derived values stay out of the JSON form.
 */
package com.melrera.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.common.Address;
import com.melrera.elreno.fan360.common.Alias;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.domain.CloneableObject;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.melrera.elreno.fan360.enums.AliasTypeCode;
import com.melrera.elreno.fan360.enums.AssetTypeCode;
import com.melrera.elreno.fan360.enums.EmailStatusTypeCode;
import com.melrera.elreno.fan360.enums.OptInChannelTypeCode;
import com.melrera.elreno.fan360.enums.OptInSubscriptionTypeCode;
import com.melrera.elreno.fan360.enums.OptInValueTypeCode;
import com.melrera.elreno.fan360.enums.PreferenceTypeCode;
import com.melrera.elreno.fan360.enums.UsernameTypeCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Account extends CloneableObject<Account> implements Parcelable {

  public String id = "";
  public String sessionToken = "";
  public String givenName = "";
  public String middleName = "";
  public String surname = "";
  public String dateOfBirth = "";
  public ReferenceTerm<String> gender;
  public ReferenceTerm<EmailStatusTypeCode> status;
  public User user;
  /**
   * Collections.emptyList() is immutable, so calling add on addresses, phones, emails,
   * connections, assets or preferences before they are replaced throws
   * UnsupportedOperationException. optIn, aliases and customerLoyaltyCards start as ArrayList and
   * accept add, which setOptInByType relies on for optIn.
   */
  public List<Address> addresses = Collections.emptyList();
  public List<Phone> phones = Collections.emptyList();
  public List<Email> emails = Collections.emptyList();
  public List<AccountConnection> connections = Collections.emptyList();
  public List<Asset> assets = Collections.emptyList();
  public boolean optedIn;
  public Date registrationDateTime;
  public List<OptIn> optIn = new ArrayList<>();
  public List<Preference> preferences = Collections.emptyList();
  public List<Alias> aliases = new ArrayList<>();
  public List<CustomerLoyaltyCard> customerLoyaltyCards = new ArrayList<>();

  public Account() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so changing one side without the
   * other shifts every later read. Lists are rebuilt through each element type's CREATOR, so after
   * a round trip they are new ArrayList objects (or null where null was written) rather than the
   * shared empty defaults.
   */
  public Account(Parcel in) {
    id = in.readString();
    sessionToken = in.readString();
    givenName = in.readString();
    middleName = in.readString();
    surname = in.readString();
    dateOfBirth = in.readString();
    gender = in.readParcelable(ReferenceTerm.class.getClassLoader());
    status = in.readParcelable(ReferenceTerm.class.getClassLoader());
    user = in.readParcelable(User.class.getClassLoader());
    addresses = in.createTypedArrayList(Address.CREATOR);
    phones = in.createTypedArrayList(Phone.CREATOR);
    emails = in.createTypedArrayList(Email.CREATOR);
    connections = in.createTypedArrayList(AccountConnection.CREATOR);
    assets = in.createTypedArrayList(Asset.CREATOR);
    optedIn = in.readByte() != 0;
    // A flag above zero means a timestamp in epoch milliseconds follows. Zero means the date was
    // null and nothing more was written for it, so the field stays null.
    if (in.readInt() > 0) {
      registrationDateTime = new Date(in.readLong());
    }
    optIn = in.createTypedArrayList(OptIn.CREATOR);
    preferences = in.createTypedArrayList(Preference.CREATOR);
    aliases = in.createTypedArrayList(Alias.CREATOR);
    customerLoyaltyCards = in.createTypedArrayList(CustomerLoyaltyCard.CREATOR);
  }

  public boolean hasPreferredEmail() {
    return getPreferredEmail() != null;
  }

  /**
   * If several emails are flagged preferred, only the first in list order is ever returned.
   */
  @JsonIgnore
  public Email getPreferredEmail() {
    if (emails == null || emails.isEmpty()) {
      return null;
    }

    for (Email email : emails) {
      if (email.preferred) {
        return email;
      }
    }

    return null;
  }

  /**
   * Matches each connection's tokenProvider key by enum identity, so every connection scanned
   * before the match needs a non-null tokenProvider. A null typeCode matches the first connection
   * whose key is null.
   */
  public AccountConnection getConnectionByType(AccountConnectionTokenProviderTypeCode typeCode) {
    if (connections == null || connections.isEmpty()) {
      return null;
    }

    for (AccountConnection connection : connections) {
      if (connection.tokenProvider.key == typeCode) {
        return connection;
      }
    }

    return null;
  }

  public boolean hasOptInByType(OptInChannelTypeCode channel) {
    return getOptInByType(channel) != null;
  }

  /**
   * The loop variable shadows the optIn field, hence this.optIn. Entries with a null channel or a
   * null channel key are skipped rather than matched.
   */
  public OptIn getOptInByType(OptInChannelTypeCode channel) {
    if (optIn == null || optIn.isEmpty()) {
      return null;
    }

    for (OptIn optIn : this.optIn) {
      if (optIn.channel != null && optIn.channel.key != null && optIn.channel.key == channel) {
        return optIn;
      }
    }

    return null;
  }

  /**
   * Adds an ELRENO-subscription entry when the channel is missing, then sets the value on that
   * entry. The optIn list must accept add, and the entry's optInValue must be non-null.
   */
  public void setOptInByType(OptInChannelTypeCode channel, OptInValueTypeCode value) {
    if (!hasOptInByType(channel)) {
      OptIn optIn = new OptIn(channel, value, OptInSubscriptionTypeCode.ELRENO);
      this.optIn.add(optIn);
    }
    // The entry is looked up again after the possible add, so both a new entry and an existing one
    // receive the value. For a new entry this repeats the value already given to the constructor.
    getOptInByType(channel).optInValue.key = value;
  }

  @JsonIgnore
  public AccountConnection getTwitter() {
    return getConnectionByType(AccountConnectionTokenProviderTypeCode.TWITTER);
  }

  @JsonIgnore
  public AccountConnection getFacebook() {
    return getConnectionByType(AccountConnectionTokenProviderTypeCode.FACEBOOK);
  }

  public boolean hasFacebook() {
    return getFacebook() != null;
  }

  public boolean hasTwitter() {
    return getTwitter() != null;
  }

  public boolean hasGoogle() {
    return getGoogle() != null;
  }

  @JsonIgnore
  public AccountConnection getGoogle() {
    return getConnectionByType(AccountConnectionTokenProviderTypeCode.GOOGLE);
  }

  public boolean hasFan360() {
    return user != null;
  }

  public boolean hasDateOfBirth() {
    return !TextUtils.isEmpty(dateOfBirth);
  }

  public boolean hasMobilePhone() {
    return getMobilePhone() != null;
  }

  public boolean hasGender() {
    return gender != null;
  }

  public boolean hasPreferredAddress() {
    return getPreferredAddress() != null;
  }

  public boolean hasProfileAsset() {
    return getProfileAsset() != null;
  }

  @JsonIgnore
  public Address getPreferredAddress() {
    if (addresses == null || addresses.isEmpty()) {
      return null;
    }

    for (Address address : addresses) {
      if (address.preferred) {
        return address;
      }
    }

    return null;
  }

  /**
   * Selects by the preferred flag, not by any kind of phone, so it returns the same phone as
   * getPreferredPhone.
   */
  @JsonIgnore
  public Phone getMobilePhone() {
    if (phones == null || phones.isEmpty()) {
      return null;
    }

    for (Phone phone : phones) {
      if (phone.preferred) {
        return phone;
      }
    }

    return null;
  }

  /**
   * Returns the first asset typed PRIMARY_IMAGE, and each asset scanned before a match needs a
   * non-null type.
   */
  @JsonIgnore
  public Asset getProfileAsset() {
    if (assets == null || assets.isEmpty()) {
      return null;
    }

    for (Asset asset : assets) {
      if (asset.type.key == AssetTypeCode.PRIMARY_IMAGE) {
        return asset;
      }
    }

    return null;
  }

  @JsonIgnore
  public String getProfileAssetId() {
    Asset profileAsset = getProfileAsset();
    return profileAsset == null ? "" : profileAsset.externalId;
  }

  @JsonIgnore
  public String getFullName() {
    // Appends a space before middle name and surname whenever they are non-empty, whatever came
    // before. Example: given "Jo", middle "" and surname "Lee" gives "Jo Lee"; with the given name
    // empty the result is " Lee".
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(givenName)) builder.append(givenName);
    if (!TextUtils.isEmpty(middleName)) builder.append(' ').append(middleName);
    if (!TextUtils.isEmpty(surname)) builder.append(' ').append(surname);
    return builder.toString();
  }

  @JsonIgnore
  public boolean hasPreferredPhone() {
    return getPreferredPhone() != null;
  }

  @JsonIgnore
  public Phone getPreferredPhone() {
    if (phones == null || phones.isEmpty()) {
      return null;
    }

    for (Phone phone : phones) {
      if (phone.preferred) {
        return phone;
      }
    }

    return null;
  }

  /**
   * Without a user, this reads the preferred Email's address. With a user, it reads the
   * EMAIL-typed username and ignores the emails list, so such an account yields null when it has
   * no such username, even if it has a preferred email.
   */
  @JsonIgnore
  public String getVisibleEmail() {
    if (user == null) {
      Email email = getPreferredEmail();
      return email == null ? null : email.email;
    }

    Username type = getUsernameByType(UsernameTypeCode.EMAIL);
    return type != null ? type.userName : null;
  }

  @JsonIgnore
  private Username getUsernameByType(UsernameTypeCode usernameTypeCode) {
    if (user == null || user.usernames == null || user.usernames.isEmpty()) {
      return null;
    }

    for (Username username : user.usernames) {
      if (username.type.key == usernameTypeCode) {
        return username;
      }
    }

    return null;
  }

  @JsonIgnore
  public boolean hasUser() {
    return user != null;
  }

  @Override
  public int hashCode() {
    // Folds the fields in with the multiply-by-31 pattern: aliases is added after the last
    // multiplication, and customerLoyaltyCards is left out. The contract still holds, because
    // accounts that are equal under equals also agree on every hashed field.
    return 31 * ((((((((((((((((((id != null ? id.hashCode() : 0) * 31
      + (sessionToken != null ? sessionToken.hashCode() : 0)) * 31
      + (givenName != null ? givenName.hashCode() : 0)) * 31
      + (middleName != null ? middleName.hashCode() : 0)) * 31
      + (surname != null ? surname.hashCode() : 0)) * 31
      + (dateOfBirth != null ? dateOfBirth.hashCode() : 0)) * 31
      + (gender != null ? gender.hashCode() : 0)) * 31
      + (status != null ? status.hashCode() : 0)) * 31
      + (user != null ? user.hashCode() : 0)) * 31
      + (addresses != null ? addresses.hashCode() : 0)) * 31
      + (phones != null ? phones.hashCode() : 0)) * 31
      + (emails != null ? emails.hashCode() : 0)) * 31
      + (connections != null ? connections.hashCode() : 0)) * 31
      + (assets != null ? assets.hashCode() : 0)) * 31
      + (optedIn ? 1 : 0)) * 31
      + (registrationDateTime != null ? registrationDateTime.hashCode() : 0)) * 31
      + (optIn != null ? optIn.hashCode() : 0)) * 31
      + (preferences != null ? preferences.hashCode() : 0))
      + (aliases != null ? aliases.hashCode() : 0);
  }

  /**
   * Collects the value of every preference whose name key equals type, in list order and keeping
   * duplicates. It returns a fresh empty list, never null, when preferences is null or nothing
   * matches.
   */
  @JsonIgnore
  public List<String> getPreferenceValuesForKey(PreferenceTypeCode type){
    List<String> list = new ArrayList<>();
    if (preferences != null) {
      for (Preference pref : preferences) {
        if (pref.name != null && pref.name.key != null && pref.name.key.equals(type)){
          list.add(pref.value);
        }
      }
    }
    return list;
  }

  // Get all of the Preferences for the given PreferenceTypeCode
  @JsonIgnore
  public List<Preference> getPreferencesForKey(PreferenceTypeCode type){
    // Uses the same filter as getPreferenceValuesForKey but keeps whole entries, and the result is
    // a new list, so adding to it leaves preferences unchanged.
    List<Preference> list = new ArrayList<>();
    if (preferences != null) {
      for (Preference pref : preferences) {
        if (pref.name != null && pref.name.key != null && pref.name.key.equals(type)){
          list.add(pref);
        }
      }
    }
    return list;
  }

  /**
   * A null type gives an empty list. Otherwise entries match by enum identity, and entries with a
   * null type or a null key are skipped.
   */
  @JsonIgnore
  public List<Alias> getAliasesByType(AliasTypeCode type) {
    List<Alias> list = new ArrayList<>();
    if (aliases != null) {
      for (Alias alias : aliases) {
        if (type != null && alias.type != null && alias.type.key != null && alias.type.key == type) {
          list.add(alias);
        }
      }
    }
    return list;
  }

  public boolean hasLoyaltyCard() {
    return customerLoyaltyCards != null && !customerLoyaltyCards.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because classes are compared with getClass, an instance of a subclass never equals a plain
    // Account, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) return false;

    Account account = (Account) o;

    // For each object field, two nulls count as equal and a single null as different. List fields
    // compare with List.equals, so element order matters.
    if (optedIn != account.optedIn) return false;
    if (id != null ? !id.equals(account.id) : account.id != null) return false;
    if (sessionToken != null ? !sessionToken.equals(account.sessionToken) : account.sessionToken != null)
      return false;
    if (givenName != null ? !givenName.equals(account.givenName) : account.givenName != null)
      return false;
    if (middleName != null ? !middleName.equals(account.middleName) : account.middleName != null)
      return false;
    if (surname != null ? !surname.equals(account.surname) : account.surname != null) return false;
    if (dateOfBirth != null ? !dateOfBirth.equals(account.dateOfBirth) : account.dateOfBirth != null)
      return false;
    if (gender != null ? !gender.equals(account.gender) : account.gender != null) return false;
    if (status != null ? !status.equals(account.status) : account.status != null) return false;
    if (user != null ? !user.equals(account.user) : account.user != null) return false;
    if (addresses != null ? !addresses.equals(account.addresses) : account.addresses != null)
      return false;
    if (phones != null ? !phones.equals(account.phones) : account.phones != null) return false;
    if (emails != null ? !emails.equals(account.emails) : account.emails != null) return false;
    if (connections != null ? !connections.equals(account.connections) : account.connections != null)
      return false;
    if (assets != null ? !assets.equals(account.assets) : account.assets != null) return false;
    if (registrationDateTime != null ? !registrationDateTime.equals(account.registrationDateTime) : account.registrationDateTime != null)
      return false;
    if (optIn != null ? !optIn.equals(account.optIn) : account.optIn != null) return false;
    if (preferences != null ? !preferences.equals(account.preferences) : account.preferences != null)
      return false;
    if (aliases != null ? !aliases.equals(account.aliases) : account.aliases != null) return false;
    return !(customerLoyaltyCards != null ? !customerLoyaltyCards.equals(account.customerLoyaltyCards) : account.customerLoyaltyCards != null);

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable records the nested object's class so that readParcelable can load it with
    // the given class loader. writeTypedList writes elements without class names, so the
    // constructor must name each element type's CREATOR.
    dest.writeString(id);
    dest.writeString(sessionToken);
    dest.writeString(givenName);
    dest.writeString(middleName);
    dest.writeString(surname);
    dest.writeString(dateOfBirth);
    dest.writeParcelable(gender, flags);
    dest.writeParcelable(status, flags);
    dest.writeParcelable(user, flags);
    dest.writeTypedList(addresses);
    dest.writeTypedList(phones);
    dest.writeTypedList(emails);
    dest.writeTypedList(connections);
    dest.writeTypedList(assets);
    dest.writeByte((byte) (optedIn ? 1 : 0));
    // Writes 1 followed by getTime() milliseconds, or 0 alone for a null date. The constructor
    // reads this flag before deciding whether to read a long.
    dest.writeInt(registrationDateTime != null ? 1 : 0);

    if (registrationDateTime != null) {
      dest.writeLong(registrationDateTime.getTime());
    }
    dest.writeTypedList(optIn);
    dest.writeTypedList(preferences);
    dest.writeTypedList(aliases);
    dest.writeTypedList(customerLoyaltyCards);
  }

  /**
   * Android finds this field by name to rebuild accounts from a Parcel and to allocate arrays of
   * them, so it must stay public static final and named CREATOR.
   */
  public static final Creator<Account> CREATOR = new Creator<Account>() {
    public Account createFromParcel(Parcel in) {
      return new Account(in);
    }

    public Account[] newArray(int size) {
      return new Account[size];
    }
  };
}
