// Stand-in for the WeChat open SDK (libammsdk) WXMediaMessage: the shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** The content of a message: text or image. */
    public interface IMediaObject {
    }
}
