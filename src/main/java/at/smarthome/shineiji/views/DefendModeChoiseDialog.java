/*
 * Offers four checkboxes for the home, out, sleep and disarm defense modes. Each check change
 * updates three things: a bitmask (home is bit 0, out bit 1, sleep bit 2, disarm bit 3), a list of
 * the mode names from the resources, and the key of the last checked mode. checkMode checks boxes
 * from a bitmask, and setCheckMode switches on single choice, where checking one box unchecks the
 * other three. The bind button joins the names and hands them to whichever listeners are set, one
 * with the mask and one with the single mode key.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

public class DefendModeChoiseDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    private CheckBox cbHome, cbSleep, cbOut, cbDisarm;
    /**
     * Starts at 0 with no bits set, and changes only in onCheckedChanged.
     */
    private int result = 0;
    /**
     * Holds the names in the order their boxes were checked. Unchecking removes a name by equals.
     */
    private List<String> list = new ArrayList<String>();
    private DefendModeChoiseInter lis;
    private DefendSingleModeChoiseInter singleLis;
    /**
     * When true, checking any box unchecks the other three.
     */
    private boolean choiseModeFlag = false;
    private String mode;
    /**
     * Holds the key of the most recently checked box, or "" once that box is unchecked. It stays
     * null until a box is checked.
     */
    private String singleModeResult;

    public interface DefendModeChoiseInter {
        void result(int result, String items);
    }

    public interface DefendSingleModeChoiseInter {
        void result(String mode, String items);
    }

    public DefendModeChoiseDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.defend_layout_dialog, null, false);
        findView(view);
        setContentView(view);
    }

    private void findView(View view) {
        cbHome = (CheckBox) view.findViewById(R.id.cb_home);
        cbSleep = (CheckBox) view.findViewById(R.id.cb_sleep);
        cbOut = (CheckBox) view.findViewById(R.id.cb_out);
        cbDisarm = (CheckBox) view.findViewById(R.id.cb_disarm);
        cbSleep.setOnCheckedChangeListener(this);
        cbHome.setOnCheckedChangeListener(this);
        cbOut.setOnCheckedChangeListener(this);
        cbDisarm.setOnCheckedChangeListener(this);

        view.findViewById(R.id.bt_notbind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Leaves the dialog open after calling the listeners.
        view.findViewById(R.id.bt_bind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes each name followed by a comma, so names A and B give "A,B," and an empty
                // list gives "".
                StringBuilder sb = new StringBuilder();
                for (String s : list) {
                    sb.append(s);
                    sb.append(",");
                }

                if (lis != null) {
                    lis.result(result, sb.toString());
                }
                // Calls both listeners if both are set, each with the same joined names.
                if (singleLis != null) {
                    singleLis.result(singleModeResult, sb.toString());
                }

            }
        });
    }

    /**
     * Checks the box for each of the low four set bits and never unchecks one. Bits above 3 are
     * ignored. For example, week 5 (binary 0101) checks home and sleep. Each change goes through
     * onCheckedChanged, which also updates result and list.
     */
    public void checkMode(int week) {
        for (int i = 0; i < 4; i++) {
            int temp = (week >> i) & 1;
            if (temp == 1) {
                switch (i) {
                    case 0:
                        cbHome.setChecked(true);
                        break;
                    case 1:
                        cbOut.setChecked(true);
                        break;
                    case 2:
                        cbSleep.setChecked(true);
                        break;
                    case 3:
                        cbDisarm.setChecked(true);
                        break;
                }
            }
        }
    }

    public void setCheckMode(boolean flag, String mode) {
        // Sets the flag before checking a box, so that check already clears the other boxes.
        this.choiseModeFlag = flag;
        this.mode = mode;
        // A null, empty or unknown mode checks nothing.
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals("home")) {
                cbHome.setChecked(true);
            } else if (mode.equals("out")) {
                cbOut.setChecked(true);
            } else if (mode.equals("sleep")) {
                cbSleep.setChecked(true);
            } else if (mode.equals("disarm")) {
                cbDisarm.setChecked(true);
            }
        }
    }

    public void setDefendModeChoiseInter(DefendModeChoiseInter lis) {
        this.lis = lis;
    }

    public void setDefendSingleModeChoiseInter(DefendSingleModeChoiseInter lis) {
        this.singleLis = lis;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Holds the bit position of the changed box, which picks the bit of result to set or
        // clear.
        int temp = 0;
        if (compoundButton == cbHome) {
            temp = 0;
            if (b) {
                list.add(getContext().getString(R.string.home_mode));
                singleModeResult = "home";
                // Unchecking the other boxes runs this method again for each box that was checked,
                // removing its name and clearing its bit. singleModeResult is already "home" by
                // then, so those runs leave it alone.
                if (choiseModeFlag) {
                    cbOut.setChecked(false);
                    cbSleep.setChecked(false);
                    cbDisarm.setChecked(false);
                }
            } else {
                // Clears the key only if it belongs to this box, so unchecking a different box
                // keeps the last checked key.
                if ("home".equals(singleModeResult)) {
                    singleModeResult = "";
                }
                list.remove(getContext().getString(R.string.home_mode));

            }
        } else if (compoundButton == cbOut) {
            temp = 1;
            if (b) {
                singleModeResult = "out";
                list.add(getContext().getString(R.string.out_mode));
                if (choiseModeFlag) {
                    cbHome.setChecked(false);
                    cbSleep.setChecked(false);
                    cbDisarm.setChecked(false);
                }
            } else {
                list.remove(getContext().getString(R.string.out_mode));
                if ("out".equals(singleModeResult)) {
                    singleModeResult = "";
                }
            }
        } else if (compoundButton == cbSleep) {
            temp = 2;
            if (b) {
                singleModeResult = "sleep";
                list.add(getContext().getString(R.string.sleep_mode));
                if (choiseModeFlag) {
                    cbHome.setChecked(false);
                    cbOut.setChecked(false);
                    cbDisarm.setChecked(false);
                }
            } else {
                list.remove(getContext().getString(R.string.sleep_mode));
                if ("sleep".equals(singleModeResult)) {
                    singleModeResult = "";
                }
            }
        } else if (compoundButton == cbDisarm) {
            temp = 3;
            if (b) {
                singleModeResult = "disarm";
                list.add(getContext().getString(R.string.disarm_mode));
                if (choiseModeFlag) {
                    cbHome.setChecked(false);
                    cbOut.setChecked(false);
                    cbSleep.setChecked(false);
                }
            } else {
                if ("disarm".equals(singleModeResult)) {
                    singleModeResult = "";
                }
                list.remove(getContext().getString(R.string.disarm_mode));
            }
        }

        // Gives 2 to the power of temp, so sleep (temp 2) yields 4.
        int pow = (int) Math.pow(2, temp);
        if (b) {
            result |= pow;
        } else {
            // Subtracting pow from 127 clears only that bit in the low seven bits. For example,
            // result 5 and pow 4 give 127 - 4 = 123, and 5 & 123 = 1.
            result &= (0b01111111 - pow);
        }

    }

}
