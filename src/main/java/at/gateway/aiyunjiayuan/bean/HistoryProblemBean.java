/*
 * Holds one work order as a flat record of nineteen fields: who accepted it, the owner who raised
 * it, its village, its timestamps, its state and kind codes, and the comma-joined media paths. It
 * has no logic. Each getter returns its field and each setter overwrites it with no check, so any
 * value, including null, is kept as given. Fields can be filled in any order, and toString reads
 * all of them at once.
 */
package at.gateway.aiyunjiayuan.bean;

public class HistoryProblemBean {

    private String accept_name;//接单人；
    private String accept_mobile;//接单人手机号；
    /**
     * The int fields default to 0 on a new bean, so a record whose village was never set reads 0
     * and cannot be told apart from one explicitly set to 0.
     */
    private int village_id;//小区编号；
    private String work_name;//工单业主姓名；
    private String order_qr; //工单二维码；
    private int order_type;//额外工单
    /**
     * Times are kept as plain strings; nothing here parses them or checks that accept_time falls
     * after create_time.
     */
    private String create_time;//工单建立时间
    private int work_state;//工单状态
    private int create_type;//工单类型
    private String accept_time;//接单时间；
    private String work_mobile;//业主手机号
    private String order_kind_remark;//工单类型的名称
    /**
     * Splitting is left to callers; in Java "".split(",") yields one empty element, so an empty
     * string should be checked before splitting to avoid a phantom entry.
     */
    private String order_pic;//业主上传的图片，多张逗号分割；
    /**
     * Held as a String here, while HistoryProblemDetailBean keeps comment_score as an int, so
     * moving a value between the two needs an explicit conversion such as Integer.parseInt, which
     * throws NumberFormatException on null or non-numeric text.
     */
    private String comment_score;//评分
    private String order_audio;//业主上传的语音，多条逗号分割；
    private String order_detail;//工单描述
    private String code;// 工单编号
    private String order_video;//业主上传的视频，多条逗号分割；
    /**
     * Kept apart from create_type and order_type even though the comments call more than one of
     * them a work order type; each is an independent int, and nothing here relates them.
     */
    private int order_kind;//工单类型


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

    @Override
    public String toString() {
        // Builds the text by string concatenation, so an unset String field prints as null; for
        // example a fresh bean begins HistoryProblemBean{accept_name='null', accept_mobile='null',
        // village_id=0 and continues the same way.
        return "HistoryProblemBean{" +
                "accept_name='" + accept_name + '\'' +
                ", accept_mobile='" + accept_mobile + '\'' +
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
                ", order_pic=" + order_pic +
                ", comment_score='" + comment_score + '\'' +
                ", order_audio='" + order_audio + '\'' +
                ", order_detail='" + order_detail + '\'' +
                ", code='" + code + '\'' +
                ", order_video='" + order_video + '\'' +
                ", order_kind=" + order_kind +
                '}';
    }
}
