/*
 * Groups one day's segments in two roles: as an expandable parent for the playback list and as a
 * Parcelable for passing between screens. The creator rebuilds time, file count and segment list
 * in the same order writeToParcel writes them.
 */
package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the card's recordings: the day, how many files and their segments.
 */
public class VideoPlaybackRecipe implements Parent<VideoPlaybackIngredient>, Parcelable {
    private String time;
    private int fileNum;
    /**
     * Starts as an empty list, so getChildList gives an empty group rather than null until setList
     * is called; setList may still store null.
     */
    private List<VideoPlaybackIngredient> list = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public void setList(List<VideoPlaybackIngredient> list) {
        this.list = list;
    }

    @Override
    public List<VideoPlaybackIngredient> getChildList() {
        return list;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every day group starts collapsed in the list.
        return false;
    }

    /**
     * No-argument constructor that CREATOR uses before it fills the fields straight from the
     * parcel.
     */
    public VideoPlaybackRecipe() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeInt(fileNum);
        // Each segment is written through VideoPlaybackIngredient's own parcel code, so that class
        // must read back exactly what it writes.
        dest.writeTypedList(list);
    }

    public static final Creator<VideoPlaybackRecipe> CREATOR = new Creator<VideoPlaybackRecipe>() {
        @Override
        public VideoPlaybackRecipe createFromParcel(Parcel in) {
            VideoPlaybackRecipe recipe = new VideoPlaybackRecipe();
            recipe.time = in.readString();
            recipe.fileNum = in.readInt();
            // Read last, matching writeToParcel, and rebuilt with VideoPlaybackIngredient.CREATOR.
            recipe.list = in.createTypedArrayList(VideoPlaybackIngredient.CREATOR);
            return recipe;
        }

        @Override
        public VideoPlaybackRecipe[] newArray(int size) {
            return new VideoPlaybackRecipe[size];
        }
    };
}
