/*
 * A room picker dialog that reports choices to the caller's Handler instead of a listener. Tapping
 * a row sends message what 0 with the row position in arg1 and leaves the dialog open. The custom
 * button sends empty message 3 and dismisses. The Handler, the preselected row and the gateway
 * flag come in through constructors and are passed to RoomSelecetAdapter.
 */
package at.smarthome.shineiji.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import at.smarthome.ATHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.RoomSelecetAdapter;

/**
 * 说明：选择房间的dialogFragment
 */
@SuppressLint("ValidFragment")
public class RoomSelecetFragment extends DialogFragment implements View.OnClickListener {
    private View view;
    private ListView listView;
    private RoomSelecetAdapter adapter;
    /**
     * Stays -1 unless a constructor sets it. It is passed to adapter.setSelecet.
     */
    private int select = -1;
    private Handler handler;
    /**
     * false when the two-argument constructor is used. It is handed to the adapter.
     */
    private boolean isGateWay;

    public RoomSelecetFragment(Handler handler,int select) {
        this.handler=handler;
        this.select=select;
    }
    public RoomSelecetFragment(Handler handler,int select,boolean isGateWay) {
        this.handler=handler;
        this.select=select;
        this.isGateWay = isGateWay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_dialog_room_selecet,container);
        AutoUtils.auto(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.room_select_listview);
        adapter = new RoomSelecetAdapter(getContext(),isGateWay);
        listView.setAdapter(adapter);
        adapter.setSelecet(select);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // what 0 means a row was chosen, with arg1 as its position. Closing the dialog is
                // left to the Handler's owner.
                Message msg = new Message();
                msg.what=0;
                msg.arg1=position;
                handler.sendMessage(msg);
            }
        });
        view.findViewById(R.id.room_select_custom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        int id = v.getId();
        if (id == R.id.room_select_custom) {
            // what 3 signals the custom-room button. The dialog closes itself here.
            handler.sendEmptyMessage(3);
            dismiss();
        }
    }
}
