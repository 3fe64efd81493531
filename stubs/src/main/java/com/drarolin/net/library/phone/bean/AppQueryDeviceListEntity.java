/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the app's list of bound devices; BindDeviceData is one device of it (sn, dev_uid, aid) */
package com.drarolin.net.library.phone.bean;

public class AppQueryDeviceListEntity implements java.io.Serializable {

    public static class BindDeviceData implements java.io.Serializable {
        private String sn;
        private String dev_uid;
        private String aid;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getDev_uid() {
            return dev_uid;
        }

        public String getAid() {
            return aid;
        }
    }
}
