/*
 * Holds one radio station's record as ten public fields, compares and hashes by all of them, and
 * can be sent through an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, since a parcel carries no field names.
 */
package com.evravio.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DbRadio implements Parcelable {
    /**
     * The fields are public and mutable, so changing one after the object is stored as a hash key
     * changes its hashCode.
     */
    public int radioId;
    public int position;
    public String radioName;
    public String radioImage;
    public String streamUrl;
    public String innerName;
    public String nowPlayingFile;
    public String nowPlayingLogFile;
    public String radioDescription;
    public String slug;

    public DbRadio(int radioId, int position, String radioName, String radioImage,
                   String streamUrl, String innerName, String nowPlayingFile, String nowPlayingLogFile,
                   String radioDescription, String slug) {
        this.radioId = radioId;
        this.position = position;
        this.radioName = radioName;
        this.radioImage = radioImage;
        this.streamUrl = streamUrl;
        this.innerName = innerName;
        this.nowPlayingFile = nowPlayingFile;
        this.nowPlayingLogFile = nowPlayingLogFile;
        this.radioDescription = radioDescription;
        this.slug = slug;
    }

    public String getInnerName() {
        return innerName;
    }

    public String getNowPlayingFile() {
        return nowPlayingFile;
    }

    public String getNowPlayingLogFile() {
        return nowPlayingLogFile;
    }

    public int getPosition() {
        return position;
    }

    public String getRadioDescription() {
        return radioDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DbRadio dbRadio = (DbRadio) o;
        // radioName and radioImage are compared by calling equals on this instance's values, so
        // those two must be non-null here; the other eight fields go through Objects.equals, which
        // treats two nulls as equal.
        return radioId == dbRadio.radioId && position == dbRadio.position && radioName.equals(dbRadio.radioName) && radioImage.equals(dbRadio.radioImage) && Objects.equals(streamUrl, dbRadio.streamUrl) && Objects.equals(innerName, dbRadio.innerName) && Objects.equals(nowPlayingFile, dbRadio.nowPlayingFile) && Objects.equals(nowPlayingLogFile, dbRadio.nowPlayingLogFile) && Objects.equals(radioDescription, dbRadio.radioDescription) && Objects.equals(slug, dbRadio.slug);
    }

    public int getRadioId() {
        return radioId;
    }

    public String getRadioImage() {
        return radioImage;
    }

    public String getRadioName() {
        return radioName;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(radioId, position, radioName, radioImage, streamUrl, innerName, nowPlayingFile, nowPlayingLogFile, radioDescription, slug);
    }

    public String getSlug() {
        return slug;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public String toString() {
        return "DbRadio{" +
                "radioId=" + radioId +
                ", position=" + position +
                ", radioName='" + radioName + '\'' +
                ", radioImage='" + radioImage + '\'' +
                ", streamUrl='" + streamUrl + '\'' +
                ", innerName='" + innerName + '\'' +
                ", nowPlayingFile='" + nowPlayingFile + '\'' +
                ", nowPlayingLogFile='" + nowPlayingLogFile + '\'' +
                ", radioDescription='" + radioDescription + '\'' +
                ", slug='" + slug + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints and then eight strings; the Parcel constructor reads them back in
        // exactly this order, so adding or moving a field means changing both places.
        dest.writeInt(this.radioId);
        dest.writeInt(this.position);
        dest.writeString(this.radioName);
        dest.writeString(this.radioImage);
        dest.writeString(this.streamUrl);
        dest.writeString(this.innerName);
        dest.writeString(this.nowPlayingFile);
        dest.writeString(this.nowPlayingLogFile);
        dest.writeString(this.radioDescription);
        dest.writeString(this.slug);
    }

    /**
     * Rebuilds an object from a parcel written by writeToParcel; a null string written there comes
     * back as null.
     */
    public DbRadio(Parcel in) {
        this.radioId = in.readInt();
        this.position = in.readInt();
        this.radioName = in.readString();
        this.radioImage = in.readString();
        this.streamUrl = in.readString();
        this.innerName = in.readString();
        this.nowPlayingFile = in.readString();
        this.nowPlayingLogFile = in.readString();
        this.radioDescription = in.readString();
        this.slug = in.readString();
    }

    /**
     * The framework uses this to unparcel DbRadio values and arrays; newArray returns an array of
     * the given size filled with nulls.
     */
    public static final Creator<DbRadio> CREATOR = new Creator<DbRadio>() {
        @Override
        public DbRadio createFromParcel(Parcel source) {
            return new DbRadio(source);
        }

        @Override
        public DbRadio[] newArray(int size) {
            return new DbRadio[size];
        }
    };
}
