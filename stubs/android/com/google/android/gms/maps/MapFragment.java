/*
 * Stand-in for Google's maps library (not served with MapFragment.getMap(); a map renderer is not
 * rebuilt): the map lists each marker's title and snippet as plain text.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        map = new GoogleMap(view);
        return view;
    }

    // null until the view is made, as with the real map
    public GoogleMap getMap() {
        return map;
    }
}
