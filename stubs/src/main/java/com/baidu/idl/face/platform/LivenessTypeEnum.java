// Stand-in for the Baidu face SDK (face-platform) LivenessTypeEnum: the liveness actions asked of a user.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye
}
