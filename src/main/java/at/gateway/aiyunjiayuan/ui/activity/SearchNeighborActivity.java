/*
 * A search overlay that filters a fixed list of strings as the user types. Each text change makes
 * the TextWatcher toggle the list and the overlay background, then post the current text through
 * myHandler. The handler calls refreshListView, which rebuilds the adapter from the matching
 * items. Tapping the dimmed content area or the cancel view, or pressing back, closes the screen,
 * and finish is overridden to request no closing animation.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.util.ArrayList;

public class SearchNeighborActivity extends ATActivityBase implements View.OnClickListener {

    private LinearLayout llContent;
    private ListView lvNeighbor;

    private EditText etSearchContent;
    private ArrayAdapter<String> listViewAdapter;
    /**
     * Source data for the filter; refreshListView scans it in this order, so the matches keep this
     * order.
     */
    private String[] listItemValues = new String[]{"Java", "JavaSE", "JavaEE",
            "Oracle 8", "Oracle 9i", "Oracle 10g"
    };
    private static final int MSG_SINGAL = 1001;
    private static final String MSG_KEY = "MainActivity.MSG_KEY";
    private Activity mContext;
    private MyTitleBar myTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_neighbor);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        lvNeighbor = (ListView) findViewById(R.id.lv_neighbor);
        findViewById(R.id.tv_cancel_back).setOnClickListener(this);
        llContent.setOnClickListener(this);
        //设置listview可见度
        lvNeighbor.setVisibility(View.INVISIBLE);
        //初始化获取焦点
        etSearchContent.setFocusable(true);
        etSearchContent.setFocusableInTouchMode(true);
        etSearchContent.requestFocus();
        // Keeps the soft keyboard shown while the search box has focus, so typing can start as
        // soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //添加EditText的监听器
        etSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 若输入框没有文字时隐藏ListView
                if (etSearchContent.length() == 0) {
                    // With empty text the overlay stays dimmed and the list is removed from the
                    // layout; any text turns the background white and shows the list.
                    llContent.setBackgroundColor(getResources().getColor(R.color._66000000));
                    lvNeighbor.setVisibility(View.GONE);
                } else {
                    llContent.setBackgroundColor(Color.WHITE);
                    lvNeighbor.setVisibility(View.VISIBLE);
                }
                // The typed text is copied into a Message for myHandler instead of being filtered
                // inline. Each keystroke sends one message, and the messages are handled in order.
                Message msg = new Message();
                msg.what = MSG_SINGAL;
                Bundle data = new Bundle();
                data.putString(MSG_KEY, s.toString());
                msg.setData(data);
                myHandler.sendMessage(msg);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listViewAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                listItemValues
        );
        lvNeighbor.setAdapter(listViewAdapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SINGAL:
                    String content = msg.getData().getString(MSG_KEY);
                    refreshListView(content);
                    break;
            }
        }
    };


    /**
     * Case-insensitive substring filter. For example, "ORA" is lowercased on both sides, so Oracle
     * 8, Oracle 9i and Oracle 10g match, and "java" yields Java, JavaSE and JavaEE. An empty
     * string matches every item. A new adapter replaces the old one on each call, and
     * listItemValues itself is never changed.
     */
    private void refreshListView(String str) {
        ArrayList<String> tmpList = new ArrayList<String>();
        String tmpValue = null;
        //遍历显示数据源内容
        for (String s : listItemValues) {
            tmpValue = s;
            //符合查询条件的值添加到集合中
            if (tmpValue.toLowerCase().contains(str.toLowerCase())) {
                tmpList.add(tmpValue);
            }
        }
        //用集合作为新的参数，生成ListView数据源
        listViewAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                tmpList
        );

        lvNeighbor.setAdapter(listViewAdapter);
        lvNeighbor.invalidateViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Resource ids of 0 request no transition animation when the activity closes.
        overridePendingTransition(0, 0);
        super.finish();
    }

    private void init() {
        // Hides the title bar's back and right buttons; the screen is left through the cancel
        // view, the content area or the back key.
        myTitleBar.showBackIb(false);
        myTitleBar.showRightButton(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dimmed content area and the cancel view both close the screen.
            case R.id.ll_content:
                finish();
                break;
            case R.id.tv_cancel_back:
                finish();
                break;
        }
    }
}
