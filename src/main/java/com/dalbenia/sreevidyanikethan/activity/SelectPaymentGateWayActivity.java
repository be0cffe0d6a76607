/*
 * The static mActivityObj is set in onCreate and cleared in onDestroy only while it still points
 * to this instance. This way an older copy of the screen cannot unregister a newer one. The pay
 * button builds the URL afresh from the stored ids on each tap, so it always uses the current
 * preferences.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;

/**
 * Payment gateway choice with its one gateway: "Pay Online" opens OnlinePaymentActivity on the
 * school's pay-online page for the selected student and fee year. OnlinePaymentActivity finishes
 * this screen through mActivityObj when the payment ends.
 */
public class SelectPaymentGateWayActivity extends AppCompatActivity {
    public static Activity mActivityObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_gateway);
        mActivityObj = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_pay_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE);
                // String and int ids come from different preference keys, and any missing id
                // becomes 0. For example, branch 3, enrolment 41, year 7, class 2 and user 9 give
                // a URL ending in /Payment/PayFee?bid=3&sid=41&aid=7&cid=2&uid=9&ismapp=1.
                String url = getString(R.string.payonline_url) + "/Payment/PayFee?bid=" + sp.getString("BranchIdKey", "0")
                        + "&sid=" + sp.getString("studentEnrollmentIdKey", "0")
                        + "&aid=" + sp.getInt("AcademicYearId", 0)
                        + "&cid=" + sp.getInt("AcademicClassId", 0)
                        + "&uid=" + sp.getString("UseridKey", "0") + "&ismapp=1";
                Intent intent = new Intent(SelectPaymentGateWayActivity.this, OnlinePaymentActivity.class);
                intent.putExtra("PayOnlineUrl", url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mActivityObj == this) {
            mActivityObj = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
