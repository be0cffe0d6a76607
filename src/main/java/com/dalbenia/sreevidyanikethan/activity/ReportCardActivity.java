package com.dalbenia.sreevidyanikethan.activity;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Only its report download helpers are used (by OtherExamsReportActivity): the page script gets
 * the "app" interface below, and a blob download is turned into script that hands the blob's
 * base64 data to that interface, which saves it to the Downloads folder.
 */
public class ReportCardActivity extends AppCompatActivity {

    public static class JavaScriptInterface {

        public JavaScriptInterface() {
        }

        /**
         * Receives a data URL ("data:<mime>;base64,<data>") and writes the decoded bytes to a new
         * file in the Downloads folder.
         */
        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) {
            String message;
            try {
                int comma = base64Data.indexOf(',');
                String header = comma >= 0 ? base64Data.substring(0, comma) : "";
                byte[] bytes = Base64.decode(base64Data.substring(comma + 1), Base64.DEFAULT);
                String extension = header.contains("pdf") ? ".pdf" : header.contains("png") ? ".png"
                        : header.contains("jpeg") ? ".jpg" : header.contains("html") ? ".html" : "";
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(directory, "ReportCard_" + System.currentTimeMillis() + extension);
                FileOutputStream output = new FileOutputStream(file);
                output.write(bytes);
                output.flush();
                output.close();
                message = "Report card saved to Downloads: " + file.getName();
            } catch (Exception e) {
                e.printStackTrace();
                message = "Report card could not be saved";
            }
            final String text = message;
            final Activity activity = OtherExamsReportActivity.myActivity;
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * Script for WebView.loadUrl that reads the blob behind blobUrl and passes it, as a
         * base64 data URL, to getBase64FromBlobData of the interface named "app".
         */
        public static String getBase64StringFromBlobUrl(String blobUrl) {
            return "javascript: var xhr = new XMLHttpRequest();"
                    + "xhr.open('GET', '" + blobUrl.replace("\\", "\\\\").replace("'", "\\'") + "', true);"
                    + "xhr.responseType = 'blob';"
                    + "xhr.onload = function(e) {"
                    + "  if (this.status == 200) {"
                    + "    var reader = new FileReader();"
                    + "    reader.onloadend = function() { app.getBase64FromBlobData(reader.result); };"
                    + "    reader.readAsDataURL(this.response);"
                    + "  }"
                    + "};"
                    + "xhr.send();";
        }
    }
}
