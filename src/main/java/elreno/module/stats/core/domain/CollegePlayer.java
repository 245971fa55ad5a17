/*
 * Extends Player with a class year, position and birth date, and carries them through an Android
 * Parcel after the base fields. The constructor must read values in exactly the order
 * writeToParcel writes them: base Player data, then collegeExperience, position and dateOfBirth.
 * CREATOR rebuilds an instance from such a parcel.
 */
package elreno.module.stats.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.Player;

import java.util.Objects;

public class CollegePlayer extends Player implements Parcelable {
    public CollegePlayer() {
    }

    public CollegePlayer(Parcel in) {
        super(in);
        // writeValue stores the enum through Java serialization, which resolves back to the shared
        // constant, so its redshirt flag is not carried in the parcel.
        collegeExperience = (NcaaExperience) in.readValue(NcaaExperience.class.getClassLoader());
        position = in.readString();
        dateOfBirth = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(collegeExperience);
        dest.writeString(position);
        dest.writeString(dateOfBirth);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CollegePlayer that = (CollegePlayer) o;
        boolean equals = Objects.equals(position, that.position) &&
                Objects.equals(dateOfBirth, that.dateOfBirth) &&
                collegeExperience == that.collegeExperience;
        return equals;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The super hash is folded in so the hash stays consistent with equals, which also checks
        // the base fields.
        return Objects.hash(result, position, dateOfBirth, collegeExperience);
    }

    /**
     * Required by Parcelable. The roster activities also use it to build a CollegePlayer from a
     * parcel written by a plain Player.
     */
    public static final Parcelable.Creator<CollegePlayer> CREATOR = new Parcelable.Creator<CollegePlayer>() {
        @Override
        public CollegePlayer createFromParcel(Parcel source) {
            return new CollegePlayer(source);
        }

        @Override
        public CollegePlayer[] newArray(int size) {
            return new CollegePlayer[size];
        }
    };

    public NcaaExperience collegeExperience;
    public String position;
    public String dateOfBirth;
}
