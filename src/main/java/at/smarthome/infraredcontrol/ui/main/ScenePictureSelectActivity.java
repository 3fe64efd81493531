/*
 * Lets the user pick one of nine scene pictures from a two-column grid. A tap marks only that item
 * as selected and stores its index. Closing returns the picture name under "picture" with
 * RESULT_OK, or RESULT_CANCELED if nothing was tapped, because the result is set inside the
 * overridden finish.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.ScenePictureAdapter;
import at.smarthome.infraredcontrol.bean.ScenePictureBean;
import at.smarthome.infraredcontrol.utils.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ScenePictureSelectActivity extends ATActivityBase{

    private RecyclerView recyclerView;
    private MyTitleBar titleBar;
    /**
     * Order matters: each list index is the adapter position, and current indexes into it.
     */
    private List<ScenePictureBean> rlists = new ArrayList<>();
    private ScenePictureAdapter adapter;
    /**
     * -1 means no picture has been chosen yet.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_picture_select);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        // 6.67 dp of spacing, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dip2px(this, 6.67f)));
        // Filled before the adapter is built, so the first layout shows all nine items.
        loadPic();
        adapter = new ScenePictureAdapter(this,rlists);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ScenePictureAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                current = position;
                // Only the tapped index is set true and all others are cleared; a full refresh
                // redraws both the old and the new selection.
                for(int i=0;i<rlists.size();i++){
                    if(position==i){
                        rlists.get(i).setSelect(true);
                    }else{
                        rlists.get(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        // Example: tapping the third cell sets current to 2, so "leave" is returned.
        if(current>=0){
            Intent intent = new Intent();
            intent.putExtra("picture",rlists.get(current).getPic());
            setResult(RESULT_OK,intent);
        }else{
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private void loadPic() {
        // The trailing numbers are the grid positions of each picture name.
        rlists.add(new ScenePictureBean("default"));// 0
        rlists.add(new ScenePictureBean("welcome"));// 1
        rlists.add(new ScenePictureBean("leave"));// 2
        rlists.add(new ScenePictureBean("eat"));// 3
        rlists.add(new ScenePictureBean("sleep"));// 4
        rlists.add(new ScenePictureBean("study"));// 5
        rlists.add(new ScenePictureBean("entertainment"));// 6
        rlists.add(new ScenePictureBean("thereception"));// 7
        rlists.add(new ScenePictureBean("cinema"));// 8
    }
}
