/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the answer to joining a shared device: its content carries the device's aid */
package com.drarolin.net.library.phone.bean;

public class AppReceiveShareEntity implements java.io.Serializable {
    private Content content;

    public AppReceiveShareEntity(String aid) {
        content = new Content();
        content.aid = aid;
    }

    public Content getContent() {
        return content;
    }

    public static class Content implements java.io.Serializable {
        private String aid;

        public String getAid() {
            return aid;
        }
    }
}
