/*
 * Declares the app's custom permission name as a string constant.
 */
package at.gateway.aiyunjiayuan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="at.gateway.aiyunjiayuan.permission.JPUSH_MESSAGE";
  }
}
