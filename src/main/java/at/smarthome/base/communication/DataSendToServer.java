/*
 * Builds outgoing JSON commands and hands them to SocketServer, either on the coordinator path or
 * wrapped in a send_msg envelope for the server. Most senders stamp from_role phone and the
 * current user account into the caller's object before sending. A negative result from a
 * coordinator send is reported to registered handlers through DataUpPretreatment.resultCallBack.
 * Every method is static synchronized, so concurrent callers send one at a time on the class lock.
 */
package at.smarthome.base.communication;

import at.smarthome.base.BaseApplication;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

public class DataSendToServer {


    /**
     * Adds from_role and from_account to the caller's json in place. result stays -1 when json is
     * null or a put or send throws, so that failure still reaches the handlers; for example, a
     * null json returns -1 and calls resultCallBack(-1).
     */
    public static synchronized int sendToZigbeeCoordin(JSONObject json){
        int result=-1;
        if(json !=null){
            try {
                json.put("from_role", "phone");
                json.put("from_account",BaseApplication.getInstance().getUserAccount());
                result=  SocketServer.sendDataToZigbeeCoordin(json.toString());
                LogUitl.d("send " + json);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(result <0){
            DataUpPretreatment.resultCallBack(result);
        }
        return result;

    }
    /**
     * Sends a fixed get_protocol_version query with the same sender fields, and reports failure
     * the same way as the JSON overload.
     */
    public static synchronized int sendToZigbeeCoordin(){
        int result=-1;
        JSONObject json=new JSONObject();
        try {
            json.put("msg_type", "get_protocol_version");
            json.put("command", "query");
            json.put("from_role", "phone");
            json.put("from_account",BaseApplication.getInstance().getUserAccount());
            result= SocketServer.sendDataToZigbeeCoordin(json.toString());
            LogUitl.d("send " + json);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(result <0){
            DataUpPretreatment.resultCallBack(result);
        }
        return result;

    }




    /**
     * 发送指令到服务器
     */
    public static synchronized int sendToServer(JSONObject json) {
        // A null json is skipped, and the return is 0 whether or not anything was sent.
        if (json != null) {
            SocketServer.sendToSever(json);
        }
        return 0;
    }

    /**
     * 发送到小区服务器，地址由调用方传入
     */
    public static synchronized int sendToVilliageServer(JSONObject json,String serverIps) {
        // Same as sendToServer, but passes serverIps through so SocketServer picks the
        // destination, and returns 0 in every case.
        if (json != null) {
            SocketServer.sendToSever(json,serverIps);

        }
        return 0;
    }

    /**
     * 这个方法 用来给智能家居发送消息
     */
    public static synchronized int sendToServerBySmarthome(JSONObject json) {
        // The device command travels as a string in the msg field of a send_msg envelope, with
        // subject control, addressed to SocketServer.getTargetAccount().
        if (json != null) {
            try {
                json.put("from_role", "phone");
                json.put("from_account",BaseApplication.getInstance().getUserAccount());
                JSONObject json2 = new JSONObject();
                json2.put("cmd", "send_msg");
                json2.put("to_username", SocketServer.getTargetAccount());
                json2.put("subject", "control");
                json2.put("msg", json.toString());
                SocketServer.sendToSever(json2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 这是给其他第三方设备发送信息
     *
     * @param to_username 发送的对象
     * @param json        发送的数据
     */
    public static synchronized int sendToServerByAccount(String to_username, JSONObject json) {
        if (json != null && to_username != null) {
            try {
                // For the coordinator account the json goes through sendToZigbeeCoordin, which
                // adds the sender fields itself. Otherwise msg holds the JSONObject itself, not
                // its string form as in sendToServerBySmarthome. Any exception is dropped and 0 is
                // returned.
                if(SocketServer.getTargetAccount().equals(to_username)){  //向zibgee网关发送数据
                    sendToZigbeeCoordin(json);
                }else{  //向其他第三方环境发送数据
                    json.put("from_role", "phone");
                    json.put("from_account",BaseApplication.getInstance().getUserAccount());
                    JSONObject json2 = new JSONObject();
                    json2.put("cmd", "send_msg");
                    json2.put("to_username", to_username);
                    json2.put("subject", "control");
                    json2.put("msg", json);
                    SocketServer.sendToSever(json2);
                }

            }catch (Exception e){

            }

        }
        return 0;
    }

}
