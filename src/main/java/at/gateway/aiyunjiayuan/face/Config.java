/*
 * Settings held in public static fields: API key, secret key, license ID, license file name and
 * group ID. None is final, so any code can reassign them at runtime.
 */
package at.gateway.aiyunjiayuan.face;

public class Config {

    // 设置APPID/AK/SK
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";
    // 请登录后前往 参数页面执行 参数查询，找到对应的参数填上
    public static String licenseID = "YOUR_LICENSE_ID"; // 替换成购买到的licence
    public static String licenseFileName = "idl-license.face-android";

    public static String groupID = "sign_in"; // 设置组ID
}
