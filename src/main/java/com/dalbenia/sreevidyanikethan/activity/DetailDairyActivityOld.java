/*
 * Shows one diary entry passed in through Intent extras. onCreate reads the heading, description
 * and date strings and loads the Roboto font from assets, then setUpIds binds the two TextViews
 * and renders the description and date as HTML. The Back key and the action bar's home arrow close
 * the screen. The menu opens ProfileTabsActivity or shares a plain-text message built from the
 * same date and description strings through the system chooser.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;

public class DetailDairyActivityOld extends AppCompatActivity {
    private Typeface fontMuseo;
    private AppCompatActivity myActivity = null;

    TextView mDescriptionText;
    TextView mMessageDate;
    String mDateStr;
    String mHeadingStr;
    String mDescriptionStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classdairy_detail_old);

        myActivity = this;

        getSupportActionBar().setTitle("Daily Diary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching Intent must carry extras under these keys, because setUpIds passes the
        // description and date straight to Html.fromHtml.
        mHeadingStr = getIntent().getExtras().getString("heading");
        mDescriptionStr = getIntent().getExtras().getString("description");
        mDateStr = getIntent().getExtras().getString("date");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontMuseo = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } else {
            fontMuseo = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        }
        // Runs only after the strings and font are assigned, since setUpIds applies both at once.
        setUpIds();
    }

    private void setUpIds() {
        mDescriptionText = (TextView) findViewById(R.id.messages_description_detail);
        mMessageDate = (TextView) findViewById(R.id.messages_date_detail);
        mDescriptionText.setTypeface(fontMuseo);
        mMessageDate.setTypeface(fontMuseo);

        // fromHtml turns markup into styled text, so tags in the description show as formatting
        // instead of raw text.
        mDescriptionText.setText(Html.fromHtml(mDescriptionStr));
        mMessageDate.setText(Html.fromHtml(mDateStr));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of Back is handled. It hands result code 565 with an empty
        // Intent to the caller before finishing.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setResult(565, new Intent());

            finish();
            // Called right after finish so the slide animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.left_in, R.anim.right_out);

            return true;
        }

        // Any other key returns false without calling super, so this override does no default
        // handling for it.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through the default back handling, not onKeyDown, so this path
            // finishes without setting result 565.
            super.onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_profile) {
            Intent i = new Intent(this, ProfileTabsActivity.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.action_share) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // Concatenation turns the Spanned values from fromHtml into plain strings, which
                // drops the markup. The store link is the playstore_url resource followed by the
                // package name.
                String shareBody = "\n Using EduPortal : Lakeside Academy Parent Portal Mobile App \n" +
                        Html.fromHtml(mDateStr) + " \n "
                        + Html.fromHtml(mDescriptionStr) + " \n App available at \n " +
                        getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Using EduPortal : Lakeside Academy Parent Portal Mobile App");

                // createChooser shows the app picker every time; any exception is printed and
                // ignored, and the item then falls through to super.
                startActivity(Intent.createChooser(sharingIntent, "Share via..."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
