// Stand-in for the JD smart cloud SDK's BleHandler (vendor SDK, not served): the type of a native wrapper's
// constructor argument, which the wrapper ignores.
package app.sdk.link.handler;

public class BleHandler {
}
