/*
 * Callback contract: implementers receive an int position when click is invoked.
 */
package at.smarthome.zigbee.inter;

public interface AdapterClickCallBack {
    void click(int position);
}
