/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): one bound device of the app: its binding, whether it is online and its last status */
package com.drarolin.net.library.phone.bean;

import com.drarolin.net.library.device.bean.GetDeviceStatusEntity;

public class DeviceEntity implements java.io.Serializable {
    private AppQueryDeviceListEntity.BindDeviceData bindDeviceData;
    private boolean deviceOnline;
    private GetDeviceStatusEntity statusEntity;

    public AppQueryDeviceListEntity.BindDeviceData getBindDeviceData() {
        return bindDeviceData;
    }

    public void setBindDeviceData(AppQueryDeviceListEntity.BindDeviceData bindDeviceData) {
        this.bindDeviceData = bindDeviceData;
    }

    public boolean isDeviceOnline() {
        return deviceOnline;
    }

    public void setDeviceOnline(boolean deviceOnline) {
        this.deviceOnline = deviceOnline;
    }

    public GetDeviceStatusEntity getStatusEntity() {
        return statusEntity;
    }

    public void setStatusEntity(GetDeviceStatusEntity statusEntity) {
        this.statusEntity = statusEntity;
    }
}
