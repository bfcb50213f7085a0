/*
 * Robolectric tests of the troubleshooter. One test walks from the home screen through the
 * component grid and the symptom list to the detail page, building each next activity from the
 * intent the previous one started. Others check the grid contents, the rule that only one symptom
 * is expanded at a time, and the database query for each level. Every expected string comes from
 * the database that MyApplication.getDatabase returns, so changing that data needs matching
 * changes here.
 */
package com.dalnelor.ultrakool.technical.ui;

import static com.dalnelor.ultrakool.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.TestSupport;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.technical.db.Database;
import com.dalnelor.ultrakool.technical.model.FinalList;
import com.dalnelor.ultrakool.technical.model.MyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric runs the activities on a simulated framework inside the JVM; setup() takes each one
 * through create, start and resume and makes it visible.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleshooterTest {

    @Test
    public void homeScreenLeadsToASolution() {
        TechnicalHomeActivity home = Robolectric.buildActivity(TechnicalHomeActivity.class).setup().get();
        // The click only records a request to start Child1Activity. The next line reads that
        // intent back and builds the activity from it.
        home.findViewById(R.id.img_valve).performClick();

        Child1Activity child1 = Robolectric.buildActivity(Child1Activity.class, started(home, Child1Activity.class)).setup().get();
        ((View) TestSupport.viewWithText(child1, "Solenoid valve").getParent()).performClick();

        Child2Activity child2 = Robolectric.buildActivity(Child2Activity.class, started(child1, Child2Activity.class)).setup().get();
        ExpandableListView list = child2.findViewById(R.id.lvExp);
        // Group 0 is the first symptom, and its header stays at flat position 0 after expanding,
        // so textAt(list, 0) reads the symptom name.
        tapGroup(list, 0);
        assertEquals("Valve does not open", textAt(list, 0));
        // The cause row exists only once its group is expanded, which is why tapGroup idles the
        // looper before this search.
        TestSupport.viewWithText(child2, "No supply to the coil").performClick();

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(child2, DetailActivity.class)).setup().get();
        // All five detail fields are compared in one list, in the same area-to-solution order
        // FinalList keeps, so a failure shows every field at once.
        assertEquals(Arrays.asList("Valve", "Solenoid valve", "Valve does not open", "No supply to the coil",
                "Check the thermostat and the wiring to the coil."), Arrays.asList(text(detail, R.id.txt_area),
                text(detail, R.id.txt_component), text(detail, R.id.txt_symptom), text(detail, R.id.txt_cause),
                text(detail, R.id.txt_solution)));
    }

    @Test
    public void theGridListsTheAreasComponents() {
        // The area id is put straight into the intent, skipping the home screen. The expected
        // order is the order in which the database returns the components.
        Child1Activity child1 = Robolectric.buildActivity(Child1Activity.class,
                new Intent().putExtra("id", 4)).setup().get();
        RecyclerView grid = child1.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<String>();
        // Only child views the RecyclerView has laid out are counted, so the check relies on all
        // four items fitting on the test screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_grid_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Filter drier", "Air filter", "Capillary tube", "Strainer"), shown);
    }

    @Test
    public void expandingASecondSymptomCollapsesTheFirst() {
        // The id is looked up rather than fixed: index 1 of area 4's components is the air filter,
        // as the grid test's expected list shows.
        int airFilter = MyApplication.getDatabase().getChild1(4).get(1).getId();
        Child2Activity child2 = Robolectric.buildActivity(Child2Activity.class,
                new Intent().putExtra("main_id", 4).putExtra("id", airFilter)).setup().get();
        ExpandableListView list = child2.findViewById(R.id.lvExp);
        tapGroup(list, 0);
        // Expanding group 2 while group 0 is open must collapse group 0.
        tapGroup(list, 2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
        // A null result shows that the collapsed group's cause row is gone from the view tree, not
        // merely hidden.
        assertNull(TestSupport.viewWithText(child2, "Air filter clogged with dust"));
        assertTrue(TestSupport.viewWithText(child2, "Mould on a damp filter").isShown());
    }

    @Test
    public void theDatabaseAnswersEachLevelForItsParent() {
        Database db = MyApplication.getDatabase();
        List<MyList> components = db.getChild1(2);
        assertEquals(Arrays.asList("Compressor motor", "Starting relay", "Overload protector", "Capacitor"), names(components));
        // Each level is queried with an id taken from the level above, so the test follows real
        // parent links instead of fixed ids.
        List<MyList> symptoms = db.getChild2(components.get(3).getId());
        assertEquals(Arrays.asList("Compressor hums but does not start", "Capacitor swollen or leaking"), names(symptoms));
        // Two lookups are chained: the first symptom of the component at index 2, then that
        // symptom's causes.
        List<MyList> causes = db.getChild3(db.getChild2(components.get(2).getId()).get(0).getId());
        assertEquals(Arrays.asList("Weak overload protector", "Dirty condenser raises the load"), names(causes));
        // getChild4 returns the whole path, so the symptom can be checked there as well as the
        // solution. This cause has exactly one solution row.
        List<FinalList> solution = db.getChild4(causes.get(1).getId());
        assertEquals(1, solution.size());
        assertEquals("Compressor trips again and again", solution.get(0).getSymptom());
        assertEquals("Clean the condenser coil and check that the condenser fan runs.", solution.get(0).getSolution());
    }

    private static Intent started(Activity from, Class<?> expected) {
        // Takes the next recorded start, so each call uses up one intent; checking its class fails
        // at once if the screen opened something else.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a symptom header as a user would, then lets the list lay out its rows. */
    private static void tapGroup(ExpandableListView list, int group) {
        // Converts the group index to a flat position, which counts the open rows of earlier
        // groups. For example, with group 0 open on two causes, group 2 sits at flat position 4.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Subtracting the first visible position turns the flat position into the index of the
        // on-screen row, because the list keeps only visible rows as children. The click goes
        // through the list's own group-click handling, which toggles expansion.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        TestSupport.idle();
    }

    private static String textAt(ExpandableListView list, int flat) {
        // Uses the same flat-to-child offset as tapGroup; the row at that position must be a
        // TextView.
        return ((TextView) list.getChildAt(flat - list.getFirstVisiblePosition())).getText().toString();
    }

    /**
     * Turns rows into names so assertEquals compares plain strings, order included.
     */
    private static List<String> names(List<MyList> list) {
        List<String> names = new ArrayList<String>();
        for (MyList item : list) {
            names.add(item.getName());
        }
        return names;
    }
}
