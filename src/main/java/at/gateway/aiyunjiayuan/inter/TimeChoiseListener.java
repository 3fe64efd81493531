package at.gateway.aiyunjiayuan.inter;

public interface TimeChoiseListener {
    // type 0: 2改变时间 1：半个执行一次  2：整个执行一次
    void choiseTime(int hour, int minute, String curVal, int type);
}
