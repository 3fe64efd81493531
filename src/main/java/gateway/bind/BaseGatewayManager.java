/*
 * Shared base for the gateway managers: each instance owns its own GatewayBinder and a Handler
 * bound to the main looper.
 */
package gateway.bind;

import android.os.Handler;
import android.os.Looper;

/**
 * 网关
 * 
 */
public class BaseGatewayManager {
	public final String tag = getClass().getSimpleName();
	public GatewayBinder bindManager;
	public Handler handler;
	
	public BaseGatewayManager() {
		bindManager = new GatewayBinder();
		handler = new Handler(Looper.getMainLooper());
	}
}
