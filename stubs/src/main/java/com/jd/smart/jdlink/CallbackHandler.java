// Stand-in for the joylink native library's callback type (vendor SDK, not served): what the native
// side of JDConfig calls back into. Without the native library nothing calls it.
package com.jd.smart.jdlink;

public interface CallbackHandler {
}
