/*
 * Holds a card authorization as a person name, card number and validity dates, plus a list of
 * building names. getBuildingName turns that list into a single multi-line string for display.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.ArrayList;
import java.util.List;

public class CardAuzBean {

    private String person_name;
    private String begin_date;
    private String card_no;
    private String end_date;

    /**
     * Starts as an empty list, so getBuildingName returns an empty string before any setter runs.
     * setBuilding_name replaces this reference with the caller's list.
     */
    private List<String> building_name = new ArrayList<String>();
    /**
     * Scratch buffer that getBuildingName recreates on every call. It only holds the most recent
     * joined result.
     */
    private StringBuilder buildingName;

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public List<String> getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(List<String> building_name) {
        this.building_name = building_name;
    }

    /**
     * Joins the names with a newline between them and none after the last. For example, [A, B, C]
     * becomes "A\nB\nC" and [A] becomes "A". An empty list yields "".
     */
    public String getBuildingName() {
        buildingName= new StringBuilder();
        for (int i = 0; i < building_name.size(); i++) {
            buildingName.append(building_name.get(i));
            if (i!=building_name.size()-1){
                buildingName.append("\n");
            }
        }
        return buildingName.toString();
    }

}
