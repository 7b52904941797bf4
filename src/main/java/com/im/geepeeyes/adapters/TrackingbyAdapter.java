/*
 * A RecyclerView adapter shows a list of tracking requests, each with a name and a mobile number.
 * A row with status "accepted" shows the schedule and delete buttons, and any other row shows
 * accept and reject. Each button either opens the scheduling screen or posts a Volley form request
 * to AppController.url. On a "success" reply, the in-memory list and the local SQLite rows are
 * updated, and the adapter is notified. A successful revoke also starts two resyncs: one rebuilds
 * the local "tracked_by" requests and reloads the list from them, and the other rebuilds the child
 * configuration and resets alarms. An empty list still renders one empty-view row.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.ConfigureScreenWithoutEvents;
import com.im.geepeeyes.R;
import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The context is used for dialogs, toasts, SQLite handlers, shared-preference lookups and
     * network progress, so it must stay valid while requests are in flight.
     */
    Context context;
    /**
     * The caller's list is held directly and changed in place by remove, clear and addAll, so the
     * caller sees every change the adapter makes.
     */
    private List<TrackingRequests> trackingList;
    /**
     * This view type is returned only when the list is empty, and it must differ from the default
     * type 0 that the superclass returns for normal rows.
     */
    private static final int EMPTY_VIEW = 10;

    /**
     * This holder carries the empty_view layout and has nothing to bind, so onBindViewHolder skips
     * it through its instanceof check.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One listener serves all four buttons, and onClick tells them apart by comparing view ids.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, mobile;
        public Button delete, accept, reject, schedule;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            mobile = view.findViewById(R.id.mobile);
            delete = view.findViewById(R.id.delete);
            delete.setOnClickListener(this);
            schedule = view.findViewById(R.id.schedule);
            schedule.setOnClickListener(this);
            accept = view.findViewById(R.id.accept);
            reject = view.findViewById(R.id.reject);
            accept.setOnClickListener(this);
            reject.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) is reported while the row is being removed or a layout is pending,
            // and returning here keeps trackingList.get(-1) from throwing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == delete.getId()) {
                int position = getAdapterPosition();
                // Delete goes through a confirmation dialog first, and the server call happens
                // only if the user answers YES.
                deleteConfirmation(position);
            } else if (v.getId() == schedule.getId()) {
                int position = getAdapterPosition();
                TrackingRequests request = trackingList.get(position);
                Intent intent = new Intent(context, ConfigureScreenWithoutEvents.class);
                // The row's id, name and mobile number are passed as extras to
                // ConfigureScreenWithoutEvents.
                intent.putExtra("userId", request.getUser_id());
                intent.putExtra("userName", request.getUser_name());
                intent.putExtra("userMobile", request.getUser_mobile());
                v.getContext().startActivity(intent);
            } else if (v.getId() == accept.getId()) {
                int position = getAdapterPosition();
                TrackingRequests request = trackingList.get(position);
                // The literal "accept" or "reject" is sent to the server as the status, and it
                // also picks the branch that updateStatus runs on success.
                updateStatus(position, request.getUser_id(), "accept");
            } else if (v.getId() == reject.getId()) {
                int position = getAdapterPosition();
                TrackingRequests request = trackingList.get(position);
                updateStatus(position, request.getUser_id(), "reject");
            }
        }

        /**
         * The position is captured at tap time, but trackingList is read again only when YES is
         * pressed, so that index must still point at the same row then.
         */
        private void deleteConfirmation(final int position) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(R.layout.delete_dialog);
            // With cancelable set to false, back or an outside touch does not close the dialog,
            // and only YES or NO does.
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            revoketracking(position, trackingList.get(position).getUser_id(), trackingList.get(position).getUser_mobile(), trackingList.get(position).getUser_name());
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    public TrackingbyAdapter(Context context, List<TrackingRequests> locationList) {
        this.context = context;
        this.trackingList = locationList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // EMPTY_VIEW arrives here only from getItemViewType when the list has no items.
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_view, parent, false);
            holder = new TrackingbyAdapter.EmptyViewHolder(v);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trackingby_list_row, parent, false);
            MyViewHolder vh = new MyViewHolder(itemView);
            holder = vh;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vho, int position) {
        // The empty row is not a MyViewHolder, so the check also avoids trackingList.get(0) on an
        // empty list.
        if (vho instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) vho;
            TrackingRequests tracking = trackingList.get(position);
            holder.name.setText(tracking.getUser_name());
            holder.mobile.setText(tracking.getUser_mobile());
            // Only the exact string "accepted" switches the row to schedule and delete, and every
            // other status shows accept and reject.
            if (tracking.getRequest_status().equals("accepted")) {
                holder.schedule.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.VISIBLE);
                holder.accept.setVisibility(View.GONE);
                holder.reject.setVisibility(View.GONE);
            } else {
                holder.schedule.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
                holder.accept.setVisibility(View.VISIBLE);
                holder.reject.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The request posts the current user's id, mobile and name from shared preferences as cid,
     * ccontact and cname, along with the other person's pid, pcontact and pname.
     */
    public void revoketracking(final int position, final String pid, final String pcontact, final String pname) {
        // The progress dialog is hidden on every outcome: a success reply, another message, a JSON
        // failure or a Volley error.
        AppController.progressDialog(context, "show");
        StringRequest req = new StringRequest(Request.Method.POST, AppController.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String message = obj.getString("msg");
                    // The reply must be a JSON object with a "msg" field, and any value other than
                    // "success" is shown to the user as it stands.
                    if (message.equals("success")) {
                        // The list may have been refreshed since the tap, so the row is found
                        // again by its id, not by its old position.
                        for (int i = trackingList.size() - 1; i >= 0; i--) {
                            // Matching by id removes every row with that pid, and the backward
                            // loop keeps the indexes stable, as traced in updateStatus.
                            if (trackingList.get(i).getUser_id().equals(pid)) {
                                trackingList.remove(i);
                            }
                        }
                        notifyDataSetChanged();
                        // Both syncs are queued one after the other, but nothing orders their
                        // replies, and each one updates its own table independently.
                        syncTrackBy();
                        syncTrackByConfiguration();
                        AppController.showToast(context, "Tracking Removed..!");
                    } else {
                        AppController.showToast(context, message);
                    }
                } catch (JSONException e) {
                    AppController.showToast(context, "Network error..!");
                }
                // This line sits after the try/catch, so the dialog also closes when the reply is
                // not valid JSON.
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
                params.put("action", "revoketracking");
                params.put("cid", AppController.getValueFromSharedPreference(context, "user_id"));
                params.put("ccontact", AppController.getValueFromSharedPreference(context, "user_mobile"));
                params.put("cname", AppController.getValueFromSharedPreference(context, "user_name"));
                params.put("pid", pid);
                params.put("pcontact", pcontact);
                params.put("pname", pname);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The server's array replaces all local "tracked_by" rows, and each name is joined as
     * first_name plus a space plus last_name, so "A" and "B" give "A B".
     */
    public void syncTrackBy() {
        StringRequest req = new StringRequest(Request.Method.POST, AppController.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json_arr = new JSONArray(response);
                    TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context);
                    // The JSONArray constructor runs before this delete, so a reply that is not an
                    // array throws first and leaves the local rows untouched.
                    db.deleteAllRequest("tracked_by");
                    for (int i = 0; i < json_arr.length(); i++) {
                        JSONObject json_data = json_arr.getJSONObject(i);
                        db.addTrackingRequests(new TrackingRequests(json_data.getString("pid"), json_data.getString("contact"), (json_data.getString("first_name") + " " + json_data.getString("last_name")), json_data.getString("status"), "tracked_by"));
                    }
                    // The list is reloaded from SQLite so that the adapter shows exactly what the
                    // table now holds.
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
                params.put("action", "synctrackbyrequest");
                params.put("cid", AppController.getValueFromSharedPreference(context, "user_id"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The child configuration is rebuilt from the server, and each Scheduler gets the row's pid,
     * the current user's id, start and stop times, frequency, seven day flags and the tag
     * "tracked_by".
     */
    public void syncTrackByConfiguration() {
        StringRequest req = new StringRequest(Request.Method.POST, AppController.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json_arr = new JSONArray(response);
                    ConfigureSqliteHandler db = new ConfigureSqliteHandler(context);
                    db.deleteChildConfiguration();
                    for (int i = 0; i < json_arr.length(); i++) {
                        JSONObject json_data = json_arr.getJSONObject(i);
                        db.addChildConfiguration(new Scheduler(json_data.getString("pid"), AppController.getValueFromSharedPreference(context, "user_id"), json_data.getString("startat"), json_data.getString("stopat"), json_data.getString("frequency"), json_data.getString("sun"), json_data.getString("mon"), json_data.getString("tue"), json_data.getString("wed"), json_data.getString("thu"), json_data.getString("fri"), json_data.getString("sat"), "tracked_by"));
                    }
                    // Alarms are set up only after the table has been rewritten, so they are built
                    // from the new schedule rows.
                    AppController.setUpAlarm(context);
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
                params.put("action", "synctrackedbyconfiguration");
                params.put("cid", AppController.getValueFromSharedPreference(context, "user_id"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The list is refilled through clear and addAll rather than replaced, so the caller's
     * reference keeps pointing at the current data.
     */
    private void prepareTrackingData() {
        trackingList.clear();
        TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context);
        List<TrackingRequests> list = db.getAllRequestsStatus("tracked_by");
        trackingList.addAll(list);
        notifyDataSetChanged();
    }

    // An empty list still shows one row: the empty view
    @Override
    public int getItemCount() {
        // For example, zero requests give a count of 1 (the empty view), and three requests give
        // 3.
        return trackingList.size() > 0 ? trackingList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty, position 0 gets EMPTY_VIEW, and otherwise every position gets
        // the superclass default.
        return trackingList.size() == 0 ? EMPTY_VIEW : super.getItemViewType(position);
    }

    public void updateStatus(final int position, final String pid, final String status) {
        AppController.progressDialog(context, "show");
        StringRequest req = new StringRequest(Request.Method.POST, AppController.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String message = obj.getString("msg");
                    if (message.equals("success")) {
                        // The branch follows the status that was sent, not anything in the reply,
                        // and the reply only has to say "success".
                        if (status.equals("accept")) {
                            TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context);
                            // Only the id and the new status carry values in this object, and the
                            // other fields are empty strings.
                            db.updateStatus(new TrackingRequests(pid, "", "", "accepted", ""));
                            // Rows are matched by pid rather than by the tapped position, because
                            // the list may have changed while the request was pending.
                            for (TrackingRequests request : trackingList) {
                                if (request.getUser_id().equals(pid)) {
                                    request.setRequest_status("accepted");
                                }
                            }
                            notifyDataSetChanged();
                            AppController.showToast(context, "Tracking Request Accepted..!");
                        } else if (status.equals("reject")) {
                            TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(context);
                            db.deleteRequest(pid);
                            // The loop runs backward so that a removal never shifts an unvisited
                            // row. For [a, b, b] with pid b, a forward loop would remove index 1,
                            // shift the second b to index 1 and then stop at i=2, while this loop
                            // removes index 2 and then index 1.
                            for (int i = trackingList.size() - 1; i >= 0; i--) {
                                if (trackingList.get(i).getUser_id().equals(pid)) {
                                    trackingList.remove(i);
                                }
                            }
                            notifyDataSetChanged();
                            AppController.showToast(context, "Tracking Request Rejected..!");
                        } else {
                            AppController.showToast(context, message);
                        }
                    } else {
                        AppController.showToast(context, message);
                    }
                } catch (JSONException e) {
                    AppController.showToast(context, "Network error..!");
                }
                // Like in revoketracking, the dialog closes after the try/catch, so it is hidden
                // even when the reply fails to parse.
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
                params.put("action", "updatetrackingstatus");
                params.put("pid", pid);
                params.put("cid", AppController.getValueFromSharedPreference(context, "user_id"));
                params.put("status", status);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }
}
