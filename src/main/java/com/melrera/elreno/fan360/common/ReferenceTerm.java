/*
 * Pairs a generic key with a map of display strings, parcels both, and bases equality and hashing
 * on both fields.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A coded value (an enum constant or a plain string key) with its localized display names.
 */
public class ReferenceTerm<T> implements Parcelable {

    public T key;
    /** Never null: the account cloner (CloneableObject) reads every public Map field. */
    public Map<String, String> displays = new HashMap<>();

    public ReferenceTerm() {
    }

    public ReferenceTerm(T key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    protected ReferenceTerm(Parcel in) {
        // writeValue and readValue carry the key with its own type tag, so one CREATOR serves
        // enum, string or other supported keys; the cast back to T is unchecked.
        key = (T) in.readValue(ReferenceTerm.class.getClassLoader());
        displays = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Declared on the raw type because the key's type is known only from the parcelled value.
     */
    public static final Creator<ReferenceTerm> CREATOR = new Creator<ReferenceTerm>() {
        @Override
        public ReferenceTerm createFromParcel(Parcel in) {
            return new ReferenceTerm(in);
        }

        @Override
        public ReferenceTerm[] newArray(int size) {
            return new ReferenceTerm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(key);
        dest.writeMap(displays);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReferenceTerm<?> that = (ReferenceTerm<?>) o;
        // Two terms with the same key but different display maps are not equal.
        return Objects.equals(key, that.key) && Objects.equals(displays, that.displays);
    }

    @Override
    public int hashCode() {
        // With a null key and an empty map the hash is 31 times 0 plus 0, which is 0.
        return 31 * (key != null ? key.hashCode() : 0) + (displays != null ? displays.hashCode() : 0);
    }
}
