/*
 * Shows one event's name and class from Intent extras and lists at most one attached file.
 * getFileDetails normalises the single file path into a FilePathModelClass entry in the static
 * mFilePathList and hands that list to a DetailAdapter tagged "EventCalendar". resetVideos and
 * releaseVideos walk the same list and act on any player view set on its entries: they pause
 * players in onPause and release them on home, back and destroy. onResume logs a page-view
 * analytics event carrying the stored user name, and the share menu item and share sends a
 * plain-text summary through the system chooser.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.DetailAdapter;
import com.dalbenia.sreevidyanikethan.model.FilePathModelClass;
import com.dalbenia.sreevidyanikethan.utils.ExpandedListViewCustom;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.util.ArrayList;

public class DetailEventActivity extends BaseActivity {
    /**
     * Static, so the list is shared across instances and outlives this one. getFileDetails clears
     * it first, so entries from an earlier event are dropped before the new one is added.
     */
    public static ArrayList<FilePathModelClass> mFilePathList = new ArrayList<>();
    private String filepath;
    private Typeface fontMuseo;
    TextView mHeadingText;
    TextView mClassText;

    private String className;
    private String eventName;
    private String createdDate;
    private String displayFileName;

    ExpandedListViewCustom mListViewFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_detail);
        fontMuseo = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setUpIds only needs the font, which is why it can run before the extras are read;
        // fontMuseo must already be set above.
        setUpIds();


        className = getIntent().getExtras().getString("className");
        eventName = getIntent().getExtras().getString("eventName");
        createdDate = getIntent().getExtras().getString("createdDate");
        filepath = getIntent().getExtras().getString("filepath");
        displayFileName = getIntent().getExtras().getString("FileName");
        getIntent().getExtras().getString("id");


        // On API 23 and above, permissions are requested through getMultiplePermissions before the
        // file list is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getMultiplePermissions();
        }
        // Must follow the extras reads, since it uses filepath and displayFileName.
        getFileDetails();

        mHeadingText.setText(Utility.fromHtml(eventName));
        mClassText.setText(Utility.fromHtml(className));

    }

    private void setUpIds() {
        mHeadingText = (TextView) findViewById(R.id.event_heading_detail);
        mClassText = (TextView) findViewById(R.id.event_class);
        mHeadingText.setTypeface(fontMuseo);
        mClassText.setTypeface(fontMuseo);
        mListViewFilePath = (ExpandedListViewCustom) findViewById(R.id.listview_event_filepath);
    }

    public void getFileDetails() {
        mFilePathList.clear();
        // A null, empty or whitespace-only path adds no entry, so the list stays empty and no
        // adapter is attached.
        if (filepath != null && filepath.trim().length() > 0) {

            // Backslashes are swapped first so lastIndexOf("/") finds the real last separator. For
            // example, "docs\events\My File.pdf" becomes "docs/events/My%20File.pdf", and its file
            // name is "My%20File.pdf".
            filepath = filepath.replace("\\", "/");
            filepath = filepath.replace(" ", "%20");
            // With no slash, lastIndexOf gives -1, so the whole path becomes the file name.
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
            FilePathModelClass fpmc = new FilePathModelClass();
            fpmc.setFileName(fileName);
            fpmc.setFilePath(filepath);
            fpmc.setDisplayFileName(displayFileName);
            mFilePathList.add(fpmc);

        }
        // The adapter is only created when there is an entry; otherwise the list view keeps
        // whatever adapter it had.
        if (mFilePathList.size() > 0) {
            DetailAdapter adapter = new DetailAdapter(this, this, mFilePathList, "EventCalendar");
            mListViewFilePath.setAdapter(adapter);

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same Back handling as the diary screen: result 565 with an empty Intent, finish, then
        // the slide animations. Players are not released here, but onDestroy releases them once
        // the finish completes.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return true;
        }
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
            // Releases players before finishing so playback stops right away instead of waiting
            // for onDestroy.
            releaseVideos();
            this.finish();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            try {
                String appLink = getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Uses the raw className, createdDate and eventName strings, with no HTML
                // conversion, unlike the on-screen text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\nUsing EduPortal :Lakeside Academy Parent Portal Portal Mobile App\n"
                        + className
                        + "\n" + createdDate +
                        "\n" + eventName +
                        "\napp available at\n" + appLink);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Using EduPortal : " +
                        "Lakeside Academy Parent Portal Portal Mobile App ");
                startActivity(Intent.createChooser(sendIntent, "Share via..."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same chooser Intent as the share menu branch and always returns true, even when
     * an exception was caught and printed.
     */
    public boolean share(MenuItem item) {
        try {

            String appLink = getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nUsing EduPortal : Lakeside Academy Parent Portal Portal Mobile App\n"
                    + className
                    + "\n" + createdDate +
                    "\n" + eventName +
                    "\napp available at\n" + appLink);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Using EduPortal : " +
                    "Lakeside Academy Parent Portal Portal Mobile App ");
            startActivity(Intent.createChooser(sendIntent, "Share via..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    protected void onPause() {
        // Playback is paused before the superclass pause runs.
        resetVideos();
        super.onPause();
    }

    /**
     * For each entry whose player view has a player, stops playback without freeing it, shows the
     * thumbnail and download icon again, and hides the video view. Entries without a player are
     * skipped.
     */
    private void resetVideos() {
        if (mFilePathList != null && mFilePathList.size() > 0) {
            for (FilePathModelClass fpmc : mFilePathList) {
                if (fpmc.getPlayerView() != null && fpmc.getPlayerView().getPlayer() != null) {
                    fpmc.getPlayerView().getPlayer().setPlayWhenReady(false);
                    fpmc.getDownloadImage().setVisibility(View.VISIBLE);
                    fpmc.getImage().setVisibility(View.VISIBLE);
                    fpmc.getVideoView().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Like resetVideos, but release frees the player's resources instead of only pausing it.
     */
    private void releaseVideos() {
        if (mFilePathList != null && mFilePathList.size() > 0) {
            for (FilePathModelClass fpmc : mFilePathList) {
                if (fpmc.getPlayerView() != null && fpmc.getPlayerView().getPlayer() != null) {
                    fpmc.getPlayerView().getPlayer().release();
                    fpmc.getDownloadImage().setVisibility(View.VISIBLE);
                    fpmc.getImage().setVisibility(View.VISIBLE);
                    fpmc.getVideoView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so players are released even when the screen closes through
        // finish rather than home or back.
        releaseVideos();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity.
        releaseVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the saved "usernamekey" value from private preferences. The event is logged on
        // every resume, including the return from the share chooser.
        SharedPreferences sharedRead = getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = sharedRead.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("PAGE_DETAIL_EVENT", bundle);
    }
}
