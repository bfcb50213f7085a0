/*
 * Robolectric tests for the salesman screens: adding a retailer, listing and searching retailers,
 * and moving stock from the salesman to a retailer. @Before records id "1", so the screens act for
 * that salesman unless a test overrides it. stub posts form-encoded bodies to the backend and
 * returns its "data" array; tests use it both to seed records and to read the quantities they
 * expect. qty and retailer look values up in those arrays. Spinners and lists fill asynchronously,
 * so countIs and adapterChanged build conditions that waitFor polls.
 */
package com.dalnelor.ultrakool.ui;

import static com.dalnelor.ultrakool.TestSupport.cleartext;
import static com.dalnelor.ultrakool.TestSupport.idle;
import static com.dalnelor.ultrakool.TestSupport.message;
import static com.dalnelor.ultrakool.TestSupport.post;
import static com.dalnelor.ultrakool.TestSupport.press;
import static com.dalnelor.ultrakool.TestSupport.viewWithText;
import static com.dalnelor.ultrakool.TestSupport.waitFor;
import static com.dalnelor.ultrakool.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SalesmanTest {

    @Before
    public void logInAsSalesman() {
        MyApplication.getPreferences().recordString("id", "1");
    }

    @Test
    public void addRetailer() throws Exception {
        final BindCustomerActivity activity = Robolectric.buildActivity(BindCustomerActivity.class).setup().get();
        final Spinner state = activity.findViewById(R.id.sp_state);
        final Spinner district = activity.findViewById(R.id.sp_dist);
        // The state spinner must reach 3 entries first. Selecting state 1 then loads its
        // districts, also 3 entries, with "Nagpur" at position 2.
        waitFor(countIs(state, 3));
        state.setSelection(1);
        waitFor(countIs(district, 3));
        assertEquals("Nagpur", district.getItemAtPosition(2));
        district.setSelection(2);
        // The accented name and the ampersand in the address must come back from the backend
        // unchanged; the nanoTime tag lets retailer find this exact row.
        String name = "Café Ravi " + System.nanoTime();
        View form = activity.findViewById(android.R.id.content);
        type(form, R.id.et_name, name);
        type(form, R.id.et_email, "shop@example.com");
        type(form, R.id.et_phone_no, "98765");
        type(form, R.id.et_address, "Shop 4&5, MG Road");
        type(form, R.id.et_city, "Nagpur");

        // With a five-digit phone the submit must set an error on the phone field and open no new
        // dialog, so the latest dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_submit).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.et_phone_no)).getError());
        assertSame(before, ShadowDialog.getLatestDialog());

        type(form, R.id.et_phone_no, "9876512345");
        // Grants fine location, enables GPS and sets a last known fix, so the submit can attach
        // coordinates; they are expected back as lat "21.15" and lng "79.09".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.15);
        here.setLongitude(79.09);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Retailer added successfully", message(waitForDialog(null)));
        // A successful add clears the name field. The selected state and district are stored by
        // name, not by position.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        JSONObject added = retailer(name);
        assertEquals("9876512345", added.getString("phone"));
        assertEquals("Shop 4&5, MG Road", added.getString("address"));
        assertEquals("Maharashtra", added.getString("state"));
        assertEquals("Nagpur", added.getString("district"));
        assertEquals("21.15,79.09", added.getString("lat") + "," + added.getString("lng"));
        assertFalse(cleartext().matches(".*\"(get_state|get_district|add_retailer)\".*"));
    }

    @Test
    public void viewRetailersSearchRefreshAndOpenStock() throws Exception {
        // Seeds a second retailer for salesman 1, so the list has more rows than the single search
        // match.
        stub("add_retailer", "username=Other Shop&email=o@example.com&phone=9000000001&address=1 Lane&city=Surat"
                + "&district=Surat&state=Gujarat&salesman_id=1&lat=0&lng=0");
        // The expected row count is read after seeding, so it includes every retailer earlier
        // tests added.
        final int count = stub("get_retailer", "salesman_id=1").length();
        final ViewRetailersActivity activity = Robolectric.buildActivity(ViewRetailersActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(countIs(list, count));
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after setup, so the search item is polled for before use.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toolbar.getMenu().findItem(R.id.action_search) != null;
            }
        });
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The lower-case query must narrow the list to the one "Cool Corner" row, and clearing it
        // must bring back the full count.
        search.setQuery("cool corner", false);
        waitFor(countIs(list, 1));
        search.setQuery("", false);
        waitFor(countIs(list, count));

        // Refresh installs a new adapter, so the wait compares adapter identity rather than item
        // count, which stays the same.
        RecyclerView.Adapter old = list.getAdapter();
        toolbar.getMenu().performIdentifierAction(R.id.refresh, 0);
        waitFor(adapterChanged(list, old));
        assertEquals(count, list.getAdapter().getItemCount());
        assertFalse(cleartext().matches(".*\"get_retailer\".*"));

        ((View) viewWithText(activity, "Cool Corner").getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewRetailerStockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("retailer_id"));
    }

    @Test
    public void transferStockAfterRemovingARow() throws Exception {
        // Quantities are read before the transfer, so the before and after difference can be
        // checked.
        JSONArray salesman = stub("salesman_stock", "salesman_id=1");
        JSONArray retailer = stub("get_retailer_detail", "retailer_id=1");
        Intent intent = new Intent(MyApplication.getContext(), ViewRetailerStockActivity.class).putExtra("retailer_id", "1");
        final ViewRetailerStockActivity activity = Robolectric.buildActivity(ViewRetailerStockActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        Spinner products = activity.findViewById(R.id.sp_product);
        final int rows = retailer.length();
        waitFor(countIs(list, rows));
        waitFor(countIs(products, salesman.length()));

        // Adding spinner position 1 appends a row labelled "Window AC (Qty: n)", where n is the
        // salesman's quantity of product "2".
        products.setSelection(1);
        activity.findViewById(R.id.img_add).performClick();
        waitFor(countIs(list, rows + 1));
        idle();
        assertEquals("Window AC (Qty: " + qty(salesman, "2") + ")", text(list, rows, R.id.txt_product_name));

        // The first long press is answered with the negative button and must keep every row. The
        // second is answered with the positive button and must remove row 0.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog confirm = waitForDialog(null);
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(rows + 1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog yes = waitForDialog(confirm);
        press(yes, DialogInterface.BUTTON_POSITIVE);
        assertEquals(rows, list.getAdapter().getItemCount());
        idle();

        // With row 0 removed, the added Window AC row now sits at position rows - 1, and a
        // quantity of 1 is typed into it.
        type(list.findViewHolderForAdapterPosition(rows - 1).itemView, R.id.et_qty, "1");
        activity.findViewById(R.id.layout_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals("Stock transferred successfully", message(waitForDialog(yes)));
        // The transfer of 1 must lower the salesman's product "2" by one and raise the retailer's
        // by one. qty returns 0 when the retailer had none.
        assertEquals(qty(salesman, "2") - 1, qty(stub("salesman_stock", "salesman_id=1"), "2"));
        assertEquals(qty(retailer, "2") + 1, qty(stub("get_retailer_detail", "retailer_id=1"), "2"));
        assertFalse(cleartext().matches(".*\"(salesman_stock|get_retailer_detail|stock_transfer)\".*"));
    }

    @Test
    public void transferFirstStockToARetailerWithNone() throws Exception {
        String name = "Empty Shop " + System.nanoTime();
        // Creates a retailer with no stock; its id is then found by name in the salesman's
        // retailer list.
        stub("add_retailer", "username=" + name + "&email=e@example.com&phone=9000000002&address=2 Lane&city=Pune"
                + "&district=Pune&state=Maharashtra&salesman_id=1&lat=0&lng=0");
        JSONArray salesman = stub("salesman_stock", "salesman_id=1");
        Intent intent = new Intent(MyApplication.getContext(), ViewRetailerStockActivity.class)
                .putExtra("retailer_id", retailer(name).getString("retailer_id"));
        final ViewRetailerStockActivity activity = Robolectric.buildActivity(ViewRetailerStockActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        Spinner products = activity.findViewById(R.id.sp_product);
        // With no stock the screen shows the empty message, but the product spinner, the add
        // button and the bottom bar must stay visible so a first transfer is possible.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewWithText(activity, "No Record Found !") != null;
            }
        });
        waitFor(countIs(products, salesman.length()));
        assertTrue(products.isShown() && activity.findViewById(R.id.img_add).isShown()
                && activity.findViewById(R.id.layout_bottom).isShown());

        // Adds spinner position 0, giving the only row, which then gets a quantity of 2.
        activity.findViewById(R.id.img_add).performClick();
        waitFor(countIs(list, 1));
        idle();
        assertTrue(list.isShown());
        type(list.findViewHolderForAdapterPosition(0).itemView, R.id.et_qty, "2");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.layout_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals("Stock transferred successfully", message(waitForDialog(before)));

        // A fresh instance reloads from the backend. It must show one "Split AC (Qty: 2)" row, and
        // the spinner's first entry must show the salesman's product "1" quantity reduced by 2;
        // for example 10 before reads "[8]".
        final ViewRetailerStockActivity reopened = Robolectric.buildActivity(ViewRetailerStockActivity.class, intent).setup().get();
        RecyclerView newList = reopened.findViewById(R.id.recyclerview);
        waitFor(countIs(newList, 1));
        idle();
        assertEquals("Split AC (Qty: 2)", text(newList, 0, R.id.txt_product_name));
        assertEquals("1.5 ton split air conditioner\n[" + (qty(salesman, "1") - 2) + "]",
                ((Spinner) reopened.findViewById(R.id.sp_product)).getItemAtPosition(0));
    }

    @Test
    @Config(qualifiers = "land")
    public void transferCountsARowScrolledOffScreen() throws Exception {
        Intent intent = new Intent(MyApplication.getContext(), ViewRetailerStockActivity.class).putExtra("retailer_id", "1");
        final ViewRetailerStockActivity activity = Robolectric.buildActivity(ViewRetailerStockActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        Spinner products = activity.findViewById(R.id.sp_product);
        final int rows = stub("get_retailer_detail", "retailer_id=1").length();
        waitFor(countIs(list, rows));
        waitFor(countIs(products, 2));
        // Two rows are added, from spinner positions 0 and 1, so the list holds rows + 2 items and
        // rows + 1 is the last index.
        activity.findViewById(R.id.img_add).performClick();
        products.setSelection(1);
        activity.findViewById(R.id.img_add).performClick();
        idle();
        type(list.findViewHolderForAdapterPosition(0).itemView, R.id.et_qty, "1");
        list.scrollToPosition(rows + 1);
        idle();
        // Row 0, which holds the typed quantity, has no view holder now, yet the transfer is still
        // expected to succeed.
        assertNull(list.findViewHolderForAdapterPosition(0));
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.layout_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals("Stock transferred successfully", message(waitForDialog(before)));
    }

    @Test
    public void addWithoutSalesmanStockAddsNothing() throws Exception {
        MyApplication.getPreferences().recordString("id", "2"); // a salesman who holds no stock yet
        Intent intent = new Intent(MyApplication.getContext(), ViewRetailerStockActivity.class).putExtra("retailer_id", "1");
        final ViewRetailerStockActivity activity = Robolectric.buildActivity(ViewRetailerStockActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        final int rows = stub("get_retailer_detail", "retailer_id=1").length();
        waitFor(countIs(list, rows));
        // With no salesman stock, adding must leave the row count unchanged.
        activity.findViewById(R.id.img_add).performClick();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Expects the row to be laid out; a position with no view holder throws a NullPointerException
     * here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> countIs(final Spinner spinner, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getCount() == count;
            }
        };
    }

    /**
     * Checks for a missing adapter first, because the list has none until its data arrives.
     */
    private static Callable<Boolean> countIs(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        };
    }

    /**
     * Compares by reference, so an adapter rebuilt with identical contents still counts as
     * changed.
     */
    private static Callable<Boolean> adapterChanged(final RecyclerView list, final RecyclerView.Adapter old) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != old;
            }
        };
    }

    /**
     * Fetches salesman 1's retailers and matches on retailer_name. The first match wins, and no
     * match fails the test with the missing name.
     */
    private static JSONObject retailer(String name) throws Exception {
        JSONArray all = stub("get_retailer", "salesman_id=1");
        for (int i = 0; i < all.length(); i++) {
            if (name.equals(all.getJSONObject(i).getString("retailer_name"))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError(name + " not in the stand-in");
    }

    /**
     * Returns the quantity of the first entry with that product id, or 0 when none exists, so
     * absent stock reads as zero.
     */
    private static int qty(JSONArray stock, String productId) throws Exception {
        for (int i = 0; i < stock.length(); i++) {
            if (productId.equals(stock.getJSONObject(i).getString("product_id"))) {
                return stock.getJSONObject(i).getInt("qty");
            }
        }
        return 0;
    }

    /** Posts a=1&b=2 to the stand-in and returns its "data" array (add_retailer answers none). */
    private static JSONArray stub(String path, String body) throws Exception {
        // optJSONArray gives null when the reply has no "data" array, so callers of add_retailer
        // ignore the result.
        return post(path, body).optJSONArray("data");
    }
}
