/*
 * Shows a four-column grid of locally saved pictures or videos for the currently selected camera
 * friend, chosen by the "type" argument. onCreateView reads that argument, builds the grid and
 * registers the fragment as an application message listener, and onDestroyView unregisters it. The
 * media list is scanned from disk on a background thread and handed to the adapter on the UI
 * thread. mediaBeanList is shared by the click handlers, the long-press delete and handleMessage.
 * Both delete paths remove the entry, refresh the adapter and then delete the file.
 */
package at.smarthome.xiongzhoucamera.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.adapter.GridSpacingItemDecoration;
import at.smarthome.xiongzhoucamera.adapter.LocalMeadiaAdapter;
import at.smarthome.xiongzhoucamera.bean.MediaBean;
import at.smarthome.xiongzhoucamera.ui.main.BigPictureActivity;
import at.smarthome.xiongzhoucamera.ui.main.VideoBackPlayActivity;
import at.smarthome.xiongzhoucamera.utils.IPCameraManager;
import at.smarthome.xiongzhoucamera.utils.Utils;
import at.smarthome.xiongzhoucamera.views.CommomDialog;

import java.util.ArrayList;

public class LocalMediaFragment extends ATFragment implements MessageListener {
    private RecyclerView recyclerView;
    private LocalMeadiaAdapter adapter;
    /**
     * 0 selects pictures and any other value selects videos when loading, but clicks only open a
     * screen for 0 or 1.
     */
    private int type;
    /**
     * Replaced wholesale by the loader thread, then shrunk in place by each delete; the viewer
     * screens receive this same list.
     */
    private ArrayList<MediaBean> mediaBeanList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_media, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, so a fragment created without a "type" shows pictures.
            type = bundle.getInt("type", 0);
        }
        initView(view);
        // Paired with the removal in onDestroyView, so handleMessage only runs while this view and
        // its adapter exist.
        BaseApplication.addMessageListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseApplication.removeMessageListener(this);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The column count 4 must match the layout manager's span; 2.67dp is converted to pixels
        // for the gaps.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dip2px(getContext(), 2.67f), false));
        adapter = new LocalMeadiaAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LocalMeadiaAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, final MediaBean url, int position) {
                // Pictures open the pager viewer at the tapped index; videos open playback with
                // the list, the index and a fixed type of 2 as extras.
                if (type == 0) {
                    BigPictureActivity.startActivity(getContext(), mediaBeanList, position);
                } else if (type == 1) {
                    Intent intent = new Intent(getContext(), VideoBackPlayActivity.class);
                    intent.putExtra("list", mediaBeanList);
                    intent.putExtra("position", position);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }

            @Override
            public void onlongClick(View v, final MediaBean url, int position) {
                // A long press asks for confirmation first; nothing happens if the dialog is
                // dismissed without confirming.
                new CommomDialog(getActivity(), R.style.wifiDialog, getResources().getString(R.string.del_confirm), new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The entry is dropped from the list and the grid refreshed before the
                            // file is deleted, so it disappears even if deletion fails; the toast
                            // appears only on success.
                            if (mediaBeanList.contains(url)) {
                                mediaBeanList.remove(url);
                                adapter.AddAll(mediaBeanList, type);
                                boolean isSuccess = Utils.deleteFile(url.getUrl());
                                if (isSuccess) {
                                    showToast(getString(R.string.deletesuccess));
                                }
                            }
                        }
                    }
                }).setPositiveButton(getResources().getString(R.string.delete)).show();
            }
        });
        // Captured once on the UI thread, so the worker uses this same activity for the directory
        // lookups and for posting back.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    // The scanned path is the base picture directory, "/", the friend name with
                    // special characters removed, and a trailing "/".
                    mediaBeanList = Utils.getImagePathFromSD(FileUtil.getXiongZhouPicDir(activity) + "/" + Utils.removeSpecChar(IPCameraManager.getInstance().getFriendInfo().friend) + "/");
                    // The adapter must be updated on the UI thread, so the result is posted back
                    // rather than applied here.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.AddAll(mediaBeanList, type);
                        }
                    });
                } else {
                    // Same path scheme as the picture branch, but rooted at the video directory.
                    mediaBeanList = Utils.getVideoPathFromSD(FileUtil.getXiongZhouVideoPath(activity) + "/" + Utils.removeSpecChar(IPCameraManager.getInstance().getFriendInfo().friend) + "/");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.AddAll(mediaBeanList, type);
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Deletion requested from the full-screen picture viewer
        if (msg.what == 20190528) {
            // msg.obj carries the MediaBean sent by the viewer; contains and remove match it with
            // MediaBean.equals, then this follows the same refresh-then-delete order as the
            // long-press path.
            MediaBean url = (MediaBean) msg.obj;
            if (mediaBeanList.contains(url)) {
                mediaBeanList.remove(url);
                adapter.AddAll(mediaBeanList, type);
                boolean isSuccess = Utils.deleteFile(url.getUrl());
                if (isSuccess) {
                    showToast(getString(R.string.deletesuccess));
                }
            }
        }
    }
}
