/*
 * Collects a new user's name, contact, address and password, checks every field on submit, and
 * posts them with device details as a form request to AppController.url through the shared Volley
 * queue. onCreate binds the inputs, and register, the request's getParams and the response handler
 * all read them later. Failing fields get inline errors. Only when all fields pass is the terms
 * box also required. A "success" reply saves the user id, full name and mobile in shared
 * preferences and opens SpllashScreen, which routes on those stored values.
 */
package com.im.geepeeyes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.controller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterScreen extends AppCompatActivity {

    /**
     * Bound once in onCreate. register validates them, and getParams and the response handler read
     * their text again later.
     */
    EditText firstName, lastName, email, mobile, address1, address2, city, state, pincode, password, country;
    CheckBox tandc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_screen);

        this.firstName = (EditText) findViewById(R.id.firstName);
        this.lastName = (EditText) findViewById(R.id.lastName);
        this.mobile = (EditText) findViewById(R.id.mobile);
        this.email = (EditText) findViewById(R.id.email);
        this.address1 = (EditText) findViewById(R.id.address1);
        this.address2 = (EditText) findViewById(R.id.address2);
        this.city = (EditText) findViewById(R.id.city);
        this.state = (EditText) findViewById(R.id.state);
        this.pincode = (EditText) findViewById(R.id.pincode);
        this.password = (EditText) findViewById(R.id.password);
        this.country = (EditText) findViewById(R.id.country);
        this.tandc = (CheckBox) findViewById(R.id.tandc);

        TextView tandcshow = (TextView) findViewById(R.id.tandcshow);
        // Tapping the terms label only shows the terms dialog; it does not tick the tandc box.
        tandcshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TandC();
            }
        });
    }

    public void register(View view) {
        // Every check below runs even after one fails, so all bad fields show errors at once.
        // proceed only moves from true to false until the terms check.
        boolean proceed = true;

        if(firstName.getText().length() == 0){
            proceed = false;
            firstName.setError("Please enter your First name.");
        }else {
            firstName.setError(null);
        }

        if(lastName.getText().length() == 0){
            proceed = false;
            lastName.setError("Please enter your Last name.");
        }else {
            lastName.setError(null);
        }

        if(mobile.getText().length() == 0){
            proceed = false;
            mobile.setError("Please enter your mobile.");
        }else {
            mobile.setError(null);
        }

        // This also fails on an empty field and runs after the empty check, so its message
        // replaces the one above. Only exactly ten characters that parse as a long pass:
        // "9876543210" passes, "98765 4321" fails the parse.
        if(mobile.getText().length() != 10 || !isInteger(mobile.getText().toString())){
            proceed = false;
            mobile.setError("Invalid mobile number.");
        }else {
            mobile.setError(null);
        }

        if(email.getText().length() == 0){
            proceed = false;
            email.setError("Please enter your email.");
        }else {
            email.setError(null);
        }

        // Empty input also fails the pattern, so an empty field ends up showing "Invalid email
        // address."
        if(!isValidEmail(email.getText().toString())){
            proceed = false;
            email.setError("Invalid email address.");
        }else {
            email.setError(null);
        }

        if(address1.getText().length() == 0){
            proceed = false;
            address1.setError("Please enter your address.");
        }else {
            address1.setError(null);
        }

        if(city.getText().length() == 0){
            proceed = false;
            city.setError("Please enter your city.");
        }else {
            city.setError(null);
        }

        if(state.getText().length() == 0){
            proceed = false;
            state.setError("Please enter your state.");
        }else {
            state.setError(null);
        }

        if(pincode.getText().length() == 0){
            proceed = false;
            pincode.setError("Please enter your pincode.");
        }else {
            pincode.setError(null);
        }

        // Only the length is checked, so any six characters such as "12a456" pass. An empty field
        // ends with this message rather than the one above.
        if(!isValidPincode(pincode.getText().toString())){
            proceed = false;
            pincode.setError("Please enter valid pincode.");
        }else {
            pincode.setError(null);
        }

        if(country.getText().length() == 0){
            proceed = false;
            country.setError("Please enter your country.");
        }else {
            country.setError(null);
        }

        if(password.getText().length() == 0){
            proceed = false;
            password.setError("Please enter your password.");
        }else {
            password.setError(null);
        }

        // Lengths 6 to 15 inclusive pass. "abc12" (5 characters) fails, and an empty field gets
        // this message too.
        if(!isValidPassword(password.getText().toString())){
            proceed = false;
            password.setError("Password must be between 6 - 15 character's.");
        }else {
            password.setError(null);
        }

        // Terms and conditions must be accepted before submitting
        if(proceed && !tandc.isChecked()){
            // Inside this branch proceed is already true, so the inner test always takes the else
            // and clears proceed; no request is sent until the box is ticked.
            if(!proceed){
                proceed = true;
            } else {
                proceed = false;
            }
            // This reminder appears only once every field has passed, since any earlier failure
            // skips this block.
            AppController.showToast(getApplicationContext(), "Please accept terms and conditions.");
        }

        if (proceed) {
            AppController.progressDialog(RegisterScreen.this, "show");
            // Volley hands the reply to one of the two listeners below. The anonymous subclass
            // supplies the form fields through getParams.
            StringRequest req = new StringRequest(Request.Method.POST, AppController.url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply must be a JSON object with a "msg" string. A missing
                                // key or a non-JSON body throws JSONException and lands in the
                                // catch below.
                                JSONObject json_data = new JSONObject(response);
                                String msg = json_data.getString("msg");
                                if (msg.equals("success")) {
                                    // A success reply must also carry "id". The stored name joins
                                    // the first and last name fields with one space, as they read
                                    // when the reply arrives.
                                    String id = json_data.getString("id");
                                    AppController.SetValueInSharedPreference(getApplicationContext(), "user_id", id);
                                    AppController.SetValueInSharedPreference(getApplicationContext(), "user_name", firstName.getText().toString() + " " + lastName.getText().toString());
                                    AppController.SetValueInSharedPreference(getApplicationContext(), "user_mobile", mobile.getText().toString());
                                    // SpllashScreen then finds user_id and user_mobile set, so it
                                    // goes on to TrackScreen rather than LoginScreen.
                                    startActivity(new Intent(RegisterScreen.this, SpllashScreen.class));
                                }else
                                if (msg.equals("duplicate")) {
                                    AppController.showToast(getApplicationContext(), "This mobile number is already registered. Please login to continue...");
                                } else {
                                    // Any other msg value is shown to the user as received.
                                    AppController.showToast(getApplicationContext(), msg);
                                }
                            } catch (JSONException e) {
                                // The toast joins the parse error text directly to the raw reply,
                                // with no separator.
                                AppController.showToast(getApplicationContext(), e.getMessage() + response);
                            }
                            // Reached after every branch above, including a parse failure, so the
                            // progress dialog is hidden once any reply arrives.
                            AppController.progressDialog(RegisterScreen.this, "hide");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppController.progressDialog(RegisterScreen.this, "hide");
                            AppController.showToast(getApplicationContext(), "Network error..!");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "getRegistered");
                    params.put("firstName", RegisterScreen.this.firstName.getText().toString());
                    params.put("lastName", RegisterScreen.this.lastName.getText().toString());
                    params.put("contact", RegisterScreen.this.mobile.getText().toString());
                    params.put("email", RegisterScreen.this.email.getText().toString());
                    params.put("password", RegisterScreen.this.password.getText().toString());
                    params.put("address1", RegisterScreen.this.address1.getText().toString());
                    params.put("address2", RegisterScreen.this.address2.getText().toString());
                    params.put("city", RegisterScreen.this.city.getText().toString());
                    params.put("zipcode", RegisterScreen.this.pincode.getText().toString());
                    params.put("state", RegisterScreen.this.state.getText().toString());
                    params.put("country", RegisterScreen.this.country.getText().toString());


                    params.put("mac_address", AppController.getMacAddress(getApplicationContext()));
                    params.put("device_type", "0");
                    params.put("make", AppController.getMake());
                    params.put("model", AppController.getModel());
                    params.put("firmware_version", AppController.getAndroidVersion());
                    return params;
                }

            };
            // register returns at once; the outcome arrives later through the listeners above.
            AppController.getInstance().addToRequestQueue(req);
        }
    }

    private boolean isValidPassword(String pass){
        if (pass != null && pass.length() > 5 && pass.length() < 16) {
            return true;
        }
        return false;
    }

    private boolean isValidPincode(String pincode){
        if (pincode != null && pincode.length() == 6) {
            return true;
        }
        return false;
    }

    /**
     * Null is rejected before matching. Otherwise the whole string must match Android's built-in
     * email pattern.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * True only if the whole string parses as a long, so a ten-digit number such as "9876543210"
     * passes. A sign is accepted.
     */
    private boolean isInteger(String string) {
        boolean result = false;
        try {
            Long.parseLong(string);
            result = true;
        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {

        }
        return result;
    }

    private void TandC() {
        // Not cancelable, so back presses and outside taps leave it open and only the OK button
        // below closes it.
        final Dialog dialog = new Dialog(RegisterScreen.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_tand_c);
        dialog.show();

        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/www/tandc.html");
        Button ok = (Button) dialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
