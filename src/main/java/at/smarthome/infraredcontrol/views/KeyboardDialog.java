/*
 * A numeric keypad dialog. A four-column grid of twelve keys edits one TextView. The done key
 * hands the typed text to the OnDoneListener only when it parses to a whole number from 50 to 500.
 * init builds the key labels and then the adapter, and only after that attaches the key callbacks,
 * because the adapter does not exist before initView runs. Done never dismisses the dialog;
 * out-of-range values show a hint toast instead.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.KeyboardAdapter;
import at.smarthome.infraredcontrol.utils.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class KeyboardDialog extends Dialog {

    /**
     * Key labels in grid order: "0" to "9" at indexes 0 to 9, an empty string at 10, and the done
     * text at 11.
     */
    private List<String> datas;

    private KeyboardAdapter adapter;

    private RecyclerView recyclerView;
    private TextView etInput;

    private OnDoneListener listener;

    private Context mContext;

    private TextView tvTitle;

    public interface OnDoneListener {
        void done(String number);
    }

    public KeyboardDialog(@NonNull Context context) {
        this(context, R.style.wifiDialog);
    }

    public KeyboardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_key_board, null);

        AutoUtils.autoSize(view);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Removes any literal "-%1$s" from the title so the format placeholder and its dash never
        // show; an empty string is set unchanged.
        String str = context.getResources().getString(R.string.gas_wate_bathtub);
        if (!TextUtils.isEmpty(str)) {
            str = str.replace("-%1$s", "");
        }
        tvTitle.setText(str);

        etInput = (TextView) view.findViewById(R.id.et_number);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_number);

        initData();
        initView();

        adapter.setOnKeyboardClickListener(new KeyboardAdapter.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(View view, RecyclerView.ViewHolder holder, int position, String content) {
                // Appends the pressed key's label to the trimmed current text; this class sets no
                // length limit.
                etInput.setText(etInput.getText().toString().trim() + content);
            }

            @Override
            public void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position, String content) {
                String num = etInput.getText().toString().trim();
                // An empty field is left as it is; otherwise the last character is dropped, e.g.
                // "125" becomes "12".
                if (num.length() > 0) {
                    etInput.setText(num.substring(0, num.length() - 1));
                }
            }

            @Override
            public void onDoneClick(View view, RecyclerView.ViewHolder holder, int position, String content) {
                try {
                    // An empty field, non-digits or a value beyond int range throws here; the
                    // exception is caught and printed, so done then has no effect.
                    int sl = Integer.parseInt(etInput.getText().toString().trim());
                    // Both bounds are inclusive: "49" shows the hint toast, while "50" and "500"
                    // reach the listener.
                    if (sl < 50 || sl > 500) {
                        Toast.makeText(getContext(), R.string.gas_water_water_bathub_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (listener != null) {
                        // The listener gets the trimmed text rather than the parsed int, so "050"
                        // passes the range check and is delivered as "050".
                        listener.done(etInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setContentView(view);
    }

    private void initData() {
        datas = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            if (i <= 9) {
                datas.add(String.valueOf(i));
            } else if (i == 10) {
                datas.add("");
            } else {
                datas.add(mContext.getResources().getString(R.string.done));
            }
        }
    }

    private void initView() {
        // Four columns lay the twelve labels out as three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(15));
        adapter = new KeyboardAdapter(getContext(), datas);
        recyclerView.setAdapter(adapter);
    }

    public List<String> getDatas() {
        // Returns the list held by this dialog itself, not a copy.
        return datas;
    }

    public void setOnDoneListener(OnDoneListener l) {
        listener = l;
    }
}
