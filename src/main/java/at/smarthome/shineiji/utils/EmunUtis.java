/*
 * Holds one public integer constant, UPDATE_FRIEND_NAME, set to 1004.
 */
package at.smarthome.shineiji.utils;

public class EmunUtis {

    public static final int UPDATE_FRIEND_NAME = 1004;
}
