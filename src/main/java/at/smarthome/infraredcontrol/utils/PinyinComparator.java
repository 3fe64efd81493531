/*
 * Orders brand entries by pinyin in four groups: "@" entries first, then ordinary ones, then
 * "qita", then "#" entries. Within a group, entries are compared as lowercase text.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.infraredcontrol.bean.BrandBean;

import java.util.Comparator;

/**
 * 比较器：将实体按照拼音排序
 */
public class PinyinComparator implements Comparator<BrandBean> {

    @Override
    public int compare(BrandBean o1, BrandBean o2) {
        int value = 1;

        // When both entries are in the same special group, they compare as lowercase text; for
        // example, "@b" against "@a" gives a positive result.
        if((o1.getPinyin().startsWith("@") && o2.getPinyin().startsWith("@"))
                || (o1.getPinyin().startsWith("#") && o2.getPinyin().startsWith("#"))
                || (o1.getPinyin().equals("qita") && o2.getPinyin().equals("qita"))){
            value = o1.getPinyin().toLowerCase().compareTo(o2.getPinyin().toLowerCase());
        }else if(o1.getPinyin().startsWith("@") || o2.getPinyin().startsWith("#")){
            value =  -1;
        }else if(o1.getPinyin().startsWith("#") || o2.getPinyin().startsWith("@") || o1.getPinyin().equals("qita")){
            value = 1;
        }else if(o2.getPinyin().equals("qita")){
            value = -1;
        }else {
            value = o1.getPinyin().toLowerCase().compareTo(o2.getPinyin().toLowerCase());
        }
        return value;
    }
}
