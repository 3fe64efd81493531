/*
 * Holds one order record as twenty-one fields with getters and setters and no other behaviour.
 * Sixteen fields are strings, including contact numbers, times and media references, and five are
 * ints: village_id, order_type, work_state, create_type and order_kind. Nothing ties the fields
 * together, so any mix of values can be set. toString prints every field, in an order that differs
 * from the declaration order.
 */
package at.gateway.aiyunjiayuan.bean;

public class OrderCenterBean {
    /**
     * String fields default to null and int fields to 0, so an int that was never set reads the
     * same as a real value of 0.
     */
    private String accept_name;
    private String order_detail;
    /**
     * order_kind_remark stores text next to the numeric order_kind; nothing here keeps the two
     * consistent.
     */
    private String order_kind_remark;
    private String accept_mobile;
    private String person_code;
    /**
     * village_id is an int here, while MessageServiceInform keeps its village_id as a String, so
     * moving the value between the two needs a conversion.
     */
    private int village_id;
    private String work_name;
    private String order_qr;
    private int order_type;
    private String create_time;
    private int work_state;
    private int create_type;
    private String accept_time;
    private String work_mobile;
    /**
     * code is a String, so unlike the int fields an absent code shows as null.
     */
    private String code;
    /**
     * comment_score is held as text, so any arithmetic on it, such as averaging scores, needs
     * parsing first.
     */
    private String comment_score;
    private String order_pic;
    private String order_audio;
    private String order_video;
    /**
     * abn_state is a String while work_state is an int, so the first is compared with equals and
     * the second with ==.
     */
    private String abn_state;
    private int order_kind;

    public String getAbn_state() {
        return abn_state;
    }

    public void setAbn_state(String abn_state) {
        this.abn_state = abn_state;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getAccept_mobile() {
        return accept_mobile;
    }

    public void setAccept_mobile(String accept_mobile) {
        this.accept_mobile = accept_mobile;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public int getVillage_id() {
        return village_id;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public String getOrder_qr() {
        return order_qr;
    }

    public void setOrder_qr(String order_qr) {
        this.order_qr = order_qr;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getWork_state() {
        return work_state;
    }

    public void setWork_state(int work_state) {
        this.work_state = work_state;
    }

    public int getCreate_type() {
        return create_type;
    }

    public void setCreate_type(int create_type) {
        this.create_type = create_type;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public String getWork_mobile() {
        return work_mobile;
    }

    public void setWork_mobile(String work_mobile) {
        this.work_mobile = work_mobile;
    }

    public String getOrder_kind_remark() {
        return order_kind_remark;
    }

    public void setOrder_kind_remark(String order_kind_remark) {
        this.order_kind_remark = order_kind_remark;
    }

    public String getOrder_pic() {
        return order_pic;
    }

    public void setOrder_pic(String order_pic) {
        this.order_pic = order_pic;
    }

    public String getComment_score() {
        return comment_score;
    }

    public void setComment_score(String comment_score) {
        this.comment_score = comment_score;
    }

    public String getOrder_audio() {
        return order_audio;
    }

    public void setOrder_audio(String order_audio) {
        this.order_audio = order_audio;
    }

    public String getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrder_video() {
        return order_video;
    }

    public void setOrder_video(String order_video) {
        this.order_video = order_video;
    }

    public int getOrder_kind() {
        return order_kind;
    }

    public void setOrder_kind(int order_kind) {
        this.order_kind = order_kind;
    }

    /**
     * Ints print without quotes and strings inside single quotes, so an unset work_state shows as
     * work_state=0 while an unset code shows as code='null'.
     */
    @Override
    public String toString() {
        return "OrderCenterBean{" +
                "accept_name='" + accept_name + '\'' +
                ", accept_mobile='" + accept_mobile + '\'' +
                ", person_code='" + person_code + '\'' +
                ", village_id=" + village_id +
                ", work_name='" + work_name + '\'' +
                ", order_qr='" + order_qr + '\'' +
                ", order_type=" + order_type +
                ", create_time='" + create_time + '\'' +
                ", work_state=" + work_state +
                ", create_type=" + create_type +
                ", accept_time='" + accept_time + '\'' +
                ", work_mobile='" + work_mobile + '\'' +
                ", order_kind_remark='" + order_kind_remark + '\'' +
                ", order_pic='" + order_pic + '\'' +
                ", comment_score='" + comment_score + '\'' +
                ", order_audio='" + order_audio + '\'' +
                ", order_detail='" + order_detail + '\'' +
                ", code='" + code + '\'' +
                ", order_video='" + order_video + '\'' +
                ", abn_state='" + abn_state + '\'' +
                ", order_kind=" + order_kind +
                '}';
    }
}
