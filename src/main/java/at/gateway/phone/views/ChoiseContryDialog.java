/*
 * Lists strings in a RecyclerView inside a dialog and forwards item clicks to the listener given
 * at construction. The constructor copies the list, wires the adapter and listener, then attaches
 * a layout manager.
 */
package at.gateway.phone.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.adapter.MyStringAdapter;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChoiseContryDialog extends Dialog{
    private RecyclerView rcView;
    private List<String> listStr = new ArrayList<String>(); 
    private OnRecyclerViewItemClickListener<String> lis;
    private MyStringAdapter adapter;

    public ChoiseContryDialog(Context context, List<String> list,OnRecyclerViewItemClickListener<String> lis ) {
        super(context,R.style.wifiDialog);
        // Copies the entries into the dialog's own list, so later changes to the caller's list do
        // not show here. A null list leaves the dialog empty.
        if(list != null) listStr.addAll(list);
        this.lis = lis ;
        initDialog(context);
    }

    private void initDialog(Context context) {
        setContentView(R.layout.just_dialog_recyleview);
        adapter = new MyStringAdapter(listStr, context);
        adapter.setOnRecyclerViewItemClickListener(lis);
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        rcView.setAdapter(adapter);
        // LinearLayoutManager with only a context lays items out vertically.
        rcView.setLayoutManager(new LinearLayoutManager(context));
    }

}
