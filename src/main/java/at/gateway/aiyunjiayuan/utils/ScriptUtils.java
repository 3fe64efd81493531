/*
 * Builds the event, action and logic models that make up an automation scene script, and sends
 * finished scripts to the smart-cloud IFTTT service. Callers get the shared instance and use the
 * event and action builders to make the pieces. They then pass those pieces to getScriptModel2,
 * which joins the event ids with a logical operator and chains the actions into a ring of logic
 * entries. Event, action and logic ids come from three counters held by that one instance, so ids
 * keep rising across every script built in the process. Other helpers turn device stream
 * descriptions into readable summaries, and recover the scenario id from a manual-trigger event.
 */
package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import at.gateway.aiyunjiayuan.bean.jingdong.ActionModel;
import at.gateway.aiyunjiayuan.bean.jingdong.ActionParamModel;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceDescriptModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.bean.jingdong.EffectiveTimeModel;
import at.gateway.aiyunjiayuan.bean.jingdong.EventConditionModel;
import at.gateway.aiyunjiayuan.bean.jingdong.EventModel;
import at.gateway.aiyunjiayuan.bean.jingdong.LogicModel;
import at.gateway.aiyunjiayuan.bean.jingdong.ObjInOutModel;
import at.gateway.aiyunjiayuan.bean.jingdong.ObjModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneScript;
import at.gateway.aiyunjiayuan.bean.jingdong.Script;
import at.gateway.aiyunjiayuan.bean.jingdong.Stream;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The one instance from getInstance owns the id counters, so ids made through it do not repeat
 * within a process.
 */
public class ScriptUtils {
    /**
     * Service names set on events and actions: device streams, local timers and manual UI
     * triggers.
     */
    public static final String SERVICE_DEVICE = "com.joylink.puid";
    public static final String SERVICE_TIMER = "com.joylink.local";
    public static final String SERVICE_MANUAL = "com.joylink.ui";


    /**
     * Event type names; stream ids are used for 2.0 devices, signals for manual triggers and local
     * for timers.
     */
    public static final String TYPE_STREAM = "stream_id";
    public static final String TYPE_SIGNAL = "signal";
    public static final String TYPE_LOCAL = "local";
    public static final String UI_SIGNAL_BUTTON = "scenarioActivated";

    /**
     * getScriptModel2 joins event ids with "||" for this value, so any single event fires the
     * script.
     */
    public static final int CONDITION_ONE = 1;

    /**
     * Any value other than CONDITION_ONE, including this one, joins event ids with "&&", so all
     * events are required.
     */
    public static final int CONDITION_ALL = 0;

    private final String TAG = "ScriptUtils";
    /**
     * Created lazily by getInstance; there is no other assignment.
     */
    private static ScriptUtils instance;

