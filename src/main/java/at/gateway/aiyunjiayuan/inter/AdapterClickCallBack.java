/*
 * Callback that reports a click on an adapter item by its index.
 */
package at.gateway.aiyunjiayuan.inter;

public interface AdapterClickCallBack {

    void click(int index);
}
