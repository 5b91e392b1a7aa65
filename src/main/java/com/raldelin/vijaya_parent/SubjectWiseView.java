/*
 * Shows attendance for one subject of the logged-in student as a list. onCreate asks for the
 * external storage write permission if it is missing and reads the subject from the launching
 * intent. It then posts the student identifier and subject as a JSON body. The reply is a single
 * object whose four fields become one row map, which is added to the list and shown through a
 * newly created CustomSubjectWiseAdapter. On error the loading dialog is dismissed, and then
 * either a no-found message appears on 404 or a toast is shown.
 */
package com.raldelin.vijaya_parent;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectWiseView extends AppCompatActivity {
    /**
     * Request code sent with the storage permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private TextView No_found;
    RequestQueue requestQueue;
    private ListView lv;
    String url ="https://schoolportal.example/api/subject_attendance.php";
    String subject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_wise_view);
        No_found = findViewById(R.id.no_found);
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

        // The permission request is asynchronous; the network call below goes ahead whether or not
        // the user grants it.
        if (ContextCompat.checkSelfPermission(SubjectWiseView.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SubjectWiseView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        // Row data for the list, one map per row keyed subject, total, present and percent; final
        // so the response listener can add to it.
        final ArrayList<HashMap<String, String>> subjectwiseList = new ArrayList<HashMap<String, String>>();
        lv = findViewById(R.id.list);


        final String studId = SharedPrefManager.getInstance(SubjectWiseView.this).getStudent_ID();

        // With no extras the subject is sent as an empty string; with extras but no "subject" key,
        // getString returns null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            subject = extras.getString("subject");
        }else
            subject ="";
        final Map<String, String> params = new HashMap<>();
        params.put("user_name",studId);
        Log.i("Devan","Name: "+studId);
        params.put("subject",subject);
        Log.i("Devan","Subject: "+subject);
        // The body has the form {"user_name": id, "subject": subject}; the same endpoint as the
        // per-subject screen, now with a subject filter.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {

                            progressDialog.dismiss();

                            try {

                                // Each field must be a JSON string, since a number would make the
                                // cast throw ClassCastException, which the JSONException catch
                                // does not handle; a missing key throws JSONException.
                                String sub = (String)json.get("subject");
                                String total = (String)json.get("total");
                                String pres = (String)json.get("present");
                                String per = (String)json.get("percent");

			                    HashMap<String, String> map = new HashMap<String, String>();
			                    map.put("subject", sub);
                                map.put("total", total);
                                map.put("present", pres);
                                map.put("percent", per);

                                subjectwiseList.add(map);
                                // Builds a new adapter over the whole list each time; a single
                                // response therefore shows one row.
                                CustomSubjectWiseAdapter adapter = new CustomSubjectWiseAdapter(SubjectWiseView.this, subjectwiseList);
                                lv.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // A server status is checked first, because only replies that came back from the
                // server carry networkResponse.
                if (networkResponse != null && networkResponse.data != null) {

                    // On 404 the no-found message appears and the list stays empty; unlike the
                    // per-subject screen, nothing is hidden.
                    if (networkResponse.statusCode == 404) {
                        No_found.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(SubjectWiseView.this, "Oops. Something went wrong!",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(SubjectWiseView.this, "Oops. Something went wrong!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sets the JSON content type explicitly and copies the User-agent from the
                // http.agent system property.
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        Log.i("Devan","Henlo "+jsonObjectRequest);
        // onCreate builds a new request queue each time it runs.
        requestQueue = Volley.newRequestQueue(SubjectWiseView.this);
        requestQueue.add(jsonObjectRequest);


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
