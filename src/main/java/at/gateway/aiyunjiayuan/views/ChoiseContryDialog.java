/*
 * Dialog listing strings in a vertical RecyclerView through MyStringAdapter, forwarding item
 * clicks to the listener given to the constructor.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.MyStringAdapter;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChoiseContryDialog extends Dialog {

    private RecyclerView rcView;
    private MyStringAdapter adapter;
    private List<String> listStr = new ArrayList<>();
    private OnRecyclerViewItemClickListener<String> lis;

    public ChoiseContryDialog(Context context, List<String> list, OnRecyclerViewItemClickListener<String> lis) {
        super(context, R.style.wifiDialog);
        // The list is copied, so later changes to the caller's list do not show; a null list gives
        // an empty dialog.
        if (list != null) {
            listStr.addAll(list);
        }
        this.lis = lis;
        initDialog(context);
    }

    private void initDialog(final Context context) {
        // The content must be set before findViewById, which searches this layout for the
        // RecyclerView.
        setContentView(R.layout.just_dialog_recyleview);
        adapter = new MyStringAdapter(listStr, context);
        adapter.setOnRecyclerViewItemClickListener(lis);
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(context));
    }

}
