package at.smarthome.base.utils;

/**
 * <pre>
 *     @desc   : intent数据 枚举
 * </pre>
 */
public class BaseIntentUtils {

    /** 选种那种产品 */
    public static final int CHOISCE_BIG_DEVICES_ACTIVITY = 1;
    /**
     * The values 1, 3 and 5 are used as request codes and must stay different from each other.
     */
    public static final int NEW_FIND_EQUIPMENT_ACTIVITY = 3;
    public static final int NEW_ADD_EQUIPMENT_ACTIVITY = 5;

}
