/*
 * Push event type with no fields or behaviour of its own.
 */
package com.drarolin.net.library.device.bean;

public class PushEvent {
}
