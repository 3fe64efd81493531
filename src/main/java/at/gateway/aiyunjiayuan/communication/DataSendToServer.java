/*
 * Sends JSON messages either to a Zigbee coordinator through SocketServer or to a remote server,
 * adding the sender role and account on the way. Every method is static synchronized, so calls
 * from different threads take the class lock and run one at a time. The Zigbee sends return
 * SocketServer's code, or -1 if nothing was sent, and pass any negative code to
 * DataUpPretreatment.resultCallBack. The server sends return 0 whatever happens.
 * sendToServerByAccount takes the Zigbee path when the target equals SocketServer's current target
 * account, and otherwise wraps the payload in a send_msg envelope.
 */
package at.gateway.aiyunjiayuan.communication;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

/**
 * sendDataToServer
 */
public class DataSendToServer {

    /***
     * sendJSONObject by zigbee
     * @param jsO
     */
    public synchronized static int sendToZigbeeCoordin(JSONObject jsO) {
        // Starts at -1, so a null argument or an exception before the send counts as a failure.
        int ret = -1;
        if (jsO != null) {

            try {
                // This changes the caller's object: the role and account fields are added or
                // overwritten before it is serialized.
                jsO.put("from_role","phone");
                jsO.put("from_account", ATApplication.getAccount()  );

                ret = SocketServer.sendDataToZigbeeCoordin(jsO.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any negative code, including the initial -1, goes to the shared result callback as well
        // as back to the caller.
        if(ret<0){
            DataUpPretreatment.resultCallBack(ret);
        }

        return ret;
    }

    /**
     * Builds a fixed query with msg_type get_protocol_version and command query, stamps it like
     * the JSONObject overload, and sends it the same way.
     */
    public synchronized static int sendToZigbeeCoordin() {

        int ret = -1;
        JSONObject jsO = new JSONObject();

        try {
            jsO.put("msg_type","get_protocol_version");
            jsO.put("command","query"  );
            jsO.put("from_role","phone");
            jsO.put("from_account", ATApplication.getAccount()  );

            ret = SocketServer.sendDataToZigbeeCoordin(jsO.toString());

            // Logged only after the send returns; an exception from the send skips the log.
            LogUitl.d("send "+jsO );


        } catch (Exception e) {
            e.printStackTrace();
        }

        if(ret<0){
            DataUpPretreatment.resultCallBack(ret);
        }

        return ret;
    }
    /***
     * sendJSONObject to zigbee
     * @param jsO
     */
    public synchronized static int sendToZigbeeCoordin(String jsO) {
        // The string is sent unchanged: unlike the JSONObject overloads, no from_role or
        // from_account is added, so the caller must already include them.
        int ret = -1;
        if (jsO != null) {

            try {
                ret = SocketServer.sendDataToZigbeeCoordin(jsO.toString());

                LogUitl.d("send "+jsO );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(ret<0){
            DataUpPretreatment.resultCallBack(ret);
        }
        return ret;
    }


    /***
     * sendJSONObject to server
     * @param jsO
     */
    public synchronized static int sendToServer(JSONObject jsO) {

        // A null payload is ignored, and the result is 0 either way, so a caller cannot detect a
        // failed send from the return value.
        if (jsO != null) {

            SocketServer.sendToSever(jsO);

        }
        return 0;
    }
    /***
     * sendJSONObject to village server
     * @param jsO
     */
    public synchronized static int sendToVilliageServer(JSONObject jsO) {

        if (jsO != null) {

            // Same as sendToServer, except the destination is the address from
            // ATApplication.getVisitUrl().
            SocketServer.sendToSever(jsO,ATApplication.getVisitUrl());

        }
        return 0;
    }
    /***
     * sendJSONObject to the target account through the server
     * @param jsO
     */
    public synchronized static int sendToServerBySmarthome(JSONObject jsO) {

        if (jsO != null) {
            JSONObject jsonObject = null;
            try {
                jsO.put("from_role","phone");
                jsO.put("from_account", ATApplication.getAccount()  );
                // The stamped payload goes inside a send_msg envelope with subject control,
                // addressed to SocketServer's current target account; msg holds it as a JSON
                // string, not as a nested object.
                jsonObject = new JSONObject();
                jsonObject.put("cmd", "send_msg");
                jsonObject.put("to_username", SocketServer.getTargetAccount());
                jsonObject.put("subject", "control");
                jsonObject.put("msg", jsO.toString());

                SocketServer.sendToSever(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /***
     * sendJSONObject by zigbee if targetAccount is the current target, otherwise through the server
     * @param jsO
     */
    public synchronized static int sendToServerByAccount(String targetAccount,JSONObject jsO) {

        if (jsO != null&&targetAccount!=null) {

            try {

                // When the account matches the current target, the message goes straight through
                // the Zigbee path, which stamps the sender fields itself and reports negative
                // codes; its return code is dropped here.
                if(SocketServer.getTargetAccount().equals(targetAccount)){
                    sendToZigbeeCoordin(jsO);
                }else {
                    jsO.put("from_role","phone");
                    jsO.put("from_account", ATApplication.getAccount()  );
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "send_msg");
                    jsonObject.put("to_username", targetAccount);
                    jsonObject.put("subject", "control");
                    // Here msg holds the JSONObject itself, so it serializes as a nested object,
                    // unlike the string form used by sendToServerBySmarthome.
                    jsonObject.put("msg", jsO);

                    SocketServer.sendToSever(jsonObject);
                }
            } catch (Exception e) {
            }
        }
        // Returns 0 even when an exception was swallowed above or the Zigbee send failed.
        return 0;
    }

}
