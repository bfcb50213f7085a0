/*
 * Robolectric tests for the enquiry form and several simpler screens. openWithProducts waits for
 * the product spinner to load, checks its entries and selects position 2, and fill writes the four
 * text fields. The length of the backend's enquiries log, read through TestSupport.backendState,
 * is compared before and after a submit to tell whether a request arrived. The other tests open
 * screens to check toolbar titles and layout, and to open and close the floating menus. count
 * looks only at direct children of the content view.
 */
package com.dalnelor.ultrakool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.TestSupport;
import com.dalnelor.ultrakool.app.MyApplication;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    @Test
    public void anEnquiryReachesTheBackendSendsAnSmsAndResetsTheForm() throws Exception {
        // Builds a ten-digit mobile in 7000000000..7999999998, because the offset is below
        // 999999999. The SMS poll can then find this run's message. The number is also recorded as
        // the user's own mobile.
        final String mobile = String.valueOf(7000000000L + System.nanoTime() % 999999999L);
        MyApplication.getPreferences().recordString("mobile_number1", mobile);
        EnquiryActivity activity = openWithProducts();
        // The log length is taken before submitting, so exactly one new entry can be checked
        // afterwards.
        final int enquiries = TestSupport.backendState().getJSONArray("enquiries").length();

        fill(activity, "Asha Rao", mobile, "asha@example.com", "Need a quote");
        activity.findViewById(R.id.btn_card).performClick();
        assertEquals("Thank you for your enquiry, we will contact you soon",
                TestSupport.message(TestSupport.waitForDialog(null)));

        JSONArray log = TestSupport.backendState().getJSONArray("enquiries");
        assertEquals(enquiries + 1, log.length());
        JSONObject sent = log.getJSONObject(log.length() - 1);
        // Spinner position 2, selected in openWithProducts, is sent as product_id "2".
        assertEquals("2", sent.getString("product_id"));
        assertEquals("Asha Rao", sent.getString("name"));
        assertEquals(mobile, sent.getString("mobile_number"));
        assertEquals("asha@example.com", sent.getString("email_id"));
        assertEquals("Need a quote", sent.getString("msg"));
        // The SMS is sent asynchronously, so the backend's sms log is polled until it mentions
        // this run's mobile.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.backendState().getJSONArray("sms").toString().contains(mobile);
            }
        });

        assertFalse(TestSupport.cleartext().contains("main/add_enquiry"));
        // A successful enquiry resets the product spinner to position 0 and empties every text
        // field.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.sp_product)).getSelectedItemPosition());
        for (int id : new int[]{R.id.et_name, R.id.et_mobile_no, R.id.et_email, R.id.et_message}) {
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void aMissingProductOrNameIsRefusedBeforeAnyRequest() throws Exception {
        // Clicked before the product list has loaded, so the product check fails first.
        EnquiryActivity loading = Robolectric.buildActivity(EnquiryActivity.class).create().start().resume().get();
        loading.findViewById(R.id.btn_card).performClick();
        assertEquals("Please Select Product !", ShadowToast.getTextOfLatestToast());

        EnquiryActivity activity = openWithProducts();
        int enquiries = TestSupport.backendState().getJSONArray("enquiries").length();

        fill(activity, "", "9876512345", "asha@example.com", "Need a quote");
        activity.findViewById(R.id.btn_card).performClick();
        // Runs pending work so that any request the click had started would have landed before the
        // log length is compared.
        TestSupport.idle();

        assertEquals("Please Enter Name !", ShadowToast.getTextOfLatestToast());
        assertEquals(enquiries, TestSupport.backendState().getJSONArray("enquiries").length());
    }

    @Test
    public void theOtherScreensOpenWithTheirToolbarAndLayout() {
        assertEquals("About UltraKool", title(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        assertEquals("Complaint History", title(Robolectric.buildActivity(ComplaintHistory.class).setup().get()));
        assertNotNull(Robolectric.buildActivity(RegisterActivity.class).setup().get().findViewById(R.id.et_company_name));
        // DashboardNewActivity is expected to attach exactly two FloatingActionButtons directly to
        // the content view.
        assertEquals(2, count(Robolectric.buildActivity(DashboardNewActivity.class).setup().get(), FloatingActionButton.class));
    }

    @Test
    public void eachFloatingMenuOpensOnATapAndClosesOnAnother() {
        DashboardNewActivity activity = Robolectric.buildActivity(DashboardNewActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                buttons.add(content.getChildAt(i));
            }
        }
        // Expected sub-button counts, paired by index with the buttons in child order: 4 for the
        // first menu, 5 for the second.
        int[] items = {4, 5};
        for (int i = 0; i < 2; i++) {
            buttons.get(i).performClick();
            settle();
            assertEquals(items[i], count(activity, SubActionButton.class));
            // A second tap on the same button must close its menu and remove every sub-button from
            // the content view.
            buttons.get(i).performClick();
            settle();
            assertEquals(0, count(activity, SubActionButton.class));
        }
    }

    private static EnquiryActivity openWithProducts() throws Exception {
        final EnquiryActivity activity = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) activity.findViewById(R.id.sp_product)).getAdapter() != null;
            }
        });
        Spinner products = activity.findViewById(R.id.sp_product);
        // The loaded list ends with "Others" and has "Window AC" at position 2, which is the
        // product the form tests submit.
        assertEquals("Others", products.getAdapter().getItem(products.getAdapter().getCount() - 1));
        assertEquals("Window AC", products.getAdapter().getItem(2));
        products.setSelection(2);
        return activity;
    }

    private static void fill(EnquiryActivity activity, String name, String mobile, String email, String message) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_mobile_no)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_message)).setText(message);
    }

    private static String title(AppCompatActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Counts only direct children of the content view, where the floating buttons and sub-buttons
     * are attached; nested views are not seen.
     */
    private static int count(AppCompatActivity activity, Class<?> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += type.isInstance(content.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    /** Lets the menu's animations run to their end. */
    private static void settle() {
        // Advances the main looper clock by two seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
