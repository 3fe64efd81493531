/*
 * Holds a mutable retry count, and getCount reports it with negative values clamped to 0.
 */
package app.ble.config;

public class RetryCounter {
    public int count;

    public RetryCounter() {
        count = 0;
    }

    public int getCount() {
        return count <= 0 ? 0 : count;
    }
}
