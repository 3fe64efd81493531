/*
 * Tests household management under Robolectric as the resident, through the Village rule. It lists
 * the two members, checks the smart pass bar's target, and opens the registration state screen and
 * then the add-person form from the title bars. A registration with an existing member's ID must
 * fail. A new person is then registered and confirmed, appears among three registrations, and its
 * detail shows the ID entered.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.AddPersonRegistActivity;
import at.gateway.aiyunjiayuan.ui.activity.FamilyManageActivity;
import at.gateway.aiyunjiayuan.ui.activity.PersonDetailInfoActivity;
import at.gateway.aiyunjiayuan.ui.activity.PersonRegistStateActivity;
import at.gateway.aiyunjiayuan.ui.activity.SurePersonRegistActivity;
import at.gateway.aiyunjiayuan.ui.activity.WisdomPassActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The household listed; a person registered, confirmed and waiting for the property office. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdTest {
    /**
     * A fresh Village rule per test, used for sign-in and screen starts.
     */
    @Rule
    public Village village = new Village();

    @Test
    public void householdAndRegistration() throws Exception {
        // The household screen from the online property tab's family entry.
        FamilyManageActivity family = (FamilyManageActivity) village.fromMain(R.id.rb_online_property, R.string.family_manage);
        RecyclerView members = family.findViewById(R.id.recyclerView);
        // The list fills asynchronously; the household has two members.
        Village.waitFor(() -> members.getAdapter().getItemCount() == 2);
        // the smart pass bar opens the household's smart pass
        Village.tap(family.findViewById(R.id.ll_content));
        // The smart pass screen is only checked as the next started intent.
        assertEquals(WisdomPassActivity.class.getName(), village.next().getComponent().getClassName());
        // The household title bar's right button leads to the registration states.
        Village.tap(((MyTitleBar) family.findViewById(R.id.titlebar)).getRightButton());
        PersonRegistStateActivity states = (PersonRegistStateActivity) village.follow();
        // The states screen's own right button opens the add-person form.
        Village.tap(((MyTitleBar) states.findViewById(R.id.titlebar)).getRightButton());

        // a member of the household already: refused by the server
        SurePersonRegistActivity sure = register((AddPersonRegistActivity) village.follow(), "440301201209015678", "13800000003");
        // The confirm screen's submit button may lie below the fold, hence `tapScrolled`.
        Village.tapScrolled(sure.findViewById(R.id.btn_submit));
        Village.waitFor(() -> sure.getString(R.string.regist_failed).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh form, started directly, with an ID number and mobile not yet in the household.
        SurePersonRegistActivity confirm = register(village.start(AddPersonRegistActivity.class, new Intent()), "440301199001011111", "13912340000");
        // The confirm screen joins last and first name with no space, so "Wang" and "Li" give
        // "WangLi".
        assertEquals("WangLi", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());
        // The room comes from the signed-in resident, not from the form.
        assertEquals("Building 1 Unit 1 Room 0101", ((TextView) confirm.findViewById(R.id.tv_room)).getText().toString());
        Village.tapScrolled(confirm.findViewById(R.id.btn_submit));
        Village.waitFor(confirm::isFinishing);
        // After the confirm screen finishes, the app starts the registration list, built here by
        // `follow`.
        RecyclerView registrations = village.follow().findViewById(R.id.recyclerView);
        Village.waitFor(() -> registrations.getAdapter().getItemCount() == 3);
        // Row 1 is opened; with three rows, this is the new registration.
        Village.tap(Village.row(registrations, 1).findViewById(R.id.ll_content));
        PersonDetailInfoActivity detail = (PersonDetailInfoActivity) village.follow();
        TextView id = detail.findViewById(R.id.tv_id_number);
        // The detail loads asynchronously; a matching ID number confirms that row 1 is this
        // registration.
        Village.waitFor(() -> "440301199001011111".contentEquals(id.getText()));
    }

    /**
     * Fills every field of the add-person form with the same name and birthday, varying only the
     * ID number and mobile. It moves on and returns the confirm screen the app starts.
     */
    private SurePersonRegistActivity register(AddPersonRegistActivity form, String idNumber, String mobile) {
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Wang");
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Li");
        ((EditText) form.findViewById(R.id.et_id_number)).setText(idNumber);
        ((EditText) form.findViewById(R.id.et_birthday)).setText("1990-01-01");
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        // "Next" starts the confirm screen without sending anything; the server is only asked on
        // submit there.
        Village.tap(form.findViewById(R.id.btn_next));
        return (SurePersonRegistActivity) village.follow();
    }
}
