/*
 * Runs the SoftAP key exchange and credential hand-off off the main thread. doInBackground sends a
 * frame holding an ECC public key and an encrypted random value to host on TCP port 3000.
 * handleResponse then reads the device's reply on the same socket, derives a session key, sends
 * the encrypted SSID and password, and closes the socket. onPostExecute reconnects the phone to
 * the saved network for the configured SSID, unless the SoftApConfig callback has been stopped.
 */
package app.wificonfig;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.jd.smart.jdlink.model.EccKeyInfo;
import com.jd.smartcloudmobilesdk.adapter.JDSmartConfig;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Iterator;

import common.util.LogBuilder;

public final class SmartConfigTask extends AsyncTask
{

    public final byte[] devicePubKey;
    public final String host;
    public final JDSmartConfig smartConfig;
    public final DataUtil.ConfigCallback callback;

    /**
     * pubKey is the device's public key, used to derive the shared secret; s is the host to
     * connect to.
     */
    public SmartConfigTask(JDSmartConfig smartconfig, byte[] pubKey, String s, DataUtil.ConfigCallback iwifiConfigCallback)
    {
        super();
        smartConfig = smartconfig;
        devicePubKey = pubKey;
        host = s;
        callback = iwifiConfigCallback;
    }

    /**
     * params must be a String[] with the SSID at index 0 and the password at index 1. The result
     * is false only when connecting or sending the first packet throws. handleResponse catches its
     * own errors, so a failed reply exchange still returns true.
     */
    @Override
    public Object doInBackground(Object[] params)
    {
        boolean success = true;
        String[] args = (String[]) params;
        String ssid = args[0];
        String password = args[1];
        // This random is the plaintext of R1 and later the AES key for the device's reply and an
        // input to the session key, so the same array must reach handleResponse.
        byte[] random = smartConfig.random32();
        LogBuilder.start("str_32 = ").append(DataUtil.toHex(random, random.length)).toString();
        EccKeyInfo keyInfo = new EccKeyInfo();
        EccKeyInfo eccKey = smartConfig.uEccMakeKey(keyInfo);
        // The shared secret comes from the device's public key and the freshly made private key;
        // R1 is the random encrypted with that secret.
        byte[] secretKey = smartConfig.secretKey(devicePubKey, eccKey.getPrikey());
        LogBuilder.start("secret_key = ").append(DataUtil.toHex(secretKey, secretKey.length)).toString();
        byte[] r1 = smartConfig.aesEncode(random, secretKey);
        LogBuilder.start("R1 = ").append(DataUtil.toHex(r1, r1.length)).toString();
        // frame: "JYAP" header and message type 2, one length byte, payload, two CRC bytes
        byte[] header = {74, 89, 65, 80, 2};
        byte[] lengthByte = new byte[1];
        // The length goes into one byte, so the payload must stay at or below 255 bytes. For
        // example, a 32-byte R1 and a 40-byte packed key give a payload of 72, a frame of 78 and a
        // packet of 80 bytes.
        int payloadLength = r1.length + smartConfig.packCRCZoomIN(eccKey.getPubkey()).length;
        lengthByte[0] = (byte) payloadLength;
        byte[] payload = new byte[payloadLength];
        byte[] packedPubKey = smartConfig.packCRCZoomIN(eccKey.getPubkey());
        System.arraycopy(r1, 0, payload, 0, r1.length);
        System.arraycopy(packedPubKey, 0, payload, r1.length, payloadLength - r1.length);
        int frameLength = payloadLength + 6;
        byte[] frame = new byte[frameLength];
        System.arraycopy(header, 0, frame, 0, 5);
        System.arraycopy(lengthByte, 0, frame, 5, 1);
        System.arraycopy(payload, 0, frame, 6, payloadLength);
        // The CRC covers the header, the length byte and the payload; crcToBytes turns it into the
        // two trailing bytes.
        byte[] crc = DataUtil.crcToBytes(smartConfig.packCRC(frame, frameLength));
        byte[] packet = new byte[frameLength + 2];
        System.arraycopy(frame, 0, packet, 0, frameLength);
        System.arraycopy(crc, 0, packet, frameLength, 2);
        try
        {
            Socket socket = new Socket(host, 3000);
            BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(socket.getOutputStream());
            (new StringBuilder()).append("\u5199\u5165\u6570\u636e ").append(DataUtil.toHex(packet, packet.length)).toString();
            bufferedoutputstream.write(packet);
            bufferedoutputstream.flush();
            handleResponse(socket, random, ssid, password);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            exception.getMessage();
            success = false;
        }
        return success;
    }

