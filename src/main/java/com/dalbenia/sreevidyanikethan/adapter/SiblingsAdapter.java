/*
 * Shows the parent's student accounts as list rows and passes a tapped delete icon's account to
 * the DeleteSibling callback as an integer enrolment id. getView caches row views in a ViewHolder
 * and attaches the delete click listener only once per inflated row. Each bind stores the current
 * account as the delete icon's tag, so the listener always acts on the account the row shows now.
 * The constructor's enrolment id picks the row whose delete icon is hidden.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.interfaces.DeleteSibling;
import com.dalbenia.sreevidyanikethan.model.UserModelClass;

import java.util.ArrayList;

/**
 * Student accounts of the parent: picture, name, class-section and enrolment code. Every row but
 * the logged-in student's has a delete icon that asks the caller to remove that sibling account.
 * Row taps are left to the ListView.
 */
public class SiblingsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserModelClass> siblings;
    private DeleteSibling deleteSibling;
    /**
     * Enrolment id of the logged-in student; its row's delete icon is hidden.
     */
    private int studentEnrollmentId;
    private LayoutInflater inflater;

    public SiblingsAdapter(Context context, Activity activity, ArrayList<UserModelClass> siblings,
                           DeleteSibling deleteSibling, int studentEnrollmentId) {
        this.context = context;
        this.siblings = siblings;
        this.deleteSibling = deleteSibling;
        this.studentEnrollmentId = studentEnrollmentId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return siblings.size();
    }

    @Override
    public Object getItem(int position) {
        return siblings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_sibling, parent, false);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.sibling_image);
            holder.name = view.findViewById(R.id.sibling_name);
            holder.classSection = view.findViewById(R.id.sibling_class);
            holder.enrollmentCode = view.findViewById(R.id.sibling_enrollment_code);
            holder.delete = view.findViewById(R.id.sibling_delete);
            // Added only when a row is first inflated; it reads the account from the icon's tag,
            // which every bind overwrites, so a recycled row deletes the account it currently
            // shows.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserModelClass sibling = (UserModelClass) v.getTag();
                    // The stored enrolment id is text and is parsed here; a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    deleteSibling.deleteSibling(Integer.parseInt(sibling.getStudentEnrolmentId()));
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UserModelClass user = siblings.get(position);
        holder.name.setText(user.getName());
        holder.classSection.setText(user.getClassName() + " - " + user.getSectionName());
        holder.enrollmentCode.setText(user.getEnrollmentCode());
        holder.delete.setTag(user);
        // Compared as text, so an id of 42 matches only the string "42", not "042".
        holder.delete.setVisibility(String.valueOf(studentEnrollmentId).equals(user.getStudentEnrolmentId())
                ? View.GONE : View.VISIBLE);

        String picture = user.getProfilePicPath();
        // A missing, empty or literal "null" path shows the placeholder picture instead of
        // loading.
        if (picture != null && picture.length() > 0 && !picture.equalsIgnoreCase("null")) {
            // Glide falls back to the same placeholder when the load fails.
            Glide.with(context).load(picture).error(R.drawable.nopicture).circleCrop().into(holder.image);
        } else {
            // Set explicitly so a recycled row does not keep the previous account's picture.
            holder.image.setImageResource(R.drawable.nopicture);
        }
        return view;
    }

    static class ViewHolder {
        ImageView image, delete;
        TextView name, classSection, enrollmentCode;
    }
}
