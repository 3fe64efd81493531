/*
 * Callback that reports which button was chosen, as an integer type.
 */
package at.gateway.aiyunjiayuan.inter;

public interface CenterClick {

    void buttonChoise(int type);
}
