/*
 * Shows the student's profile values from shared preferences as a list of label/value rows. Each
 * FIELDS entry pairs a display label with a preference key; onActivityCreated reads every key in
 * table order, turns missing values into "-NA-" and binds the rows to a SimpleAdapter using the
 * same two-text row layout as the title/date lists.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.dalbenia.sreevidyanikethan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "Personal Details" tab of the profile: the student values that ProfileTabsActivity stores in the
 * preferences, one label/value row each. Empty values show as "-NA-".
 */
public class PersonalDetailsFragment extends Fragment {

    /**
     * Table order is the on-screen order; adding a row needs only a new {label, key} pair, with
     * the key exactly as it is stored in the preferences.
     */
    static final String[][] FIELDS = {
            {"Name", "fullnameKey"},
            {"Admission Number", "Admission_number"},
            {"Date of Birth", "Date_of_birth"},
            {"Class Group", "Class_group"},
            {"Academic Year", "AcademicYearKey"},
            {"Blood Group", "Blood_Group"},
            {"Aadhaar Number", "Aadhar_Number"},
            {"Transport", "TransportInfo"},
            {"Bus Driver", "BusDriverName"},
            {"Bus Driver Contact No", "BusDriverContactNo"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences mSharedPref = getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String[] field : FIELDS) {
            String value = mSharedPref.getString(field[1], "");
            HashMap<String, String> row = new HashMap<>();
            row.put("label", field[0]);
            // A missing key reads as "" through the default, and a stored text "null" in any
            // letter case (e.g. "NULL" for Blood_Group) also shows as -NA-.
            row.put("value", value == null || value.isEmpty() || value.equalsIgnoreCase("null") ? "-NA-" : value);
            rows.add(row);
        }
        ListView listView = (ListView) getView().findViewById(R.id.list_items);
        // The label fills row_title and the value fills row_date, matched by position in the two
        // arrays.
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.row_title_date,
                new String[]{"label", "value"}, new int[]{R.id.row_title, R.id.row_date}));
    }
}
