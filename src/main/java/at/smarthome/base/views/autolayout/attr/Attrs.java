/*
 * Bit flags naming the layout attributes the auto-layout can scale. Each flag is a distinct power
 * of two, so several can be ORed into one mask.
 */
package at.smarthome.base.views.autolayout.attr;

public interface Attrs {
    int WIDTH = (1 << 0);
    int HEIGHT = (1 << 1);
    int TEXTSIZE = (1 << 2);

    int MARGIN = (1 << 4);
    int MARGIN_LEFT = (1 << 5);
    int MARGIN_TOP = (1 << 6);
    int MARGIN_RIGHT = (1 << 7);
    int MARGIN_BOTTOM = (1 << 8);

    /**
     * PADDING takes bit 3, the gap between TEXTSIZE and MARGIN, so no two flags share a bit.
     */
    int PADDING = (1 << 3);
    int PADDING_LEFT = (1 << 9);
    int PADDING_TOP = (1 << 10);
    int PADDING_RIGHT = (1 << 11);
    int PADDING_BOTTOM = (1 << 12);


}
