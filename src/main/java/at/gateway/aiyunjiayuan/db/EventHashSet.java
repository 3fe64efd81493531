/*
 * Event pairing a flag string with a set of integers. The constructor copies the given set into
 * its own, but getSet returns that inner set, so callers can change it.
 */
package at.gateway.aiyunjiayuan.db;

import java.util.HashSet;

/**
 * HashSet
 */

public class EventHashSet {
    private String flag;
    private HashSet<Integer> set = new HashSet<>();

    public EventHashSet(String flag, HashSet<Integer> set) {
        this.flag = flag;
        this.set.clear();
        this.set.addAll(set);
    }

    public String getFlag() {
        return flag;
    }

    public HashSet<Integer> getSet() {
        return set;
    }
}
