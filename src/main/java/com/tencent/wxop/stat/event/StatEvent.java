/*
 * Base class for analytics events. The constructor gathers a seconds timestamp, the caller's
 * sequence number, the app key, install channel, version, custom user id, stored user info and an
 * event index. A non-null StatSpecifyReportedInfo can replace the key, channel and version when
 * its strings are valid, and sets the important flag. fillCommonFields writes all of this under
 * short JSON keys and then passes the object to the subclass's putExtra. toJsonString wraps that
 * for serialization. localMid is static and shared by every event, and it is reloaded only while
 * MidUtil reports it invalid.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.mid.util.MidUtil;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.StatStore;
import com.tencent.wxop.stat.common.JsonUtil;
import com.tencent.wxop.stat.common.StatUtil;
import com.tencent.wxop.stat.common.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {

    protected Context context;
    protected String appKey;
    protected long timestamp;
    protected int sequence;
    protected UserInfo userInfo;

    protected String customUserId;
    protected int index;
    protected String installChannel;
    protected String version;
    protected boolean important;
    private StatSpecifyReportedInfo specifiedInfo;
    protected static String localMid;

    StatEvent(Context context, int id, StatSpecifyReportedInfo statSpecifyReportedInfo) {
        this.appKey = null;
        this.userInfo = null;
        this.customUserId = null;
        this.installChannel = null;
        this.version = null;
        this.important = false;
        this.specifiedInfo = null;
        this.context = context;
        // Integer division drops the milliseconds, so 12345678 ms becomes 12345 s.
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.sequence = id;
        this.installChannel = StatConfig.getInstallChannel(context);
        this.version = StatUtil.getAppVersion(context);
        this.appKey = StatConfig.getAppKey(context);
        // Each override applies only when the supplied string passes isStringValid, so a blank or
        // invalid override keeps the value from StatConfig or StatUtil.
        if (statSpecifyReportedInfo != null) {
            this.specifiedInfo = statSpecifyReportedInfo;
            if (StatUtil.isStringValid(statSpecifyReportedInfo.getAppKey())) {
                this.appKey = statSpecifyReportedInfo.getAppKey();
            }

            if (StatUtil.isStringValid(statSpecifyReportedInfo.getInstallChannel())) {
                this.installChannel = statSpecifyReportedInfo.getInstallChannel();
            }

            if (StatUtil.isStringValid(statSpecifyReportedInfo.getVersion())) {
                this.version = statSpecifyReportedInfo.getVersion();
            }

            this.important = statSpecifyReportedInfo.isImportant();
        }

        this.customUserId = StatConfig.getCustomUserId(context);
        this.userInfo = StatStore.getInstance(context).getUserInfo(context);
        // getType is abstract and runs inside this super constructor, so a subclass's
        // implementation must not depend on its own instance fields, which are not assigned yet.
        if (this.getType() != EventType.NETWORK_DETECTOR) {
            this.index = StatUtil.getEventIndex(context);
        } else {
            // Network detector events get the negated type value as their index instead of drawing
            // from the shared event counter.
            this.index = -EventType.NETWORK_DETECTOR.getValue();
        }

        // fall back to the locally stored mid, or "0" when none is available
        if (!MidUtil.isMidValid(localMid)) {
            // The assignment inside the condition stores the config value first, and "0" replaces
            // it only when that value fails isStringValid.
            if (!StatUtil.isStringValid(localMid = StatConfig.getLocalMidOnly(context))) {
                localMid = "0";
            }
        }
    }

    public abstract EventType getType();

    /**
     * Subclasses add their own fields here, and the boolean they return becomes the result of
     * fillCommonFields.
     */
    public abstract boolean putExtra(JSONObject jsonObject) throws JSONException;

    /**
     * Any Throwable makes this return false, and the object keeps whatever fields were written
     * before the failure.
     */
    public boolean fillCommonFields(JSONObject jsonObject) {
        try {
            JsonUtil.putString(jsonObject, "ky", this.appKey);
            jsonObject.put("et", this.getType().getValue());
            if (this.userInfo != null) {
                jsonObject.put("ui", this.userInfo.getUid());
                JsonUtil.putString(jsonObject, "mc", this.userInfo.getMac());
                int userType = this.userInfo.getUserType();
                jsonObject.put("ut", userType);
                // "ia" is added only when the user type is 0 and the install flag is 1.
                if (userType == 0 && StatUtil.getInstallFlag(this.context) == 1) {
                    jsonObject.put("ia", 1);
                }
            }

            JsonUtil.putString(jsonObject, "cui", this.customUserId);
            // SESSION_ENV events leave out the version and channel keys.
            if (this.getType() != EventType.SESSION_ENV) {
                JsonUtil.putString(jsonObject, "av", this.version);
                JsonUtil.putString(jsonObject, "ch", this.installChannel);
            }

            if (this.important) {
                jsonObject.put("impt", 1);
            }

            JsonUtil.putString(jsonObject, "mid", localMid);
            jsonObject.put("idx", this.index);
            jsonObject.put("si", this.sequence);
            jsonObject.put("ts", this.timestamp);
            jsonObject.put("dts", StatUtil.getTimeDiff(this.context, false));

            return this.putExtra(jsonObject);
        } catch (Throwable e) {
            return false;
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public StatSpecifyReportedInfo getSpecifiedInfo() {
        return this.specifiedInfo;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isImportant() {
        return this.important;
    }

    /**
     * The result of fillCommonFields is ignored, so a failed putExtra still yields the partly
     * filled JSON. An empty string is returned only if building the string throws.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            this.fillCommonFields(jsonObject);
            return jsonObject.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
