package at.smarthome.base.inter;

/**
 * Device categories are spaced by hundreds, so each value is distinct and callers switch on them
 * in pretreatment.
 */
public interface BaseOutInterface {
    static final int CAMERA = 100;//摄像头
    static final int AIRBOX = 200;//空气盒子
    static final int INFRARED = 300;//红外
    static final int ZIGBEE = 400;//zigBee
    static final int SHINEIJI = 500;//有方摄像机
    static final int INFRARED_CONTORL = 600;//红外控制
    static final int XIONGZHOU = 700;//熊猫咖啡杯
    static final int YUN_CATS_EYES = 800;//云 猫眼
    static final int PHONE = 900;//手机
    /**
     * Receives a device of any type together with its category code and a message name.
     */
    public <T> void pretreatment(int which,T device,String messageName);
}
