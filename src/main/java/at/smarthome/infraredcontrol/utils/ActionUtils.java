/*
 * Maps the value-taking command names in needValueArray to the input rules for each: a range as
 * display text, the same range as a minimum and span, a step size, a label and a bounds check.
 * Every method matches a command by its index in needValueArray, so the order of that array is
 * part of each method's logic. The temperature and child_lock rules also depend on tempType or
 * childType. The label and LED color lookups read strings through the BaseApplication instance.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.R;

/**
 * needValueArray is public and not final, and every method below looks commands up by position in
 * it (index 0 brightness through index 10 rgb_mode), so reordering or reassigning it changes which
 * rule each command gets.
 */
public class ActionUtils {
    //需要输入数值的命令
    public static String[] needValueArray = new String[]{"brightness", "volume",
            "temperature", "speed", "bathtub_water", "child_lock",
            "work_time_gear", "work_temp_gear", "mode_menu_outtime", "color_brightness", "rgb_mode"};

    /**
     * Returns the valid range as display text, and a null or unknown command falls through to an
     * empty string. The format is not uniform: the first branches put spaces around the tilde and
     * the later ones do not, so the text is for display rather than parsing.
     */
    public static String getValidNumberRange(String commnad, int tempType, int childType) {
        if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad) || needValueArray[10].equals(commnad))
            return "1 ~ 100";
        else if (needValueArray[1].equals(commnad))
            return "1 ~ 15";
        else if (needValueArray[2].equals(commnad)) {
            // tempType 1, 2 and 3 each select their own scale; 0 or any other value falls back to
            // 17 ~ 31.
            if (tempType == 1) {
                return "30 ~ 65";
            } else if (tempType == 2) {
                return "30 ~ 75";
            } else if (tempType == 3) {
                return "16 ~ 40";
            } else {
                return "17 ~ 31";
            }
        } else if (needValueArray[3].equals(commnad)) {
            return "1 ~ 100";
        } else if (needValueArray[4].equals(commnad)) {
            return "50~500";
        } else if (needValueArray[5].equals(commnad)) {
            // Only childType 1 narrows child_lock to 0~1; every other value allows 0~3.
            if (childType == 1) {
                return "0~1";
            } else {
                return "0~3";
            }
        } else if (needValueArray[6].equals(commnad)) {
            return "1~36";
        } else if (needValueArray[7].equals(commnad)) {
            return "1~22";
        } else if (needValueArray[8].equals(commnad)) {
            return "1~8";
        }
        return "";
    }

    /**
     * 获取步数
     */
    public static int getStep(String commnad) {
        // Starts at 2, which is also the result for unknown commands and for work_time_gear and
        // work_temp_gear, whose branches leave i unchanged. For example, bathtub_water returns 10,
        // volume returns 2 and child_lock returns 1.
        int i = 2;
        if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad) || needValueArray[10].equals(commnad)) {
            i = 5;
        } else if (needValueArray[1].equals(commnad) || needValueArray[2].equals(commnad)) {
            i = 2;
        } else if (needValueArray[3].equals(commnad)) {
            i = 5;
        } else if (needValueArray[4].equals(commnad)) {
            i = 10;
        } else if (needValueArray[5].equals(commnad)
                || needValueArray[8].equals(commnad)) {
            i = 1;
        } else if (needValueArray[6].equals(commnad)) {

        } else if (needValueArray[7].equals(commnad)) {

        }
        return i;
    }

    /**
     * Reads label resources through BaseApplication.getInstance() on every call and caches
     * nothing.
     */
    public static String getValueHint(String commnad) {
        // Bathtub water keeps only the text before the first '-' of gas_wate_bathtub, so that
        // resource must contain a '-' or substring(0, -1) throws. color_brightness formats
        // color_temp_light with 0 and then deletes every '0' and ':' in the result, including any
        // in the text itself. rgb_mode reuses the speed label.
        if (needValueArray[0].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.brightness);
        else if (needValueArray[1].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.volume);
        else if (needValueArray[2].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.temp);
        else if (needValueArray[3].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.speed);
        else if (needValueArray[4].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub).substring(0, BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub).indexOf("-"));
        else if (needValueArray[5].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.child_lock);
        else if (needValueArray[6].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.steam_oven_time_dang);
        else if (needValueArray[7].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.steam_oven_temp_dang);
        else if (needValueArray[8].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.menu);
        else if (needValueArray[9].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.color_temp_light, 0).replaceAll("0", "").replaceAll(":", "");
        else if (needValueArray[10].equals(commnad))
            return BaseApplication.getInstance().getResources().getString(R.string.speed);
        // For any other or null command, returns the input_value text with every full-width colon
        // removed.
        return BaseApplication.getInstance().getResources().getString(R.string.input_value).replaceAll("：", "");
    }

    /**
     * 获取可输入的数值范围
     */
    public static int[] getValidNumberRangeInt(String commnad, int tempType, int childType) {
        // Returns {min, span} rather than {min, max}: the second element is the upper bound from
        // getValidNumberRange minus the lower bound. For example, temperature with tempType 1
        // covers 30 ~ 65 and gives {30, 35}, bathtub water 50~500 gives {50, 450}, and the default
        // temperature range 17 ~ 31 gives {17, 14}. Adding min to an offset in 0..span yields a
        // value inside the displayed range.
        if (needValueArray[0].equals(commnad))
            return new int[]{1, 99};
        else if (needValueArray[1].equals(commnad))
            return new int[]{1, 14};
        else if (needValueArray[2].equals(commnad)) {
            if (tempType == 1) {
                return new int[]{30, 35};
            } else if (tempType == 2) {
                return new int[]{30, 45};
            } else if (tempType == 3) {
                return new int[]{16, 24};
            } else {
                return new int[]{17, 14};
            }
        } else if (needValueArray[3].equals(commnad)) {
            return new int[]{1, 99};
        } else if (needValueArray[4].equals(commnad)) {
            return new int[]{50, 450};
        } else if (needValueArray[5].equals(commnad)) {
            if (childType == 1) {
                return new int[]{0, 1};
            } else {
                return new int[]{0, 3};
            }
        } else if (needValueArray[6].equals(commnad)) {
            return new int[]{1, 35};
        } else if (needValueArray[7].equals(commnad)) {
            return new int[]{1, 21};
        } else if (needValueArray[8].equals(commnad)) {
            return new int[]{1, 7};
        } else if (needValueArray[9].equals(commnad)) {
            return new int[]{1, 99};
        } else if (needValueArray[10].equals(commnad)) {
            return new int[]{1, 99};
        }
        // Returns {0, 100} when no command matches; it has no text counterpart, since
        // getValidNumberRange returns an empty string here.
        return new int[]{0, 100};
    }

    /**
     * 检测输入的值是否正确
     */
    public static boolean isValidNumber(String commnad, int value, int tempType, int childType) {
        // Starts true, and a branch only sets it false when value is outside that command's
        // inclusive bounds. The bounds match the text of getValidNumberRange; for example, volume
        // accepts 1..15, so 15 passes and 16 fails.
        boolean b = true;
        if (needValueArray[0].equals(commnad)) {
            if (1 <= value && value <= 100) {

            } else {
                b = false;
            }
        } else if (needValueArray[1].equals(commnad)) {
            if (1 <= value && value <= 15) {

            } else {
                b = false;
            }
        } else if (needValueArray[2].equals(commnad)) {
            // tempType 1, 2 and 3 check 30..65, 30..75 and 16..40; any other tempType checks
            // 17..31.
            if (tempType == 1) {
                if (30 <= value && value <= 65) {
                } else {
                    b = false;
                }
            } else if (tempType == 2) {
                if (30 <= value && value <= 75) {
                } else {
                    b = false;
                }
            } else if (tempType == 3) {
                if (16 <= value && value <= 40) {
                } else {
                    b = false;
                }
            } else {
                if (17 <= value && value <= 31) {
                } else {
                    b = false;
                }
            }
        } else if (needValueArray[3].equals(commnad)) {
            if (1 <= value && value <= 100) {

            } else {
                b = false;
            }
        } else if (needValueArray[4].equals(commnad)) {
            // Bathtub water accepts the 50~500 shown to the user.
            if (value >= 50 && value <= 500) {
            } else {
                b = false;
            }
        } else if (needValueArray[5].equals(commnad)) {
            // childType 1 allows only 0 or 1; any other childType allows 0..3.
            if (childType == 1) {
                if (value >= 0 && value <= 1) {

                } else {
                    b = false;
                }
            } else {
                if (value >= 0 && value <= 3) {

                } else {
                    b = false;
                }
            }
        } else if (needValueArray[6].equals(commnad)) {
            if (1 <= value && value <= 36) {

            } else {
                b = false;
            }
        } else if (needValueArray[7].equals(commnad)) {
            if (1 <= value && value <= 22) {

            } else {
                b = false;
            }
        } else if (needValueArray[8].equals(commnad)) {
            if (1 <= value && value <= 8) {

            } else {
                b = false;
            }
        } else if (needValueArray[9].equals(commnad)) {
            if (1 <= value && value <= 100) {

            } else {
                b = false;
            }
        } else if (needValueArray[10].equals(commnad)) {
            if (1 <= value && value <= 100) {

            } else {
                b = false;
            }
        } else {
            // Rejects unknown or null commands, whereas getValidNumberRangeInt supplies a default
            // range.
            b = false;
        }
        return b;
    }

    /**
     * Maps a color keyword to its display string, and 'colour' maps to rainbow_change. An
     * unmatched keyword keeps the red_change default, so 'white' shows the red text. A null color
     * throws NullPointerException, because a String switch calls hashCode first.
     */
    public static String getLedDisPlayName(String color) {
        int color_name = R.string.red_change;
        switch (color) {
            case "red":
                color_name = R.string.red_change;
                break;
            case "orange":
                color_name = R.string.orange_change;
                break;
            case "yellow":
                color_name = R.string.yellow_change;
                break;
            case "green":
                color_name = R.string.green_change;
                break;
            case "cyan":
                color_name = R.string.cyan_change;
                break;
            case "blue":
                color_name = R.string.blue_change;
                break;
            case "purple":
                color_name = R.string.purple_change;
                break;
            case "colour":
                color_name = R.string.rainbow_change;
                break;
        }
        return BaseApplication.getInstance().getResources().getString(color_name);
    }
}
