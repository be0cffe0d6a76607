/*
 * Reads ExamName and ExamDate and shows them, falling back to empty text when either key is
 * missing or the intent carries no extras at all.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;

/**
 * Shown after an online exam is submitted: the exam's name and date from the extras.
 */
public class OnlineExamResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        String examName = extras != null ? extras.getString("ExamName", "") : "";
        String examDate = extras != null ? extras.getString("ExamDate", "") : "";
        ((TextView) findViewById(R.id.result_exam_name)).setText(examName);
        ((TextView) findViewById(R.id.result_exam_date)).setText(examDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow only finishes this screen, which returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
