/*
 * Two callbacks: one receives the entered nickname string, the other signals cancel.
 */
package at.smarthome.base.inter;

public interface InputNickNameDialogInter {
    public void inputNickName(String nickName);
    public void onCancel();
}
