/*
 * Callbacks for choosing the left, middle or right of three options.
 */
package at.gateway.aiyunjiayuan.inter;

public interface ThreeStateListener {
    void left();
    void middle();
    void right();
}
