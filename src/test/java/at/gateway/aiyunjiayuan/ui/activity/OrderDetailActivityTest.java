/*
 * Robolectric tests of a staff member's work-order screens against the stub PropertyServer. Each
 * test first posts an order through DataSendToServer instead of the UI, then waits until the stub
 * holds WO0001. In the first test, a staff member assigns the order to Zhao Lei, bills it from the
 * fee scale and records the handling; then the session switches to the resident, who sees the
 * bill, confirms the work and gives five stars, which the stub stores as comment_score. The second
 * test works the hang-up and suspend switches through reason(), which fills in the latest dialog,
 * then finds the order in the work-order records.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.widget.SwitchView;

import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PropertyServer;

/** Staff: a resident's request assigned, charged as a service bill and handled, the resident confirms and rates it (the score kept); an order hung up, resumed and suspended, then found in the records. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * JUnit requires a rule field to be public; a new instance wraps each test.
     */
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void orderAssignedBilledHandledConfirmed() throws Exception {
        // The fields that follow cmd make up the new order; "Water" is the keyword the order
        // centre's row is found by below.
        DataSendToServer.sendToVilliageServer(new JSONObject().put("cmd", "sq_work_order_add").put("create_type", "202")
                .put("order_type", "202").put("order_kind", "1").put("order_kind_remark", "Water").put("order_detail", "Tap drips"));
        VillageSession.waitFor(() -> PropertyServer.order("WO0001") != null);
        // This one intent, keyed by work_code, reopens the staff's order screen and later the
        // resident's detail screen for the same order.
        Intent open = new Intent().putExtra("work_code", "WO0001");

        // the staff member's order centre (property assistant tab) lists the new order
        MainActivity main = VillageSession.main(VillageSession.STAFF, R.id.rb_property_assistant);
        View row = VillageSession.row(main, R.id.rv_order_center, R.id.tv_order_keyword, "Water");
        OrderDetailActivity order = VillageSession.open(row.findViewById(R.id.rl_content), OrderDetailActivity.class);
        // The grab button's text turns into the send string once the order has loaded, and only
        // then is the tap below meaningful.
        VillageSession.waitFor(() -> order.getString(R.string.send).contentEquals(((TextView) order.findViewById(R.id.btn_grab)).getText()));
        assertTrue(order.findViewById(R.id.btn_grab).isShown());
        assertFalse(order.findViewById(R.id.btn_complete).isShown());
        VillageSession.tap(order.findViewById(R.id.btn_grab));
        // The send button starts the person chooser; the intent is kept so the chooser's result
        // can be delivered under it.
        Intent choose = VillageSession.next(ChooseProcessPersonActivity1.class, null);
        ChooseProcessPersonActivity1 people = VillageSession.start(ChooseProcessPersonActivity1.class, choose);
        View zhao = VillageSession.row(people, R.id.rv_person, R.id.tv_user_name, "Zhao Lei");
        VillageSession.tap(zhao.findViewById(R.id.ll_content));
        // The chooser's result goes back to the order screen, which assigns the order and then
        // finishes.
        shadowOf(order).receiveResult(choose, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        VillageSession.waitFor(order::isFinishing);

        // the accepted order's title button "charge": the fee scale, a fee chosen and billed
        OrderDetailActivity handle = VillageSession.start(OrderDetailActivity.class, open);
        // The title reads order_deal once the reopened order has loaded as assigned.
        VillageSession.waitFor(() -> handle.getString(R.string.order_deal).contentEquals(((TextView) handle.findViewById(R.id.tv_title_name)).getText()));
        // bt_right is the title's charge button, which starts the fee scale.
        VillageSession.tap(handle.findViewById(R.id.bt_right));
        RecyclerView fees = VillageSession.start(FeeScaleActivity.class, VillageSession.next(FeeScaleActivity.class, null)).findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> fees.getChildCount() > 0);
        // Opening the first fee row gives the bill form; that fee is the 30.00 checked on the
        // resident's bill below.
        FeeScaleToActivity fee = VillageSession.open(fees.getChildAt(0), FeeScaleToActivity.class);
        // the bill's handler: the staff member the order was assigned to
        assertEquals("Zhao Lei", ((TextView) fee.findViewById(R.id.tv_accept_name)).getText().toString());
        VillageSession.tap(fee.findViewById(R.id.btn_submit));
        // the bill made, the order's screen opens again in place of the first
        OrderDetailActivity handled = VillageSession.start(OrderDetailActivity.class, VillageSession.next(OrderDetailActivity.class, null));
        assertEquals(fee.getString(R.string.generated_bills_success), ShadowToast.getTextOfLatestToast());
        // The first order screen must also be finishing, so that one order screen stays open.
        VillageSession.waitFor(() -> handle.isFinishing() && handled.getString(R.string.order_deal).contentEquals(((TextView) handled.findViewById(R.id.tv_title_name)).getText()));

        ((EditText) handled.findViewById(R.id.et_detail_describe)).setText("New washer fitted");
        // Submitting the handling description finishes the screen and shows the submit_success
        // toast.
        VillageSession.tap(handled.findViewById(R.id.btn_submit));
        VillageSession.waitFor(handled::isFinishing);
        assertEquals(handled.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        // From here on, the screens run as the resident, the one who raised the order.
        session.as(VillageSession.RESIDENT);
        // The bills screen needs no extras.
        ValueAddedPayActivity bills = VillageSession.start(ValueAddedPayActivity.class, new Intent());
        // the bill names the staff member the order was assigned to as the one who did the work;
        // a tap on its words selects it: the total is its fee
        View bill = VillageSession.row(bills, R.id.recyclerView, R.id.tv_handler, "Zhao Lei");
        VillageSession.tap(bill.findViewById(R.id.ll_content));
        assertEquals(bills.getString(R.string.total_) + "30.00", ((TextView) bills.findViewById(R.id.tv_all_count)).getText().toString());

        // The resident's detail screen opens with the same work_code intent as the staff's screen.
        HistoryProblemActivity mine = VillageSession.start(HistoryProblemActivity.class, open);
        EditText confirm = mine.findViewById(R.id.et_confirm_describe);
        // The confirm button appears once the handled order loads, while the rating button stays
        // hidden until the resident confirms.
        VillageSession.waitFor(() -> mine.findViewById(R.id.btn_confirm_complete).isShown());
        assertFalse(mine.findViewById(R.id.btn_complete).isShown());
        confirm.setText("Fixed, thanks");
        VillageSession.tap(mine.findViewById(R.id.btn_confirm_complete));
        // The completer's name fills in once the confirmation is accepted; the rating controls are
        // used only after that.
        VillageSession.waitFor(() -> ((TextView) mine.findViewById(R.id.tv_complete_name)).length() > 0);
        VillageSession.tap(mine.findViewById(R.id.img_star5));
        ((EditText) mine.findViewById(R.id.et_evaluate_describe)).setText("Quick");
        VillageSession.tap(mine.findViewById(R.id.btn_complete));
        VillageSession.waitFor(() -> mine.getString(R.string.evaluation_success).equals(ShadowToast.getTextOfLatestToast()));
        // The fifth star sets the score the stub now holds, five.
        assertEquals(5, PropertyServer.order("WO0001").getInt("comment_score"));
    }

    @Test
    public void orderHungUpResumedAndSuspended() throws Exception {
        DataSendToServer.sendToVilliageServer(new JSONObject().put("cmd", "sq_work_order_add").put("create_type", "202")
                .put("order_type", "202").put("order_kind", "1").put("order_kind_remark", "Lift").put("order_detail", "Lift stuck"));
        VillageSession.waitFor(() -> PropertyServer.order("WO0001") != null);
        MainActivity main = VillageSession.main(VillageSession.STAFF, R.id.rb_property_assistant);
        // The work-order list opens from the tile named by the property_work_order string in the
        // tab's app grid.
        WorkOrderActivity orders = VillageSession.open(VillageSession.row(main, R.id.rv_app, R.id.tv_name, main.getString(R.string.property_work_order)), WorkOrderActivity.class);
        RecyclerView rows = orders.findViewById(R.id.rv_work_order);
        VillageSession.waitFor(() -> rows.getChildCount() > 0);
        // The first row is the order posted above, the one order in the stub.
        OrderDetailActivity order = VillageSession.open(rows.getChildAt(0).findViewById(R.id.rl_content), OrderDetailActivity.class);

        // The hang-up switch opens a reason dialog instead of switching at once.
        VillageSession.tap(order.findViewById(R.id.switchview));
        reason("Waiting for a part", R.id.tv_sure);
        // The stub's halt_state reads "1" after the hang-up; the toast and the switch state are
        // checked after it.
        VillageSession.waitFor(() -> "1".equals(PropertyServer.order("WO0001").optString("halt_state")));
        VillageSession.waitFor(() -> order.getString(R.string.hang_up_success).equals(ShadowToast.getTextOfLatestToast()));
        VillageSession.waitFor(() -> ((SwitchView) order.findViewById(R.id.switchview)).isOpened());
        // Tapping the opened switch brings up a confirm dialog with no reason, and tv_right
        // accepts it.
        VillageSession.tap(order.findViewById(R.id.switchview));
        VillageSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // Resuming puts halt_state back to "0".
        VillageSession.waitFor(() -> "0".equals(PropertyServer.order("WO0001").optString("halt_state")));

        VillageSession.tap(order.findViewById(R.id.switchview_suspend));
        reason("Not ours to fix", R.id.tv_sure);
        // The test waits for the stub's work_state to reach 107, then checks the stored reason.
        VillageSession.waitFor(() -> PropertyServer.order("WO0001").optInt("work_state") == 107);
        assertEquals("Not ours to fix", PropertyServer.order("WO0001").getString("suspend_reason"));

        // the work-order records (the list's title button) hold the suspended order, opened
        VillageSession.tap(orders.findViewById(R.id.bt_right));
        WorkOrderRecordActivity records = VillageSession.start(WorkOrderRecordActivity.class, VillageSession.next(WorkOrderRecordActivity.class, null));
        View done = VillageSession.row(records, R.id.rv_work_order, R.id.tv_keyword, "Lift");
        TextView code = VillageSession.open(done.findViewById(R.id.rl_content), WorkOrderDetailActivity.class).findViewById(R.id.tv_order_code);
        // The test waits for the code to load; endsWith lets the label carry text before the order
        // number.
        VillageSession.waitFor(() -> code.getText().toString().endsWith("WO0001"));
    }

    /** Types the reason into the hang-up / suspend dialog and confirms it. */
    private static void reason(String text, int sure) {
        // The dialog is the one shown most recently, the one the switch tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText(text);
        // The caller passes the id of the confirm button.
        VillageSession.tap(dialog.findViewById(sure));
    }
}
