package at.smarthome.camera.bean;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the card's recordings: the day, how many files and their segments.
 */
public class VideoPlaybackRecipe implements Parent<VideoPlaybackIngredient> {
    private String time;
    private int fileNum;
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
        return false;
    }
}
