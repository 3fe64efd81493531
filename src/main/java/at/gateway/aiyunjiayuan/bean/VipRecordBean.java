package at.gateway.aiyunjiayuan.bean;

/**
 * A VIP guest face record (sq_facerecognize_special_list): the guest (usr, name) and the
 * period granted.
 */
public class VipRecordBean {
    private String usr;
    private String name;
    private String begin_date;
    private String end_date;

    public String getUsr() {
        return usr;
    }

    public String getName() {
        return name;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
