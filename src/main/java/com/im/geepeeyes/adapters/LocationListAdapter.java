/*
 * Shows stored location fixes in a RecyclerView, one row per entry in locationList, with
 * coordinates, battery percentage, a reformatted timestamp and speed. Tapping a row opens
 * SingleLocationMapScreen and passes that fix's lat, lng, battery and time as intent extras. An
 * empty list still yields one row: getItemCount reports 1 and getItemViewType returns EMPTY_VIEW,
 * so onCreateViewHolder inflates empty_view and onBindViewHolder leaves that holder unbound. The
 * constructor stores the caller's list itself, not a copy.
 */
package com.im.geepeeyes.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im.geepeeyes.R;
import com.im.geepeeyes.SingleLocationMapScreen;
import com.im.geepeeyes.model.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Location> locationList;
    /**
     * View type for the placeholder row; it only has to differ from the default type that
     * super.getItemViewType returns (0) for real rows.
     */
    private static final int EMPTY_VIEW = 10;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView latlng,time,battery;



        public MyViewHolder(View view) {
            super(view);

            latlng = (TextView) view.findViewById(R.id.latlng);
            time = (TextView) view.findViewById(R.id.time);
            battery = (TextView) view.findViewById(R.id.battery);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or the data changed before the next
            // layout; indexing the list with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // In the populated case rows map one-to-one to list entries, so the adapter position
            // indexes locationList directly.
            Location location = locationList.get(getAdapterPosition());
            Intent intent = new Intent(v.getContext(), SingleLocationMapScreen.class);
            intent.putExtra("lat", location.getLat());
            intent.putExtra("lng", location.getLng());
            intent.putExtra("battery", location.getBattery());
            intent.putExtra("time", location.getTime());
            v.getContext().startActivity(intent);
        }


    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public LocationListAdapter(List<Location> locationList) {
        this.locationList = locationList;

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
                    .inflate(R.layout.location_list_row, parent, false);

            holder = new MyViewHolder(v);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vho, int position) {

        if (vho instanceof MyViewHolder) {

            MyViewHolder holder = (MyViewHolder) vho;
            Location location = locationList.get(position);
            holder.battery.setText(location.getBattery()+"%");
            holder.latlng.setText(location.getLat()+", "+location.getLng());

            // dt stays empty if the stored time fails to parse, so the row then starts with " | "
            // followed by the speed.
            String dt="";
            try {
               String currentDate = location.getTime();
                // Input is a 24-hour timestamp; the output pattern switches to a 12-hour clock
                // with an AM/PM marker, then day and short month name, so a time part of 14:05:00
                // shows as 02:05 PM.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date tempDate = null;

               tempDate = simpleDateFormat.parse(currentDate);

                SimpleDateFormat outputDateFormat = new
                        SimpleDateFormat("hh:mm a dd MMM");
                dt = outputDateFormat.format(tempDate);

            }catch (ParseException pe){

            }
            holder.time.setText(dt+" | "+location.getSpeed()+" km/hr");
        }


    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the placeholder row has a slot to occupy.
        return locationList.size() > 0 ? locationList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (locationList.size() == 0) ?EMPTY_VIEW : super.getItemViewType(position);
    }
}
