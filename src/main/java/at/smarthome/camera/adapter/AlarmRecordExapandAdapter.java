/*
 * An expandable RecyclerView adapter with AlarmRecordRecipe groups as parents and IpcamAlarmBean
 * alarms as children. It inflates one layout per level and delegates filling to the parent and
 * child view holders. It also hands its click listener to each child row at bind time, so rows
 * bound before setAlarmRecordListener keep the earlier listener until they are bound again.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.AlarmRecordRecipe;

import java.util.List;

public class AlarmRecordExapandAdapter extends ExpandableRecyclerAdapter<AlarmRecordRecipe, IpcamAlarmBean, AlarmRecordParentViewHolder, AlarmRecordChildViewHolder>
{
    private Context context;
    private LayoutInflater inflater;

    private AlarmRecordClickListener listener;

    /**
     * Leaves context and inflater unset. Both onCreate methods use the inflater, so rows can only
     * be created when the Context constructor was used.
     */
    public AlarmRecordExapandAdapter(@NonNull List<AlarmRecordRecipe> parentList) {
        super(parentList);
    }

    public AlarmRecordExapandAdapter(@NonNull  List<AlarmRecordRecipe> parentList , Context context)
    {
        super(parentList);
        this.context = context;
        // The inflater is built once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    public void setAlarmRecordListener(AlarmRecordClickListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlarmRecordParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View ret = inflater.inflate(R.layout.item_alarmrecord_parentview,parentViewGroup,false);
        return new AlarmRecordParentViewHolder(ret);
    }

    @NonNull
    @Override
    public AlarmRecordChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType)
    {
        View view = inflater.inflate(R.layout.item_alarmrecord_childview,childViewGroup,false);
        return new AlarmRecordChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull AlarmRecordParentViewHolder parentViewHolder, int parentPosition, @NonNull AlarmRecordRecipe parent) {
        parentViewHolder.onBind(parent,parentPosition);
    }

    @Override
    public void onBindChildViewHolder(@NonNull AlarmRecordChildViewHolder childViewHolder, final int parentPosition,   final int childPosition,  @NonNull IpcamAlarmBean child)
    {
        // The child is read again from getParentList by parentPosition and childPosition instead
        // of using the child argument, so both positions must index the current list.
        AlarmRecordRecipe recipe = getParentList().get(parentPosition);

        final IpcamAlarmBean linkIngredient = recipe.getChildList().get(childPosition);
        childViewHolder.onBind(linkIngredient,listener,parentPosition,childPosition);
    }

    /**
     * Called on a child-row tap with the tapped view, its alarm, and both positions.
     */
    public interface AlarmRecordClickListener
    {
        void onChildClick(View view, IpcamAlarmBean tAlarm, int parentPos, int childPos);
    }

}
