// Stand-in for the JD smart cloud SDK's GatewaySubDevice (vendor SDK, not served): a kind of
// sub-device that a gateway takes, and how it is added (sub_add_type 1 by QR code, 3 by manual).
package com.jd.smartcloudmobilesdk.gateway;

import java.io.Serializable;

public class GatewaySubDevice implements Serializable {
    public String name;
    public String img_url;
    public int sub_add_type;
    public int protocol;

    public int getSub_add_type() {
        return sub_add_type;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
