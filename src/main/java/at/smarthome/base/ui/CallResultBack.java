/*
 * Declares one callback that receives an integer result code.
 */
package at.smarthome.base.ui;

public interface CallResultBack {
     void onResultCallBack(int intResult);
}
