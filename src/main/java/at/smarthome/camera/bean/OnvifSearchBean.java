package at.smarthome.camera.bean;

/**
 * One device found by the ONVIF search (onvif.search): its uuid, address ("ip[:port]"), service URL and
 * kind (atipcam 1 = camera, 2 = camera light).
 */
public class OnvifSearchBean {
    private String uuid;
    private String ipaddr;
    private String service_url;
    private int atipcam;

    public String getUuid() {
        return uuid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getService_url() {
        return service_url;
    }

    public int getAtipcam() {
        return atipcam;
    }

    /** Two search results are the same device when their uuids match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof OnvifSearchBean && uuid != null && uuid.equals(((OnvifSearchBean) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public String toString() {
        return "OnvifSearchBean [uuid=" + uuid + ", ipaddr=" + ipaddr + ", atipcam=" + atipcam + "]";
    }
}
