package at.gateway.aiyunjiayuan.communication;

import android.os.Build;

/**
 * IP  MAC 注册服务器工具类
 */
public class IPAddressUtil {
    /**
     * 获取获得IP 例if："/203.0.113.25:6530"
     * @param recvPachetIP getSocketAddress
     * @return String ip 例if："203.0.113.25"
     */
    public static String recvIPByIpAddr(String recvPachetIP) {
        return recvPachetIP.substring(1, recvPachetIP.lastIndexOf(":"));
    }

    /**
     *  获取获得端口例如："/203.0.113.25:6530"
     * @param recvPachetIP  getSocketAddress
     * @return int prot
     */
    public static int recvPortByIpAddr(String recvPachetIP) {
        int prot = 0;
        String temp = recvPachetIP.substring(recvPachetIP.lastIndexOf(":") + 1, recvPachetIP.length());
        if (temp != null)
            prot = Integer.parseInt(temp);
        return prot;
    }

    /**
     * 不读取文件，返回 Build.PRODUCT + "lsc"
     * @param path
     * @return
     */
    public static String loadFileAsString(String path) {
        // path is ignored; the result depends only on Build.PRODUCT.
        Build build = new Build();
        return build.PRODUCT + "lsc";
    }

    /**
     * "xhc" + 去掉冒号、换行并转小写的标识
     * @return
     */
    private static String getMacAddressToAccount() {
        // The same normalised value as getMacAddressLowerCase, prefixed with "xhc".
        return "xhc" + loadFileAsString("/system/media/ethernet_mac").replaceAll(":", "").replace("\n", "").replace("\r", "").toLowerCase();
    }
    /**
     * 去掉冒号、换行并转小写的标识
     * @return
     */
    public static String getMacAddressLowerCase() {
        return loadFileAsString("/system/media/ethernet_mac").replaceAll(":", "").replace("\n", "").replace("\r", "").toLowerCase();
    }
}
