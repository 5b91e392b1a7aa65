/*
 * Shows one student's marks for a chosen exam type as rows appended to a TableLayout. onCreate
 * fills the exam-type spinner from a string array and wires a button to showReportCard, which
 * reads standard, section and register number from SharedPrefManager, posts them with the exam
 * type as JSON through a lazily created Volley queue, and shows a loading dialog until a callback
 * closes it. On success the table is cleared after its first child and, for each object in the
 * response's "data" array, eight rows are built: six subject rows, a total row and a percentage
 * row. A 400 or 404 reply clears the table and shows the no-results text, and any other failure
 * clears it and shows an error toast.
 */
package com.raldelin.vijaya_parent;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import dmax.dialog.SpotsDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_card extends AppCompatActivity {

    /**
     * Created on the first request and kept afterwards, so repeated taps share one queue.
     */
    RequestQueue requestQueue;
    MaterialSpinner exam_type_spinner;
    TableLayout t1;
    /**
     * Shown only after a 400 or 404 reply and hidden again at the start of each successful
     * response.
     */
    private TextView No_found;

    /**
     * Endpoint that receives the JSON POST; a successful reply must hold a "data" array for any
     * rows to appear.
     */
    String  url="https://erp-host.example/api/reportcard.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);

        ImageView back_arrow= findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through onBackPressed so it behaves the same as the system
                // back key.
                Report_card.this.onBackPressed();
            }
        });
        No_found = findViewById(R.id.no_found);

        exam_type_spinner = findViewById(R.id.report_spinner);

        // Entries come from the exam_type string array; the text of the selected entry is what
        // gets sent as etype.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.exam_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        exam_type_spinner.setAdapter(adapter);

        // Nothing is fetched until this button is tapped; changing the spinner selection alone
        // sends no request.
        Button exam_type_button= findViewById(R.id.exam_type_button);
        exam_type_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportCard();
            }
        });
    }
    /**
     * Each call builds and queues one request, so tapping the button twice sends two and both
     * responses append their rows.
     */
    private void showReportCard(){

        // The dialog is cancelable, so the user can close it before a callback dismisses it; the
        // request still runs.
        final AlertDialog progressDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomLoading)
                .setCancelable(true)
                .build();
        progressDialog.show();

        // All three values come from SharedPrefManager and are sent unchanged alongside the exam
        // type.
        String standard = SharedPrefManager.getInstance(Report_card.this).getStandard();
        String section = SharedPrefManager.getInstance(Report_card.this).getSection();
        String registerno = SharedPrefManager.getInstance(Report_card.this).getRegisterNo();
        if(exam_type_spinner.getSelectedItem() != null) {
            String etype =  exam_type_spinner.getSelectedItem().toString();

            // Keys here are the JSON field names the endpoint receives, e.g. {"standard":...,
            // "section":..., "etype":..., "regnno":...}.
            final HashMap<String, String> params = new HashMap<>();
            params.put("standard", standard);
            params.put("section", section);
            params.put("etype", etype);
            params.put("regnno", registerno);
            Log.i("ReportCard", "Response /" + standard + "/" + section + "/" + etype + "/" + registerno);

            // Volley delivers both listeners on the main thread, so they update the table and
            // dialog directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Hidden first so a no-results message left from an earlier failed
                                // query does not sit above fresh rows.
                                No_found.setVisibility(View.GONE);
                                // A missing or non-array "data" throws JSONException here, which
                                // reaches the catch below before any row is removed or added.
                                JSONArray array = response.getJSONArray("data");
                                Log.i("ReportCard", "array : " + array);
                                // Holds the eight rows built for the current item; each slot is
                                // overwritten per item, after the previous row is already in the
                                // table.
                                TableRow[] tr = new TableRow[8];
                                TableLayout stk = findViewById(R.id.reporttable);
                                // The dialog closes before rows are built, so it is gone even if
                                // parsing fails partway; dismissing it again in the catch has no
                                // further effect.
                                progressDialog.dismiss();
                                // The count is read once before removing; walking from the last
                                // index down to 1 means a removal never shifts an index still to
                                // be visited, and the child at index 0 is kept.
                                int count = stk.getChildCount();
                                for (int i = count - 1; i >= 1; i--) {
                                    View child = stk.getChildAt(i);
                                    if (child instanceof TableRow){
                                        stk.removeView(child);
                                    }
                                }

                                // Each object in "data" appends its own eight rows, so two objects
                                // give sixteen rows after the kept first child and an empty array
                                // leaves only that child.
                                for (int j = 0; j < array.length(); j++) {

                                    JSONObject item = array.getJSONObject(j);
                                    Log.i("ReportCard", "item : " + item);
                                    // Each subject row shows three cells in order: the subject
                                    // text, the mmN value in the txtMax cell and the omN value in
                                    // the txtMarks cell. A missing key makes getString throw, so
                                    // rows already added for earlier items or subjects stay on
                                    // screen while the catch shows its toast.
                                    String first = item.getString("first");

                                    String om1= item.getString("om1");
                                    String mm1 = item.getString("mm1");
                                    tr[0] = new TableRow(Report_card.this);

                                    tr[0].setId(1);
                                    tr[0].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[0].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub1 = new TextView(Report_card.this);
                                    txtSub1.setText(first);
                                    txtSub1.setPadding(0, 20, 0, 20);
                                    txtSub1.setGravity(Gravity.CENTER);
                                    tr[0].addView(txtSub1);

                                    TextView txtMax1 = new TextView(Report_card.this);
                                    txtMax1.setText(mm1);
                                    txtMax1.setPadding(0, 20, 0, 20);
                                    txtMax1.setGravity(Gravity.CENTER);
                                    tr[0].addView(txtMax1);

                                    TextView txtMarks1 = new TextView(Report_card.this);
                                    txtMarks1.setText(om1);
                                    txtMarks1.setPadding(0, 20, 0, 20);
                                    txtMarks1.setGravity(Gravity.CENTER);
                                    tr[0].addView(txtMarks1);

                                    // The params passed here replace the TableRow params set on
                                    // the row above, so these are the ones the row keeps.
                                    stk.addView(tr[0], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));


                                    //2
                                    String second = item.getString("second");
                                    // Rows two to six repeat the same three-cell pattern, reading
                                    // second/om2/mm2 through language/om6/mm6.
                                    String om2= item.getString("om2");
                                    String mm2 = item.getString("mm2");
                                    tr[1] = new TableRow(Report_card.this);

                                    tr[1].setId(2);
                                    tr[1].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[1].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub2 = new TextView(Report_card.this);
                                    txtSub2.setText(second);
                                    txtSub2.setPadding(0, 20, 0, 20);
                                    txtSub2.setGravity(Gravity.CENTER);
                                    tr[1].addView(txtSub2);

                                    TextView txtMax2 = new TextView(Report_card.this);
                                    txtMax2.setText(mm2);
                                    txtMax2.setPadding(0, 20, 0, 20);
                                    txtMax2.setGravity(Gravity.CENTER);
                                    tr[1].addView(txtMax2);

                                    TextView txtMarks2 = new TextView(Report_card.this);
                                    txtMarks2.setText(om2);
                                    txtMarks2.setPadding(0, 20, 0, 20);
                                    txtMarks2.setGravity(Gravity.CENTER);
                                    tr[1].addView(txtMarks2);


                                    stk.addView(tr[1], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));

                                    //3
                                    String third = item.getString("third");
                                    String om3= item.getString("om3");
                                    String mm3 = item.getString("mm3");
                                    tr[2] = new TableRow(Report_card.this);

                                    tr[2].setId(3);
                                    tr[2].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[2].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub3 = new TextView(Report_card.this);
                                    txtSub3.setText(third);
                                    txtSub3.setPadding(0, 20, 0, 20);
                                    txtSub3.setGravity(Gravity.CENTER);
                                    tr[2].addView(txtSub3);

                                    TextView txtMax3 = new TextView(Report_card.this);
                                    txtMax3.setText(mm3);
                                    txtMax3.setPadding(0, 20, 0, 20);
                                    txtMax3.setGravity(Gravity.CENTER);
                                    tr[2].addView(txtMax3);

                                    TextView txtMarks3 = new TextView(Report_card.this);
                                    txtMarks3.setText(om3);
                                    txtMarks3.setPadding(0, 20, 0, 20);
                                    txtMarks3.setGravity(Gravity.CENTER);
                                    tr[2].addView(txtMarks3);


                                    stk.addView(tr[2], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                                    //4
                                    String fourth = item.getString("fourth");
                                    String om4= item.getString("om4");
                                    String mm4 = item.getString("mm4");
                                    tr[3] = new TableRow(Report_card.this);

                                    tr[3].setId(4);
                                    tr[3].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[3].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub4 = new TextView(Report_card.this);
                                    txtSub4.setText(fourth);
                                    txtSub4.setPadding(0, 20, 0, 20);
                                    txtSub4.setGravity(Gravity.CENTER);
                                    tr[3].addView(txtSub4);

                                    TextView txtMax4 = new TextView(Report_card.this);
                                    txtMax4.setText(mm4);
                                    txtMax4.setPadding(0, 20, 0, 20);
                                    txtMax4.setGravity(Gravity.CENTER);
                                    tr[3].addView(txtMax4);

                                    TextView txtMarks4 = new TextView(Report_card.this);
                                    txtMarks4.setText(om4);
                                    txtMarks4.setPadding(0, 20, 0, 20);
                                    txtMarks4.setGravity(Gravity.CENTER);
                                    tr[3].addView(txtMarks4);


                                    stk.addView(tr[3], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                                    //5
                                    String fifth = item.getString("fifth");
                                    String om5= item.getString("om5");
                                    String mm5 = item.getString("mm5");
                                    tr[4] = new TableRow(Report_card.this);

                                    tr[4].setId(5);
                                    tr[4].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[4].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub5 = new TextView(Report_card.this);
                                    txtSub5.setText(fifth);
                                    txtSub5.setPadding(0, 20, 0, 20);
                                    txtSub5.setGravity(Gravity.CENTER);
                                    tr[4].addView(txtSub5);

                                    TextView txtMax5 = new TextView(Report_card.this);
                                    txtMax5.setText(mm5);
                                    txtMax5.setPadding(0, 20, 0, 20);
                                    txtMax5.setGravity(Gravity.CENTER);
                                    tr[4].addView(txtMax5);

                                    TextView txtMarks5 = new TextView(Report_card.this);
                                    txtMarks5.setText(om5);
                                    txtMarks5.setPadding(0, 20, 0, 20);
                                    txtMarks5.setGravity(Gravity.CENTER);
                                    tr[4].addView(txtMarks5);


                                    stk.addView(tr[4], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                                    //6
                                    String language = item.getString("language");
                                    // The sixth row takes its subject text from "language" rather
                                    // than an ordinal key.
                                    String om6= item.getString("om6");
                                    String mm6 = item.getString("mm6");
                                    tr[5] = new TableRow(Report_card.this);

                                    tr[5].setId(7);
                                    tr[5].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[5].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub6 = new TextView(Report_card.this);
                                    txtSub6.setText(language);
                                    txtSub6.setPadding(0, 20, 0, 20);
                                    txtSub6.setGravity(Gravity.CENTER);
                                    tr[5].addView(txtSub6);

                                    TextView txtMax6 = new TextView(Report_card.this);
                                    txtMax6.setText(mm6);
                                    txtMax6.setPadding(0, 20, 0, 20);
                                    txtMax6.setGravity(Gravity.CENTER);
                                    tr[5].addView(txtMax6);

                                    TextView txtMarks6 = new TextView(Report_card.this);
                                    txtMarks6.setText(om6);
                                    txtMarks6.setPadding(0, 20, 0, 20);
                                    txtMarks6.setGravity(Gravity.CENTER);
                                    tr[5].addView(txtMarks6);


                                    stk.addView(tr[5], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));

                                    String om_total = item.getString("om_total");
                                    String mm_total = item.getString("mm_total");
                                    // The total row has the fixed label "Total" and, unlike the
                                    // other rows, no background color, so it uses the table's
                                    // default.
                                    tr[6] = new TableRow(Report_card.this);

                                    tr[6].setId(7);
                                    tr[6].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtSub_total = new TextView(Report_card.this);
                                    txtSub_total.setText("Total");
                                    txtSub_total.setPadding(0, 20, 0, 20);
                                    txtSub_total.setGravity(Gravity.CENTER);
                                    tr[6].addView(txtSub_total);

                                    TextView txtMax_total = new TextView(Report_card.this);
                                    txtMax_total.setText(mm_total);
                                    txtMax_total.setPadding(0, 20, 0, 20);
                                    txtMax_total.setGravity(Gravity.CENTER);
                                    tr[6].addView(txtMax_total);

                                    TextView txtMarks_total = new TextView(Report_card.this);
                                    txtMarks_total.setText(om_total);
                                    txtMarks_total.setPadding(0, 20, 0, 20);
                                    txtMarks_total.setGravity(Gravity.CENTER);
                                    tr[6].addView(txtMarks_total);


                                    stk.addView(tr[6], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));

                                    // A non-numeric "percent" makes Double.valueOf throw
                                    // NumberFormatException, which the JSONException handler below
                                    // does not catch.
                                    Double percent = Double.valueOf(item.getString("percent"));
                                    // Rounds to two decimals: 76.456 times 100 is 7645.6, which
                                    // rounds to 7646 and divides back to 76.46, shown as "76.46
                                    // %"; a whole value such as 80 shows as "80.0 %".
                                    long round =Math.round(percent * 100);
                                    double per = round / 100.0;

                                    Log.i("ReportCard", "Percentage : " + percent + " Round off : " + per);
                                    String div = per + " %";

                                    tr[7] = new TableRow(Report_card.this);

                                    tr[7].setId(8);
                                    tr[7].setBackgroundColor(Color.parseColor("#FFF8DC"));
                                    tr[7].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                    TextView txtPercentage = new TextView(Report_card.this);
                                    txtPercentage.setText("Percentage");
                                    txtPercentage.setPadding(0, 20, 0, 20);
                                    txtPercentage.setGravity(Gravity.CENTER);
                                    tr[7].addView(txtPercentage);

                                    TextView txtPercentage1 = new TextView(Report_card.this);
                                    // A single space fills the middle column so the percentage
                                    // lands in the third column with the obtained marks above it.
                                    txtPercentage1.setText(" ");
                                    txtPercentage1.setPadding(0, 20, 0, 20);
                                    txtPercentage1.setGravity(Gravity.CENTER);
                                    tr[7].addView(txtPercentage1);

                                    TextView txtPercent = new TextView(Report_card.this);
                                    txtPercent.setText(div);
                                    txtPercent.setPadding(0, 20, 0, 20);
                                    txtPercent.setGravity(Gravity.CENTER);
                                    tr[7].addView(txtPercent);

                                    stk.addView(tr[7], new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                                }
                            } catch (JSONException e) {
                                // On a parse failure any rows added before it stay in place; the
                                // dialog is closed and a generic error toast is shown.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                TastyToast.makeText(getApplicationContext(), "Oops. Something went wrong!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The table is looked up again here because this callback clears it on
                            // every error path.
                            TableLayout stk = findViewById(R.id.reporttable);
                            int count = stk.getChildCount();
                            // networkResponse is null when no HTTP reply arrived, such as on a
                            // timeout or with no connection, which takes the else branch.
                            NetworkResponse response = error.networkResponse;
                            if (response!= null && response.data != null) {
                                switch (response.statusCode) {
                                    // A 400 or 404 reply is treated as no report for this query:
                                    // old rows are removed the same way as on success, and the
                                    // no-results text is shown.
                                    case 400:
                                        progressDialog.dismiss();
                                        for (int i = count - 1; i >= 1; i--) {
                                            View child = stk.getChildAt(i);
                                            if (child instanceof TableRow) {
                                                stk.removeView(child);
                                            }
                                        }
                                        No_found.setVisibility(View.VISIBLE);
                                        break;
                                    case 404:
                                        progressDialog.dismiss();
                                        for (int i = count - 1; i >= 1; i--) {
                                            View child = stk.getChildAt(i);
                                            if (child instanceof TableRow) {
                                                stk.removeView(child);
                                            }
                                        }
                                        No_found.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        progressDialog.dismiss();
                                        // Unlike the loops above, this removes every child after
                                        // the first whatever its type, and it leaves the
                                        // no-results text as it was.
                                        stk.removeViews(1, count - 1);
                                        TastyToast.makeText(getApplicationContext(), "Oops. Something went wrong!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                }
                            } else {
                                progressDialog.dismiss();
                                stk.removeViews(1, count - 1);
                                TastyToast.makeText(getApplicationContext(), "Oops. Something went wrong!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        }
                    }) {
                @Override
                public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            // The queue is created lazily so the first tap pays the setup cost and later taps
            // reuse it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(jsonObjectRequest);
        } else {
            // With no exam type selected nothing is sent; the dialog just shown is closed and the
            // user is asked to pick one.
            progressDialog.dismiss();
            TastyToast.makeText(getApplicationContext(), "Please select exam type", TastyToast.LENGTH_LONG, TastyToast.INFO);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
