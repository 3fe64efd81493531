/*
 * Update status callback; state is one of the three constants declared here, and the new version
 * arrives as a string.
 */
package at.gateway.aiyunjiayuan.inter;

public interface UpdateStateListener {

    int CANUDPATE = 1;
    int DOWNLOADSUCCESS = 2;
    int DOWNLOADFAILD = 3;

    void updateState(int state,String newVersion);

}
