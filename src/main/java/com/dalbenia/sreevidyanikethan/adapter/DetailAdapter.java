/*
 * Lists attachment rows, labelling each with its display name or, failing that, its decoded file
 * name. For png/jpg/jpeg paths it shows a thumbnail loaded with Glide from the formed URL. A row
 * tap builds a path in the app's external Download folder from the decoded file name. If that file
 * already exists it is opened straight away. Otherwise, with a connected network,
 * DownloadFileAsync streams the URL to that path while the row's progress bar shows, and opens the
 * file when done. openFile hands the file to another app through a FileProvider content URI with
 * read permission granted.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.FilePathModelClass;
import com.dalbenia.sreevidyanikethan.utils.Filename;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Attachment rows of an announcement or event: the file's name (images also show a thumbnail).
 * A tap opens the file with another app, downloading it first into the app's external
 * files/Download folder when it is not there yet.
 */
public class DetailAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private ArrayList<FilePathModelClass> files;
    private LayoutInflater inflater;

    public DetailAdapter(Context context, Activity activity, ArrayList<FilePathModelClass> files, String from) {
        this.context = context;
        this.activity = activity;
        this.files = files;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.row_attachment, parent, false);
        }
        final FilePathModelClass file = files.get(position);
        final ProgressBar progressBar = view.findViewById(R.id.attachment_progress);
        ImageView icon = view.findViewById(R.id.attachment_icon);
        String name = file.getDisplayFileName();
        // Falls back to the decoded stored file name when the display name is null, empty or the
        // literal text "null". For example "My%20Notes.pdf" becomes "My Notes.pdf".
        if (name == null || name.length() == 0 || name.equalsIgnoreCase("null")) {
            name = Uri.decode(file.getFileName());
        }
        ((TextView) view.findViewById(R.id.attachment_name)).setText(name);

        // The extension Filename takes from the server path decides the icon, ignoring case, so
        // "PHOTO.JPG" gets a thumbnail and "notes.pdf" gets the generic save icon.
        String extension = new Filename(file.getFilePath(), '/', '.').extension();
        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
            Glide.with(context).load(getUrl(file)).into(icon);
        } else {
            icon.setImageResource(android.R.drawable.ic_menu_save);
        }
        // The listener is set on every bind because it captures this position's file and progress
        // bar, so a recycled row never opens the previous row's file.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is decoded here as in the label, so a tap after a finished download
                // finds the same file and opens it without using the network.
                File localFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        Uri.decode(file.getFileName()));
                if (localFile.exists()) {
                    openFile(localFile);
                } else {
                    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A download starts only when there is an active network that is both
                    // available and connected; otherwise a toast is shown and nothing is written.
                    if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                            && conMgr.getActiveNetworkInfo().isConnected()) {
                        new DownloadFileAsync(localFile, progressBar).execute(getUrl(file));
                    } else {
                        Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Both the thumbnail and the download use the address Utility.formURL builds from the stored
     * path.
     */
    private String getUrl(FilePathModelClass file) {
        return Utility.formURL(context, file.getFilePath());
    }

    private void openFile(File file) {
        String extension = new Filename(file.getName(), '/', '.').extension().toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // The receiving app can read the content URI only because of this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one URL into the given file, showing the row's progress bar in the meantime. It
     * yields true only when the whole stream has been copied.
     */
    class DownloadFileAsync extends AsyncTask<String, String, Boolean> {
        File file;
        ProgressBar progressBar;

        DownloadFileAsync(File file, ProgressBar progressBar) {
            this.file = file;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // Creates the Download folder on first use; the stream would fail to open without
                // it.
                file.getParentFile().mkdirs();
                InputStream input = new BufferedInputStream(new URL(urls[0]).openStream());
                OutputStream output = new FileOutputStream(file);
                // Copies the stream in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes any partly written file, so a later tap does not find it, treat it as
                // downloaded and open a truncated file.
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // Runs on the main thread: hides the progress bar, then opens the file on success or
            // shows a toast on failure.
            progressBar.setVisibility(View.GONE);
            if (downloaded) {
                openFile(file);
            } else {
                Toast.makeText(context, "Download failed, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
