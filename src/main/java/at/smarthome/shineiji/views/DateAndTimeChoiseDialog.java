/*
 * Shows a modal dialog with five picker wheels for year, month, day, hour and minute, and reports
 * the chosen moment to a listener. The constructor inflates the layout, finds the pickers, wires
 * one select callback per picker, and then calls initTime to fill the wheels and read back their
 * starting values. Each callback overwrites one int field. The confirm button passes all five ints
 * and a formatted text to the listener.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.DateTimeChoiseListener;

import java.util.ArrayList;
import java.util.List;

public class DateAndTimeChoiseDialog extends Dialog implements View.OnClickListener{

    private PickerView hourPic;
    private PickerView monthPic;
    private PickerView dayPic;
    private PickerView minPic;
    private PickerView yearPic;
    /**
     * Stays null until setTimeChoiseListener is called; onClick checks it, so confirming with no
     * listener only closes the dialog.
     */
    private DateTimeChoiseListener lis;
    /**
     * Each list holds the entries of one picker as text. Every entry is read back with
     * Integer.parseInt, so each must be digits only.
     */
    private List<String> listYear=new ArrayList<String>();
    private List<String> listMonth=new ArrayList<String>();
    private List<String> listDay=new ArrayList<String>();
    private List<String> listHour=new ArrayList<String>();
    private List<String> listMin=new ArrayList<String>();
    private Context context;

    /**
     * These fields start at the values the pickers show, and then change through the picker
     * select callbacks.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;

    public DateAndTimeChoiseDialog(Context context) {
        // Built with the wifiDialog style from the app resources rather than the default dialog
        // theme.
        super(context, R.style.wifiDialog);
        this.context=context;
        init();
    }

    public void setTimeChoiseListener(DateTimeChoiseListener l){
        lis=l;
    }

    private void initTime(){
        // Gives the years 2018 through 2030 inclusive, 13 entries with no padding.
        for (int i=2018;i<=2030;i++){
            listYear.add(i+"");
        }
        for (int i=1;i<=12;i++){
            // Pads each value to two digits, so 7 becomes "07". Integer.parseInt("07") later turns
            // it back into 7.
            listMonth.add(String.format("%02d", i));
        }
        // Offers 1 to 31 whatever month is chosen.
        for (int i=1;i<=31;i++){
            listDay.add(String.format("%02d", i));
        }
        for (int i=0;i<24;i++){
            listHour.add(String.format("%02d", i));
        }
        for (int i=0;i<60;i++){
            listMin.add(String.format("%02d", i));
        }
        yearPic.setItems(listYear);
        monthPic.setItems(listMonth);
        dayPic.setItems(listDay);
        hourPic.setItems(listHour);
        minPic.setItems(listMin);

        // The year picker starts at its first entry; the fields are filled with the values shown.
        yearPic.setSelected(0);
        // Reads the fields from what each picker shows after setItems. Confirming without
        // scrolling still reports the values on screen.
        year=Integer.parseInt(yearPic.getNowSelect());
        month=Integer.parseInt(monthPic.getNowSelect());
        day=Integer.parseInt(dayPic.getNowSelect());
        hour=Integer.parseInt(hourPic.getNowSelect());
        min=Integer.parseInt(minPic.getNowSelect());
    }

    private void init(){
        View view=LayoutInflater.from(context).inflate(R.layout.date_time_choise_dialog,null,false);
        AutoUtils.auto(view);
        setContentView(view);

        hourPic = (PickerView) view.findViewById(R.id.hour_pic);
        minPic = (PickerView) view.findViewById(R.id.min_pic);
        yearPic= (PickerView) view.findViewById(R.id.year_pic);
        monthPic= (PickerView) view.findViewById(R.id.month_pic);
        dayPic= (PickerView) view.findViewById(R.id.day_pic);

        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_sure).setOnClickListener(this);

        // Each callback parses the picker text and stores it in one field. No field is checked
        // against another.
        minPic.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                min=Integer.parseInt(text);
            }
        });

        hourPic.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hour=Integer.parseInt(text);
            }
        });

        // Runs before any items exist. initTime selects index 0 again after setItems and reads the
        // value then.
        yearPic.setSelected(0);
        yearPic.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                year=Integer.parseInt(text);
            }
        });

        monthPic.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                month=Integer.parseInt(text);
            }
        });

        dayPic.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                day=Integer.parseInt(text);
            }
        });

        // Must come last because it needs the picker references found above.
        initTime();
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_cancel) {
            dismiss();
        } else if (id == R.id.bt_sure) {
            // Closes the dialog first, so the listener runs after it is gone.
            dismiss();
            if(lis!=null){
                // For example, year 2018, month 3, day 5, hour 9 and minute 7 give "2018/03/05
                // 09:07".
                String temp=String.format("%d/%02d/%02d %02d:%02d",year,month,day,hour,min);
                lis.choiseTime(year,month,day,hour,min,temp);
            }
        }
    }
}
