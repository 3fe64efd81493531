/*
 * Callback that receives the entered password string once input ends.
 */
package at.smarthome.shineiji.inter;

public interface PasswordFinishInter {
void passwordFinish(String pw);
}
