/*
 * A popup menu for one item in a list. Its four buttons (edit, delete, move up, move down) each
 * call the matching DealDevicePopWindow method with the position last passed to setPosition.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.DealDevicePopWindow;

public class SceneDevicePopWindow extends PopupWindow implements View.OnClickListener{
    private View view;
    private Context context;
    private DealDevicePopWindow listener;
    /**
     * Defaults to 0. Set it before showing the popup so the chosen action targets the intended
     * item.
     */
    private int position;

    /**
     * contentView must contain all four ids used below; otherwise findViewById returns null and
     * the constructor throws.
     */
    public SceneDevicePopWindow(View contentView, int width, int height, DealDevicePopWindow listener) {
        super(contentView, width, height);
        this.view = contentView;
        // onClick calls the listener without a null check, so a non-null listener is required.
        this.listener = listener;


        //给contentView连接事件
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_del).setOnClickListener(this);
        view.findViewById(R.id.tv_moveup).setOnClickListener(this);
        view.findViewById(R.id.tv_downdown).setOnClickListener(this);
    }

    public void setPosition(int position){
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_del:
                //删除
                this.listener.del(this.position);
                break;
            case R.id.tv_downdown:
                //向下
                this.listener.moveDown(this.position);
                break;
            case R.id.tv_edit:
                //编辑
                this.listener.edit(this.position);
                break;
            case R.id.tv_moveup:
                //向上
                this.listener.moveUp(this.position);
                break;
        }
    }

}
