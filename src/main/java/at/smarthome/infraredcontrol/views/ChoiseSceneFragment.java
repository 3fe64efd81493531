/*
 * A bottom-anchored dialog that asks for a name and an optional room, then passes both to a
 * CopySceneFinish callback. onViewCreated builds the room list from BaseApplication: all rooms for
 * ZB targets, gateway rooms otherwise. Rooms named in the RoomCountDao order stored for the target
 * account move to the front, and a "none" entry with id -1 is always placed first. Spinner
 * selection updates currentRoom, and the save button checks the name before calling back and
 * dismissing.
 */
package at.smarthome.infraredcontrol.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoiseSceneFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {
    private View view;
    private EditText etName;
    private Spinner lvRoom;
    private ArrayAdapter<Rooms> roomAdaper;
    private List<Rooms> listRoom;
    private Rooms currentRoom;
    private TextView save;
    private CopySceneFinish copySceneFinish;
    private RoomCountDao dao;
    private List<RoomCount> listroomOrder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window only exist once the fragment starts, so the window is adjusted
        // here rather than in onCreate. It gets a transparent background, bottom gravity, full
        // width and wrap-content height.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    public void setCopySceneFinish(CopySceneFinish copySceneFinish) {
        this.copySceneFinish = copySceneFinish;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the dialog's content view is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.choise_scene_dialog_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AutoUtils.auto(view);
        lvRoom = (Spinner) view.findViewById(R.id.sp_room);
        etName = (EditText) view.findViewById(R.id.et_name);
        save = (TextView) view.findViewById(R.id.tv_add);
        dao = new RoomCountDao(getContext());
        // The stored room order is looked up by the current target account.
        listroomOrder = dao.getListByMac(SocketServer.getTargetAccount());

        listRoom = new ArrayList<>();

        List<Rooms> rooms;
        if (DevicesUtils.isZB(SocketServer.getTargetType())) {
            rooms = BaseApplication.getInstance().getAllRoomList();
        } else {
            rooms = BaseApplication.getInstance().getGateWayRoomList();
        }

        // If either the stored order or the room list is null, the spinner shows only the "none"
        // entry, even when rooms exist.
        if (listroomOrder != null && rooms != null) {
            listRoom.addAll(rooms);
            // The order list is walked from last to first, and each matching room is moved to
            // index 0, so the first ordered room ends up at the front. With rooms [A,B,C] and
            // order [C,A], the steps give [A,B,C], then [C,A,B], and finally [none,C,A,B]. Names
            // with no matching room are skipped.
            for (int i = listroomOrder.size() - 1; i >= 0; i--) {
                RoomCount sc = listroomOrder.get(i);
                Iterator<Rooms> iterator = listRoom.iterator();
                while (iterator.hasNext()) {
                    Rooms r = iterator.next();
                    if (r.getRoom_name().equals(sc.getRoomName())) {
                        // Breaking right after remove and add(0) leaves the iterator unused once
                        // the list has changed, so no ConcurrentModificationException is raised.
                        iterator.remove();
                        listRoom.add(0, r);
                        break;
                    }
                }

            }
            // The placeholder uses room id -1 so receivers can tell "no room" from a real one. It
            // is always at index 0.
            Rooms r = new Rooms("", getResources().getString(R.string.none));
            r.setRoom_id(-1);
            listRoom.add(0, r);
        } else {
            Rooms r = new Rooms("", getResources().getString(R.string.none));
            r.setRoom_id(-1);
            listRoom.add(0, r);
        }


        // The adapter is overridden so both the closed spinner and its dropdown show the room
        // name, centred, instead of Rooms.toString().
        roomAdaper = new ArrayAdapter<Rooms>(getContext(), R.layout.shineiji_simple_spinner_item_1, listRoom) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView,
                                    ViewGroup parent, int mDropDownResource) {
                View view;

                // Recycled rows are reused and re-sized through AutoUtils each time.
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                TextView text;

                // Both layouts must have a TextView as their root view. Any other root is rethrown
                // as IllegalStateException.
                try {

                    //  If no custom field is assigned, assume the whole resource is a TextView
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);

                } catch (ClassCastException e) {

                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");

                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);

                }

                Object item = getItem(position);

                // Items here are Rooms, so the name branch is the one taken. The other branches
                // mirror ArrayAdapter's default handling.
                if (item instanceof CharSequence) {

                    text.setText((CharSequence) item);

                } else if (item instanceof Rooms) {
                    text.setText(((Rooms) item).getRoom_name());
                } else {

                    text.setText(item.toString());

                }

                return view;

            }

        };
        roomAdaper.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvRoom.setAdapter(roomAdaper);
        lvRoom.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvRoom.setOnItemSelectedListener(this);
        // currentRoom is set only through onItemSelected. Until that callback runs, currentRoom
        // stays null.
        lvRoom.setSelection(0);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only names are rejected. The text passed on is untrimmed, so
                // surrounding spaces are kept.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    Toast.makeText(getContext(), R.string.namecantbenull, Toast.LENGTH_SHORT).show();
                } else {
                    if (copySceneFinish != null) {
                        // The room may be the placeholder with id -1 when no room was picked.
                        copySceneFinish.onFinish(currentRoom, etName.getText().toString());
                    }
                    dismiss();
                }

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listRoom directly because the adapter is backed by that same list.
        currentRoom = listRoom.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public interface CopySceneFinish {
        void onFinish(Rooms room, String name);
    }
}
