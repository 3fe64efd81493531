/*
 * Wraps a list of AlarmPic items in pic_file, which starts as an empty list; the setter stores the
 * given reference as is, including null.
 */
package at.smarthome.shineiji.bean;

import java.util.ArrayList;
import java.util.List;

public class AlaramPicList
{
    private List<AlarmPic> pic_file = new ArrayList<>();

    public List<AlarmPic> getPic_file()
    {
        return pic_file;
    }

    public void setPic_file(List<AlarmPic> pic_file)
    {
        this.pic_file = pic_file;
    }

    @Override
    public String toString()
    {
        return "AlaramPicList [pic_file=" + pic_file + "]";
    }



}
