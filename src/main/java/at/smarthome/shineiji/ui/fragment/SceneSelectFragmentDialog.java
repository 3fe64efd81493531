/*
 * A scene picker dialog built through getInstance, which stores nowName, the "none" flag and a
 * caller tag which in the arguments. initView reads them and builds listScene: an optional
 * synthetic "none" entry first, then the gateway scenes. The adapter is told the current name
 * nowName. Tapping a row dismisses and reports which, the scene, and whether it was the "none"
 * entry to ChoiseSceneInter. The custom button opens SNSceneSetActivity instead.
 */
package at.smarthome.shineiji.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ChoiseSceneDialogAdapter;
import at.smarthome.shineiji.inter.ChoiseSceneInter;
import at.smarthome.shineiji.ui.SNSceneSetActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectFragmentDialog extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private Handler handler;
    private ListView listView;
    private ChoiseSceneInter listener;
    private ChoiseSceneDialogAdapter adapter;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * When true, index 0 of listScene is the synthetic "none" entry, so every gateway scene is
     * shifted down by one.
     */
    private boolean noneFlag = false;
    private TextView tvCustomScene;
    private List<SuperScene> listScene;
    /**
     * Echoed back unchanged in choiseScene, so one listener can serve several pickers.
     */
    private int which;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the room selection layout. initView relabels its custom button for scenes.
        return inflater.inflate(R.layout.fragment_dialog_room_selecet,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        String nowName = getArguments().getString("nowName");
        noneFlag = getArguments().getBoolean("none");
        which = getArguments().getInt("which");
        listView = (ListView) view.findViewById(R.id.room_select_listview);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.room_select_custom).setOnClickListener(this);
        tvCustomScene = (TextView) view.findViewById(R.id.device_add_next_tv);
        tvCustomScene.setText(getActivity().getString(R.string.custom_scene));
        initScene();
        adapter = new ChoiseSceneDialogAdapter(listScene,getActivity());
        listView.setAdapter(adapter);
        adapter.setNowName(nowName);
    }

    private void initScene(){
        listScene = new ArrayList<>();
        if(noneFlag){
            // A bare MyScene whose only field set is the localized "none" text as its control
            // name.
            MyScene sceneNone = new MyScene();
            sceneNone.setControl_name(getActivity().getString(R.string.none));
            listScene.add(sceneNone);
        }
        listScene.addAll(BaseApplication.getInstance().baseGetWayScenes());
    }

    public void setChoiseSceneInter(ChoiseSceneInter listener) {
        this.listener = listener;
    }

    public static SceneSelectFragmentDialog getInstance(String nowName, boolean noneFlag){
        // A caller that gives no tag gets which 0.
        return getInstance(0, nowName, noneFlag);
    }

    public static SceneSelectFragmentDialog getInstance(int which,String nowName, boolean noneFlag){
        SceneSelectFragmentDialog f = new SceneSelectFragmentDialog();
        Bundle b = new Bundle();
        b.putString("nowName", nowName);
        b.putBoolean("none", noneFlag);
        b.putInt("which", which);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        int id = v.getId();
        if (id == R.id.room_select_custom) {//自定义场景
            Intent intent= new Intent();
            Bundle bundle=new Bundle();
            intent.setClass(getActivity(), SNSceneSetActivity.class);
            bundle.putParcelable("allscene", BaseApplication.getInstance().baseGetSceneList());
            intent.putExtras(bundle);
            // The activity, not this fragment, starts SNSceneSetActivity, so the result with code
            // 11111 arrives in the activity's onActivityResult. The dialog is dismissed right
            // away.
            getActivity().startActivityForResult(intent, 11111);
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if(listener != null){
            // The dialog is dismissed before the callback, and nothing is reported when no
            // listener is set. For example, with noneFlag true, position 0 reports the synthetic
            // scene with true, and position 2 reports the second gateway scene with false.
            listener.choiseScene(which,listScene.get(position),noneFlag && position == 0);
        }
    }
}
