package com.braririo.lib.action.util.content;

/**
 * Local store of fetched content by name, given to ContentSyncManager.init.
 */
public interface ContentSaver {
    boolean isExpired(String name);

    String load(String name);

    void save(String name, String json);

    int deleteAll();
}