    /**
     * The condition value is a fresh scenario id, and getScenarioId later reads it back from the
     * first condition of the event whose member is UI_SIGNAL_BUTTON.
     */
    public EventModel getManualEventModel() {
        ObjModel objModel = new ObjModel();
        objModel.setName(UI_SIGNAL_BUTTON);
        ObjInOutModel objInOutModel = new ObjInOutModel();
        objInOutModel.setName("id");
        objInOutModel.setType("s");
        ArrayList<ObjInOutModel> inOutModels = new ArrayList<>();
        inOutModels.add(objInOutModel);
        objModel.setIn(inOutModels);
        EventConditionModel conditionModel = new EventConditionModel();
        conditionModel.setName("id");
        conditionModel.setType("s");
        conditionModel.setOperator("==");
        conditionModel.setValue(getUniqueScenarioId());
        ArrayList<EventConditionModel> conditionModels = new ArrayList<>();
        conditionModels.add(conditionModel);
        EventModel eventModel = new EventModel();
        eventModel.setId(getEventId());
        eventModel.setService(SERVICE_MANUAL);
        eventModel.setType(TYPE_SIGNAL);
        eventModel.setGUID("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        eventModel.setMember(UI_SIGNAL_BUTTON);
        eventModel.setInterval(0);
        eventModel.setObj(objModel);
        eventModel.setCondition(conditionModels);
        return eventModel;
    }


    /**
     * Result is "scenario", then the last 10 digits of the epoch seconds, then a random number of
     * up to 12 digits left-padded with zeros, giving 30 characters in all.
     */
    public String getUniqueScenarioId() {
        StringBuffer id = new StringBuffer("scenario");
        long currentTime = System.currentTimeMillis() / 1000;
        // Math.random is below 1, so the product is below 10^12 and fits in the 12 digits kept
        // below.
        long value1 = (long) (Math.random() * 1000000000000L);
        String time = currentTime + "";
        id.append(subMyString(time, 10));
        time = value1 + "";
        id.append(subMyString(time, 12));
        return id.toString();
    }

    /**
     * The value passed in becomes the condition value, compared with "==" against the "time"
     * input.
     */
    public EventModel getTimerEventModel(String hourDiviceValue) {
        ObjModel objModel = new ObjModel();
        objModel.setName("time");
        ObjInOutModel objInOutModel = new ObjInOutModel();
        objInOutModel.setName("time");
        objInOutModel.setType("s");
        ArrayList<ObjInOutModel> inOutModels = new ArrayList<>();
        inOutModels.add(objInOutModel);
        objModel.setIn(inOutModels);
        EventConditionModel conditionModel = new EventConditionModel();
        conditionModel.setName("time");
        conditionModel.setType("s");
        conditionModel.setValue(hourDiviceValue);
        conditionModel.setOperator("==");
        ArrayList<EventConditionModel> conditionModels = new ArrayList<>();
        conditionModels.add(conditionModel);
        EventModel eventModel = new EventModel();
        eventModel.setId(getEventId());
        eventModel.setService(SERVICE_TIMER);
        eventModel.setType(TYPE_LOCAL);
        eventModel.setGUID("");
        eventModel.setMember("time");
        eventModel.setObj(objModel);
        eventModel.setCondition(conditionModels);
        return eventModel;
    }

    /**
     * The version picks the shape: "2.0" gives a device-service stream event, and "3.0" gives a
     * property event on the given service with an interval of 5000. Any other version leaves
     * service, type and member unset.
     */
    public EventModel getDeviceEventModel(String deviceVersion, String guid, String name, String type, String hourDiviceValue, String oper
            , String service) {
        Log.e("init: ", guid + "---" + name + "---" + type + "---" + hourDiviceValue + "---" + oper);
        ObjModel objModel = new ObjModel();
        objModel.setName(name);
        objModel.setType(type);
        objModel.setAccess("rw");
        EventConditionModel conditionModel = new EventConditionModel();
        conditionModel.setName(name);
        conditionModel.setType(type);
        conditionModel.setValue(hourDiviceValue);
        conditionModel.setOperator(oper);
        ArrayList<EventConditionModel> conditionModels = new ArrayList<>();
        conditionModels.add(conditionModel);
        EventModel eventModel = new EventModel();
        eventModel.setId(getEventId());
        if (deviceVersion.equals("2.0")) {
            eventModel.setService(SERVICE_DEVICE);
            eventModel.setType(TYPE_STREAM);
            eventModel.setMember(name);
        } else if (deviceVersion.equals("3.0")) {
            eventModel.setService(service);
            eventModel.setInterval(5000);
            eventModel.setType("property");
            eventModel.setMember(name);
        }
        eventModel.setGUID(guid);
        eventModel.setObj(objModel);
        eventModel.setCondition(conditionModels);
        return eventModel;
    }

    /**
     * The location number and name are carried on the condition itself, not on the event, and the
     * interval is 0.
     */
    public EventModel getWeatherEventModel(String locationNo, String locationName, String name, String hourDiviceValue, String oper) {

        ObjModel objModel = new ObjModel();
        objModel.setName(name);
        objModel.setType("s");
        objModel.setAccess("rw");
        EventConditionModel conditionModel = new EventConditionModel();
        conditionModel.setName(name);
        conditionModel.setType("s");
        conditionModel.setValue(hourDiviceValue);
        conditionModel.setOperator(oper);
        conditionModel.setLocation(locationNo);
        conditionModel.setLocationName(locationName);
        ArrayList<EventConditionModel> conditionModels = new ArrayList<>();
        conditionModels.add(conditionModel);
        EventModel eventModel = new EventModel();
        eventModel.setId(getEventId());
        eventModel.setService("com.joylink.weather");
        eventModel.setType("weather");
        eventModel.setMember(name);
        //deviceId 随意填一个
        eventModel.setGUID("weather");
        eventModel.setObj(objModel);
        eventModel.setCondition(conditionModels);
        eventModel.setInterval(0);
        return eventModel;
    }

    /**
     * mHash holds action ids already in use. getActionId is called again until it yields one not
     * in the set, and each call advances the shared counter.
     */
    public ActionModel getActionModel(String deviceVersion, String guid, String name, String type, String hourDiviceValue
            , String service, HashSet<String> mHash) {
        ObjModel objModel = new ObjModel();
        objModel.setName(name);
        objModel.setType(type);
        objModel.setAccess("rw");
        ArrayList<ActionParamModel> paramModels = new ArrayList<>();
        ActionParamModel actionParamModel = new ActionParamModel();
        actionParamModel.setName(name);
        actionParamModel.setType(type);
        actionParamModel.setValue(hourDiviceValue);
        paramModels.add(actionParamModel);
        ActionModel actionModel = new ActionModel();
        String id = getActionId();
        if (mHash != null && mHash.size() > 0) {
            while (mHash.contains(id)) {
                id = getActionId();
            }
        }

        actionModel.setId(id);
        actionModel.setGUID(guid);
        // Same version split as getDeviceEventModel, except that the member is set for every
        // version, including unknown ones.
        if (deviceVersion.equals("2.0")) {
            actionModel.setService(SERVICE_DEVICE);
            actionModel.setType(TYPE_STREAM);
        } else if (deviceVersion.equals("3.0")) {
            actionModel.setService(service);
            actionModel.setType("property");
        }
        actionModel.setMember(name);
        actionModel.setObj(objModel);
        actionModel.setParam(paramModels);
        return actionModel;
    }

    /**
     * actionModels mixes DeviceDescriptModel entries with String entries; a String is read as the
     * delay for the next device's first action. Any exception, such as a String that is not an
     * integer, makes the method return null instead of a script.
     */
    public Script getScriptModel2(int drift, int choose_condition, String scriptName, ArrayList<EventModel> eventModels
            , ArrayList<Object> actionModels, String[] valTime, String scriptId) {
        Script scriptModel;
        try {
            // The inputs are deep-copied, so the returned script does not share model objects with
            // the caller's lists.
            ArrayList<EventModel> newEventModels = (ArrayList<EventModel>) StreamUtil.deepCopy(eventModels);
            ArrayList<Object> newAcitonModels = (ArrayList<Object>) StreamUtil.deepCopy(actionModels);
            // drift comes in seconds and is stored in thousandths, e.g. 3 becomes 3000.
            int newDrift = drift * 1000;
            String newEventStr = "";
            // Example: ids e0000002 and e0000003 with CONDITION_ALL give "e0000002&&e0000003";
            // with CONDITION_ONE they give "e0000002||e0000003".
            for (int i = 0; i < newEventModels.size(); i++) {
                if (i == 0) {
                    newEventStr = newEventModels.get(i).getId();
                } else if (choose_condition == CONDITION_ONE) {
                    newEventStr += "||" + newEventModels.get(i).getId();
                } else {
                    newEventStr += "&&" + newEventModels.get(i).getId();
                }

            }
            // Despite its name, this counts the actions across all device entries, and it bounds
            // the index ring below.
            int lengthEvent = 0;
            ArrayList<ActionModel> newActionModels = new ArrayList<>();
            // All actions of all devices are flattened in list order into the script's action
            // list.
            for (int i = 0; i < newAcitonModels.size(); i++) {
                if (newAcitonModels.get(i) instanceof DeviceDescriptModel) {
                    ArrayList<ActionModel> actionModels1 = ((DeviceDescriptModel) newAcitonModels.get(i)).getActionModels();
                    for (int j = 0; j < actionModels1.size(); j++) {
                        newActionModels.add(actionModels1.get(j));
                    }
                    lengthEvent += actionModels1.size();
                }

            }
            // Only the first logic entry made gets the joined event string; every later entry gets
            // an empty one.
            boolean mIsSoure = true;
            int index = 0;
            // A single logic id is taken once and shared by every logic entry of this script.
            String id = getLogicId();
            ArrayList<LogicModel> logicModels = new ArrayList<>();
            for (int i = 0; i < newAcitonModels.size(); i++) {
                // Delay strings make no logic entry of their own; they are read back through i - 1
                // below.
                if (newAcitonModels.get(i) instanceof String) {
                    continue;
                }
                if (newAcitonModels.get(i) instanceof DeviceDescriptModel) {
                    DeviceDescriptModel descriptModel = (DeviceDescriptModel) newAcitonModels.get(i);
                    for (int j = 0; j < descriptModel.getActionModels().size(); j++) {
                        LogicModel logicModel = new LogicModel();
                        logicModel.setDrift(newDrift);
                        logicModel.setId(id);
                        logicModel.setEn(1);
                        logicModel.setNotation(scriptName);

                        ActionModel actionModel = descriptModel.getActionModels().get(j);
                        String guid = actionModel.getId();
                        String eventStr;
                        if (!mIsSoure) {
                            eventStr = "";
                            logicModel.setEvents(eventStr);
                        } else {
                            eventStr = newEventStr;
                            logicModel.setEvents(eventStr);
                            mIsSoure = false;
                        }
                        logicModel.setActions(guid);
                        // Only a device's first action can take a delay, and only from a String
                        // directly before that device; e.g. [devA, "10", devB] gives devB's first
                        // action a delay of 10 and all others 0.
                        if (j == 0 && i > 0) {
                            if (newAcitonModels.get(i - 1) instanceof String) {
                                String interTime = (String) newAcitonModels.get(i - 1);
                                int time = Integer.parseInt(interTime);
                                logicModel.setDelay(time);
                            } else {
                                logicModel.setDelay(0);
                            }
                        } else {
                            logicModel.setDelay(0);
                        }
                        logicModel.setIndex(index);
                        // index and next form a ring over all actions: with 3 actions the pairs
                        // are 0→1, 1→2 and 2→0, so the last entry points back to the first.
                        if (index < lengthEvent - 1) {
                            index++;
                        } else {
                            index = 0;
                        }
                        logicModel.setNext(index);
                        logicModel.setBase(true);
                        logicModels.add(logicModel);
                    }
                }
            }
            scriptModel = new Script();
            // An empty or null scriptId is stored as "".
            if (!TextUtils.isEmpty(scriptId)) {
                scriptModel.setId(scriptId);
            } else {
                scriptModel.setId("");
            }
            scriptModel.setEvents(newEventModels);
            scriptModel.setActions(newActionModels);
            scriptModel.setLogic(logicModels);

            //若传过来的参数是四个，设置有效时间
            if (valTime != null && valTime.length == 4) {
                // valTime is read as [comma-separated day numbers, start, end, all-day flag]; the
                // flag counts only when it is exactly "true", e.g. ["1,2,3", start, end, "true"]
                // gives days [1, 2, 3] and all_day 1.
                EffectiveTimeModel effectiveTimeModel = new EffectiveTimeModel();
                ArrayList<Integer> valtiList = parseStringToList(valTime[0]);
                effectiveTimeModel.setDays(valtiList);
                effectiveTimeModel.setAll_day("true".equals(valTime[3]) ? 1 : 0);
                effectiveTimeModel.setStart(valTime[1]);
                effectiveTimeModel.setEnd(valTime[2]);

                scriptModel.setEffective_time(effectiveTimeModel);
            }

        } catch (Exception e) {
            // Everything built so far is discarded on failure; callers must handle a null script.
            scriptModel = null;
        }
        return scriptModel;
    }

    /**
     * Returns null for a null or empty input; otherwise each comma-separated part must be an
     * integer, or parseInt throws.
     */
    public ArrayList<Integer> parseStringToList(String weekList) {
        if (TextUtils.isEmpty(weekList)) {
            return null;
        } else {
            ArrayList<Integer> list = new ArrayList<>();
            String[] weeks = weekList.split(",");
            if (weeks != null) {
                for (int i = 0; i < weeks.length; i++) {
                    list.add(Integer.parseInt(weeks[i]));

                }
            }
            return list;
        }
    }

    /**
     * Each call gives a new id because the counter is incremented before formatting.
     */
    public String getLogicId() {
        logicId++;
        return getEventOrActionId(logicId, "l");
    }

    /**
     * These three counters start at 0 and are only ever incremented, so the first id of each kind
     * has the suffix 2.
     */
    private int logicId;

    public String getEventId() {
        eventId++;
        return getEventOrActionId(eventId, "e");

    }

    private int eventId;

    public String getActionId() {
        actionId++;
        return getEventOrActionId(actionId, "a");
    }

    private int actionId;


    /**
     * Prefixes the flag to value + 1, zero-padded to 7 digits. Example: value 1 gives index 2,
     * length 1, six zeros, so the id is "e0000002"; value 123 gives "a0000124".
     */
    private String getEventOrActionId(int value, String flag) {

        int index = value + 1;
        int length = Integer.toString(index).length();
        for (int i = 0; i < 7 - length; i++) {

            flag += "0";
        }


        return flag + index;
    }

    /**
     * Lazily creates the shared instance on first call and returns that same one afterward.
     */
    public static ScriptUtils getInstance() {
        if (instance == null) {
            instance = new ScriptUtils();
        }
        return instance;
    }

    /**
     * Fixes a digit string to exactly `length` characters. A longer string keeps its rightmost
     * characters, a shorter one is left-padded with zeros, and an empty one becomes all zeros.
     * Example: "12345" at 10 gives "0000012345".
     */
    private String subMyString(String time, int length) {
        String value1 = "";
        if (TextUtils.isEmpty(time)) {
            for (int i = length; i > 0; i--) {
                value1 += "0";
            }
            return value1;

        }
        if (time.length() > length) {
            return time.substring(time.length() - length, time.length());
        } else if (time.length() == length) {
            return time;
        } else {
            for (int i = length; i > time.length(); i--) {
                value1 += "0";
            }
            return value1 + time;
        }
    }

    /**
     * 保存情景
     *
     * @param isForce
     * @param script
     * @param script_type
     * @param responseCallback
     */
    public void createOrModifyScene(boolean isForce, Script script, int script_type, ResponseCallback responseCallback) {
        // force and script_type go as plain values, while the script is sent as a Gson JSON
        // string; the SDK replies through responseCallback.
        HashMap<String, Object> map = new HashMap<>();
        map.put("force", isForce);
        map.put("script_type", script_type);//是否是情景模式
        map.put("script", new Gson().toJson(script).toString());
        IFTTTManager.createOrModifyScene(map, responseCallback);
    }

    //检测名字重复
    public void checkSceneName(Context context, String sceneName, ResponseCallback responseCallback) {
        // With a null or empty name no request is made, so the callback is never invoked.
        if (!TextUtils.isEmpty(sceneName)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("scene_name", sceneName);
            IFTTTManager.checkSceneNameExist(map, responseCallback);
        }

    }

    /**
     * Builds "streamName:value" for each action, joined by "->". The name and label come from the
     * matching 2.0 stream, and the value is mapped through value_des or else suffixed with the
     * stream's symbol. A device with a null version adds nothing, and a missing device replaces
     * the whole result with a fixed message.
     */
    public String getDescriptContentFromActions(DeviceDescriptModel descriptModel) {
        String value = "";
        BaseDeviceModel deviceModel = descriptModel.getBaseDeviceModel();
        int actionSize = descriptModel.getActionModels().size();
        for (int i = 0; i < actionSize; i++) {
            ActionModel actionModel = descriptModel.getActionModels().get(i);
            String paramName = "";
            String paramValue = "";
            String streamName = "";
            String streamValue = "";
            if (null != actionModel) {
                // Only the first param of each action is described.
                paramName = actionModel.getParam().get(0).getName();
                paramValue = actionModel.getParam().get(0).getValue();
                if (null != deviceModel) {
                    if (null != deviceModel.version) {
                        // Only 2.0 devices are looked up; other versions keep empty name and value
                        // and still add a ":" segment.
                        if (deviceModel.version.equals("2.0")) {
                            DeviceModel20 deviceModel20 = (DeviceModel20) deviceModel;
                            for (int j = 0; j < deviceModel20.getStream().size(); j++) {
                                if (deviceModel20.getStream().get(j).getStream_id().equals(paramName)) {

                                    streamName = deviceModel20.getStream().get(j).getStream_name();

                                    String symbol = deviceModel20.getStream().get(j).getSymbol();
                                    List<Object> valueDes = deviceModel20.getStream().get(j).getValue_des();
                                    // Without a value_des table the raw value is shown with the
                                    // unit symbol appended.
                                    if (null == valueDes) {
                                        streamValue = paramValue;
                                        streamValue = streamValue + symbol;
                                        break;
                                    }
                                    // Every value_des map is scanned, so a later map whose key
                                    // matches the raw value overrides an earlier one; with no
                                    // match the value stays empty.
                                    for (int k = 0; k < valueDes.size(); k++) {
                                        Map<String, String> map = (Map<String, String>) valueDes.get(k);
                                        Set<String> keys = map.keySet();

                                        for (Object key : keys) {
                                            if (((String) key).equals(paramValue)) {
                                                streamValue = map.get(key);
                                                break;
                                            }
                                        }

                                    }
                                    // Stops at the first stream whose id matches the param name.
                                    break;

                                }
                            }
                        }

                        // The last item gets no trailing "->".
                        if (i == actionSize - 1) {
                            value = value + streamName + ":" + streamValue;
                        } else {
                            value = value + streamName + ":" + streamValue + "->";
                        }

                    }

                } else {
                    // This overwrites any text already built, and later actions may then append to
                    // it.
                    value = "缺少设备";
                }
            }

        }
        return value;
    }


    /**
     * Like getDescriptContentFromActions, but it reads the first condition of each event. With no
     * value_des, the comparison operator is turned into a word prefix on the value; 3.0 devices
     * show the raw name and value.
     */
    public String getDescriptContentFromEvents(DeviceDescriptModel descriptModel) {
        String value = "";
        BaseDeviceModel deviceModel = descriptModel.getBaseDeviceModel();
        int eventSize = descriptModel.getEventModels().size();
        for (int i = 0; i < eventSize; i++) {
            EventModel eventModel = descriptModel.getEventModels().get(i);
            String paramName = "";
            String paramValue = "";
            String streamName = "";
            String streamValue = "";
            String operator = "";
            if (null != eventModel) {
                paramName = eventModel.getCondition().get(0).getName();
                paramValue = eventModel.getCondition().get(0).getValue();
                operator = eventModel.getCondition().get(0).getOperator();
                if (null != deviceModel) {
                    if (null != deviceModel.version) {
                        if (deviceModel.version.equals("2.0")) {
                            DeviceModel20 deviceModel20 = (DeviceModel20) deviceModel;
                            for (int j = 0; j < deviceModel20.getStream().size(); j++) {
                                if (deviceModel20.getStream().get(j).getStream_id().equals(paramName)) {

                                    streamName = deviceModel20.getStream().get(j).getStream_name();

                                    String symbol = deviceModel20.getStream().get(j).getSymbol();
                                    List<Object> valueDes = deviceModel20.getStream().get(j).getValue_des();
                                    if (null == valueDes) {
                                        if (operator.equals(">")) {
                                            streamValue = "大于" + paramValue;
                                        } else if (operator.equals("==")) {
                                            streamValue = "等于" + paramValue;
                                        } else if (operator.equals("<")) {
                                            streamValue = "小于" + paramValue;
                                        } else {
                                            streamValue = paramValue;
                                        }

                                        streamValue = streamValue + symbol;
                                        break;
                                    }
                                    for (int k = 0; k < valueDes.size(); k++) {

                                        Map<String, String> map = null;
                                        // value_des entries may be Gson's LinkedTreeMap or a
                                        // LinkedHashMap, depending on how the stream list was
                                        // built; both are read as string-to-string maps.
                                        if (valueDes.get(k) instanceof LinkedTreeMap) {
                                            map = (LinkedTreeMap<String, String>) valueDes.get(k);
                                        }
                                        if (valueDes.get(k) instanceof LinkedHashMap)
                                            map = (LinkedHashMap<String, String>) valueDes.get(k);
                                        Set<String> keys = map.keySet();

                                        for (Object key : keys) {
                                            if (((String) key).equals(paramValue)) {
                                                streamValue = map.get(key);
                                                break;
                                            }
                                        }

                                    }
                                    break;

                                }
                            }
                        } else if (deviceModel.version.equals("3.0")) {
                            // 3.0 devices have no stream table here, so the condition's own name
                            // and value are shown as they are.
                            streamName = paramName;
                            streamValue = paramValue;
                        }


                        // The separator rule matches the actions summary: items are joined with
                        // "->" and the last has none.
                        if (i == eventSize - 1) {
                            value = value + streamName + ":" + streamValue;
                        } else {
                            value = value + streamName + ":" + streamValue + "->";
                        }

                    }

                } else {
                    // As in the actions summary, a missing device replaces the text built so far.
                    value = "缺少设备";
                }
            }

        }
        return value;
    }

    /**
     * Returns the id stored by getManualEventModel, or "" when there is no script, no events, no
     * manual event or no String value.
     */
    public String getScenarioId(SceneScript script) {
        if (null == script) {
            return "";
        }
        List<EventModel> events = script.getEvents();
        if (null == events || events.isEmpty()) {
            return "";
        }
        // The first manual-trigger event whose first condition holds a String value wins.
        for (EventModel model : events) {
            if (UI_SIGNAL_BUTTON.equals(model.getMember())) {//手动触发情景的event
                List<EventConditionModel> conditions = model.getCondition();
                if (null != conditions && !conditions.isEmpty()) {
                    Object obj = conditions.get(0).getValue();
                    if (obj instanceof String) {
                        return String.valueOf(conditions.get(0).getValue());
                    }
                }
            }
        }
        return "";
    }
}
