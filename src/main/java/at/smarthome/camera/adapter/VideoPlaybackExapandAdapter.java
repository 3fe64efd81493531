/*
 * Expandable RecyclerView adapter whose parent rows are VideoPlaybackRecipe groups and whose child
 * rows are their VideoPlaybackIngredient clips. It inflates one layout per row kind and hands
 * binding to the two holder classes. The click listener stored here is passed to each child holder
 * only when that row is bound.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.VideoPlaybackIngredient;
import at.smarthome.camera.bean.VideoPlaybackRecipe;

import java.util.List;

public class VideoPlaybackExapandAdapter extends ExpandableRecyclerAdapter<VideoPlaybackRecipe,VideoPlaybackIngredient,VideoPlaybackParentViewHolder, VideoPlaybackChildViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private VideoPlaybackClickListener listener;

    public VideoPlaybackExapandAdapter(@NonNull List<VideoPlaybackRecipe> parentList, Context context) {
        super(parentList);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rows already bound keep the listener they were given, so this should be set before the list
     * is shown or be followed by a rebind.
     */
    public void setVideoPlaybackClickListener(VideoPlaybackClickListener listener) {
        this.listener = listener;
    }


    @Override
    public @NonNull VideoPlaybackParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.group_item_videoplayback_manage, parentViewGroup, false);
        return new VideoPlaybackParentViewHolder(view);
    }

    @Override
    public @NonNull VideoPlaybackChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_videoplayback_childview, childViewGroup, false);
        return new VideoPlaybackChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull VideoPlaybackParentViewHolder parentViewHolder, int parentPosition, @NonNull VideoPlaybackRecipe parent) {
        parentViewHolder.onBind(parent, parentPosition);
    }

    @Override
    public void onBindChildViewHolder(@NonNull VideoPlaybackChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull VideoPlaybackIngredient child) {
        // The child is fetched again from the parent list by its two positions rather than taken
        // from the child argument, so it matches what getChildList returns for that parent now.
        VideoPlaybackRecipe mr = getParentList().get(parentPosition);
        VideoPlaybackIngredient linkIngredient = mr.getChildList().get(childPosition);
        childViewHolder.onBind(linkIngredient, listener, parentPosition, childPosition);
    }

    /**
     * Receives the clicked row view, its clip and the parent and child positions from
     * VideoPlaybackChildViewHolder.
     */
    public interface VideoPlaybackClickListener {
        void onChildClick(View v, VideoPlaybackIngredient videoPlaybackIngredient, int ParentPosition, int ChildPosition);
    }
}
