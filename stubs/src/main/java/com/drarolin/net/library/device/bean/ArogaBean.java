/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): an answer of the video-call licence service, with its data */
package com.drarolin.net.library.device.bean;

public class ArogaBean<T> implements java.io.Serializable {
    private T data;

    public T getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
    }

    public static class Licenses implements java.io.Serializable {
    }
}
