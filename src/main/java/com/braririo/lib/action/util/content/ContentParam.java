package com.braririo.lib.action.util.content;

import java.util.ArrayList;
import java.util.List;

/**
 * One content request of ContentSyncManager: the table's name, url and API key, and the pages
 * fetched so far.
 */
public class ContentParam {
    public interface ContentSyncCallback {
        void onSync(boolean isEmpty, ContentParam param, List<String> jsonList);
    }

    public String name;
    public String url;
    public String apiKey;
    public boolean isForceSync;
    public ContentSyncCallback contentSyncCallback;
    /**
     * Paging token of the next page, null when the last page has been fetched.
     */
    public String offset;
    public List<String> jsonList = new ArrayList<>();
}
