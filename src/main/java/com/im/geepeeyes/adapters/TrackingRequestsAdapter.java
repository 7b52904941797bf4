/*
 * Lists incoming tracking requests, one row per entry, showing name and mobile, with accept and
 * reject buttons while a request's status is "pending" and a status label otherwise. A button tap
 * calls updateStatus, which posts the decision to AppController.url. On a "success" reply, accept
 * marks the stored request and the matching list entries as "accepted", and reject deletes the
 * stored request and removes matching rows. updateResults swaps in a whole new list. As in the
 * other list screens, an empty list shows a single placeholder row.
 */
package com.im.geepeeyes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.im.geepeeyes.R;
import com.im.geepeeyes.controller.AppController;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingRequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TrackingRequests> trackingList;
    private static final int EMPTY_VIEW = 10;
    /**
     * Used for the progress dialog, toasts, shared preferences and the SQLite handler.
     */
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name,mobile, status;
        public LinearLayout btnContainer;
        public Button accept,reject;



        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            mobile = (TextView) view.findViewById(R.id.mobile);
            status = (TextView) view.findViewById(R.id.status);

            btnContainer = (LinearLayout) view.findViewById(R.id.btnContainer) ;

            accept = (Button) view.findViewById(R.id.accept);
            reject = (Button) view.findViewById(R.id.reject);
            accept.setOnClickListener(this);
            reject.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Guards against taps on a row that is being removed, where indexing trackingList
            // would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == accept.getId() ){
                int position = getAdapterPosition();
                // The row's user id is the requester and goes as pid; getParams adds the current
                // user as cid.
                updateStatus(position,trackingList.get(position).getUser_id(),"accept");
            }else if (v.getId() == reject.getId()){
                int position = getAdapterPosition();
                updateStatus(position,trackingList.get(position).getUser_id(),"reject");
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public TrackingRequestsAdapter(Context context,List<TrackingRequests> locationList) {
        mContext = context;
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
                    .inflate(R.layout.trackingrequests_list_row, parent, false);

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
            holder.status.setText(tracking.getRequest_status());

            // Pending rows show the buttons and hide the status label; other rows do the reverse.
            // Both checks set visibility in each branch because holders are recycled between rows.
            if (tracking.getRequest_status().equals("pending")) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }

            if (tracking.getRequest_status().equals("pending")) {
                holder.btnContainer.setVisibility(View.VISIBLE);
            } else {
                holder.btnContainer.setVisibility(View.GONE);
            }

        }


    }


    @Override
    public int getItemCount() {
        return trackingList.size()>0?trackingList.size():1;
    }

    /**
     * status must be "accept" or "reject"; with any other value a "success" reply only shows the
     * server message. The progress dialog shown here is hidden on every outcome.
     */
    public void updateStatus(final int position, final String pid, final String status){
        AppController.progressDialog(mContext, "show");

        StringRequest req = new StringRequest(Request.Method.POST, AppController.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply without "msg", or one that is not a JSON object, throws
                            // JSONException and shows the network-error toast.
                            String message = json.getString("msg");

                            if (message.equals("success")) {
                                if (status.equals("accept")){

                                    TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(mContext);
                                    // Only the requester id and the new status are filled in the
                                    // object passed to the handler; the other fields are empty
                                    // strings.
                                    db.updateStatus(new TrackingRequests(pid,"","","accepted",""));
                                    // Matching entries are updated in place rather than removed,
                                    // so on rebind their buttons are hidden and their status label
                                    // shows "accepted".
                                    for (TrackingRequests request : trackingList) {
                                        if (request.getUser_id().equals(pid)) {
                                            request.setRequest_status("accepted");
                                        }
                                    }
                                    notifyDataSetChanged();
                                    AppController.showToast(mContext, "Tracking Request Accepted..!");
                                }else if (status.equals("reject")){
                                    TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(mContext);
                                    db.deleteRequest(pid);
                                    // The list may have been refreshed since the tap, so the
                                    // request is found by its id, not by the row's old position.
                                    for (int i = trackingList.size() - 1; i >= 0; i--) {
                                        if (trackingList.get(i).getUser_id().equals(pid)) {
                                            trackingList.remove(i);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    AppController.showToast(mContext, "Tracking Request Rejected..!");
                                }
                                else{
                                    AppController.showToast(mContext, message);
                                }
                            } else {
                                AppController.showToast(mContext, message);
                            }

                        } catch (JSONException e) {
                            AppController.showToast(mContext, "Network error..!");
                        }
                        AppController.progressDialog(mContext, "hide");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.progressDialog(mContext, "hide");
                AppController.showToast(mContext, "Network error..!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "updatetrackingstatus");
                params.put("pid",pid);
                // The current user's id from shared preferences goes as cid, the mirror of pid,
                // which holds the requester.
                params.put("cid", AppController.getValueFromSharedPreference(mContext, "user_id"));
                params.put("status",status);

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Replaces the list reference rather than copying; later accepts and rejects change the new
     * list, and the previous one is left as it was.
     */
    public void updateResults(List<TrackingRequests> trackingList) {
        this.trackingList = trackingList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder type is returned for every position of an empty list, which getItemCount
        // sizes to one row.
        return (trackingList.size() == 0) ?EMPTY_VIEW : super.getItemViewType(position);
    }
}
