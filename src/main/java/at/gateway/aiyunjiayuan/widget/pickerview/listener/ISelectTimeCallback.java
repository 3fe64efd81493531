/*
 * Parameterless callback for when the selected time changes.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
