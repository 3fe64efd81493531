/*
 * A dialog of seven day checkboxes that builds a repeat mask. result is a 7-bit mask where bit i
 * stands for checkbox i + 1, from the Monday box (bit 0) to the Sunday box (bit 6). list holds the
 * matching day names in the order they were ticked. Every check change goes through
 * onCheckedChanged, which updates both. checkDay preselects boxes from a mask. The bind button
 * closes the dialog and sends the mask plus a summary text to the ChoiseWeekInter listener.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.ChoiseWeekInter;

import java.util.ArrayList;
import java.util.List;

public class WeekRepeatDialogChoise extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Ranges from 0 to 127. It persists across shows, because the fields are never reset.
     */
    private int result = 0;
    private ChoiseWeekInter lis;
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;
    /**
     * Names are kept in the order ticked, not in weekday order. Ticking Friday and then Monday
     * yields the Friday name followed by the Monday name.
     */
    private List<String> list = new ArrayList<>();
    private Context context;

    public void setChoiseWeekInter(ChoiseWeekInter lis) {
        this.lis = lis;
    }

    /**
     * The context field is set after initView, which only uses its parameter. The field is first
     * read in onCheckedChanged, and attaching listeners does not fire that.
     */
    public WeekRepeatDialogChoise(Context context) {
        super(context, R.style.wifiDialog);
        initView(context);
        this.context = context;
    }

    /**
     * For week = 5 (binary 101), bits 0 and 2 are set, so cb1 and cb3 are checked. Each setChecked
     * that changes a box fires onCheckedChanged, so result and list follow. Bits above 6 are
     * ignored, and a box that is already checked stays checked even if its bit is clear.
     */
    public void checkDay(int week) {
        for (int i = 0; i < 7; i++) {
            if (((week >> i) & 1) == 1) {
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
        View v = LayoutInflater.from(context).inflate(R.layout.choise_week_dialog, null, false);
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
        v.findViewById(R.id.bt_notbind).setOnClickListener(this);
        v.findViewById(R.id.bt_bind).setOnClickListener(this);
        setContentView(v);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // power selects which bit of result this box owns, from 0 for cb1 to 6 for cb7.
        int power = 0;
        if (buttonView == cb1) {
            power = 0;
            if (isChecked) {
                list.add(context.getString(R.string.monday));
            } else {
                // List.remove(Object) drops the first entry equal to this name.
                list.remove(context.getString(R.string.monday));
            }
        } else if (buttonView == cb2) {
            power = 1;
            if (isChecked) {
                list.add(context.getString(R.string.tuesday));
            } else {
                list.remove(context.getString(R.string.tuesday));
            }
        } else if (buttonView == cb3) {
            power = 2;
            if (isChecked) {
                list.add(context.getString(R.string.wednesday));
            } else {
                list.remove(context.getString(R.string.wednesday));
            }
        } else if (buttonView == cb4) {
            power = 3;
            if (isChecked) {
                list.add(context.getString(R.string.thursday));
            } else {
                list.remove(context.getString(R.string.thursday));
            }
        } else if (buttonView == cb5) {
            power = 4;
            if (isChecked) {
                list.add(context.getString(R.string.friday));
            } else {
                list.remove(context.getString(R.string.friday));
            }
        } else if (buttonView == cb6) {
            power = 5;
            if (isChecked) {
                list.add(context.getString(R.string.saturday));
            } else {
                list.remove(context.getString(R.string.saturday));
            }
        } else if (buttonView == cb7) {
            power = 6;
            if (isChecked) {
                list.add(context.getString(R.string.sunday));
            } else {
                list.remove(context.getString(R.string.sunday));
            }
        }
        // Math.pow returns a double. For power 0 to 6 the cast gives exactly 1, 2, 4 … 64.
        int num = (int) Math.pow(2, power);
        if (isChecked) {
            result |= num;
        } else {
            // 127 - num masks off just this bit. For num = 4, 127 - 4 = 123 = 1111011 in binary,
            // which clears bit 2 and keeps the others.
            result &= (127 - num);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the dialog without calling the listener. Ticked boxes, result and list are
            // kept for the next show.
            case R.id.bt_notbind:
                dismiss();
                break;
            case R.id.bt_bind:
                dismiss();
                if (lis != null) {
                    StringBuilder sb = new StringBuilder();
                    // Seven names means every box is ticked and gives the everyday text. An empty
                    // list gives the none text. Otherwise the names are joined, each followed by a
                    // space, so the text ends in a space.
                    if (list.size() == 7) {
                        sb.append(context.getString(R.string.everyday));
                    } else if (list.size() == 0) {
                        sb.append(context.getString(R.string.none));
                    } else {
                        for (String s : list) {
                            sb.append(s + " ");
                        }
                    }
                    lis.result(result, sb.toString());
                }
                break;
        }
    }
}
