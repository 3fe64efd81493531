// Stand-in for the WeChat open SDK (libammsdk) WXTextObject: a text message's content.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
