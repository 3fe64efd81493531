/*
 * Contract for a local socket link: receive raw messages and connect.
 */
package at.smarthome.atshared.control;

public interface iLocalSocketCom {

    void getMsg(String origin);

    void connect();
}
