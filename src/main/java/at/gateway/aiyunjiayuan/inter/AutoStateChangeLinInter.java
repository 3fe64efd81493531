package at.gateway.aiyunjiayuan.inter;

public interface AutoStateChangeLinInter {
    //1.显示关闭的界面   2.显示什么都不设置   3.显示默认的自动（不显示）  4.定时自动  5.区间自动
    void stateChanged(int position);
}
