package at.gateway.aiyunjiayuan.widget.contrarywind.interfaces;

/**
 * Wheel item
 */

public interface IPickerViewData {
    /**
     * Gets text which will be shown in wheel picker item.
     * @return the text which will be shown in wheel picker item.
     */
    String getPickerViewText();
}
