/*
 * Stand-in for com.jaiselrahman.filepicker.config.Configurations (com.jaiselrahman:filepicker, not
 * served here): what FilePickerActivity is to offer, passed to it as the CONFIGS extra. The stand-in
 * picker lists files only (no media store, no camera), so of the builder's settings it keeps the
 * allowed suffixes, the files selected before and whether hidden files are left out; the others are
 * taken and have no effect.
 */
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {
    private final String[] suffixes;
    private final ArrayList<MediaFile> selectedMediaFiles;
    private final boolean ignoreHiddenFile;

    private Configurations(Builder builder) {
        suffixes = builder.suffixes;
        selectedMediaFiles = builder.selectedMediaFiles;
        ignoreHiddenFile = builder.ignoreHiddenFile;
    }

    protected Configurations(Parcel in) {
        suffixes = in.createStringArray();
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
        ignoreHiddenFile = in.readByte() != 0;
    }

    /** The file extensions offered, without the dot; null: all. */
    public String[] getSuffixes() {
        return suffixes;
    }

    /** The files shown as selected when the picker opens. */
    public ArrayList<MediaFile> getSelectedMediaFiles() {
        return selectedMediaFiles;
    }

    public boolean isIgnoreHiddenFile() {
        return ignoreHiddenFile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(suffixes);
        dest.writeTypedList(selectedMediaFiles);
        dest.writeByte((byte) (ignoreHiddenFile ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private String[] suffixes;
        private ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();
        private boolean ignoreHiddenFile = true;

        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            this.selectedMediaFiles = selectedMediaFiles;
            return this;
        }

        public Builder setSingleClickSelection(boolean singleClickSelection) {
            return this;
        }

        public Builder setIgnoreHiddenFile(boolean ignoreHiddenFile) {
            this.ignoreHiddenFile = ignoreHiddenFile;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
