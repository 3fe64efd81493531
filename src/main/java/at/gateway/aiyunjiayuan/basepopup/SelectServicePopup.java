/*
 * Fills a single-choice list with kinds of service from setList and reads a keyword from a text
 * field; tapping "sure" posts the choice and the keyword, then closes the popup. The popup covers
 * the full window, slides its panel up from 500 pixels below on show and back down on exit, and
 * closes on a tap of the dismiss area or outside.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.SelectBean;
import at.gateway.aiyunjiayuan.db.EventString2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup to look for nearby services: a kind of service (none picked: "100", all) and a keyword,
 * posted on "sure" as EventString2("PeripheralServicesActivity", kind's key, keyword).
 */
public class SelectServicePopup extends BasePopupWindow {
    /**
     * Set by onCreatePopupView while the base constructor runs, before this class's field
     * initializers; it has no initializer, so that assignment is not overwritten with null
     * afterwards.
     */
    private View popupView;
    /**
     * Kept in the same order as the adapter's names, so a checked row position indexes its key
     * here.
     */
    private final List<SelectBean> list = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public SelectServicePopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        EditText etKeyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            int checked = listView.getCheckedItemPosition();
            // With nothing checked, the list view returns a negative position, and like a position
            // past the list's end it falls back to "100".
            String type = checked >= 0 && checked < list.size() ? list.get(checked).getKey() : "100";
            EventBus.getDefault().post(new EventString2("PeripheralServicesActivity", type, etKeyword.getText().toString()));
            dismiss();
        });
    }

    public void setList(List<SelectBean> kinds) {
        list.clear();
        list.addAll(kinds);
        adapter.clear();
        for (SelectBean kind : kinds) {
            adapter.add(kind.getValue());
        }
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides from 500 pixels below into place in 300 ms; fill-after keeps the panel at its end
        // position.
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        // Called from the base constructor after onCreatePopupView, so popupView is already set.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_service, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
