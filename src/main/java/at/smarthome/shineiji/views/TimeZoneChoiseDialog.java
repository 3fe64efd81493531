/*
 * Lets the user pick a time zone from names read out of an XML resource and hands the matching
 * TimeZoneBean to a listener on confirm. parseTimezone fills a list of names, which sets the
 * picker order, and a map from name to bean, which is used to turn the picker's text back into a
 * bean. The picker's onSelect and initTime keep timeZone in step with the shown entry. Cancel only
 * dismisses the dialog. If the same name appears twice, the list holds it twice but the map keeps
 * only the bean parsed last.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.TimeZoneBean;
import at.smarthome.shineiji.inter.TimeZoneChoiseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeZoneChoiseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PickerView timeZonePic;
    private List<String> timeZoneNames = new ArrayList<>();
    private HashMap<String, TimeZoneBean> timeZoneHashMap = new HashMap<>();
    /**
     * Starts as the first entry shown by the picker and follows onSelect afterwards.
     */
    private TimeZoneBean timeZone;
    private TimeZoneChoiseListener lis;
    private TextView tvTitle;

    public TimeZoneChoiseDialog(Context c) {
        super(c, R.style.wifiDialog);
        context = c;
        init();
    }

    public void setTimeChoiseListener(TimeZoneChoiseListener l) {
        lis = l;
    }

    private void initTime() {
        parseTimezone();
        timeZonePic.setItems(timeZoneNames);
        // This moves the picker to the first entry and sets timeZone to match it.
        timeZonePic.setSelected(0);
        // If parsing produced no names, timeZone stays null, and confirming then passes null to
        // the listener.
        if (!timeZoneNames.isEmpty()) {
            timeZone = timeZoneHashMap.get(timeZoneNames.get(0));
        }
    }

    private void init() {

        View v = LayoutInflater.from(context).inflate(R.layout.time_zone_choise_dialog, null, false);
        AutoUtils.auto(v);
        setContentView(v);
        timeZonePic = (PickerView) v.findViewById(R.id.timezone_pic);
        tvTitle = (TextView) v.findViewById(R.id.tv_timelabel);
        v.findViewById(R.id.bt_cancel).setOnClickListener(this);
        v.findViewById(R.id.bt_sure).setOnClickListener(this);
        timeZonePic.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // A text with no map entry sets timeZone to null.
                timeZone = timeZoneHashMap.get(text);
            }
        });
        initTime();
    }

    public void setTitle(String s) {
        tvTitle.setText(s);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses the dialog without notifying the listener.
        if (id == R.id.bt_cancel) {
            dismiss();
        } else if (id == R.id.bt_sure) {
            dismiss();
            if (lis != null) {
                lis.choiseTimeZone(timeZone);
            }
        }
    }

    /**
     * Walks the resource's pull-parser events. Each timezone start tag creates a bean, and the
     * text node that follows names it. Any exception is printed and swallowed, so the entries read
     * before the failure stay in the list and map.
     */
    private void parseTimezone() {
        String id;
        TimeZoneBean info = null;
        XmlResourceParser parer;
        int evtType;
        try {
            parer = context.getResources().getXml(R.xml.timezones);
            for (evtType = parer.getEventType(); evtType != XmlResourceParser.END_DOCUMENT; evtType = parer.next()) {
                switch (evtType) {
                    case XmlResourceParser.START_TAG:
                        // The root element carries no data and is skipped.
                        if ("timezones".equals(parer.getName())) {
                            break;
                        } else if ("timezone".equals(parer.getName())) {
                            info = new TimeZoneBean();
                            // The id is taken from the tag's first attribute by position, whatever
                            // that attribute is called.
                            id = parer.getAttributeValue(0);
                            info.setTzone_id(id);
                        }
                        break;

                    // The text is attached to the bean created by the most recent timezone tag. It
                    // is added to the list, in document order, and to the map, keyed by that name.
                    case XmlResourceParser.TEXT:
                        String name = parer.getText();
                        info.setTimeZoneName(name);
                        timeZoneNames.add(name);
                        timeZoneHashMap.put(name, info);
                        break;

                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
