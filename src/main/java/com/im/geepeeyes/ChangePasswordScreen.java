/*
 * Lets a logged-in user set a new password. onCreate pre-fills the mobile field from the shared
 * preference "user_mobile". change validates both fields and posts them with action
 * "changepassword" to AppController.url. The Volley listeners run once the network round trip
 * ends, show a toast and hide the progress dialog that change opened; on a "success" reply they
 * move on to TrackScreen.
 */
package com.im.geepeeyes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.controller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordScreen extends AppCompatActivity {

    EditText mobile,password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_screen);
        mobile= (EditText) findViewById(R.id.mobile);
        password= (EditText) findViewById(R.id.password);

        // Pre-filled so the match check in change passes unless the user edits the number.
        mobile.setText(AppController.getValueFromSharedPreference(getApplicationContext(),"user_mobile"));
    }

    public void change(View v)
    {
        // Each check clears temp on failure but does not return, so every failing field shows its
        // error from a single tap.
        boolean temp = true;
        if (mobile.getText().length() == 0) {
            temp = false;
            mobile.setError("Please enter your mobile.");
        } else {
            mobile.setError(null);
        }
        // Runs after the empty check, so when the typed number differs from the stored one its
        // message replaces the earlier one on the same field; a match clears the field's error,
        // while temp keeps whatever the empty check set.
        if (!(AppController.getValueFromSharedPreference(getApplicationContext(),"user_mobile").equals(mobile.getText().toString()))) {
            temp = false;
            mobile.setError("Please enter correct your mobile.");
        } else {
            mobile.setError(null);
        }
        if (password.getText().length() == 0) {
            temp = false;
            password.setError("Please enter your password.");
        } else {
            password.setError(null);
        }

        if(temp){
            // Shown before queuing; both listeners hide it, including after a JSON parse failure,
            // since the hide call sits after the try/catch.
            AppController.progressDialog(this,"show");
            StringRequest sr = new StringRequest(Request.Method.POST,AppController.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject json_data = new JSONObject(response);
                        // Only the exact string "success" counts; any other msg, or a reply
                        // without a msg key (which throws JSONException), ends in a toast and the
                        // user stays on this screen.
                        if(json_data.getString("msg").equals("success")){

                            AppController.showToast(getApplicationContext(),"Password Changed..!");
                            startActivity(new Intent(ChangePasswordScreen.this,TrackScreen.class));
                        }else{
                            AppController.showToast(getApplicationContext(),"Could not reset your password. Please retry..!");

                        }
                    }catch (JSONException e){
                        // showing the error message in toast
                        AppController.showToast(getApplicationContext(), "Network error..!");
                    }
                    AppController.progressDialog(ChangePasswordScreen.this,"hide");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppController.progressDialog(ChangePasswordScreen.this,"hide");
                    AppController.showToast(getApplicationContext(), "Network error..!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Volley calls getParams when it encodes the POST body, so the field text is
                    // read at send time, not when change ran.
                    params.put("action", "changepassword");
                    params.put("contact", mobile.getText().toString());
                    params.put("password", password.getText().toString());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(sr);
        }
    }
}
