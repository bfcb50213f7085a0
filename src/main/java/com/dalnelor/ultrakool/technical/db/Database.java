/*
 * Builds a four-level SQLite tree and answers child lookups on it. onCreate runs only when the
 * database file does not exist yet, so the CSV is read once per install. The queries then walk
 * down by parent id, and getChild4 joins back up from a cause to its area. Component, symptom and
 * cause ids are row ids that SQLite assigns in file order, so listing by id keeps the order of
 * first appearance in the CSV.
 */
package com.dalnelor.ultrakool.technical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnelor.ultrakool.technical.model.FinalList;
import com.dalnelor.ultrakool.technical.model.MyList;
import com.dalnelor.ultrakool.utils.CsvUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Offline troubleshooter data: area, component, symptom, cause (with its solution), each level
 * pointing at its parent. Filled once, when the database is created, from assets/troubleshooter.csv:
 * a header line, then one line per cause: area_id,area,component,symptom,cause,solution.
 * Rows with the same area and component name share one component, rows with the same component
 * and symptom name share one symptom; every row is a cause of its own.
 */
public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "troubleshooter.db";
    /**
     * Version 1 with an empty onUpgrade means an existing database is never rebuilt; an edited CSV
     * takes effect only on a fresh install or after the app data is cleared.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATA_FILE = "troubleshooter.csv";

    private Context context;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate inside a transaction, so if parsing throws, the tables
        // and rows are rolled back and creation is tried again on the next open.
        db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE component (id INTEGER PRIMARY KEY, area_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE symptom (id INTEGER PRIMARY KEY, component_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE cause (id INTEGER PRIMARY KEY, symptom_id INTEGER, name TEXT, solution TEXT)");

        // Ids already given, keyed by "parent id/name".
        HashMap<String, Long> components = new HashMap<String, Long>();
        HashMap<String, Long> symptoms = new HashMap<String, Long>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
            // Skip the header line.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                List<String> row = CsvUtils.parseLine(line);
                // The area id comes from the file, and a non-numeric value throws
                // NumberFormatException, which aborts the whole load. Each line needs at least six
                // fields.
                long areaId = Long.parseLong(row.get(0));

                ContentValues values = new ContentValues();
                values.put("id", areaId);
                values.put("name", row.get(1));
                // Every line repeats its area, so duplicate rows for an id are ignored and the
                // first name seen for that id is kept.
                db.insertWithOnConflict("area", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                // Key example: area 3 with component "Compressor" gives "3/Compressor", and a
                // later line with the same pair reuses that component id instead of inserting
                // again.
                Long componentId = components.get(areaId + "/" + row.get(2));
                if (componentId == null) {
                    values = new ContentValues();
                    values.put("area_id", areaId);
                    values.put("name", row.get(2));
                    componentId = db.insert("component", null, values);
                    components.put(areaId + "/" + row.get(2), componentId);
                }

                // Symptoms are keyed on the component's own id, so "Noise" under two different
                // components makes two symptom rows.
                Long symptomId = symptoms.get(componentId + "/" + row.get(3));
                if (symptomId == null) {
                    values = new ContentValues();
                    values.put("component_id", componentId);
                    values.put("name", row.get(3));
                    symptomId = db.insert("symptom", null, values);
                    symptoms.put(componentId + "/" + row.get(3), symptomId);
                }

                values = new ContentValues();
                values.put("symptom_id", symptomId);
                values.put("name", row.get(4));
                values.put("solution", row.get(5));
                // Causes are never merged, so two lines with the same cause text make two rows.
                db.insert("cause", null, values);
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset surfaces as an unchecked exception from whichever call
            // first opens the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Components of an area.
     */
    public List<MyList> getChild1(int areaId) {
        return getList("component", "area_id", areaId);
    }

    /**
     * Symptoms of a component.
     */
    public List<MyList> getChild2(int componentId) {
        return getList("symptom", "component_id", componentId);
    }

    /**
     * Causes of a symptom.
     */
    public List<MyList> getChild3(int symptomId) {
        return getList("cause", "symptom_id", symptomId);
    }

    /**
     * Area, component, symptom, cause and solution of a cause: one row, or none for an unknown id.
     */
    public List<FinalList> getChild4(int causeId) {
        List<FinalList> list = new ArrayList<FinalList>();
        // These are inner joins, so a cause whose symptom, component or area row is absent yields
        // no row.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT area.name, component.name, symptom.name, cause.name, cause.solution"
                + " FROM cause JOIN symptom ON symptom.id = cause.symptom_id"
                + " JOIN component ON component.id = symptom.component_id"
                + " JOIN area ON area.id = component.area_id"
                + " WHERE cause.id = ?", new String[]{String.valueOf(causeId)});
        while (cursor.moveToNext()) {
            list.add(new FinalList(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }

    private List<MyList> getList(String table, String parentColumn, int parentId) {
        List<MyList> list = new ArrayList<MyList>();
        // The column name is joined into the WHERE text while the id is bound as an argument; the
        // three callers each pass a fixed column name.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id", "name"}, parentColumn + " = ?",
                new String[]{String.valueOf(parentId)}, null, null, "id");
        while (cursor.moveToNext()) {
            // Columns 0 and 1 are id and name, matching the projection order.
            list.add(new MyList(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
