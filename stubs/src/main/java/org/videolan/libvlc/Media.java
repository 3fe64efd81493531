// Stand-in for libVLC 3.x (org.videolan.libvlc.Media): a plain stand-in of a stream to play.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public Media(LibVLC libVLC, Uri uri) {
    }

    public void addOption(String option) {
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void release() {
    }
}
