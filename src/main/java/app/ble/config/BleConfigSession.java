/*
 * Scans for BLE advertisements, connects to matching devices one at a time, and writes a Wi-Fi
 * configuration frame to the connected device in chunks. A device matches when one advertisement
 * record equals BleUuids.prefix and the manufacturer data is at least 14 bytes long.
 * onAdvertisement, the connect and packet timers, and the bind and debug reports all post Message
 * objects. These messages reach dispatchMessage on the main looper through ConfigHandler. Devices
 * queued in pendingDevices are connected only while no connect is in flight. sendFrame packs the
 * SSID, password, timestamp and optional bind fields into a TLV frame, and startSending hands its
 * chunks to the MSG_SEND_PACKET step.
 */
package app.ble.config;

import app.util.LogBuilder;
import app.ble.gatt.BleCharacteristic;
import app.ble.gatt.BleConfigBase;
import app.ble.gatt.BleManager;
import app.ble.gatt.BleSession;
import app.ble.gatt.GattServiceWrapper;
import app.ble.gatt.LegacyScanTask;
import app.authorize.WifiPacketHelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.adapter.JDSmartConfig;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleScanCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleTLV;
import com.jd.smartcloudmobilesdk.confignet.ble.core.AdRecord;
import com.jd.smartcloudmobilesdk.confignet.ble.core.BleRequest;
import com.jd.smartcloudmobilesdk.confignet.ble.core.BleService;
import com.jd.smartcloudmobilesdk.confignet.ble.core.BluetoothLeDevice;

import java.lang.ref.WeakReference;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * BLE 配网会话：扫描设备、排队连接，并把 Wi-Fi 配置数据分包写入设备。
 */
public class BleConfigSession extends BleConfigBase{
    public BleSession transport;
    public BleConfigCallback configCallback;
    public BleScanCallback scanCallback;
    /**
     * Bound to the main looper, so every callback reached through dispatchMessage runs on the main
     * thread whichever thread posted the message.
     */
    public Handler handler = new ConfigHandler(this, Looper.getMainLooper());
    public BleDevice currentDevice;

    // 状态机
    public int state = STATE_UNKNOWN;
    public boolean scanning;
    public boolean connecting;

    // 扫描
    public String scannedAddress;

    // 数据传输
    public boolean sending;
    public int packetIndex;
    public List<byte[]> packets;
    public BleCharacteristic characteristic;

    public String ssid;
    public String password;

    /**
     * Devices waiting for a connection; processNextDevice removes one at a time, and only when the
     * session is idle.
     */
    public BlockingQueue<BleDevice> pendingDevices = new LinkedBlockingQueue<>();

    @Override
    public void onAdvertisement(BluetoothDevice device, int rssi, byte[] scanRecord){
        // Recorded before any filtering, so this holds the address of the last advertiser seen
        // even if it does not match; connect later passes it to sendControl.
        scannedAddress = device.getAddress();
        // Parse advertising data and build AD structure
        Collection<AdRecord> adRecords = new BluetoothLeDevice(device, rssi, scanRecord,
                System.currentTimeMillis()).a().a();
        if(adRecords.size() > 0){
            boolean matchedPrefix = false;
            byte[] manufacturerData = null;
            // Type 3 is the BLE complete 16-bit service UUID list and type 255 is
            // manufacturer-specific data; if several records of one type appear, the last one
            // decides.
            for(AdRecord ad : adRecords){
                int adType = ad.c();
                if(adType == 3){
                    matchedPrefix = java.util.Arrays.equals(ad.a(), BleUuids.prefix);
                    continue;
                }
                if (adType != 255) {
                    continue;
                }
                manufacturerData = ad.a();
            }
            if(matchedPrefix && manufacturerData != null && manufacturerData.length >= 14){
                BleDevice bleDevice = new BleDevice(device, manufacturerData);
                // Taken from the latest matching advertisement; it later decides whether bind key
                // and token go into the frame and whether an ack timeout is reported to the
                // callback.
                activeAbility = bleDevice.hasActiveAbility();
                Object[] args = new Object[1];
                args[0] = bleDevice;
                // Posted rather than called directly, so scanCallback sees the device on the main
                // thread.
                postMessage(Message.obtain(handler, MSG_SCAN_RESULT, args), 0L);
            }
        }
    }

    @Override
    public void onNoAdapter(){ 
        new ClassCastException("no bluetooth adapter");
    }

