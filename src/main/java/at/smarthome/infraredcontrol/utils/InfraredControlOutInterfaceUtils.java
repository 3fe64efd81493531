/*
 * Handles incoming ring-bell events. ringBellComing parses the event parameters into a Devices
 * object and opens RingBellActivity for it. Events that arrive before the device-friend list is
 * loaded go into the static cacheRingBellListData list. They are handled only when
 * delayRingBellComing drains that list and feeds each event back through ringBellComing.
 */
package at.smarthome.infraredcontrol.utils;

import android.content.Intent;
import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.BaseOutInterfaceUtils;
import at.smarthome.infraredcontrol.ui.main.RingBellActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfraredControlOutInterfaceUtils extends BaseOutInterfaceUtils {
    /**
     * The initial capacity of 3 is not a limit; the list grows with every cached event.
     */
    private static List<OutInterfaceBean> cacheRingBellListData = new ArrayList<OutInterfaceBean>(3);

    public static void ringBellComing(OutInterfaceBean bean) {
        // Drops events with no params, or that arrive while the account or password is empty,
        // outright rather than caching them.
        if (bean != null && bean.getParams() != null && !TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            List<FriendInfo> listData = BaseApplication.getInstance().getDevicesFriend();
            if (listData == null || listData.size() == 0) {
                //设备列表尚未加载时先缓存，稍后由delayRingBellComing再处理
                cacheRingBellListData.add(bean);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(bean.getParams());
                Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                if (!TextUtils.isEmpty(device.getDevice_name()) && !TextUtils.isEmpty(device.getRoom_name())) {
                    String toUserName;
                    // Uses from_username from the params as the target when present; otherwise it
                    // uses the current socket target account.
                    if(jsonObject.has("from_username")){
                        toUserName = jsonObject.getString("from_username");
                    }else {
                        toUserName = SocketServer.getTargetAccount();
                    }
                    // Starts a new RingBellActivity unless one is already open for an equal device
                    // whose target equals toUserName. An empty toUserName with the same device
                    // also counts as already shown.
                    if (RingBellActivity.instance == null || !device.equals(RingBellActivity.instance.getDevice()) ||
                            (!TextUtils.isEmpty(toUserName) && !toUserName.equals(RingBellActivity.instance.getToUserName()))) {
                        Intent intent = new Intent(BaseApplication.getInstance(), RingBellActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("toUserName", toUserName);
                        // Starting an activity from the application context rather than from an
                        // Activity requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getInstance().startActivity(intent);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replays every cached event; events that still cannot be handled stay cached. The bean
     * argument is not used.
     */
    public static void delayRingBellComing(OutInterfaceBean bean) {
        if (cacheRingBellListData != null && cacheRingBellListData.size() > 0) {
            // Copying and clearing first means events cached again during the replay land in the
            // emptied list instead of the one being looped over.
            List<OutInterfaceBean> pending = new ArrayList<OutInterfaceBean>(cacheRingBellListData);
            cacheRingBellListData.clear();
            for (int i = 0; i < pending.size(); i++) {
                ringBellComing(pending.get(i));
            }
        }
    }
}
