/*
 * Dialog callback returning the entered nickname, or reporting cancellation.
 */
package at.gateway.aiyunjiayuan.inter;

public interface InputNickNameDialogInter {
    void inputNickName(String nickName);

    void onCancel();
}
