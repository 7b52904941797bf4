/*
 * Signs a user in with mobile and password and keeps the result in shared preferences for later
 * screens. login validates both fields and posts them with action "login" to AppController.url. On
 * a "success" reply it stores the returned id and name, the typed mobile and the verified flag,
 * then opens SpllashScreen. register and forgotPassword only start RegisterScreen or
 * ForgotPasswordScreen.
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

public class LoginScreen extends AppCompatActivity {

    EditText mobile,password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        mobile= (EditText) findViewById(R.id.mobile);
        password= (EditText) findViewById(R.id.password);

    }

    public void login(View v)
    {
        // Both fields are checked before deciding, so an empty mobile and an empty password show
        // their errors together.
        boolean temp = true;
        if (mobile.getText().length() == 0) {
            temp = false;
            mobile.setError("Please enter your mobile.");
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
            AppController.progressDialog(this,"show");
            StringRequest sr = new StringRequest(Request.Method.POST,AppController.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject json_data = new JSONObject(response);
                        if(json_data.getString("msg").equals("success")){

                            // All three keys are read before anything is stored, so a reply
                            // missing any of them throws and leaves the preferences untouched.
                            String id=json_data.getString("id");
                            String name=json_data.getString("name");
                            String isverified=json_data.getString("isverified");

                            AppController.SetValueInSharedPreference(getApplicationContext(),"user_id",id);
                            AppController.SetValueInSharedPreference(getApplicationContext(),"user_name",name);
                            // Stores the number as typed, not one from the reply;
                            // ChangePasswordScreen compares its field against this value.
                            AppController.SetValueInSharedPreference(getApplicationContext(),"user_mobile",mobile.getText().toString());
                            // is_verified is written only for "active"; any other status leaves an
                            // earlier stored value as it was.
                            if(isverified.equals("active")){
                                AppController.SetValueInSharedPreference(getApplicationContext(),"is_verified","true");
                            }

                            startActivity(new Intent(LoginScreen.this, SpllashScreen.class));

                        }else{
                            // Any msg other than "success" is treated as wrong credentials, with
                            // no detail from the reply.
                            AppController.showToast(getApplicationContext(),"Invalid login details.");

                        }
                    }catch (JSONException e){
                        // showing the error message in toast
                        AppController.showToast(getApplicationContext(), "Network error..!");
                    }
                    // Runs on every branch, including after the catch, so the dialog opened in
                    // login closes once a reply is handled.
                    AppController.progressDialog(LoginScreen.this,"hide");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppController.progressDialog(LoginScreen.this,"hide");
                    AppController.showToast(getApplicationContext(), "Network error..!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "login");
                    params.put("contact", mobile.getText().toString());
                    params.put("password", password.getText().toString());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(sr);
        }
    }
    public void register(View w)
    {
        startActivity(new Intent(LoginScreen.this, RegisterScreen.class));
    }

    public void forgotPassword(View w)
    {
        startActivity(new Intent(LoginScreen.this, ForgotPasswordScreen.class));
    }
}