    @Override
    public void onBleNotSupported(){
        new ClassCastException("not supported ble");
    }
    

    /**
     * The scanning flag is set whenever it was false, even if no scan could be started, so repeat
     * calls do nothing until stopScan clears it.
     */
    public void startScan(){
        if(!scanning){
            if(transport != null){
                BleManager manager = (BleManager)transport;
                if(manager.adapter != null){
                    if(Build.VERSION.SDK_INT >= 21){
                        // On API 21 and later a fresh callback object is created for each scan and
                        // is started on the platform BluetoothLeScanner.
                        manager.scanCallback = manager.new ScanCallbackImpl();
                        BluetoothLeScanner scanner = manager.adapter.getBluetoothLeScanner();
                        if(scanner != null){
                            LogBuilder.create("startScan callback = ").append(manager.scanCallback.toString()).toString();
                            try{
                                scanner.startScan(manager.scanCallback);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        String period = "" + manager.scanPeriod;
                        AsyncTask<Void, Void, Boolean> task = manager.legacyScanTask;
                        // Below API 21 a new LegacyScanTask starts only if none exists or the
                        // previous one has finished, so two legacy scans never overlap.
                        if(task == null || task.getStatus() == AsyncTask.Status.FINISHED){
                            manager.legacyScanTask = new LegacyScanTask(manager);
                            manager.legacyScanTask.execute(new Void[0]);
                        }
                    }
                }
            }
            scanning = true;
        }
    }

    public void stopScan(){
        if(transport != null && scanning){
            ((BleManager)transport).stopScan();
        }
        scanning = false;
    }

    /**
     * Stops scanning, disconnects the last scanned address, arms the timers, then either queues a
     * GATT connect request or takes the failure path. The failure path resumes scanning and moves
     * on to the next pending device.
     */
    public final void connect(BleDevice device){
        if(device != null){
            stopScan();
            sendControl(scannedAddress);
            if(transport != null){
                currentDevice = device;
                characteristic = null;
                connecting = true;
                cancelMessages(MSG_CONNECT_TIMEOUT);
                // After 20 s the connect timeout clears connecting and pulls the next pending
                // device; any earlier timeout is removed first so only one is ever pending.
                postMessage(Message.obtain(handler, MSG_CONNECT_TIMEOUT, null), 20000L);
                // Unless cancelled within 5 s, this reports status 3 to configCallback for the
                // current device.
                postMessage(Message.obtain(handler, MSG_WIFI_STATUS_TIMEOUT, null), 5000L);
                String address = device.getAddress();
                BleManager manager = (BleManager)transport;
                BluetoothGatt gatt = manager.gattMap.get(address);
                boolean requested;
                // A GATT that exists but has no services yet is not requested again
                if(gatt != null && gatt.getServices().size() == 0){
                    requested = false;
                }else{
                    manager.requestQueue.addRequest(new BleRequest(BleRequest.RequestType.CONNECT_GATT, address));
                    requested = true;
                }
                if(requested)
                {
                    LogBuilder.create("正在请求连接: ").append(device.getAddress()).toString();
                    postDebugLog("正在请求连接：" + device.getAddress());
                    int security = device.getSecurity();
                    // Negative security values are clamped to 0 before being stored in the retry
                    // counter.
                    securityConfig.count = security <= 0 ? 0 : security;

                }else{
                    // On this path the status timer is cancelled and status 3 is reported at once,
                    // so the callback does not get a second report 5 s later.
                    cancelMessages(MSG_WIFI_STATUS_TIMEOUT);
                    if(configCallback != null){
                        configCallback.onWiFiStatus(currentDevice, 3);
                    }
                    LogBuilder.create("请求连接失败：").append(device.getAddress()).toString();
                    postDebugLog("请求连接失败：" + device.getAddress());
                    startScan();
                    sendControl(device.getAddress());
                    connecting = false;
                    cancelMessages(MSG_CONNECT_TIMEOUT);
                    processNextDevice();
                }
            }
        }
    }

    /**
     * Synchronized so the count is read consistently with other synchronized callers; a null queue
     * counts as empty.
     */
    public final synchronized int getPendingCount(){
        if (pendingDevices == null) {
            return 0;
        }
        return pendingDevices.size();
    }

    public final void processNextDevice()
    {
        // Runs only when no connect is in flight and the state is STATE_UNKNOWN; poll returns null
        // on an empty queue, which connect ignores.
        if(!connecting && state == STATE_UNKNOWN && getPendingCount() > 0){
            connect(pendingDevices.poll());
        }
    }

    /**
     * Frame layout: [0][controlSeq][body length, 2 bytes LE][TLVs][length of everything before, 2
     * bytes LE]. Each TLV is tag (2 bytes LE), length (1 byte), value. Example with SSID "ab",
     * empty password and the 8-byte time gives TLVs of 5+3+11 = 19 bytes. The length prefix makes
     * 21, the two header bytes make 23, and the trailing 23 makes 25 bytes before chunking by mtu.
     */
    public final void sendFrame(int mtu, int controlSeq)
    {
        List tlvList = new ArrayList();
        // Null SSID or password is sent as an empty value; each value passes through
        // WifiPacketHelper.reverseBytes before it is wrapped in a TLV.
        byte ssidBytes[] = WifiPacketHelper.reverseBytes((ssid != null ? ssid : "").getBytes());
        BleTLV ssidTlv = new BleTLV(0xfef7, ssidBytes);
        tlvList.add(ssidTlv);
        byte passwordBytes[] = WifiPacketHelper.reverseBytes((password != null ? password : "").getBytes());
        BleTLV passwordTlv = new BleTLV(0xfef6, passwordBytes);
        tlvList.add(passwordTlv);
        long currentTime = System.currentTimeMillis();
        byte timeBytes[] = new byte[8];
        if(ByteOrder.LITTLE_ENDIAN == ByteOrder.LITTLE_ENDIAN)
        {
            // Writes the least significant byte first; for example, 0x0102 becomes 02 01 00 00 00
            // 00 00 00.
            for(int i = 0; i < 8; i++)
                timeBytes[i] = (byte)((currentTime >> i * 8) & 255L);
        } else
        {
            for(int i = 0; i < 8; i++)
                timeBytes[i] = (byte)((currentTime >> (8 - i - 1) * 8) & 255L);

        }
        timeBytes = WifiPacketHelper.reverseBytes(timeBytes);
        BleTLV timeTlv = new BleTLV(0xfefa, timeBytes);
        tlvList.add(timeTlv);
        // Bind key and token are added only for devices advertising the active ability, and only
        // when they are not empty.
        if(activeAbility){
            if(!TextUtils.isEmpty(bindKey)){
                byte keyBytes[] = bindKey.getBytes();
                byte reversedKey[] = WifiPacketHelper.reverseBytes(keyBytes);
                BleTLV keyTlv = new BleTLV(0xfefb, reversedKey);
                tlvList.add(keyTlv);
            }
            if(!TextUtils.isEmpty(bindToken)){
                byte tokenBytes[] = bindToken.getBytes();
                byte reversedToken[] = WifiPacketHelper.reverseBytes(tokenBytes);
                BleTLV tokenTlv = new BleTLV(0xfefd, reversedToken);
                tlvList.add(tokenTlv);
            }
        }
        byte encodedData[] = new byte[0];
        if(!tlvList.isEmpty()){
            BleTLV bleTLV;
            // The append happens in the loop's update clause, after next() has assigned bleTLV, so
            // each TLV is appended exactly once in list order.
            for(Iterator iterator = tlvList.iterator(); iterator.hasNext(); encodedData = WifiPacketHelper
                    .concatBytes(WifiPacketHelper.concatBytes(WifiPacketHelper.concatBytes(encodedData, WifiPacketHelper.intToBytes(bleTLV.getTag(), 2, ByteOrder.LITTLE_ENDIAN)), WifiPacketHelper.intToBytes(bleTLV.getLength(), 1, ByteOrder.LITTLE_ENDIAN)), bleTLV.getValue())){
                bleTLV = (BleTLV)iterator.next();
            }

            encodedData = WifiPacketHelper.concatBytes(WifiPacketHelper.intToBytes(encodedData.length, 2, ByteOrder.LITTLE_ENDIAN), encodedData);
            encodedData = WifiPacketHelper.concatBytes(WifiPacketHelper.intToBytes(0, 1, ByteOrder.LITTLE_ENDIAN), WifiPacketHelper.concatBytes(WifiPacketHelper.intToBytes(controlSeq, 1, ByteOrder.LITTLE_ENDIAN), encodedData));
            encodedData = WifiPacketHelper.concatBytes(encodedData, WifiPacketHelper.intToBytes(encodedData.length, 2, ByteOrder.LITTLE_ENDIAN));
        }
        // splitIntoChunks cuts the frame according to mtu, and the resulting chunks become the
        // packet list for startSending.
        List chunks = WifiPacketHelper.splitIntoChunks(mtu, encodedData);
        startSending(chunks);
    }

    /**
     * A null or empty list is ignored. Otherwise sending restarts at index 0, and any pending ack
     * timeout from a previous transfer is cancelled before the first packet is posted.
     */
    public final void startSending(List<byte[]> packets){
        if(packets != null && !packets.isEmpty()){
            this.packets = packets;
            sending = true;
            packetIndex = 0;
            cancelMessages(MSG_PACKET_ACK_TIMEOUT);
            postMessage(Message.obtain(handler, MSG_SEND_PACKET, null), 0L);
        }
    }

    /**
     * The device is marked with bind status 1 and the SSID is stored as its feed id only when both
     * are present; the result is posted with the given status either way.
     */
    public final void markBound(BleDevice bleDevice, int status, String wifiSsid){
        if(bleDevice != null && !TextUtils.isEmpty(wifiSsid)){
            bleDevice.setBindStatus(1);
            bleDevice.setFeedId(wifiSsid);
        }
        Object args[] = new Object[2];
        args[0] = bleDevice;
        args[1] = status;
        postMessage(Message.obtain(handler, MSG_BIND_RESULT, args), 0L);
    }

    public final void postImmediately(Message message){
        postMessage(message, 0L);
    }

    public final void postDebugLog(String log){
        Object args[] = new Object[1];
        args[0] = log;
        postMessage(Message.obtain(handler, MSG_DEBUG_LOG, args), 0L);
    }

    public final void cancelMessages(int messageType){
        if(handler != null)
            handler.removeMessages(messageType);
    }

    /**
     * With no handler the message is dispatched synchronously on the calling thread; on an
     * interrupted thread the message is not sent at all.
     */
    public final void postMessage(Message message, long delayMillis){
        if(handler == null){
            dispatchMessage(message);
            return;
        }
        if(!Thread.currentThread().isInterrupted())
            handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * A message whose args array is null or has the wrong length falls through to break, so no
     * callback is invoked for it.
     */
    public final void dispatchMessage(Message message)
    {
        switch(message.what){
            case MSG_SCAN_RESULT:
            {
                Object args[] = (Object[])message.obj;
                if(args != null && args.length == 1){
                    BleDevice bleDevice = (BleDevice)args[0];
                    if(scanCallback != null)
                        scanCallback.onScanResult(bleDevice);
                    return;
                }
                break;
            }

            case MSG_BIND_RESULT:
            {
                Object args[] = (Object[])message.obj;
                if(args != null && args.length == 2){
                    BleDevice bleDevice = (BleDevice)args[0];
                    int status = ((Integer)args[1]).intValue();
                    if(configCallback != null)
                        configCallback.onWiFiStatus(bleDevice, status);
                    return;
                }
                break;
            }

            case MSG_DEBUG_LOG:
            {
                Object args[] = (Object[])message.obj;
                if(args != null && args.length == 1){
                    String msg = (String)args[0];
                    if(configCallback != null){
                        configCallback.onDebugLog(msg);
                    }
                    return;
                }
                break;
            }

            case MSG_SEND_PACKET:
            {
                // The characteristic is looked up once for the current device's address and then
                // cached for the following packets.
                if(packetIndex < packets.size())
                {
                    // The packet is read before the characteristic lookup, so an index past the
                    // list end never reaches this point.
                    byte[] packetData = packets.get(packetIndex);
                    if(characteristic == null && transport != null){
                        UUID characteristicUuid = BleUuids.characteristicUuid;
                        UUID serviceUuid = BleUuids.serviceUuid;
                        GattServiceWrapper serviceWrapper = ((BleManager)transport).getService(currentDevice.getAddress(), serviceUuid);
                        if(serviceWrapper != null){
                            characteristic = serviceWrapper.getCharacteristic(characteristicUuid);
                        }
                    }
                    if(characteristic != null && transport != null){
                        if(packetData != null){
                            // Each chunk is transformed by the SDK encoder before writing; a null
                            // or empty result is not written.
                            packetData = JDSmartConfig.getInstance().encodeForJdJoylink2Ble(packetData);
                        }
                        if(packetData != null && packetData.length != 0){
                            LogBuilder.create("发送蓝牙数据：").append(WifiPacketHelper.bytesToHex(packetData)).toString();
                            postDebugLog("发送蓝牙数据：" + WifiPacketHelper.bytesToHex(packetData));
                            // Only characteristics backed by the Android SDK get the bytes set on
                            // the platform characteristic; the write itself goes through
                            // BleManager by device address.
                            if(characteristic.sdk == BleService.BleSDK.ANDROID){
                                characteristic.gattCharacteristic.setValue(packetData);
                            }
                            ((BleManager)transport).writeCharacteristic(currentDevice.getAddress(), characteristic, "");
                        }
                    }
                    // The 5 s ack timer is armed even when nothing was written, so a missing
                    // characteristic still ends in MSG_PACKET_ACK_TIMEOUT.
                    postMessage(Message.obtain(handler, MSG_PACKET_ACK_TIMEOUT, null), 5000L);
                    return;
                }
                // Once packetIndex equals the list size the transfer is reported complete, which
                // clears sending.
                if(packetIndex == packets.size()){
                    postImmediately(Message.obtain(handler, MSG_SEND_COMPLETE, null));
                }
                break;
            }

            case MSG_SEND_COMPLETE:
            {
                sending = false;
                break;
            }
            case MSG_PACKET_ACK_TIMEOUT:
            {
                // Clears sending in every case, but the callback gets status 3 only for devices
                // with the active ability.
                sending = false;
                if(activeAbility && configCallback != null){
                    String timeoutLog = "ble写入超时，需要通知业务层，需要走一键配置 JDBleGattConfig:" + this;
                    configCallback.onWiFiStatus(currentDevice, 3);
                }
                break;
            }
            case MSG_WIFI_INFO_SEND_SUCCESS:
            {
                if(configCallback != null){
                    configCallback.onWiFiInfoSendSuccess(currentDevice);
                }
                break;
            }
            case MSG_WIFI_STATUS_TIMEOUT:
            {
                if(configCallback != null){
                    configCallback.onWiFiStatus(currentDevice, 3);
                }
                break;
            }

            case MSG_CONNECT_TIMEOUT:
            {
                // Frees the session so that the next queued device, if any, is connected.
                connecting = false;
                processNextDevice();
                break;
            }

            default:
            {
                break;
            }
        }
    }

    /**
     * Cancels the pending ack timer before disconnecting the given address through BleManager.
     */
    public final void sendControl(String address){
        cancelMessages(MSG_PACKET_ACK_TIMEOUT);
        if (transport != null) {
            ((BleManager)transport).disconnect(address);
        }
    }
    
    /**
     * Holds the session through a WeakReference, so delayed messages do not keep it alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class ConfigHandler extends Handler{ 
        public WeakReference<BleConfigSession> ownerRef;

        @Override
        public void handleMessage(Message message){
            BleConfigSession bleConfigSession = ownerRef.get();
            if(bleConfigSession != null)
                bleConfigSession.dispatchMessage(message);
        }

        public ConfigHandler(BleConfigSession bleConfigSession, Looper looper){
            super(looper);
            ownerRef = new WeakReference<>(bleConfigSession);
        }
    }

 

    /**
     * STATE_UNKNOWN is compared only with state, while the MSG_ values are Message.what codes;
     * their numeric overlap has no effect.
     */
    private static final int STATE_UNKNOWN = 2;
    private static final int MSG_SEND_PACKET = 1;
    private static final int MSG_SEND_COMPLETE = 2;
    private static final int MSG_PACKET_ACK_TIMEOUT = 3;
    private static final int MSG_CONNECT_TIMEOUT = 4;
    private static final int MSG_SCAN_RESULT = 5;
    private static final int MSG_BIND_RESULT = 6;
    private static final int MSG_DEBUG_LOG = 7;
    private static final int MSG_WIFI_INFO_SEND_SUCCESS = 9;
    private static final int MSG_WIFI_STATUS_TIMEOUT = 10;


    /**
     * With the empty defaults, sendFrame omits the key and token TLVs even for devices with the
     * active ability.
     */
    public String bindKey = "";
    public String bindToken = "";

    public int pendingStatus = -1;
    public int lastStatus = -1;
    public int lastErrorCode = -1;
    public int lastAckCode = -1;
    public byte[] pendingPayload = null;

    public boolean activeAbility = false;
    /**
     * connect stores the device's security value, clamped to be non-negative, in this counter's
     * count.
     */
    public RetryCounter securityConfig = new RetryCounter();
 
}
