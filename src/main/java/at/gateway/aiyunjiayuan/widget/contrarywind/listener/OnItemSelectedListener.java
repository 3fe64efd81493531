package at.gateway.aiyunjiayuan.widget.contrarywind.listener;

/**
 * selected item callback
 */
public interface OnItemSelectedListener {
    /**
     * Invoked when an item is selected.
     * @param index the item index
     */
    void onItemSelected(int index);
}
