/*
 * Single-method callback that takes an Android Message from a queue.
 */
package at.gateway.aiyunjiayuan.inter;

import android.os.Message;

/**
 * APP界面Handler的接口类
 * 实现此接口的类，可以接收消息队列的消息，传递给其他类去处理
 */

public interface MessageListener {
    void handleMessage(Message message);
}
