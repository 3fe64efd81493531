/*
 * Orders InfraredBrandType items by a key from HanziToPinyin: the target of the first token of
 * each brand name, or the raw name when no tokens come back. Keys are compared with
 * String.compareTo, so the order is case-sensitive and follows UTF-16 code values, and tokens
 * after the first do not affect it.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.base.utils.HanziToPinyin;
import at.smarthome.infraredcontrol.bean.InfraredBrandType;

import java.util.Comparator;
import java.util.List;

public class InfraredBrandComparator implements Comparator<InfraredBrandType> {
    @Override
    public int compare(InfraredBrandType brand1, InfraredBrandType brand2) {
        String str_pinyin1 = "";
        String str_pinyin2 = "";

        List<HanziToPinyin.Token> list1 = HanziToPinyin.getInstance().get(brand1.getName());
        List<HanziToPinyin.Token> list2 = HanziToPinyin.getInstance().get(brand2.getName());
        if (list1 != null && list1.size() > 0) {
            str_pinyin1 = list1.get(0).target;
        } else {
            str_pinyin1 = brand1.getName();
        }
        if (list2 != null && list2.size() > 0) {
            str_pinyin2 = list2.get(0).target;
        } else {
            str_pinyin2 = brand2.getName();
        }

        return str_pinyin1.compareTo(str_pinyin2);
    }
}
