/*
 * Callback delivering the completed password string.
 */
package at.gateway.aiyunjiayuan.inter;

public interface PasswordFinishInter {
    void passwordFinish(String psw);
}
