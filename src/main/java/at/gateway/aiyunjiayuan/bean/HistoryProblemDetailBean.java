/*
 * Holds the full record of one work order: the fields of the summary record plus the handling
 * trail. That trail covers arrival, completion, confirmation and comment data, the handling media,
 * two lists of ScanInfoBean entries, and the pause, resume and transfer fields. It is a plain
 * holder: each getter returns its field and each setter stores the argument as given with no
 * check, so partly filled records are normal and unset fields stay null or 0. The two list getters
 * return the stored list itself, so code that adds to a returned list changes this bean.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class HistoryProblemDetailBean {
    /**
     * Stored as a plain String; nothing here says which value marks a false report, so callers
     * must agree on its content.
     */
    private String if_false; //误报时需要信息
    private String comment;//评论
    private String onsite_time;//到场时间
    /**
     * Defaults to 0 like every int field here, so an unset village and village 0 look the same.
     */
    private int village_id;//小区编号；
    private int work_state;//工单状态
    private String qr_code;//订单二维码
    /**
     * complete_time and confirm_time are separate strings; nothing orders them or requires one to
     * be set before the other.
     */
    private String complete_time;//处理完成时间
    /**
     * Kept as a String, whereas confirm_person_code below is an int, so the two person codes
     * cannot be compared without a conversion.
     */
    private String work_person_code;//工单完成人员手机号；
    private String accept_time;//接单时间；
    private String work_mobile;//业主手机号
    private String order_kind_remark;//工单类型的名称
    private String process_order_qr;//处理过程二维码
    private String code;// 工单编号
    private String order_detail;//序列化的文本详细"[{\"regist\":\"SuperAdmin\",\"updatetime\":1487857312643,\"content\":\"2333\"}]"
    private String order_video;//业主上传的视频，多条逗号分割；
    private String confirm_time;//确认完成时间
    private String accept_name;//接单人；
    private String process_pic;//处理过程图片，多张逗号分割；
    private String accept_mobile;//接单人手机号；
    private String create_time;//工单建立时间
    /**
     * Like order_detail, this stays a raw String; the class never decodes it, so a malformed value
     * only fails where a caller parses it.
     */
    private String process_detail;//处理过程描述，序列化的文本详细；
    private int order_type;//额外工单
    private String comment_time;//评价时间

    /**
     * An int, so it reads 0 when absent, while the matching confirm_name and confirm_mobile read
     * null when absent.
     */
    private int confirm_person_code;//确认人员编号；

    private int create_type;//工单类型
    private String work_name;//工单业主姓名；
    private int order_kind;//工单类型
    private String process_audio;//处理过程语音，多条逗号分割；
    private String order_pic;//业主上传的图片，多张逗号分割；
    /**
     * An int here but a String in HistoryProblemBean, so a value copied across must be converted;
     * 0 stands both for an unset score and a literal zero.
     */
    private int comment_score;//评分
    private String order_audio;//业主上传的语音，多条逗号分割；
    private String order_qr; //工单二维码；
    /**
     * confirm_mobile and confirm_name are set separately from confirm_person_code; no method fills
     * them together or keeps them consistent.
     */
    private String confirm_mobile;//确认人员手机号；
    private String confirm_name;//确认人员名称；
    private String process_video;//处理过程视频，多条逗号分割；
    /**
     * Both lists are null until set; code iterating them must check for null first, since a
     * for-each over a null list throws NullPointerException.
     */
    private List<ScanInfoBean> order_qr_info;//工单相关的所有二维码列表
    private List<ScanInfoBean> process_order_qr_info;//处理过程相关的所有二维码列表

    //暂停
    private String halt_state;//暂停状态 暂停 继续
    /**
     * The pause fields and the resume fields are independent strings; nothing here keeps
     * halt_state in step with whether resume_person or resume_time has been set.
     */
    private String halt_person;// 暂停人员
    private String halt_reason;//暂停原因
    private String halt_time;//暂停时间
    private String resume_person;//恢复人
    private String resume_time;//恢复时间
    private String confirm_comment;//确认工单过程

    //转单
    private String team_person;//班组
    /**
     * The transfer fields are likewise unlinked; setting suspend_person does not set suspend_time,
     * suspend_mobile or suspend_reason.
     */
    private String suspend_person;//班组成员
    /**
     * Like every time in this class, this is a String in whatever format the setter receives; none
     * is parsed here, so sorting them as text works only if the format is fixed-width.
     */
    private String suspend_time;//转单时间
    private String suspend_mobile;//接单人手机
    private String suspend_reason;//转单原因

    public String getConfirm_comment() {
        return confirm_comment;
    }

    public void setConfirm_comment(String confirm_comment) {
        this.confirm_comment = confirm_comment;
    }

    public String getIf_false() {
        return if_false;
    }

    public void setIf_false(String if_false) {
        this.if_false = if_false;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOnsite_time() {
        return onsite_time;
    }

    public void setOnsite_time(String onsite_time) {
        this.onsite_time = onsite_time;
    }

    public int getVillage_id() {
        return village_id;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public int getWork_state() {
        return work_state;
    }

    /**
     * Any int is accepted; no set of valid states or transitions is enforced here.
     */
    public void setWork_state(int work_state) {
        this.work_state = work_state;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getWork_person_code() {
        return work_person_code;
    }

    public void setWork_person_code(String work_person_code) {
        this.work_person_code = work_person_code;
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

    public String getProcess_order_qr() {
        return process_order_qr;
    }

    public void setProcess_order_qr(String process_order_qr) {
        this.process_order_qr = process_order_qr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }

    public String getOrder_video() {
        return order_video;
    }

    public void setOrder_video(String order_video) {
        this.order_video = order_video;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getProcess_pic() {
        return process_pic;
    }

    public void setProcess_pic(String process_pic) {
        this.process_pic = process_pic;
    }

    public String getAccept_mobile() {
        return accept_mobile;
    }

    public void setAccept_mobile(String accept_mobile) {
        this.accept_mobile = accept_mobile;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getProcess_detail() {
        return process_detail;
    }

    public void setProcess_detail(String process_detail) {
        this.process_detail = process_detail;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public int getConfirm_person_code() {
        return confirm_person_code;
    }

    public void setConfirm_person_code(int confirm_person_code) {
        this.confirm_person_code = confirm_person_code;
    }

    public int getCreate_type() {
        return create_type;
    }

    public void setCreate_type(int create_type) {
        this.create_type = create_type;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public int getOrder_kind() {
        return order_kind;
    }

    public void setOrder_kind(int order_kind) {
        this.order_kind = order_kind;
    }

    public String getProcess_audio() {
        return process_audio;
    }

    public void setProcess_audio(String process_audio) {
        this.process_audio = process_audio;
    }

    public String getOrder_pic() {
        return order_pic;
    }

    public void setOrder_pic(String order_pic) {
        this.order_pic = order_pic;
    }

    public int getComment_score() {
        return comment_score;
    }

    public void setComment_score(int comment_score) {
        this.comment_score = comment_score;
    }

    public String getOrder_audio() {
        return order_audio;
    }

    public void setOrder_audio(String order_audio) {
        this.order_audio = order_audio;
    }

    public String getOrder_qr() {
        return order_qr;
    }

    public void setOrder_qr(String order_qr) {
        this.order_qr = order_qr;
    }

    public String getConfirm_mobile() {
        return confirm_mobile;
    }

    public void setConfirm_mobile(String confirm_mobile) {
        this.confirm_mobile = confirm_mobile;
    }

    public String getConfirm_name() {
        return confirm_name;
    }

    public void setConfirm_name(String confirm_name) {
        this.confirm_name = confirm_name;
    }

    public String getProcess_video() {
        return process_video;
    }

    public void setProcess_video(String process_video) {
        this.process_video = process_video;
    }

    public List<ScanInfoBean> getOrder_qr_info() {
        return order_qr_info;
    }

    /**
     * Stores the caller's list directly, so later changes the caller makes to that list show up in
     * this bean and in its toString.
     */
    public void setOrder_qr_info(List<ScanInfoBean> order_qr_info) {
        this.order_qr_info = order_qr_info;
    }

    public List<ScanInfoBean> getProcess_order_qr_info() {
        return process_order_qr_info;
    }

    public void setProcess_order_qr_info(List<ScanInfoBean> process_order_qr_info) {
        this.process_order_qr_info = process_order_qr_info;
    }


    /**
     * Returns the text exactly as set; the field comment names two states, but no check limits the
     * value to them.
     */
    public String getHalt_state() {
        return halt_state;
    }

    public void setHalt_state(String halt_state) {
        this.halt_state = halt_state;
    }

    public String getHalt_person() {
        return halt_person;
    }

    public void setHalt_person(String halt_person) {
        this.halt_person = halt_person;
    }

    public String getHalt_reason() {
        return halt_reason;
    }

    public void setHalt_reason(String halt_reason) {
        this.halt_reason = halt_reason;
    }

    public String getHalt_time() {
        return halt_time;
    }

    public void setHalt_time(String halt_time) {
        this.halt_time = halt_time;
    }

    public String getResume_person() {
        return resume_person;
    }

    public void setResume_person(String resume_person) {
        this.resume_person = resume_person;
    }

    public String getResume_time() {
        return resume_time;
    }

    public void setResume_time(String resume_time) {
        this.resume_time = resume_time;
    }

    public String getTeam_person() {
        return team_person;
    }

    public void setTeam_person(String team_person) {
        this.team_person = team_person;
    }

    public String getSuspend_person() {
        return suspend_person;
    }

    public void setSuspend_person(String suspend_person) {
        this.suspend_person = suspend_person;
    }

    public String getSuspend_time() {
        return suspend_time;
    }

    public void setSuspend_time(String suspend_time) {
        this.suspend_time = suspend_time;
    }

    public String getSuspend_mobile() {
        return suspend_mobile;
    }

    public void setSuspend_mobile(String suspend_mobile) {
        this.suspend_mobile = suspend_mobile;
    }

    public String getSuspend_reason() {
        return suspend_reason;
    }

    public void setSuspend_reason(String suspend_reason) {
        this.suspend_reason = suspend_reason;
    }

    @Override
    public String toString() {
        // Concatenates every field into one string, so unset Strings print as null and unset ints
        // as 0. The two lists come last and are printed through List.toString, which calls
        // ScanInfoBean's own toString for each element, so their output depends on that class; a
        // null list prints as null.
        return "HistoryProblemDetailBean{" +
                "if_false='" + if_false + '\'' +
                ", comment='" + comment + '\'' +
                ", onsite_time='" + onsite_time + '\'' +
                ", village_id=" + village_id +
                ", work_state=" + work_state +
                ", qr_code='" + qr_code + '\'' +
                ", complete_time='" + complete_time + '\'' +
                ", work_person_code='" + work_person_code + '\'' +
                ", accept_time='" + accept_time + '\'' +
                ", work_mobile='" + work_mobile + '\'' +
                ", order_kind_remark='" + order_kind_remark + '\'' +
                ", process_order_qr='" + process_order_qr + '\'' +
                ", code='" + code + '\'' +
                ", order_detail='" + order_detail + '\'' +
                ", order_video='" + order_video + '\'' +
                ", confirm_time='" + confirm_time + '\'' +
                ", accept_name='" + accept_name + '\'' +
                ", process_pic='" + process_pic + '\'' +
                ", accept_mobile='" + accept_mobile + '\'' +
                ", create_time='" + create_time + '\'' +
                ", process_detail='" + process_detail + '\'' +
                ", order_type=" + order_type +
                ", comment_time='" + comment_time + '\'' +
                ", confirm_person_code=" + confirm_person_code +
                ", create_type=" + create_type +
                ", work_name='" + work_name + '\'' +
                ", order_kind=" + order_kind +
                ", process_audio='" + process_audio + '\'' +
                ", order_pic='" + order_pic + '\'' +
                ", comment_score=" + comment_score +
                ", order_audio='" + order_audio + '\'' +
                ", order_qr='" + order_qr + '\'' +
                ", confirm_mobile='" + confirm_mobile + '\'' +
                ", confirm_name='" + confirm_name + '\'' +
                ", process_video='" + process_video + '\'' +
                ", halt_state='" + halt_state + '\'' +
                ", halt_person='" + halt_person + '\'' +
                ", halt_reason='" + halt_reason + '\'' +
                ", halt_time='" + halt_time + '\'' +
                ", resume_person='" + resume_person + '\'' +
                ", resume_time='" + resume_time + '\'' +
                ", confirm_comment='" + confirm_comment + '\'' +
                ", team_person='" + team_person + '\'' +
                ", suspend_person='" + suspend_person + '\'' +
                ", suspend_time='" + suspend_time + '\'' +
                ", suspend_mobile='" + suspend_mobile + '\'' +
                ", suspend_reason='" + suspend_reason + '\'' +
                ", order_qr_info=" + order_qr_info +
                ", process_order_qr_info=" + process_order_qr_info +
                '}';
    }
}
