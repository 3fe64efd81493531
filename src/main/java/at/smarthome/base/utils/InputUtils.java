package at.smarthome.base.utils;

import java.util.regex.Pattern;

/**
 * Checks of names typed by the user (InputUtils.Companion.isContainSpecChar).
 */
public class InputUtils {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private static final Pattern SPEC_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

        private Companion() {
        }

        /** True when name holds a punctuation or symbol character that device names can't carry. */
        public boolean isContainSpecChar(String name) {
            return name != null && SPEC_CHAR.matcher(name).find();
        }
    }
}
