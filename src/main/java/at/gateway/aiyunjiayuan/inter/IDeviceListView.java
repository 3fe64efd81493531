package at.gateway.aiyunjiayuan.inter;

import java.util.List;

public interface IDeviceListView<T> {
    /**
     * Notifies that list data was successfully loaded.
     */
    void onLoadDataSuccess(List<T> result);

}
