/*
 * Models one media file by its absolute path, a media type code and an encript flag, and can be
 * written to a Parcel so it can be passed between components. Equality and the hash use only the
 * path, so two objects for the same path match in lists whatever their type.
 */
package com.lanrelor.ngallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file of an album: its path and media type (1 image, 2 video).
 */
public class AlbumFile implements Parcelable {

    private final String path;
    /**
     * This is 0 until set. The scanner and the tasks set it to 1 or 2.
     */
    private int mediaType;
    private boolean encript;

    public AlbumFile(File file) {
        this.path = file.getAbsolutePath();
    }

    public String getAbsolutePath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setEncript(boolean encript) {
        this.encript = encript;
    }

    @Override
    public String toString() {
        return "AlbumFile{" + path + ", mediaType=" + mediaType + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Only the path counts, so an AlbumFile for the same path with another media type is equal
        // to this one. AlbumEntry.removeFile relies on this.
        return o instanceof AlbumFile && path.equals(((AlbumFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and createFromParcel reads them back in the same
        // order. Changing one side without the other misreads the parcel.
        dest.writeString(path);
        dest.writeInt(mediaType);
        dest.writeByte((byte) (encript ? 1 : 0));
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            AlbumFile file = new AlbumFile(new File(in.readString()));
            file.mediaType = in.readInt();
            file.encript = in.readByte() != 0;
            return file;
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
