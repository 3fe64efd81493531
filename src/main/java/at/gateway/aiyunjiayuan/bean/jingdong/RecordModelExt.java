/*
 * Wraps one row of the execution record list, so a single list can mix title rows and record rows,
 * told apart by type.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

/**
 * 执行记录列表的一行: type 0 a month title, type 1 a record (sourceObj).
 */
public class RecordModelExt {
    /**
     * type is final and set only in the constructor, so a row never changes kind.
     */
    private final int type;
    private String title;
    /**
     * sourceObj is an untyped Object, so readers must cast it back to its real type.
     */
    private Object sourceObj;

    public RecordModelExt(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getSourceObj() {
        return sourceObj;
    }

    public void setSourceObj(Object sourceObj) {
        this.sourceObj = sourceObj;
    }
}
