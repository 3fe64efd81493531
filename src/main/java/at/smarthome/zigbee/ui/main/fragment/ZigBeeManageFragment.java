/*
 * Shows a hub screen of buttons, most of which open a separate management activity. onCreateView
 * inflates the layout, onViewCreated passes the view to findView, which registers this fragment as
 * the click listener, and onClick maps the clicked id to the activity to start. The activities
 * covered are environment linkage, defend linkage, devices, rooms, multi control and time linkage.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.smarthome.ATHelp;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.DefendLinkageActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.EnvironmentLinkageListActivity;
import at.smarthome.zigbee.ui.main.MoreControllActivity;
import at.smarthome.zigbee.ui.main.RoomManageActivity;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;

public class ZigBeeManageFragment extends ATFragment implements View.OnClickListener {
    /**
     * Only these three buttons are kept as fields; the other four are looked up just long enough
     * to set the listener.
     */
    private Button btScene, btDevice, btRoom;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manage_set_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's onViewCreated, on the view returned by onCreateView.
        findView(view);
    }

    private void findView(View v) {
        btScene = (Button) v.findViewById(R.id.bt_smart_scene);
        btDevice = (Button) v.findViewById(R.id.bt_my_device);
        btRoom = (Button) v.findViewById(R.id.bt_my_room);

        v.findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
        v.findViewById(R.id.bt_many_control).setOnClickListener(this);
        v.findViewById(R.id.bt_time_linkage).setOnClickListener(this);
        v.findViewById(R.id.bt_environment_linkage).setOnClickListener(this);


        btScene.setOnClickListener(this);
        btDevice.setOnClickListener(this);
        btRoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Applied to every clicked view before the id is checked.
        ATHelp.setClickDelay(v, 500L);
        // Any id that matches no branch falls through, and no activity is started.
        int id = v.getId();
        //点击环境联动
        if (id == R.id.bt_environment_linkage) {
            // Each branch starts a plain Intent with no extras, so the target activity gets no
            // data from this screen.
            startActivity(new Intent(getActivity(), EnvironmentLinkageListActivity.class));
        //点击布防联动
        } else if (id == R.id.bt_defend_linkage) {
            startActivity(new Intent(getActivity(), DefendLinkageActivity.class));
        } else if (id == R.id.bt_my_device) {
            startActivity(new Intent(getActivity(), DeviceManagerActivity.class));
        } else if (id == R.id.bt_my_room) {
            startActivity(new Intent(getActivity(), RoomManageActivity.class));
        } else if (id == R.id.bt_many_control) {
            startActivity(new Intent(getActivity(), MoreControllActivity.class));
        } else if (id == R.id.bt_time_linkage) {
            startActivity(new Intent(getActivity(), TimeLinkageListActivity.class));
        }

    }
}
