// Stand-in for the TUTK IOTC P2P SDK St_SInfoEx: what IOTC_Session_Check_Ex tells of a session.
package com.tutk.IOTC;

public class St_SInfoEx {
    public byte Mode;
    public byte[] RemoteIP = new byte[47];
    public int RemotePort;
    public byte[] RemoteWANIP = new byte[47];
    public int RemoteWANPort;
    public int LocalNatType;
    public int RemoteNatType;
    public int RelayType;
    public int IOTCVersion;
}
