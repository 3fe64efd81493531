/*
 * Callback with five no-argument methods, each signalling one numbered state.
 */
package at.gateway.aiyunjiayuan.inter;

public interface AcStateInter {

    void state_1();
    void state_2();
    void state_3();
    void state_4();
    void state_5();
}
