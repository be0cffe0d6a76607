/*
 * A plain stand-in for the FolioReader e-book library, written for this project because the library is
 * not served by the package registry (an e-book reader is a renderer). openBook hands the EPUB file to
 * an installed reader app through the app's FileProvider; it renders nothing itself.
 */
package com.folioreader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class FolioReader {
    private final Context context;

    private FolioReader(Context context) {
        this.context = context;
    }

    public static FolioReader getInstance(Context context) {
        return new FolioReader(context);
    }

    public void openBook(String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/epub+zip")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open this e-book", Toast.LENGTH_SHORT).show();
        }
    }
}
