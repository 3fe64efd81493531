/*
 * Shows a dialog with TV channels in a three-column grid for one device. Tapping a channel sends a
 * control command for that device's channel number through DataSendToServer and closes the dialog.
 * The edit view opens TVCollectionActivity, passing the device under the "devices" extra.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.views.SpacesItemDecoration;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.TvChannelAdapter;
import at.smarthome.infraredcontrol.bean.TvChannelBean;
import at.smarthome.infraredcontrol.ui.main.controlui.TVCollectionActivity;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

public class TvChannelDialog extends Dialog implements OnRecyclerViewItemClickListener<TvChannelBean> {

    private TextView tvEdit;

    /**
     * The adapter receives this same list object. setList therefore changes its contents in place
     * and never replaces the reference.
     */
    private List<TvChannelBean> list = new ArrayList<>();
    private SuperDevice devices;
    private RecyclerView rcView;
    private TvChannelAdapter adapter;
    private GridLayoutManager gridMan;

    public TvChannelDialog(Context context, SuperDevice devices) {
        super(context, R.style.wifiDialog);
        this.devices = devices;
        View view = getLayoutInflater().inflate(R.layout.tv_collection_controll_layout , null,false);
        rcView = (RecyclerView) view.findViewById(R.id.rcview);
        adapter = new TvChannelAdapter(list, context);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        gridMan = new GridLayoutManager(context, 3);
        rcView.setLayoutManager(gridMan);
        rcView.addItemDecoration(new SpacesItemDecoration(3));
        setContentView(view);
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity with the context given to the constructor, and the dialog
                // stays open.
                Intent intent = new Intent(context,TVCollectionActivity.class);
                intent.putExtra("devices",TvChannelDialog.this.devices);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(View view, TvChannelBean t, int position) {
        // JsonCommand builds the command from the device and the tapped bean's channel number, and
        // it is sent to the Zigbee coordinator before the dialog closes.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllTv(devices, t.getChannel_num()));
        dismiss();
    }

    public void setList(List<TvChannelBean> list) {
        // A null argument leaves the owned list empty. Note that refreshAllData is then called
        // with the caller's argument as given, not with the internal copy.
        this.list.clear();
        if(list != null){
            this.list.addAll(list);
        }
        adapter.refreshAllData(list);
    }
}
