/*
 * Sends one message over the device service's socket connection, wrapped by the service's
 * connectionMsg with the service's feed id; the boolean result of sendMessage is ignored.
 */
package app.device.link;

import com.jd.smartcloudmobilesdk.devicecontrol.DeviceService;

public class SendMessageTask implements Runnable {
  public final DeviceService service;
  public final String message;

  public SendMessageTask(DeviceService service, String message) {
    this.service = service;
    this.message = message;
  }

  @Override
  public void run() {
    SocketClient connection = DeviceService.getConnection(this.service);
    String feedId = DeviceService.getFeedId(this.service);
    connection.sendMessage(this.service.connectionMsg(feedId, this.message));
  }
}
