// Stand-in for the JD smart cloud SDK's JdCallbackHandler (vendor SDK, not served): the callback
// object JDConfig hands its native side.
package app.sdk.link.handler;

import com.jd.smart.jdlink.CallbackHandler;
import com.jd.smart.jdlink.JDConfig;

public class JdCallbackHandler implements CallbackHandler {
    public final JDConfig config;

    public JdCallbackHandler(JDConfig config) {
        this.config = config;
    }
}
