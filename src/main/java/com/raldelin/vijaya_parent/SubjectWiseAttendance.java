/*
 * Shows the logged-in student's attendance per subject in six fixed slots. onCreate shows a
 * loading dialog and posts the stored student identifier as user_name in a JSON body. On success
 * it walks the response's data array and passes each entry's position and its subject, total,
 * present and percent strings to setValues. setValues fills the button and three text views of the
 * matching slot. The success path and each error branch dismiss the dialog; a 404 swaps the scroll
 * view for a no-found message, and a timeout closes the screen.
 */
package com.raldelin.vijaya_parent;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectWiseAttendance extends AppCompatActivity {
    /**
     * Three text views per slot for six slots; setValues looks up the slot views and onCreate
     * looks up No_found.
     */
    TextView No_found ,p1Total, p1Present,p1Percent,p2Total, p2Present,p2Percent,
            p3Total, p3Present,p3Percent,p4Total, p4Present,p4Percent,
            p5Total, p5Present,p5Percent,p6Total, p6Present,p6Percent;

    /**
     * One button per slot; each button's label becomes a subject name.
     */
    Button p1,p2,p3,p4,p5,p6;
    RequestQueue requestQueue;
    ScrollView sc;
    String Subject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_wise_attendance);
        Log.i("Devan","Hi");
        No_found = findViewById(R.id.no_found);
        // Cancelable, so the user can close the dialog while the request is still running; the
        // callbacks still call dismiss on it.
        final AlertDialog progressDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomLoading)
                .setCancelable(true)
                .build();
        progressDialog.show();

        ImageView back = findViewById(R.id.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        p1 = findViewById(R.id.period1);
        p2 = findViewById(R.id.period2);
        p3 = findViewById(R.id.period3);
        p4 = findViewById(R.id.period4);
        p5 = findViewById(R.id.period5);
        p6 = findViewById(R.id.period6);

        sc = findViewById(R.id.scroll_view);

        // Value stored under NAME by SharedPrefManager.user_login_detail, sent to the server as
        // user_name.
        final String studId = SharedPrefManager.getInstance(SubjectWiseAttendance.this).getStudent_ID();

        Log.i("Devan", "Values : "+studId);

        Map<String, String> params = new HashMap<>();
        params.put("user_name",studId);

        // POST with a JSON body of the form {"user_name": id}; Volley delivers both listeners on
        // the main thread, so they can touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://schoolportal.example/api/subject_attendance.php", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {

                            // Expects {"data":[{"subject":…,"total":…,"present":…,"percent":…},
                            // …]}; a missing key throws and control jumps to the catch below.
                            JSONArray getDetails = response.getJSONArray("data");
                            // The array position picks the slot: entry 0 goes to the first slot
                            // and entry 5 to the sixth. Entries from index 6 on still reach
                            // setValues, but it writes nothing for them.
                            for (int i = 0; i < getDetails.length(); i++) {
                                JSONObject getObj = getDetails.getJSONObject(i);
                                String Subject = getObj.getString("subject");

                                String Total = getObj.getString("total");

                                String Present = getObj.getString("present");

                                String Percent = getObj.getString("percent");

                                Log.i("Devan", "Values : "+Subject+" "+Total+" "+Present+" "+Percent);
                                setValues(i,Subject,Total,Present,Percent);

                            }


                        } catch (Exception e) {
                            // A parse failure ends the loop early; slots filled by earlier entries
                            // keep their new text and the rest keep their layout defaults.
                            e.printStackTrace();

                            Log.i("Devan", "Error : "+e);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Only a reply that came back from the server carries a networkResponse, so a
                // server status is checked before the error's type.
                if (networkResponse != null && networkResponse.data != null) {

                    // On 404 the scroll view is hidden and the no-found message takes its place.
                    if (networkResponse.statusCode == 404) {
                        No_found.setVisibility(View.VISIBLE);
                        sc.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(SubjectWiseAttendance.this, "Oops. Something went wrong!",
                                Toast.LENGTH_LONG).show();
                    }

                } else if (error instanceof TimeoutError) {
                    Toast.makeText(SubjectWiseAttendance.this, "Oops. Timeout error!",
                            Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    onBackPressed();
                }else {
                    Log.i("Devan","Henlo "+error);
                    progressDialog.dismiss();
                    Toast.makeText(SubjectWiseAttendance.this, "Oops. Something went wrong!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        // onCreate builds a new request queue each time it runs.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Looks up all eighteen text views on every call before writing, so one slot can be filled in
     * any order; an i outside 0 to 5 writes nothing. Example: i=2, subject "S", total "40" gives
     * the third button the label "S" and the third total view the text "Total : 40".
     */
    void setValues(int i,String subject,String total,String present,String percent){
        p1Total = findViewById(R.id.period1_total);
        p2Total = findViewById(R.id.period2_total);
        p3Total = findViewById(R.id.period3_total);
        p4Total = findViewById(R.id.period4_total);
        p5Total = findViewById(R.id.period5_total);
        p6Total = findViewById(R.id.period6_total);

        p1Present = findViewById(R.id.period1_present);
        p2Present = findViewById(R.id.period2_present);
        p3Present = findViewById(R.id.period3_present);
        p4Present = findViewById(R.id.period4_present);
        p5Present = findViewById(R.id.period5_present);
        p6Present = findViewById(R.id.period6_present);

        p1Percent = findViewById(R.id.period1_percent);
        p2Percent = findViewById(R.id.period2_percent);
        p3Percent = findViewById(R.id.period3_percent);
        p4Percent = findViewById(R.id.period4_percent);
        p5Percent = findViewById(R.id.period5_percent);
        p6Percent = findViewById(R.id.period6_percent);

        if(i==0){
            p1.setText(subject);
            p1Total.setText("Total : "+total);
            p1Present.setText("Present : "+present);
            p1Percent.setText("Percent : "+percent);
        }else if(i==1){
            p2.setText(subject);
            p2Total.setText("Total : "+total);
            p2Present.setText("Present : "+present);
            p2Percent.setText("Percent : "+percent);
        }else if(i==2){
            p3.setText(subject);
            p3Total.setText("Total : "+total);
            p3Present.setText("Present : "+present);
            p3Percent.setText("Percent : "+percent);
        }else if(i==3){
            p4.setText(subject);
            p4Total.setText("Total : "+total);
            p4Present.setText("Present : "+present);
            p4Percent.setText("Percent : "+percent);
        }else if(i==4){
            p5.setText(subject);
            p5Total.setText("Total : "+total);
            p5Present.setText("Present : "+present);
            p5Percent.setText("Percent : "+percent);
        }else if(i==5){
            p6.setText(subject);
            p6Total.setText("Total : "+total);
            p6Present.setText("Present : "+present);
            p6Percent.setText("Percent : "+percent);
        }

        Log.i("Devan","Hai ");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
