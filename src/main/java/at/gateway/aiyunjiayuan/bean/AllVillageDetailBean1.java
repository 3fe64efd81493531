package at.gateway.aiyunjiayuan.bean;

import java.util.List;

/**
 * One node of a village's buildings (sq_get_all_building "list"): an area holds buildings
 * (immeuble), a building units, a unit floors, a floor rooms; each has a name and a code.
 */
public class AllVillageDetailBean1 {

    private String name;
    private String code;
    private List<AllVillageDetailBean1> area;
    private List<AllVillageDetailBean1> immeuble;
    private List<AllVillageDetailBean1> unit;
    private List<AllVillageDetailBean1> floor;
    private List<AllVillageDetailBean1> room;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** The next level down, or null for a room. */
    public List<AllVillageDetailBean1> getChildren() {
        for (List<AllVillageDetailBean1> level : new List[]{area, immeuble, unit, floor, room}) {
            if (level != null && level.size() > 0) {
                return level;
            }
        }
        return null;
    }
}
