/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): an incoming voice call from a device: its uid and the call's audio uid */
package com.drarolin.net.library.device.bean;

public class AudioEntity implements java.io.Serializable {
    private String join_id;
    private int audio_uid;

    public AudioEntity(String join_id, int audio_uid) {
        this.join_id = join_id;
        this.audio_uid = audio_uid;
    }

    public String getJoin_id() {
        return join_id;
    }

    public int getAudio_uid() {
        return audio_uid;
    }
}
