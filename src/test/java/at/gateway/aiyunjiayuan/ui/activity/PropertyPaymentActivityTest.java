package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.fragment.CurrentPropertyPayFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Property bills: listed from the village server, all chosen, the cashier page opened; the cashier hands no app link. */
@RunWith(RobolectricTestRunner.class)
public class PropertyPaymentActivityTest {
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void billsChosenOpenTheCashier() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_online_property);
        PropertyPaymentActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_online_property, R.id.tv_name, main.getString(R.string.property_pay)), PropertyPaymentActivity.class);
        View current = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            current = page instanceof CurrentPropertyPayFragment ? page.getView() : current;
        }
        View bills = current;
        CheckBox all = bills.findViewById(R.id.cb_select_all);
        TextView total = bills.findViewById(R.id.tv_all_count);
        VillageSession.waitFor(() -> bills.findViewById(R.id.ll_payment).getVisibility() == View.VISIBLE);

        VillageSession.tap(bills.findViewById(R.id.tv_payment));
        assertEquals(screen.getString(R.string.select_payment_items), ShadowToast.getTextOfLatestToast());
        VillageSession.tap(all);
        String sum = total.getText().toString().substring(1);
        assertTrue(Float.parseFloat(sum) > 0);
        VillageSession.tap(bills.findViewById(R.id.tv_payment));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        VillageSession.tap(popup.findViewById(R.id.rl_alipay));
        VillageSession.tap(popup.findViewById(R.id.btn_next));

        // both tabs hear the reply to the advance bill; the cashier of the tab that asked pays by Alipay
        Intent cashier = VillageSession.next(PaymentWebviewActivity.class, null);
        while (!cashier.getStringExtra("json").contains("\"ali\"")) {
            cashier = VillageSession.next(PaymentWebviewActivity.class, null);
        }
        JSONObject order = new JSONObject(cashier.getStringExtra("json"));
        assertEquals("ali", order.getString("pay_way"));
        assertEquals(sum, order.getString("total_amount"));

        PaymentWebviewActivity page = VillageSession.start(PaymentWebviewActivity.class, cashier);
        while (VillageSession.next() != null) {
            // the main screen's own starts are passed over
        }
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/NewPaycontrol/pay_wait"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(page.getString(R.string.install_wechat_first), ShadowToast.getTextOfLatestToast());
        assertNull(VillageSession.next());
    }
}