    @Override
    public void onPostExecute(Object obj)
    {
        // Unboxing expects the Boolean from doInBackground, and the callback must be a
        // SoftApConfig because its fields are read directly.
        Boolean result = (Boolean) obj;
        DataUtil.ConfigCallback callback = this.callback;
        if (callback != null)
        {
            boolean succeeded = result;
            SoftApConfig config = (SoftApConfig) callback;
            if (!config.stopped)
            {
                String tag = config.TAG;
                LogBuilder.start("SoftAp\u914d\u7f51").append(succeeded ? "\u6210\u529f" : "\u5931\u8d25").toString();
                Context context = config.context;
                String wifiSSID = config.configParam.getWifiSSID();
                Iterator<WifiConfiguration> iterator = config.getWifiManager(context).getConfiguredNetworks().iterator();
                // look up the saved network of the configured SSID to reconnect to it
                WifiConfiguration configuration = null;
                while (iterator.hasNext())
                {
                    WifiConfiguration candidate = iterator.next();
                    // Saved networks store the SSID in double quotes, so the plain name is wrapped
                    // before comparing; the first match wins.
                    if (candidate.SSID.equals("\"" + wifiSSID + "\""))
                    {
                        configuration = candidate;
                        break;
                    }
                }
                if (configuration != null)
                {
                    WifiManager wifiManager = config.wifiManager;
                    if (wifiManager != null)
                    {
                        wifiManager.enableNetwork(configuration.networkId, true);
                    }
                }
            }
        }
    }

    /**
     * Handles only the first non-empty read, expecting the whole reply in one read, and answers it
     * with one credentials packet. The finally block closes the socket whether or not the exchange
     * worked; end of stream before any data just closes it.
     */
    public final void handleResponse(Socket socket, byte[] random, String ssid, String password)
    {
        try
        {
            boolean waiting = true;
            InputStream inputStream = socket.getInputStream();
            DataInputStream datainputstream = new DataInputStream(inputStream);
            byte[] buffer = new byte[10000];
            while (waiting)
            {
                int read = datainputstream.read(buffer);
                if (read < 0)
                {
                    break;
                }
                if (read > 0)
                {
                    byte[] received = new byte[read];
                    System.arraycopy(buffer, 0, received, 0, read);
                    // strip the 6 byte header and the 2 CRC bytes
                    read -= 8;
                    // A reply shorter than 8 bytes makes this length negative, which throws and
                    // lands in the catch block.
                    byte[] r2 = new byte[read];
                    System.arraycopy(received, 6, r2, 0, read);
                    // The reply payload is decoded with the original random as the key, and the
                    // session key comes from that random and the decoded reply.
                    byte[] r2Decoded = smartConfig.aesDecode(r2, random);
                    (new StringBuilder()).append("r2_decode ").append(DataUtil.toHex(r2Decoded, r2Decoded.length)).toString();
                    byte[] sessionKey = smartConfig.sessionKey(random, r2Decoded);
                    byte[] header = {74, 89, 65, 80, 4};
                    byte[] ssidBytes = ssid.getBytes();
                    byte[] passwordBytes = password.getBytes();
                    // Body layout is SSID length, password length, SSID bytes, password bytes,
                    // using the platform-default encoding. For SSID home and password 12345678 the
                    // body is 14 bytes and the password starts at offset 6.
                    byte[] body = new byte[2 + ssidBytes.length + passwordBytes.length];
                    byte[] ssidLength = {(byte) ssidBytes.length};
                    byte[] passwordLength = {(byte) passwordBytes.length};
                    System.arraycopy(ssidLength, 0, body, 0, 1);
                    System.arraycopy(passwordLength, 0, body, 1, 1);
                    System.arraycopy(ssidBytes, 0, body, 2, ssidBytes.length);
                    System.arraycopy(passwordBytes, 0, body, ssidBytes.length + 2, passwordBytes.length);
                    byte[] encrypted = smartConfig.aesEncode(body, sessionKey);
                    byte[] encryptedLength = {(byte) encrypted.length};
                    byte[] frame = new byte[6 + encrypted.length];
                    System.arraycopy(header, 0, frame, 0, 5);
                    System.arraycopy(encryptedLength, 0, frame, 5, 1);
                    System.arraycopy(encrypted, 0, frame, 6, encrypted.length);
                    // Same framing as the first packet but with message type 4; the length byte
                    // holds the encrypted size, not the plain body size.
                    byte[] crc = DataUtil.crcToBytes(smartConfig.packCRC(frame, encrypted.length + 6));
                    byte[] packet = new byte[frame.length + 2];
                    System.arraycopy(frame, 0, packet, 0, frame.length);
                    System.arraycopy(crc, 0, packet, frame.length, 2);
                    BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(socket.getOutputStream());
                    bufferedoutputstream.write(packet);
                    bufferedoutputstream.flush();
                    // Ends the loop after one exchange; the device's answer to the credentials is
                    // not read.
                    waiting = false;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            exception.getMessage();
        }
        finally
        {
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException exception)
                {
                    exception.printStackTrace();
                }
            }
        }
    }
}
