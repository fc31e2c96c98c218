package com.lantetia.wheelsurf.entity;

/**
 * One subject: type 1 has only the first-floor options, type 2 also a second floor. Options are
 * kept as one comma-separated string per floor.
 */
public class SubjectModel {

    /**
     * Gson writes these field names as the keys of the saved JSON, so renaming one loses that
     * value in data already stored.
     */
    private String title;
    private int type;
    private String oneFloorListStr;
    /**
     * Used only when type is 2.
     */
    private String twoFloorListStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOneFloorListStr() {
        return oneFloorListStr;
    }

    public void setOneFloorListStr(String oneFloorListStr) {
        this.oneFloorListStr = oneFloorListStr;
    }

    public String getTwoFloorListStr() {
        return twoFloorListStr;
    }

    public void setTwoFloorListStr(String twoFloorListStr) {
        this.twoFloorListStr = twoFloorListStr;
    }
}
