/*
 * Pairs a capture name with a capture value in two public fields, set directly or through the
 * two-argument constructor.
 */
package at.smarthome.shineiji.bean;

/**
 * @description: 拍摄类型
 */
public class CaptureType {
    public CaptureType(){
    }

    public CaptureType(String captureName, String captureValue){
        this.captureName = captureName;
        this.captureValue = captureValue;
    }

    public String captureName ;
    public String captureValue ;
}
