/*
 * Builds a table slide from a JSON array of table objects, each holding a headings array and a
 * rows array, by turning every entry into Text and Row objects grouped in a Table. The resulting
 * list goes to the base slide through updateTables once the slide is visible, and passes through a
 * Bundle under one key when instance state is saved and restored.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.lessons.slides.base.TableSlide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide that shows one or more tables built from lesson JSON. The list is kept in templateTables so it
 * can be saved and restored with the slide.
 */
public class TableTemplate extends TableSlide {
    public ArrayList<Table> templateTables;


    public TableTemplate() {
        // required empty constructor.
    }

    /**
     * A table object that lacks headings or rows makes getJSONArray throw JSONException, so one
     * malformed table aborts the whole slide instead of being skipped. An empty tables array gives
     * a slide with an empty list.
     */
    public static TableTemplate getTemplate(JSONArray tables, String mslideId) throws JSONException {
        ArrayList<Table> templateTables = new ArrayList<>();
        for (int i = 0; i < tables.length(); i++) {
            JSONObject table = tables.getJSONObject(i);
            ArrayList<Text> headings = new ArrayList<>();
            JSONArray jHeadings = table.getJSONArray("headings");
            for (int j = 0; j < jHeadings.length(); j++) {
                headings.add(new Text(jHeadings.getJSONObject(j)));
            }
            ArrayList<Row> rows = new ArrayList<>();
            JSONArray jRows = table.getJSONArray("rows");
            for (int j = 0; j < jRows.length(); j++) {
                rows.add(new Row(jRows.getJSONObject(j)));
            }
            templateTables.add(new Table(headings, rows));
        }

        return new TableTemplate(templateTables, mslideId);
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // Uses the same key as onSaveInstanceState; a Bundle without that key leaves the list
        // null.
        this.templateTables = savedInstanceState.getParcelableArrayList("tablesT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("tablesT",templateTables);

    }

    @Override
    public void slideIsVisible() {
        updateTables(templateTables, true);
    }

    @SuppressLint("ValidFragment")
    public TableTemplate(ArrayList<Table> templateTables, String mslideId) {
        this.templateTables = templateTables;
        this.mslideId = mslideId;

    }
}
