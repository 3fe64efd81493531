/*
 * Callback pair for increment and decrement actions, taking no arguments.
 */
package at.gateway.aiyunjiayuan.inter;

public interface AddOrReduceListener {
    void add();
    void reduce();
}
