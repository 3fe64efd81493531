/*
 * Lists the app's scenes in a dialog, optionally headed by a synthetic "none" entry, and reports
 * the tapped scene to a ChoiseSceneInter. getInstance stores nowName, the none flag and a
 * caller-chosen which tag in the arguments bundle. initView reads them back, builds listScene and
 * has the adapter mark nowName. onItemClick dismisses the dialog, then passes the listener which,
 * the scene, and whether the "none" row was picked.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ChoiseSceneDialogAdapter;
import at.smarthome.zigbee.inter.ChoiseSceneInter;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectFragmentDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ChoiseSceneDialogAdapter adapter;
    private List<SuperScene> listScene;
    private ChoiseSceneInter listener;
    private boolean noneFlag = false;
    /**
     * Tag passed back unchanged to the listener, so one listener can tell apart dialogs opened for
     * different purposes.
     */
    private int which;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_zigbee_dialog_room_selecet, container, false);
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }
    private void initView(View view) {
        // Requires the arguments bundle, so instances must come from getInstance.
        String nowName = getArguments().getString("nowName");
        noneFlag = getArguments().getBoolean("none");
        which = getArguments().getInt("which");
        listView = (ListView) view.findViewById(R.id.room_select_listview);
        listView.setOnItemClickListener(this);
        initScene();
        adapter = new ChoiseSceneDialogAdapter(listScene, getActivity());
        listView.setAdapter(adapter);
        adapter.setNowName(nowName);
    }

    private void initScene() {
        listScene = new ArrayList<>();
        if (noneFlag) {
            // The "none" row is a blank Scene carrying only a localized name; it sits at index 0,
            // and onItemClick recognises it by that position.
            Scene sceneNone = new Scene();
            sceneNone.setName(getActivity().getString(R.string.none));
            listScene.add(sceneNone);
        }
        // The scenes are copied into a new list when the dialog is built, so changes made to the
        // scene list afterwards do not show here.
        listScene.addAll(BaseApplication.getInstance().baseGetSceneList().list);
    }

    public void setChoiseSceneInter(ChoiseSceneInter listener) {
        this.listener = listener;
    }


    public static SceneSelectFragmentDialog getInstance(String nowName,boolean showNoneScene) {
        // which defaults to 0.
        return getInstance(0, nowName, showNoneScene);
    }

    public static SceneSelectFragmentDialog getInstance(int which, String nowName,boolean showNoneScene) {
        SceneSelectFragmentDialog fragment = new SceneSelectFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("nowName", nowName);
        bundle.putBoolean("none",showNoneScene);
        bundle.putInt("which", which);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first; if no listener has been set, the choice is dropped.
        dismiss();
        if (listener != null) {
            // The third argument is true only when the "none" row exists and position 0 was
            // tapped.
            listener.choiseScene(which, listScene.get(position),noneFlag&&position==0);
        }
    }
}
