/*
 * A modal mode picker for home, out, sleep and disarm that tracks the checked boxes in two forms.
 * One is a bitmask in result (bit 0 home, bit 1 out, bit 2 sleep, bit 3 disarm). The other is an
 * ordered list of localized labels. A single-mode string is also kept for callers that allow only
 * one mode. Callers preset boxes with checkMode or setCheckMode, which go through the same
 * onCheckedChanged handler as user taps. The bind button then reports to whichever of the two
 * listener interfaces is set.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

public class DefendModeChoiseDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    /**
     * Bitmask of checked modes, kept in step by onCheckedChanged. For example, home and sleep
     * checked gives 0b0101 = 5.
     */
    private int result = 0;
    private DefendModeChoiseInter lis;
    private DefendSingleModeChoiseInter singleLis;
    /**
     * Localized labels in the order the boxes were checked; a label is removed when its box is
     * unchecked.
     */
    private List<String> list = new ArrayList<>();
    private CheckBox cbHome, cbSleep, cbOut, cbDisarm;
    /**
     * When true, the four boxes behave as radio buttons: checking one unchecks the other three.
     */
    private boolean choiseModeFlag = false;
    private String mode;
    /**
     * Mode key of the most recently checked box, or empty once that same box is unchecked.
     */
    private String singleModeResult;

    public DefendModeChoiseDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.defend_ziagbee_layout_dialog, null, false);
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
        // Each label is followed by a comma, so home then sleep gives "Home,Sleep," with a
        // trailing comma. Both listeners are called if both are set, and the dialog stays open
        // afterwards.
        view.findViewById(R.id.bt_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                for (String str : list) {
                    sb.append(str).append(",");
                }
                if (lis != null) {
                    lis.result(result, sb.toString());
                }
                if (singleLis != null) {
                    singleLis.result(singleModeResult, sb.toString());
                }
            }
        });
    }

    /**
     * Only bits 0 to 3 are read, and any higher bits are ignored. Boxes are only ever checked,
     * never cleared. Each setChecked runs onCheckedChanged, so result and list follow. If
     * single-choice mode is on, the highest set bit wins, because every later check unchecks the
     * earlier ones. For example, 0b1010 checks out and then disarm.
     */
    public void checkMode(int week) {
        for (int i = 0; i < 4; i++) {
            if (((week >> i) & 1) == 1) {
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
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置当前已经有的模式,单模式的情况
     *
     * @param mode 当前的模式
     */
    public void setCheckMode(boolean choiseMode, String mode) {
        // The flag is stored before checking, so the exclusivity applies to this call. An empty or
        // unrecognized mode leaves every box as it is.
        choiseModeFlag = choiseMode;
        this.mode = mode;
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
        singleLis = lis;
    }

    /**
     * Unchecking the other boxes re-enters this method once for each box that actually changes
     * state. Each branch sets singleModeResult before it unchecks the others. As a result, the
     * nested calls compare against the new mode and do not blank it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int power = 0;
        if (buttonView == cbHome) {
            power = 0;
            if (isChecked) {
                list.add(getContext().getString(R.string.home_mode));
                singleModeResult = "home";
                if (choiseModeFlag) {
                    cbOut.setChecked(false);
                    cbSleep.setChecked(false);
                    cbDisarm.setChecked(false);
                }
            } else {
                if ("home".equals(singleModeResult)) {
                    singleModeResult = "";
                }
                list.remove(getContext().getString(R.string.home_mode));
            }

        } else if (buttonView == cbOut) {
            power = 1;
            if (isChecked) {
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
        } else if (buttonView == cbSleep) {
            power = 2;
            if (isChecked) {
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
        } else if (buttonView == cbDisarm) {
            power = 3;
            if (isChecked) {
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
        // This gives 2 to the power of the box index: home 1, out 2, sleep 4, disarm 8.
        int num = (int) Math.pow(2, (double) power);
        if (isChecked) {
            result |= num;
        } else {
            // The mask 0b1111111 minus num clears just that bit within the low seven bits. For
            // example, unchecking out with result 0b0111 gives 0b0111 & 0b1111101 = 0b0101.
            result &= (0b1111111 - num);
        }
    }

    public interface DefendModeChoiseInter {
        void result(int result, String msg);
    }

    public interface DefendSingleModeChoiseInter {
        void result(String mode, String msg);
    }
}
