/*
 * Lets the user choose the weekdays on which something repeats, using seven checkboxes, and
 * reports both a bitmask and a readable label. Every checkbox change goes through
 * onCheckedChanged, which sets or clears one bit of result and adds or removes that day's
 * localized name in list. checkDay ticks boxes from a bitmask and so builds the same state through
 * those callbacks. On confirm, onClick hands the mask and a label built from list to the
 * ChoiseWeekInter listener.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.ChoiseWeekInter;

import java.util.ArrayList;
import java.util.List;

public class WeekRepeatDialogChoise extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context context;
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;
    private int result = 0;
    private List<String> list = new ArrayList<>();
    private ChoiseWeekInter lis;

    public WeekRepeatDialogChoise(Context c) {
        super(c, R.style.wifiDialog);
        // initView uses its parameter rather than the context field, which is set only after
        // initView returns. onCheckedChanged reads the field.
        initView(c);
        context = c;
    }

    public void setChoiseWeekInter(ChoiseWeekInter l) {
        lis = l;
    }

    /**
     * Bit i of d ticks box i+1, so d = 5 (binary 101) ticks cb1 and cb3. Boxes whose bits are
     * clear are left as they are, and bits above 6 are ignored.
     */
    public void checkDay(int d) {
        for (int i = 0; i < 7; i++) {
            if ((d >> i & 1) == 1) {
                switch (i) {
                    case 0:
                        cb1.setChecked(true);
                        break;
                    case 1:
                        cb2.setChecked(true);
                        break;
                    case 2:
                        cb3.setChecked(true);
                        break;
                    case 3:
                        cb4.setChecked(true);
                        break;
                    case 4:
                        cb5.setChecked(true);
                        break;
                    case 5:
                        cb6.setChecked(true);
                        break;
                    case 6:
                        cb7.setChecked(true);
                        break;
                }
            }
        }
    }

    private void initView(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.choise_shineiji_week_dialog, null, false);
        AutoUtils.autoSize(v);
        cb1 = (CheckBox) v.findViewById(R.id.cb_xingqiyi);
        cb2 = (CheckBox) v.findViewById(R.id.cb_xingqier);
        cb3 = (CheckBox) v.findViewById(R.id.cb_xingqisan);
        cb4 = (CheckBox) v.findViewById(R.id.cb_xingqisi);
        cb5 = (CheckBox) v.findViewById(R.id.cb_xingqiwu);
        cb6 = (CheckBox) v.findViewById(R.id.cb_xingqiliu);
        cb7 = (CheckBox) v.findViewById(R.id.cb_xingqiqi);
        cb1.setOnCheckedChangeListener(this);
        cb2.setOnCheckedChangeListener(this);
        cb3.setOnCheckedChangeListener(this);
        cb4.setOnCheckedChangeListener(this);
        cb5.setOnCheckedChangeListener(this);
        cb6.setOnCheckedChangeListener(this);
        cb7.setOnCheckedChangeListener(this);

        v.findViewById(R.id.bt_bind).setOnClickListener(this);
        setContentView(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Maps the changed box to its bit index, 0 for cb1 through 6 for cb7, and keeps list in
        // the order the days were ticked.
        int r = 0;
        if (compoundButton == cb1) {
            r = 0;
            if (b) {
                list.add(context.getString(R.string.monday));
            } else {
                list.remove(context.getString(R.string.monday));
            }
        } else if (compoundButton == cb2) {
            r = 1;
            if (b) {
                list.add(context.getString(R.string.tuesday));
            } else {
                list.remove(context.getString(R.string.tuesday));
            }
        } else if (compoundButton == cb3) {
            r = 2;
            if (b) {
                list.add(context.getString(R.string.wednesday));
            } else {
                list.remove(context.getString(R.string.wednesday));
            }
        } else if (compoundButton == cb4) {
            r = 3;
            if (b) {
                list.add(context.getString(R.string.thursday));
            } else {
                list.remove(context.getString(R.string.thursday));
            }
        } else if (compoundButton == cb5) {
            r = 4;
            if (b) {
                list.add(context.getString(R.string.friday));
            } else {
                list.remove(context.getString(R.string.friday));
            }
        } else if (compoundButton == cb6) {
            r = 5;
            if (b) {
                list.add(context.getString(R.string.saturday));
            } else {
                list.remove(context.getString(R.string.saturday));
            }
        } else if (compoundButton == cb7) {
            r = 6;
            if (b) {
                list.add(context.getString(R.string.sunday));
            } else {
                list.remove(context.getString(R.string.sunday));
            }
        }
        // p is the single bit for the box, so r = 3 gives p = 8.
        int p = (int) Math.pow(2, r);
        if (b) {
            result = result | p;
        } else {
            // 127 - p is the seven-bit mask without bit r. For p = 8 it is 119 (binary 1110111),
            // so the AND clears that day and any bits above 6.
            result = result & (127 - p);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_bind) {
            dismiss();
            if (lis != null) {
                StringBuilder sb = new StringBuilder();
                // The label depends only on how many names list holds. Seven gives the everyday
                // string, zero gives the none string, and anything else joins the names in tick
                // order.
                if (list.size() == 7) {
                    sb.append(context.getString(R.string.everyday));
                } else if (list.size() == 0) {
                    sb.append(context.getString(R.string.none));
                } else {
                    for (String s : list) {
                        sb.append(s).append(" ");
                    }
                }
                // Ticking cb1 and then cb3 sends result 5 and a label of the monday and wednesday
                // strings, each followed by a space.
                lis.result(result, sb.toString());
            }
        }
    }
}
