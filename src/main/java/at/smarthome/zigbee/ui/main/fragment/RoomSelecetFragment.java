/*
 * Shows a room list as a title-less dialog and reports the user's choice to the caller's Handler.
 * The list comes from RoomSelecetAdapter, with the given index marked as selected. Tapping a row
 * sends what 0 with the row position in arg1 and leaves the dialog open. The custom button sends
 * what 3 and dismisses the dialog.
 */
package at.smarthome.zigbee.ui.main.fragment;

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
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.RoomSelecetAdapter;

@SuppressLint("ValidFragment")
public class RoomSelecetFragment extends DialogFragment implements View.OnClickListener {
    private ListView listView;
    private View view;
    private RoomSelecetAdapter adapter;
    private Handler handler;
    /**
     * Index passed to the adapter as the current selection; -1 unless a constructor sets it.
     */
    private int select = -1;
    private boolean isGateWay;

    public RoomSelecetFragment(Handler handler, int select) {
        super();
        this.handler = handler;
        this.select = select;
    }

    public RoomSelecetFragment(Handler handler, int select, boolean isGateWay) {
        super();
        this.handler = handler;
        this.select = select;
        this.isGateWay = isGateWay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zigbee_dialog_room_selecet, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.room_select_listview);
        adapter = new RoomSelecetAdapter(getContext(), isGateWay);
        listView.setAdapter(adapter);
        adapter.setSelecet(select);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is not dismissed on a row tap, so the receiving handler decides
                // whether to close it.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        view.findViewById(R.id.room_select_custom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500L);
        if (v.getId() == R.id.room_select_custom) {
            // Sent before dismiss, so the handler gets the request even though the dialog then
            // closes.
            handler.sendEmptyMessage(3);
            dismiss();
        }
    }
}
