/*
 * Shows one child's tracking schedule read-only and can send it to the server. onCreate takes the
 * child's name, id and mobile from Intent extras. setupSchedule then loads a stored Scheduler
 * through ConfigureSqliteHandler and paints the start and stop times, the frequency and the seven
 * day markers, or builds a default Scheduler when none is stored. configureSchedule posts the
 * fields of that shared scheduler to AppController.url, and only on a "success" reply rewrites the
 * local copy and opens TrackScreen.
 */
package com.im.geepeeyes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureScreenWithoutEvents extends AppCompatActivity {

    TextView name,mobile;
    TextView from,to,sun,mon,tue,wed,thu,fri,sat,frequency;
    SeekBar seekBar1;
    /**
     * Filled from the Intent extras "userName", "userId" and "userMobile"; a missing extra leaves
     * null.
     */
    String childName,childMobile,childId;
    /**
     * Set by setupSchedule and read by configureSchedule, both for the request body and for the
     * local save.
     */
    Scheduler scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name= (TextView) findViewById(R.id.name);
        mobile= (TextView) findViewById(R.id.mobile);

        Intent i=getIntent();

        childName=i.getStringExtra("userName");
        childId=i.getStringExtra("userId");
        childMobile=i.getStringExtra("userMobile");

        name.setText(childName);
        mobile.setText(childMobile);

        from= (TextView) findViewById(R.id.from);
        to= (TextView) findViewById(R.id.to);
        sun= (TextView) findViewById(R.id.sun);
        mon= (TextView) findViewById(R.id.mon);
        tue= (TextView) findViewById(R.id.tue);
        wed= (TextView) findViewById(R.id.wed);
        thu= (TextView) findViewById(R.id.thu);
        fri= (TextView) findViewById(R.id.fri);
        sat= (TextView) findViewById(R.id.sat);
        frequency= (TextView) findViewById(R.id.seekvalue);
        seekBar1 = (SeekBar) findViewById(R.id.seek1);
        // Disabled, so the bar only displays the stored frequency and cannot be dragged.
        seekBar1.setEnabled(false);
        setupSchedule();
        // Runs after setupSchedule has set the progress, so a stored frequency above 59 is pulled
        // down to 59 on the bar while the text keeps the stored value.
        seekBar1.setMax(59);
    }
    private void setupSchedule()
    {
        ConfigureSqliteHandler sqliteHandler=new ConfigureSqliteHandler(getApplicationContext());
        scheduler=loadSchedule(sqliteHandler);

        if(scheduler!=null)
        {
            // The stored frequency must be a decimal integer string, or parseInt throws
            // NumberFormatException and onCreate fails.
            seekBar1.setProgress(Integer.parseInt(scheduler.getFrequency()));
            frequency.setText(scheduler.getFrequency());
            from.setText(scheduler.getStartAt());
            to.setText(scheduler.getStopAt());
            // Each day flag is "1" for a chosen day (pink circle); any other value, including the
            // "0" of the default, draws gray.
            if(scheduler.getSun().equals("1")){
                sun.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                sun.setBackgroundResource(R.drawable.textcircle_gray);
            }

            if(scheduler.getMon().equals("1")){
                mon.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                mon.setBackgroundResource(R.drawable.textcircle_gray);
            }

            if(scheduler.getTue().equals("1")){
                tue.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                tue.setBackgroundResource(R.drawable.textcircle_gray);
            }

            if(scheduler.getWed().equals("1")){
                wed.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                wed.setBackgroundResource(R.drawable.textcircle_gray);
            }

            if(scheduler.getThu().equals("1")){
                thu.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                thu.setBackgroundResource(R.drawable.textcircle_gray);
            }

            if(scheduler.getFri().equals("1")){
                fri.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                fri.setBackgroundResource(R.drawable.textcircle_gray);
            }

            if(scheduler.getSat().equals("1")){
                sat.setBackgroundResource(R.drawable.textcircle_pink);
            }else{
                sat.setBackgroundResource(R.drawable.textcircle_gray);
            }
        }else{
            // default configuration
            scheduler=new Scheduler(AppController.getValueFromSharedPreference(getApplicationContext(),"user_id"),childId,from.getText().toString(),to.getText().toString(),frequency.getText().toString(),"0","0","0","0","0","0","0","tracking");
        }
    }

    /**
     * Protected so a subclass can load the schedule from another source; setupSchedule treats a
     * null result as no saved schedule.
     */
    protected Scheduler loadSchedule(ConfigureSqliteHandler sqliteHandler)
    {
        return sqliteHandler.getConfigurationByType();
    }

    protected String getTime(int hr,int min)
    {
        // Builds a time of day from an hour of 0–23 and a minute. For example, getTime(14, 5)
        // yields "2:05 PM" under the h:mm a pattern, with the AM/PM text taken from the default
        // locale.
        Time tme = new Time(hr,min,0);
        Format formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(tme);
    }

    public void configureSchedule(){

        // The dialog stays up until one of the two listeners hides it.
        AppController.progressDialog(this,"show");
        StringRequest sr = new StringRequest(Request.Method.POST,AppController.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject json_data = new JSONObject(response);
                    String msg=json_data.getString("msg");
                    if(msg.equals("success")){

                        // insert into local db
                        ConfigureSqliteHandler sqliteHandler=new ConfigureSqliteHandler(getApplicationContext());
                        // Deletes the local configuration for this child id and then adds the
                        // current scheduler. This happens only after the server accepted it, so a
                        // rejected or failed request leaves the local copy as it was.
                        sqliteHandler.deleteConfiguration(scheduler.getCid());
                        sqliteHandler.addConfiguration(scheduler);
                        AppController.showToast(getApplicationContext(),"Configuration added successfully..!");

                        startActivity(new Intent(ConfigureScreenWithoutEvents.this,TrackScreen.class));
                    }else{
                        // On a reply other than "success", the server's own msg text is shown.
                        AppController.showToast(getApplicationContext(),msg);
                    }
                }catch (JSONException e){
                    // showing the error message in toast
                    AppController.showToast(getApplicationContext(),e.getMessage());
                }
                AppController.progressDialog(ConfigureScreenWithoutEvents.this,"hide");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.progressDialog(ConfigureScreenWithoutEvents.this,"hide");
                AppController.showToast(getApplicationContext(), "Network error..!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // to send the parameters in POST
                Map<String, String> params = new HashMap<>();
                params.put("action", "configureschedule");
                // Every value comes from the scheduler field at send time; the day flags go as the
                // same "1"/"0" strings that choose the circle colours.
                params.put("pid", scheduler.getPid());
                params.put("cid", scheduler.getCid());
                params.put("startat", scheduler.getStartAt());
                params.put("stopat", scheduler.getStopAt());
                params.put("frequency", scheduler.getFrequency());
                params.put("sun", scheduler.getSun());
                params.put("mon", scheduler.getMon());
                params.put("tue", scheduler.getTue());
                params.put("wed", scheduler.getWed());
                params.put("thu", scheduler.getThu());
                params.put("fri", scheduler.getFri());
                params.put("sat", scheduler.getSat());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }
}
