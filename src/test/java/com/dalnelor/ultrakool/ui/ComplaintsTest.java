/*
 * Robolectric tests that drive the customer complaint screens: dashboard tiles, the complaint
 * counts screen, the step-by-step wizard, the single-page form and the complaint pager. They run
 * against a backend reached through TestSupport.post and TestSupport.backendState. Each test
 * starts from the preferences written in @Before, so every screen acts for user "2". Screens load
 * and submit asynchronously, so assertions sit behind row, waitForText and TestSupport.waitFor
 * polling. lastComplaint reads back the newest complaint for user 2. Submitting tests add
 * complaints to the shared backend, so they check the last entry or nanoTime-tagged text rather
 * than totals.
 */
package com.dalnelor.ultrakool.ui;

import static com.dalnelor.ultrakool.TestSupport.post;
import static com.dalnelor.ultrakool.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.TestSupport;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.technical.ui.TechnicalHomeActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    /**
     * Writes the user id and primary mobile number that the screens read from preferences. The
     * wizard test expects its SMS to go to this same mobile number.
     */
    @Before
    public void logInAsTheSeededCustomer() {
        MyApplication.getPreferences().recordString("id", "2");
        MyApplication.getPreferences().recordString("mobile_number1", "9876500002");
    }

    /**
     * Tiles and screen classes are paired by index, so a new tile needs its screen class at the
     * same position. getNextStartedActivity removes the intent it returns, so each loop step sees
     * only the start caused by its own click.
     */
    @Test
    public void dashboardTilesOpenTheirScreensAndServicesIsComingSoon() throws Exception {
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        int[] tiles = {R.id.img_enquiry, R.id.img_complaint, R.id.img_about_us};
        Class<?>[] screens = {EnquiryActivity.class, Complaint.class, TechnicalHomeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Services only shows a dialog; the null check proves that no activity was queued by this
        // click.
        a.findViewById(R.id.img_services).performClick();
        assertEquals("This feature is coming soon, we are working on it.", TestSupport.message(TestSupport.waitForDialog(null)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void complaintsScreenShowsTheCountsAndOpensBothScreens() throws Exception {
        // Expected counts are fetched from the backend first rather than hard-coded, because other
        // tests in this class lodge complaints and change the totals.
        JSONObject counts = post("main/get_user_complaints_count", "{\"user_id\":\"2\"}").getJSONArray("res").getJSONObject(0);
        // Built step by step instead of with setup, so the screen can be paused while its first
        // request is still outstanding.
        ActivityController<Complaint> screen = Robolectric.buildActivity(Complaint.class).create().start().resume();
        // leaving before the answer ends the request and its dialog; coming back asks again
        screen.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second resume sends a fresh count request; waitForText polls until txt_total shows
        // the total fetched above.
        final Complaint a = screen.resume().get();
        waitForText(a, R.id.txt_total, counts.getString("total"));
        // The string TestSupport.cleartext returns must not contain the count endpoint's path.
        assertFalse(TestSupport.cleartext().contains("get_user_complaints_count"));
        assertEquals(counts.getString("opened"), text(a, R.id.txt_opened));
        assertEquals(counts.getString("closed"), text(a, R.id.txt_closed));
        a.findViewById(R.id.layout_new_complaint).performClick();
        assertEquals(NewComplaintActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.layout_view_complaint).performClick();
        assertEquals(ComplaintDetail.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wizardRefusesNextWithoutProductThenLodgesAndSmses() throws Exception {
        NewComplaintActivity a = Robolectric.buildActivity(NewComplaintActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        View next = a.findViewById(R.id.btn_next);
        // Only waits for the row to be laid out, without clicking it, so the first Next press
        // happens with no product chosen and must be refused with a toast.
        row(list, 1);
        next.performClick();
        assertEquals("Please Select Product !", ShadowToast.getTextOfLatestToast());
        // Product at position 1 and, on the next page, fault at position 2 are expected to be
        // stored as product_id "2" and fault_id "3": each id is position + 1 here.
        row(list, 1).performClick();
        next.performClick();
        row(list, 2).performClick();
        next.performClick();
        // The nanoTime tag makes the details unique, so the complaint read back by lastComplaint
        // can be tied to this run.
        String details = "Wizard " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_additional_info)).setText(details);
        next.performClick();
        // The remaining Next presses carry the wizard through to submission, which opens the
        // confirmation dialog awaited below.
        next.performClick();
        AlertDialog dialog = TestSupport.waitForDialog(null);
        JSONObject stored = lastComplaint();
        assertEquals(details, stored.getString("other_details"));
        assertEquals("2", stored.getString("product_id"));
        assertEquals("3", stored.getString("fault_id"));
        final String code = stored.getString("complaint_code");
        // The stored code must be "UK-" followed by six uppercase letters or digits; the code is
        // also the message passed on failure.
        assertTrue(code, code.matches("UK-[A-Z0-9]{6}"));
        // The SMS arrives asynchronously. The poll waits until the newest sms entry goes to the
        // mobile recorded in @Before and its text ends with this complaint's code.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray sms = TestSupport.backendState().getJSONArray("sms");
                JSONObject last = sms.optJSONObject(sms.length() - 1);
                return last != null && last.getString("mobile_number").equals("9876500002") && last.getString("msg").endsWith(code);
            }
        });
        // Confirming the dialog closes the wizard.
        TestSupport.pressOk(dialog);
        assertTrue(a.isFinishing());
        assertFalse(TestSupport.cleartext().contains("Complaint/add"));
    }

    @Test
    public void adaptersStoreTheTappedProductAndFaultAndRestoreThemOnRebind() throws Exception {
        NewComplaintActivity a = Robolectric.buildActivity(NewComplaintActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Tapping position 0 and then 2 leaves only the later choice stored: index 2 and product
        // id "3".
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals(2, MyApplication.getPreferences().getIntRecord("selected_product", -1));
        assertEquals("3", MyApplication.getPreferences().getStringRecord("selected_product_id", ""));
        // Next swaps the same RecyclerView over to faults, so row positions now refer to faults.
        a.findViewById(R.id.btn_next).performClick();
        row(list, 1).performClick();
        assertEquals(1, MyApplication.getPreferences().getIntRecord("selected_fault", -1));
        assertEquals("2", MyApplication.getPreferences().getStringRecord("selected_fault_id", ""));
        // Next then Prev rebinds the fault page. Row 1 must be painted indianred from the stored
        // selected_fault, and row 0 must not.
        a.findViewById(R.id.btn_next).performClick();
        a.findViewById(R.id.btn_prev).performClick();
        int red = a.getResources().getColor(R.color.indianred);
        assertEquals(red, ((ColorDrawable) row(list, 1).findViewById(R.id.layout_option).getBackground()).getColor());
        assertTrue(red != ((ColorDrawable) row(list, 0).findViewById(R.id.layout_option).getBackground()).getColor());
        // The second Prev rebinds the product page. Row 2 must get a 10 wide colorPrimary border
        // restored from preferences, and row 0 no border.
        a.findViewById(R.id.btn_prev).performClick();
        CircleImageView restored = row(list, 2).findViewById(R.id.img_product);
        assertEquals(10, restored.getBorderWidth());
        assertEquals(a.getResources().getColor(R.color.colorPrimary), restored.getBorderColor());
        assertEquals(0, ((CircleImageView) row(list, 0).findViewById(R.id.img_product)).getBorderWidth());
    }

    @Test
    public void formLodgesAComplaintAndResets() throws Exception {
        // Clicked straight after resume, before its product list arrives, so the submit is refused
        // with the product toast.
        AddNewComplaint loading = Robolectric.buildActivity(AddNewComplaint.class).create().start().resume().get();
        loading.findViewById(R.id.btn_card).performClick();
        assertEquals("Please Select Product !", ShadowToast.getTextOfLatestToast());
        AddNewComplaint a = Robolectric.buildActivity(AddNewComplaint.class).setup().get();
        final Spinner product = a.findViewById(R.id.sp_product);
        Spinner type = a.findViewById(R.id.sp_complaint);
        EditText info = a.findViewById(R.id.et_addition_info);
        // An adapter on the product spinner means the product list has loaded; selecting earlier
        // would have no item to pick.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return product.getAdapter() != null;
            }
        });
        // Here the spinner position equals the stored id: product position 3 is stored as "3" and
        // complaint type position 1 as fault_id "1".
        product.setSelection(3);
        type.setSelection(1);
        // Non-ASCII text in the details must be stored unchanged.
        String details = "Form " + System.nanoTime() + " ठंडा नहीं";
        info.setText(details);
        a.findViewById(R.id.btn_card).performClick();
        TestSupport.waitForDialog(null);
        JSONObject stored = lastComplaint();
        assertEquals(details, stored.getString("other_details"));
        assertEquals("3", stored.getString("product_id"));
        assertEquals("1", stored.getString("fault_id"));
        // After a successful submit the form resets both spinners to position 0 and clears the
        // details. Position 0 counts as no product, so the next submit is refused.
        assertEquals(0, product.getSelectedItemPosition());
        assertEquals(0, type.getSelectedItemPosition());
        assertEquals("", info.getText().toString());
        a.findViewById(R.id.btn_card).performClick();
        assertEquals("Please Select Product !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewComplaintsShowsEachComplaintWithStatusAndDate() throws Exception {
        // Appends up to five nanoTime digits, so the complaint posted directly is very likely
        // unique and becomes the last page of the pager.
        String code = "UK-V" + (System.nanoTime() % 100000);
        post("Complaint/add", "{\"company_id\":\"2\",\"product_id\":\"1\",\"fault_id\":\"2\",\"other_details\":\"x\",\"complaint_code\":\"" + code + "\"}");
        ComplaintDetail a = Robolectric.buildActivity(ComplaintDetail.class).setup().get();
        RecyclerView pager = a.findViewById(R.id.recyclerview);
        View first = row(pager, 0);
        // The first page shows the seeded complaint with status "Assigned" on a gold background
        // and its seeded date.
        assertEquals("UK-SEED01", text(a, R.id.txt_complaint_code));
        assertEquals("Assigned", text(a, R.id.txt_status));
        assertEquals(a.getResources().getColor(R.color.gold), ((ColorDrawable) a.findViewById(R.id.txt_status).getBackground()).getColor());
        assertEquals("10 Jan 2026", text(a, R.id.txt_date));
        assertWithin(pager, first);
        assertEquals("Vijay Technician", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        // The call button on the technician card must dial the technician's number through a tel:
        // URI.
        first.findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals("tel:9876500007", dial.getData().toString());
        // After scrolling to the last page, waitForText waits until the complaint posted above is
        // shown.
        pager.smoothScrollToPosition(pager.getAdapter().getItemCount() - 1);
        waitForText(a, R.id.txt_complaint_code, code);
        assertEquals("Pending", text(a, R.id.txt_status));
        View last = row(pager, pager.getAdapter().getItemCount() - 1);
        assertWithin(pager, last);
        // The fresh complaint shows "Pending", its card has layout_error visible, and its date is
        // today's date formatted as "dd MMM yyyy" in English.
        assertEquals(View.VISIBLE, last.findViewById(R.id.layout_error).getVisibility());
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()), text(a, R.id.txt_date));
        assertFalse(TestSupport.cleartext().contains("ViewComplaint/customer"));
    }

    /**
     * Passes only if the card has a width and both edges lie inside the pager. For example,
     * 0..1080 in a 1080 wide pager passes and 5..1090 fails. The failure message prints the edges
     * and the pager width.
     */
    private static void assertWithin(View pager, View card) {
        assertTrue(card.getLeft() + ".." + card.getRight() + " in " + pager.getWidth(),
                card.getWidth() > 0 && card.getLeft() >= 0 && card.getRight() <= pager.getWidth());
    }

    /**
     * The comparison is written as expected.equals so that a null text simply keeps the poll
     * waiting.
     */
    private static void waitForText(final Activity a, final int id, final String expected) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    /** The list's row at position, once the list has it laid out. */
    private static View row(final RecyclerView list, final int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until that position is bound, so the loop
        // polls until it is not null.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the last entry of user 2's complaints as the newest. An empty list makes
     * getJSONObject(-1) throw a JSONException.
     */
    private static JSONObject lastComplaint() throws Exception {
        JSONArray all = post("ViewComplaint/customer", "{\"user_id\":\"2\"}").getJSONArray("res");
        return all.getJSONObject(all.length() - 1);
    }
}
