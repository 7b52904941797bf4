/*
 * Asks the server to reset the password for a typed mobile number. forgot checks only that the
 * field is not empty, then posts action "forgetpassword" with the number to AppController.url. On
 * a "success" reply it toasts and returns to LoginScreen; otherwise it toasts and stays.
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

public class ForgotPasswordScreen extends AppCompatActivity {

    EditText mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_screen);
        mobile= (EditText) findViewById(R.id.mobile);
    }

    public void forgot(View v)
    {
        boolean temp = true;
        // An empty field sets its error and skips the request; a non-empty one clears any error
        // from an earlier tap.
        if (mobile.getText().length() == 0) {
            temp = false;
            mobile.setError("Please enter your mobile.");
        } else {
            mobile.setError(null);
        }

        if(temp){
            // Both listeners hide this dialog; on the success path the hide runs after
            // startActivity, since it follows the try/catch.
            AppController.progressDialog(this,"show");
            StringRequest sr = new StringRequest(Request.Method.POST,AppController.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject json_data = new JSONObject(response);
                        // A reply missing msg throws JSONException and is reported as a network
                        // error, the same text an HTTP failure gets in onErrorResponse.
                        if(json_data.getString("msg").equals("success")){

                            AppController.showToast(getApplicationContext(),"Please check your email/SMS..!");
                            startActivity(new Intent(ForgotPasswordScreen.this,LoginScreen.class));
                        }else{
                            AppController.showToast(getApplicationContext(),"Could not reset your password. Please retry..!");

                        }
                    }catch (JSONException e){
                        // showing the error message in toast
                        AppController.showToast(getApplicationContext(), "Network error..!");
                    }
                    // Placed after the try/catch so the dialog closes whether the reply parsed or
                    // not.
                    AppController.progressDialog(ForgotPasswordScreen.this,"hide");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppController.progressDialog(ForgotPasswordScreen.this,"hide");
                    AppController.showToast(getApplicationContext(), "Network error..!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "forgetpassword");
                    // Read when Volley builds the body, so it sends whatever the field holds at
                    // that moment.
                    params.put("contact", mobile.getText().toString());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(sr);
        }
    }
}
