/*
 * Builds a lesson slide that shows one or more tables of text cells parsed from JSON, and speaks a
 * cell's text aloud when it is tapped. Text, Row and Table are Parcelable models: Text holds one
 * cell's content and styling, Row groups cells with a top margin, and Table pairs a list of
 * headings with a list of rows. setVisibility clears the container and rebuilds it from three
 * sources in a fixed order: standalone headings, then standalone rows in one TableLayout, then
 * each Table as headings followed by its own TableLayout. The headings, rows and tables lists
 * survive recreation through onSaveInstanceState and onRestoreSavedState, and the subclass hook
 * slideIsVisible runs after the views are built.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TableSlide extends SpecialSlide {

    /**
     * One cell or heading, as read from JSON or a Parcel. The field initialisers are the defaults
     * for any key the JSON leaves out.
     */
    public static class Text implements Parcelable {

        public String text = "";
        public boolean isListenable = true;
        public boolean isTextHtml;
        public int textSize = 18;
        public String textColor = "ca_blue";
        /**
         * Width and height are dp values, except that MATCH_PARENT and WRAP_CONTENT are passed
         * through unconverted when views are built.
         */
        public int width = 0,
                height = ViewGroup.LayoutParams.MATCH_PARENT,
                topMargin,
                bottomMargin,
                leftMargin,
                rightMargin,
                gravity = Gravity.CENTER;
        public String background = "cell_ca_yellow_lighter_5";
        public String typeface = "sans-serif-condensed";
        public int typefaceStyle = Typeface.NORMAL;

        public static final Creator<Text> CREATOR = new Creator<Text>() {
            @Override
            public Text createFromParcel(Parcel source) {
                return new Text(source);
            }

            @Override
            public Text[] newArray(int size) {
                return new Text[size];
            }
        };

        /**
         * Each key is optional and only overrides its default when present. A key that is present
         * with the wrong type makes the JSONObject getter throw JSONException to the caller.
         */
        public Text(JSONObject jsonObject) throws JSONException {
            if (jsonObject.has("text"))
                this.text = jsonObject.getString("text");
            if (jsonObject.has("isListenable"))
                this.isListenable = jsonObject.getBoolean("isListenable");
            if (jsonObject.has("isTextHtml"))
                this.isTextHtml = jsonObject.getBoolean("isTextHtml");
            if (jsonObject.has("textSize"))
                this.textSize = jsonObject.getInt("textSize");
            if (jsonObject.has("textColor"))
                this.textColor = jsonObject.getString("textColor");
            if (jsonObject.has("width"))
                this.width = jsonObject.getInt("width");
            if (jsonObject.has("height"))
                this.height = jsonObject.getInt("height");
            if (jsonObject.has("topMargin"))
                this.topMargin = jsonObject.getInt("topMargin");
            if (jsonObject.has("bottomMargin"))
                this.bottomMargin = jsonObject.getInt("bottomMargin");
            if (jsonObject.has("leftMargin"))
                this.leftMargin = jsonObject.getInt("leftMargin");
            if (jsonObject.has("rightMargin"))
                this.rightMargin = jsonObject.getInt("rightMargin");
            if (jsonObject.has("gravity")) {
                // gravity is given as Gravity constant names joined by '|'
                String[] split = jsonObject.getString("gravity").split("\\|");
                // Each name is looked up by reflection as a static field of Gravity and ORed into
                // the current value, which starts at CENTER. For example, "LEFT|TOP" yields
                // CENTER|LEFT|TOP. A name with no matching field throws and is skipped, so the
                // remaining names still apply.
                for (int i = 0; i < split.length; i++) {
                    try {
                        Field field = Gravity.class.getDeclaredField(split[i].trim());
                        this.gravity |= (int) field.get(null);
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(e);
                    }
                }
            }
            if (jsonObject.has("background"))
                this.background = jsonObject.getString("background");
            if (jsonObject.has("typeface"))
                this.typeface = jsonObject.getString("typeface");
            if (jsonObject.has("typefaceStyle")) {
                // The value must name a static Typeface field, for example "BOLD" for
                // Typeface.BOLD. Any lookup failure leaves typefaceStyle at NORMAL.
                try {
                    Field field = Typeface.class.getDeclaredField(jsonObject.getString("typefaceStyle"));
                    this.typefaceStyle = (int) field.get(null);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field must change both methods together, or later values are read from the wrong
         * positions.
         */
        public Text(Parcel in) {
            this.text = in.readString();
            // The two booleans travel as one two-element array, so the array length here must
            // match the one written.
            boolean[] boolArr = new boolean[2];
            in.readBooleanArray(boolArr);
            this.isListenable = boolArr[0];
            this.isTextHtml = boolArr[1];
            this.textSize = in.readInt();
            this.textColor = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.topMargin = in.readInt();
            this.bottomMargin = in.readInt();
            this.leftMargin = in.readInt();
            this.rightMargin = in.readInt();
            this.gravity = in.readInt();
            this.background = in.readString();
            this.typeface = in.readString();
            this.typefaceStyle = in.readInt();
        }

        @Override
        public String toString() {
            // Serialises every non-static declared field by reflection, so a newly added instance
            // field appears in the output automatically.
            JSONObject jsonObject = new JSONObject();
            try {
                Field[] fields = Text.class.getDeclaredFields();
                for (Field field : fields) {
                    if (!Modifier.isStatic(field.getModifiers()))
                        jsonObject.put(field.getName(), field.get(this));
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
            return jsonObject.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeBooleanArray(new boolean[]{this.isListenable, this.isTextHtml});
            dest.writeInt(this.textSize);
            dest.writeString(this.textColor);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.topMargin);
            dest.writeInt(this.bottomMargin);
            dest.writeInt(this.leftMargin);
            dest.writeInt(this.rightMargin);
            dest.writeInt(this.gravity);
            dest.writeString(this.background);
            dest.writeString(this.typeface);
            dest.writeInt(this.typefaceStyle);
        }
    }

    /**
     * A row of cells plus the dp gap above it.
     */
    public static class Row implements Parcelable {

        public Text[] cells;
        public int topMargin;

        public static final Creator<Row> CREATOR = new Creator<Row>() {
            @Override
            public Row createFromParcel(Parcel source) {
                return new Row(source);
            }

            @Override
            public Row[] newArray(int size) {
                return new Row[size];
            }
        };

        public Row(JSONObject jsonObject) throws JSONException {
            if (jsonObject.has("topMargin"))
                this.topMargin = jsonObject.getInt("topMargin");
            // Without a "cells" key, cells stays null.
            if (jsonObject.has("cells")) {
                JSONArray cellsJsonArray = jsonObject.getJSONArray("cells");
                this.cells = new Text[cellsJsonArray.length()];
                for (int i = 0; i < cellsJsonArray.length(); i++) {
                    JSONObject cellJsonObject = cellsJsonArray.getJSONObject(i);
                    this.cells[i] = new Text(cellJsonObject);
                }
            }
        }

        /**
         * readParcelableArray returns a Parcelable[], which is copied into a Text[] so that cells
         * keeps its declared type.
         */
        public Row(Parcel in) {
            Parcelable[] parcelables = in.readParcelableArray(Text.class.getClassLoader());
            this.cells = Arrays.copyOf(parcelables, parcelables.length, Text[].class);
            this.topMargin = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelableArray(this.cells, 1);
            dest.writeInt(this.topMargin);
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                Field[] fields = Row.class.getDeclaredFields();
                for (Field field : fields) {
                    if (!Modifier.isStatic(field.getModifiers()))
                        jsonObject.put(field.getName(), field.get(this));
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
            return jsonObject.toString();
        }
    }

    /**
     * Headings shown above one table, and the rows that form the table body.
     */
    public static class Table implements Parcelable {

        public ArrayList<TableSlide.Text> headings;
        public ArrayList<Row> rows;

        public static final Creator<Table> CREATOR = new Creator<Table>() {
            @Override
            public Table createFromParcel(Parcel source) {
                return new Table(source);
            }

            @Override
            public Table[] newArray(int size) {
                return new Table[size];
            }
        };

        public Table(ArrayList<TableSlide.Text> headings, ArrayList<Row> rows) {
            this.headings = headings;
            this.rows = rows;
        }

        /**
         * Reads headings before rows, matching the order in writeToParcel.
         */
        public Table(Parcel in) {
            this.headings = in.readArrayList(Text.class.getClassLoader());
            this.rows = in.readArrayList(Row.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.headings);
            dest.writeList(this.rows);
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                Field[] fields = Table.class.getDeclaredFields();
                for (Field field : fields) {
                    if (!Modifier.isStatic(field.getModifiers()))
                        jsonObject.put(field.getName(), field.get(this));
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
            return jsonObject.toString();
        }
    }

    /**
     * Vertical layout from slide_type_12 that receives every heading and TableLayout this class
     * creates.
     */
    public LinearLayout container;
    /**
     * The last ScrollView passed to nudgeScroll.
     */
    public ScrollView scrollView;
    /**
     * Data for the three rendering sources. A null or empty list is skipped by setVisibility.
     */
    public ArrayList<Table> tables;
    public ArrayList<Text> headings;
    public ArrayList<Row> rows;

    /**
     * Set from the "CalledFromQuiz" argument. The string "true" makes onCreateView render the
     * slide immediately.
     */
    public String calledFromQuiz;

    /**
     * Appends a full-width TableLayout with 20 dp above and below to the container. Callers fill
     * it afterwards, so its position follows any views already added.
     */
    public final TableLayout addTableLayout() {
        TableLayout tl = new TableLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CAUtility.dpToPx(20, getActivity());
        params.bottomMargin = CAUtility.dpToPx(20, getActivity());
        tl.setLayoutParams(params);
        container.addView(tl);
        return tl;
    }

    /**
     * @param rowModel contains data for the rows
     * @param row      its index
     */
    public final TableRow createTableRow(Row rowModel, int row) {
        // The row's top margin comes from the model in dp. A fixed 16 dp right margin keeps cells
        // off the edge.
        TableRow tableRow = new TableRow(getActivity());
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        lp.topMargin = CAUtility.dpToPx(rowModel.topMargin, getActivity());
        lp.rightMargin = CAUtility.dpToPx(16, getActivity());

        tableRow.setLayoutParams(lp);
        for (int i = 0; i < rowModel.cells.length; i++) {
            Text cellModel = rowModel.cells[i];
            // A null cell means the fragment is no longer added, and that cell is left out of the
            // row.
            TextView cell = createCellView(cellModel, "cell");
            if (cell != null) {
                int width = cellModel.width;
                int height = cellModel.height;
                // Only real dp sizes are converted to pixels. MATCH_PARENT and WRAP_CONTENT are
                // negative flags and must stay as they are.
                width = width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT
                        ? CAUtility.dpToPx(width, getActivity())
                        : width;
                height = height != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT
                        ? CAUtility.dpToPx(height, getActivity())
                        : height;
                if (i > 0) {
                    int leftMargin = cellModel.leftMargin;
                }
                TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
                params.topMargin = CAUtility.dpToPx(cellModel.topMargin, getActivity());
                // Weight 1 on every cell lets the cells share the row's leftover width.
                params.weight = 1;

                cell.setLayoutParams(params);
                // Listenable cells speak their text when tapped. Other cells are made
                // non-clickable.
                if (cellModel.isListenable)
                    setOnClickListener(cell);
                else
                    cell.setClickable(false);

                cell.setMinHeight(CAUtility.dpToPx(50, getActivity()));
                tableRow.addView(cell);
            }
        }
        return tableRow;
    }

    /**
     * @param type Type of the cell to be created. Possible values are 'heading' and 'cell'
     */
    public final TextView createCellView(Text cellModel, String type) {
        // Returns null once the fragment is detached, because getActivity and getResources are
        // needed below. Callers must check for null.
        if (!isAdded())
            return null;
        TextView textView = new TextView(getActivity());
        textView.setGravity(cellModel.gravity);
        // Text is always passed through Html.fromHtml, whatever isTextHtml holds.
        textView.setText(Html.fromHtml(cellModel.text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cellModel.textSize);
        try {
            // The colour name is resolved as a color resource. For an unknown name, getIdentifier
            // returns 0 and getColor throws, which leads to the fallback below: a "#"-prefixed
            // value is parsed as a hex colour, and anything else falls back to ca_blue.
            textView.setTextColor(ContextCompat.getColor(getActivity(), getResources().getIdentifier(cellModel.textColor, "color", getActivity().getPackageName())));
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            if (cellModel.textColor.startsWith("#"))
                textView.setTextColor(Color.parseColor(cellModel.textColor));
            else
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }

        // On a slide already visited, every cell gets the clear background and the branches below
        // are skipped.
        if (((CALessonFragment)getParentFragment()).isCurrentSlideVisited()) {
            textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clear_color));
        } else {
            try {
                if (CAUtility.getTheme() == 1) {
                    // In theme 1 the two darker yellow names get a stronger translucent white than
                    // other backgrounds, so darker cells stay distinguishable. Text is switched to
                    // white_alpha_87 in either case.
                    if( cellModel.background.equalsIgnoreCase("cell_ca_yellow_darker_5")
                            || cellModel.background.equalsIgnoreCase("cell_ca_yellow_darker_10"))
                        textView.setBackgroundColor(Color.parseColor("#22ffffff"));
                    else {
                        textView.setBackgroundColor(Color.parseColor("#1Affffff"));
                    }
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                }
                else {
                    // Outside theme 1, only headings use the model's background, looked up as a
                    // drawable. Body cells always get a white_alpha_87 background with ca_blue
                    // text, overriding the model's colours.
                    if (type.equals("heading"))
                        textView.setBackgroundResource(getResources().getIdentifier(cellModel.background, "drawable", getActivity().getPackageName()));
                    else {
                        textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    }
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
                // Reached when the lookup above throws. A hex background is parsed directly, and
                // otherwise the name is retried as a color resource.
                if (cellModel.background.startsWith("#")) {
                    if (CAUtility.getTheme() == 1) {
                        textView.setBackgroundColor(Color.parseColor(cellModel.background));
                    } else {
                        textView.setBackgroundColor(Color.parseColor(cellModel.background));
                    }
                } else {
                    try {
                        if (CAUtility.getTheme() == 1) {
                            if( cellModel.background.equalsIgnoreCase("cell_ca_yellow_darker_5")
                                    || cellModel.background.equalsIgnoreCase("cell_ca_yellow_darker_10"))
                                textView.setBackgroundColor(Color.parseColor("#22ffffff"));
                            else
                                textView.setBackgroundColor(Color.parseColor("#1Affffff"));
                            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                        }
                        else
                            textView.setBackgroundResource(getResources().getIdentifier(cellModel.background, "color", getActivity().getPackageName()));
                    } catch (Throwable e1) {
                        if (CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(e1);
                        // The last fallback leaves the cell with a clear background instead of
                        // failing the build.
                        textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clear_color));
                    }
                }
            }
        }
        // A non-empty family name, such as the default "sans-serif-condensed", is created with the
        // model's style. An empty name uses the default typeface with that style.
        if (cellModel.typeface.length() > 0) {
            textView.setTypeface(Typeface.create(cellModel.typeface, cellModel.typefaceStyle));
        } else {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, cellModel.typefaceStyle));
        }

        return textView;
    }

    /**
     * Headings are added straight into the container as full views above the table, not as a
     * TableRow. They appear in list order.
     */
    public final void addHeadings(ArrayList<Text> headings) {
        for (int i = 0; i < headings.size(); i++) {
            Text h = headings.get(i);
            TextView textView = createCellView(h, "heading");
            // A null view means the fragment is detached, so none of the later headings can be
            // built either, and the loop stops.
            if (textView == null)
                break;
            // In theme 1, headings drop the background chosen by createCellView and use
            // ca_red_87_alpha text instead.
            if(CAUtility.getTheme() == 1) {
                textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            LinearLayout.LayoutParams params;

            int width = h.width != ViewGroup.LayoutParams.MATCH_PARENT && h.width != ViewGroup.LayoutParams.WRAP_CONTENT
                    ? CAUtility.dpToPx(h.width, getActivity())
                    : h.width;
            int height = h.height != ViewGroup.LayoutParams.MATCH_PARENT && h.height != ViewGroup.LayoutParams.WRAP_CONTENT
                    ? CAUtility.dpToPx(h.height, getActivity())
                    : h.height;

            params = new LinearLayout.LayoutParams(
                    width,
                    height);

            // All four margins come from the model, converted from dp.
            params.leftMargin = CAUtility.dpToPx(h.leftMargin, getActivity());
            params.rightMargin = CAUtility.dpToPx(h.rightMargin, getActivity());
            params.topMargin = CAUtility.dpToPx(h.topMargin, getActivity());
            params.bottomMargin = CAUtility.dpToPx(h.bottomMargin, getActivity());
            textView.setLayoutParams(params);
            container.addView(textView);
        }
    }

    /**
     * Adds one TableRow per Row model, in list order, to the given layout.
     */
    public final void addRows(TableLayout tableLayout, ArrayList<Row> rows) {
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            TableRow row = createTableRow(r, i);
            tableLayout.addView(row);
        }
    }

    /**
     * Each table's headings are added before its TableLayout is created, so the headings sit
     * directly above their own rows and the tables stack in list order.
     */
    public final void addTables(ArrayList<Table> tables) {
        for (int i = 0; i < tables.size(); i++) {
            Table t = tables.get(i);
            addHeadings(t.headings);
            TableLayout tl = addTableLayout();
            ArrayList<Row> rows = t.rows;
            addRows(tl, rows);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, calledFromQuiz keeps its current value.
        if(getArguments()!=null)
            calledFromQuiz = getArguments().getString("CalledFromQuiz","false");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout must contain a LinearLayout with id container, because every render
        // method adds views to it.
        View view = inflater.inflate(R.layout.slide_type_12, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.container);

        // Saved data is restored before the optional render below, so a recreated slide shows the
        // same tables.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        if (CAUtility.isTablet(getActivity()))
            CAUtility.setFontSizeToAllTextView(getActivity(), view);

        Log.d("ViewPagerToFrag","TableSlide CalledFromQuiz is " + calledFromQuiz);

        // Only a quiz caller triggers rendering here. Otherwise the views are built when
        // setVisibility(true) is called later.
        if(calledFromQuiz.equals("true")){
            Log.d("ViewPagerToFrag","TableSlide if");
            setVisibility(true);
        }
        return view;
    }

    public void onRestoreSavedState(Bundle savedInstanceState) {
        // The keys must match the ones written in onSaveInstanceState.
        tables = savedInstanceState.getParcelableArrayList("tables");
        headings = savedInstanceState.getParcelableArrayList("heading");
        rows = savedInstanceState.getParcelableArrayList("row");
        mslideId = savedInstanceState.getString("slideId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("tables",tables);
        outState.putParcelableArrayList("heading", headings);
        outState.putParcelableArrayList("row",rows);
        outState.putString("slideId",mslideId);
    }

    public void setOnClickListener(final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when the tap happens, so it reflects whatever the TextView
                // shows at that moment.
                String spokenText = textView.getText().toString();
                mSlideMessageListener.speakLearningLanguageWord(spokenText);
            }
        });
    }

    @Override
    public void setVisibility(boolean makeItVisible) {
        super.setVisibility(makeItVisible);
        // Clearing first means repeated calls rebuild the slide instead of appending duplicate
        // headings and tables.
        container.removeAllViews();
        if (makeItVisible) {
            if (headings != null && headings.size() > 0)
                addHeadings(headings);
            if (rows != null && rows.size() > 0) {
                TableLayout tl = addTableLayout();
                addRows(tl, rows);
            }
            if (tables != null && tables.size() > 0) {
                addTables(tables);
            }

            // The subclass hook runs only after all headings and tables are in the container.
            slideIsVisible();

            // Tablet font scaling is applied again because these views are created after
            // onCreateView's pass over the inflated layout.
            if (CAUtility.isTablet(getActivity()))
                CAUtility.setFontSizeToAllTextView(getActivity(), container);

            // After 3 s, every ScrollView under the slide's view is scrolled by -1 px. If the view
            // is gone by then, the Throwable catch absorbs the failure. The container is posted to,
            // as onCreateView calls this before getView() is set.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        nudgeSlideViews(TableSlide.this, getView());
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(e);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Static entry point that walks the given view tree for the given slide.
     */
    public static void nudgeSlideViews(TableSlide slide, View someView) {
        slide.nudgeScrollViews(someView);
    }

    /**
     * Depth-first walk over the view tree. A ScrollView child is nudged but not descended into,
     * and a root that is itself a ScrollView is nudged directly.
     */
    public final void nudgeScrollViews(View someView) {

        if (someView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) someView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);

                if (v instanceof ScrollView) {
                    nudgeScroll((ScrollView) v);
                } else if (v instanceof ViewGroup) {
                    nudgeScrollViews(v);
                }
            }
        } else if (someView instanceof ScrollView) {
            nudgeScroll((ScrollView) someView);
        }
    }

    public final void nudgeScroll(final ScrollView scrollView) {
        this.scrollView = scrollView;
        // Scrolls up by one pixel with smoothScrollBy.
        scrollView.smoothScrollBy(0, -1);
    }

    /**
     * Returns without doing anything when the input is null, or when addToExisting is true and
     * headings are already set. Otherwise it replaces the list and appends the new headings to the
     * container without clearing it.
     */
    public void updateHeadings(ArrayList<Text> headings, boolean addToExisting) {
        if ((addToExisting && this.headings != null) || headings == null)
            return;
        this.headings = headings;
        addHeadings(this.headings);
    }

    /**
     * Same guard as updateHeadings. For example, a first call with addToExisting true and no rows
     * stored sets and draws the rows. A second call with true is ignored, while a call with false
     * replaces the list and appends another TableLayout.
     */
    public void updateTable(ArrayList<Row> rows, boolean addToExisting) {
        if ((addToExisting && this.rows != null) || rows == null)
            return;
        this.rows = rows;
        TableLayout tableLayout = addTableLayout();
        addRows(tableLayout, this.rows);
    }

    /**
     * Same guard as updateHeadings. Accepted tables are appended after whatever the container
     * already holds.
     */
    public void updateTables(ArrayList<Table> tables, boolean addToExisting) {
        if ((addToExisting && this.tables != null) || tables == null)
            return;
        this.tables = tables;
        addTables(this.tables);
    }

    /**
     * Called by setVisibility after the slide's views have been built.
     */
    public abstract void slideIsVisible();
}
