/*
 * Lists the people the current user tracks, with name, mobile, battery and a last-seen line per
 * row, plus history, configure and delete controls. Rows whose request status is "pending" show
 * only a status label; other rows are enriched at bind time with the newest fix from the local
 * location database, and with a " / NO GPS" suffix when AppController.gpsStatus holds the user's
 * id. Delete opens a confirmation dialog, then canceltracking posts to the server; on success the
 * row is removed and syncTracking and syncTrackingConfiguration rebuild the local request and
 * configuration tables from the server. syncTracking then refills trackingList from the database
 * through prepareTrackingData. An empty list shows a single placeholder row.
 */
package com.im.geepeeyes.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.ConfigureScreen;
import com.im.geepeeyes.MapScreen;
import com.im.geepeeyes.R;
import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.Location;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;
import com.im.geepeeyes.sqlite.LocationSqliteHandler;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, stored without copying; prepareTrackingData clears and refills this same
     * object rather than replacing it, so a caller holding the list sees the new contents.
     */
    private List<TrackingRequests> trackingList;
    private static final int EMPTY_VIEW = 10;
    /**
     * Used for dialogs, database handlers, shared preferences and toasts; the AlertDialog in
     * deleteConfirmation needs a context that can host a dialog, such as an Activity.
     */
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView name,mobile,battery,lastseendesc,status;
        public Button history;
        public Button delete;

        /**
         * History, delete and configure all share the holder's onClick, which tells them apart by
         * view id.
         */
        ImageView configure;

        LinearLayout container;

        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            mobile = (TextView) view.findViewById(R.id.mobile);
            battery = (TextView) view.findViewById(R.id.battery);
            lastseendesc = (TextView) view.findViewById(R.id.lastseendesc);
            container = (LinearLayout) view.findViewById(R.id.container);
            status = (TextView) view.findViewById(R.id.status);

            history = (Button) view.findViewById(R.id.history);
            history.setOnClickListener(this);
            delete = (Button) view.findViewById(R.id.delete);
            delete.setOnClickListener(this);

            configure = (ImageView) view.findViewById(R.id.configure);
            configure.setOnClickListener(this);


        }



        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // History and configure open different screens but pass the same three extras
            // (userName, userId, userMobile) taken from the tapped row.
            if (v.getId() == history.getId()){
                int position = getAdapterPosition();
                Intent intent = new Intent(v.getContext(),MapScreen.class);
                intent.putExtra("userName",trackingList.get(position).getUser_name());
                intent.putExtra("userId",trackingList.get(position).getUser_id());
                intent.putExtra("userMobile",trackingList.get(position).getUser_mobile());
                v.getContext().startActivity(intent);

            }
            else if (v.getId() == configure.getId()){
                int position = getAdapterPosition();
                Intent intent = new Intent(v.getContext(),ConfigureScreen.class);
                intent.putExtra("userName",trackingList.get(position).getUser_name());
                intent.putExtra("userId",trackingList.get(position).getUser_id());
                intent.putExtra("userMobile",trackingList.get(position).getUser_mobile());
                v.getContext().startActivity(intent);
            }
            else if (v.getId() == delete.getId()){
                deleteConfirmation(getAdapterPosition());
            }
        }

        /**
         * Only YES leads to canceltracking; the user id, mobile and name are read from
         * trackingList at the position captured when delete was tapped, at the moment YES is
         * pressed.
         */
        private void deleteConfirmation(final int position){

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(R.layout.delete_dialog);
            // Not cancelable, so a back press or an outside tap does not dismiss it; the user must
            // choose YES or NO.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    canceltracking(position,trackingList.get(position).getUser_id(),trackingList.get(position).getUser_mobile(),trackingList.get(position).getUser_name());
                                }
                            })
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

    }

    public TrackingAdapter(Context context,List<TrackingRequests> locationList) {
        this.context = context;
        this.trackingList = locationList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_view, parent, false);
            holder = new EmptyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tracking_list_row, parent, false);

            holder = new MyViewHolder(v);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vho, int position) {

        if (vho instanceof MyViewHolder) {

            MyViewHolder holder = (MyViewHolder) vho;
            TrackingRequests tracking = trackingList.get(position);
            holder.name.setText(tracking.getUser_name());
            holder.mobile.setText(tracking.getUser_mobile());
            // Server-provided battery text is the default; it is overwritten below when a stored
            // location exists for this user.
            holder.battery.setText(tracking.getBattery());
            holder.lastseendesc.setText(tracking.getLastseendesc());

            // The request status must be non-null here. Every visibility is set in both branches
            // because RecyclerView reuses holders, and a holder bound to a pending row would
            // otherwise keep its hidden controls when rebound to an active row.
            if (tracking.getRequest_status().equals("pending")){
                holder.configure.setVisibility(View.GONE);
                holder.history.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.lastseendesc.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);

            }else {
                holder.configure.setVisibility(View.VISIBLE);
                holder.history.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.VISIBLE);
                holder.lastseendesc.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);

                // A handler is created on each bind and asked for this user's newest stored fix;
                // when none exists, the battery and last-seen texts keep the values from the
                // request.
                LocationSqliteHandler db = new LocationSqliteHandler(context);

                Location loc = db.getLatestLocations(tracking.getUser_id());
                if (loc != null) {
                    String dt = "";
                    // The stored time is reformatted from a 24-hour timestamp to "hh:mm a dd MMM";
                    // on a parse failure dt stays empty and only " | speed km/hr" is shown.
                    try {
                        String currentDate = loc.getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date tempDate = null;

                        tempDate = simpleDateFormat.parse(currentDate);

                        SimpleDateFormat outputDateFormat = new
                                SimpleDateFormat("hh:mm a dd MMM");
                        dt = outputDateFormat.format(tempDate);

                    } catch (ParseException pe) {

                    }
                    holder.lastseendesc.setText(dt + " | " + loc.getSpeed() + " km/hr");
                    holder.battery.setText(loc.getBattery() + "%");
                }


                // gpsStatus is a static field on AppController that may be null; a match on the
                // user id appends to whatever battery text is already set, so "80%" becomes "80% /
                // NO GPS".
                if (AppController.gpsStatus!=null) {
                    if (AppController.gpsStatus.contains(tracking.getUser_id()))
                        holder.battery.setText(holder.battery.getText() + " / NO GPS");
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        // One row for the placeholder when the list is empty, otherwise one row per request.
        return trackingList.size()>0?trackingList.size():1;
    }

    @Override
    public int getItemViewType(int position) {
        return (trackingList.size() == 0) ?EMPTY_VIEW : super.getItemViewType(position);
    }


    /**
     * Shows a progress dialog, then posts a canceltracking action for the tracked person cid; the
     * dialog is hidden on every outcome: success, a server message, a JSON error or a network
     * error.
     */
    public void canceltracking(final int position, final String cid, final String ccontact, final String cname){
        AppController.progressDialog(context, "show");

        StringRequest req = new StringRequest(Request.Method.POST, AppController.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when "msg" is absent or the reply is
                            // not a JSON object, which ends in the catch and shows the
                            // network-error toast.
                            String message = json.getString("msg");


                            if (message.equals("success")) {
                                // The list may have been refreshed since the tap, so the
                                // row is found again by its id, not by its old position.
                                for (int i = trackingList.size() - 1; i >= 0; i--) {
                                    if (trackingList.get(i).getUser_id().equals(cid)) {
                                        trackingList.remove(i);
                                    }
                                }
                                // The row is removed locally first; both sync requests then run
                                // independently, and their replies can arrive in either order.
                                notifyDataSetChanged();
                                syncTracking();
                                syncTrackingConfiguration();
                                AppController.showToast(context, "Tracking Removed..!");
                            } else {
                                AppController.showToast(context, message);
                            }

                        } catch (JSONException e) {
                            AppController.showToast(context, "Network error..!");
                        }
                        AppController.progressDialog(context, "hide");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.progressDialog(context, "hide");
                AppController.showToast(context, "Network error..!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "canceltracking");
                // The current user's own id, mobile and name come from shared preferences and go
                // as the p fields; the tracked person goes as the c fields.
                params.put("pid",AppController.getValueFromSharedPreference(context, "user_id"));
                params.put("pcontact",AppController.getValueFromSharedPreference(context, "user_mobile"));
                params.put("pname",AppController.getValueFromSharedPreference(context, "user_name"));
                params.put("cid", cid);
                params.put("ccontact", ccontact);
                params.put("cname", cname);

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Posts synctrackingrequest for the current user and expects a JSON array of requests. On a
     * parsed reply the local "tracking" rows are deleted, each element is inserted, and the list
     * is reloaded from the database. Network errors and JSON errors are ignored, and if parsing
     * fails midway, rows inserted so far stay and prepareTrackingData is not called.
     */
    public void syncTracking() {


        StringRequest req = new StringRequest(Request.Method.POST, AppController.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray json_arr = new JSONArray(response);
                            TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context);
                            // Deleting before inserting makes the table mirror the reply, so a
                            // request no longer on the server also disappears locally.
                            db.deleteAllRequest("tracking");

                            for (int i = 0; i < json_arr.length(); i++) {
                                JSONObject json_data = json_arr.getJSONObject(i);
                                // The display name is first_name and last_name joined by one
                                // space; the type is always "tracking", matching the filter used
                                // in prepareTrackingData.
                                db.addTrackingRequests(new TrackingRequests(json_data.getString("cid"), json_data.getString("contact"),json_data.getString("first_name")+" "+json_data.getString("last_name"), json_data.getString("status"), "tracking"));

                            }
                            prepareTrackingData();
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "synctrackingrequest");
                params.put("pid", AppController.getValueFromSharedPreference(context, "user_id"));
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Posts synctrackingconfiguration and replaces the stored schedules with the reply; each
     * Scheduler gets the current user's id, the tracked cid, start and stop times, frequency,
     * seven day flags from sun to sat, and the type "tracking". Unlike syncTracking, it does not
     * refresh the list, and errors are ignored.
     */
    public void syncTrackingConfiguration() {

        StringRequest req = new StringRequest(Request.Method.POST, AppController.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray json_arr = new JSONArray(response);

                            ConfigureSqliteHandler db = new ConfigureSqliteHandler(context);
                            // Stored configuration is cleared through deleteParentConfiguration
                            // before the loop, so the table ends up holding only what this reply
                            // lists.
                            db.deleteParentConfiguration();

                            for (int i = 0; i < json_arr.length(); i++) {
                                JSONObject json_data = json_arr.getJSONObject(i);

                                db.addConfiguration(new Scheduler(
                                        AppController.getValueFromSharedPreference(context, "user_id"),
                                        json_data.getString("cid"),
                                        json_data.getString("startat"),
                                        json_data.getString("stopat"),
                                        json_data.getString("frequency"),
                                        json_data.getString("sun"),
                                        json_data.getString("mon"),
                                        json_data.getString("tue"),
                                        json_data.getString("wed"),
                                        json_data.getString("thu"),
                                        json_data.getString("fri"),
                                        json_data.getString("sat"),
                                        "tracking"));
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "synctrackingconfiguration");
                params.put("pid", AppController.getValueFromSharedPreference(context, "user_id"));
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Refills the shared list in place from the database's "tracking" rows and redraws every row.
     */
    private void prepareTrackingData() {
        trackingList.clear();
        TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context);
        List<TrackingRequests> list = db.getAllRequestsStatus("tracking");
        trackingList.addAll(list);
        notifyDataSetChanged();
    }

}
