/*
 * Lists the objective exams of a month as rows of exam name and exam date, read straight from the
 * given list. Recycled row views are refilled on each getView call, and taps are left to the list
 * that hosts the adapter.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.ExamMonthModelClass;

import java.util.ArrayList;

/**
 * Objective exams of the chosen month: name and date. Taps are handled by the list's item click.
 */
public class OnlineObjectiveExamsAdapter extends BaseAdapter {
    private ArrayList<ExamMonthModelClass> exams;
    private LayoutInflater inflater;

    public OnlineObjectiveExamsAdapter(Context context, ArrayList<ExamMonthModelClass> exams) {
        this.exams = exams;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not any exam identifier.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled row when given one; only new rows are inflated, and both text fields
        // are set every time so no stale values remain.
        if (view == null) {
            view = inflater.inflate(R.layout.row_online_objective_exam, parent, false);
        }
        ExamMonthModelClass exam = exams.get(position);
        ((TextView) view.findViewById(R.id.exam_name_text)).setText(exam.getExamName());
        ((TextView) view.findViewById(R.id.exam_date_text)).setText(exam.getDateOfExam());
        return view;
    }
}
