/*
 * Shows a conversation as a list of rows, placing the signed-in user's own messages on the right
 * and everyone else's on the left, with each message's HTML body and quoted reply drawn in
 * WebViews. A row can carry one attachment. Until the attachment is saved under the Announcements
 * folder in external storage, the row shows a blurred icon or image with a download button; once
 * saved, a tap opens the file in FolioReader (epub) or in an external viewer. A download runs in
 * DownloadFileAsync and updates the row through view references that getView stores on each
 * ReplyModelClass. Replying runs in this order: the reply dialog fills the shared reply fields,
 * sendReplyResult posts them over SOAP, and on completion GetInBoxMessagesResult reloads and
 * re-sorts the whole list. The adapter fields selectedIndex, heading and extension are shared by
 * the click handlers, showPdf and the download task.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.folioreader.FolioReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.model.ReplyModelClass;
import com.dalbenia.sreevidyanikethan.utils.BlurTransformation;
import com.dalbenia.sreevidyanikethan.utils.ConvolutionMatrix;
import com.dalbenia.sreevidyanikethan.utils.Filename;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Each ReplyModelClass in the list also keeps its row's progress bar, download icon and image,
 * which getView sets on every bind, so that background work can reach the row that was tapped.
 */
public class ReplyMessageAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater inflater;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    PullToRefreshListView listView;
    private ConnectivityManager conMgr;
    /**
     * Session ids read from preferences in the constructor. Several are passed through
     * Integer.parseInt, so each must hold an integer string when used; mUserID is parsed for every
     * row in getView.
     */
    String orgId, mUserID, academicYearId, locId, branchId, classId, sectionid;
    ListView mListView;
    /**
     * Starts as the list the caller passed in, which is the same object and not a copy; an inbox
     * refresh clears that object and then points this field at a new list.
     */
    ArrayList<ReplyModelClass> mReplyList = new ArrayList<ReplyModelClass>();
    ArrayList<ReplyModelClass> mReplyListDup = new ArrayList<ReplyModelClass>();
    private static final String TAG = "com.dalbenia.sreevidyanikethan.adapter.ReplyMessageAdapter";
    private TransparentProgressDialog mProgressbar;
    /**
     * Copied from the tapped row when the reply dialog opens and read later by sendReplyResult;
     * message is overwritten with the typed reply before it is sent.
     */
    String from, isReply, message, messageFrom, replyOrForwardedMessageID, subject,to;
    /**
     * staffUserId comes from the last tapped row and is reused by the inbox reload and by the read
     * update, and it is copied into every rebuilt row.
     */
    int messageID, staffUserId;
    /**
     * Read flag that GetUpdateMessageResult sends with staffUserId.
     */
    int isRead = 1;
    /**
     * The most recent reply dialog and its input box; sendReplyResult clears the input and cancels
     * the dialog after a successful send.
     */
    Dialog dialog;
    EditText userInput;
    Typeface fontMuseo;
    Activity activity;

    /**
     * Reads every session id once. Each getString falls back to the field's current value, which
     * is still null here, so a missing key leaves that id null. The font is loaded once and reused
     * for every row.
     */
    public ReplyMessageAdapter(Context context, Activity activity, ArrayList<ReplyModelClass> arrayList, final PullToRefreshListView list) {
        this.mContext = context;
        this.activity = activity;
        this.mReplyList = arrayList;
        this.listView = list;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fontMuseo = Typeface.createFromAsset(this.mContext.getAssets(), "Roboto-Regular.ttf");
        mSharedPref = mContext.getSharedPreferences("", Activity.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        mUserID = mSharedPref.getString("UseridKey", mUserID);
        academicYearId = mSharedPref.getString("AcademicyearIdKey", academicYearId);
        locId = mSharedPref.getString("LocationIDKey", locId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        classId = mSharedPref.getString("ClassidKey", classId);
        sectionid = mSharedPref.getString("BranchSectionIDKey", sectionid);
        // The inner ListView, used after a refresh to scroll to the newest row.
        mListView = list.getRefreshableView();
    }

    @Override
    public int getCount() {
        // Reads the field on every call, so after a refresh replaces the list,
        // notifyDataSetChanged picks up the new size.
        return mReplyList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * State from the last attachment tap. DownloadFileAsync copies selectedIndex and heading when
     * it is created, and showPdf reads heading and extension, so these must be set before either
     * runs.
     */
    int selectedIndex;
    String heading, extension;
    DownloadFileAsync downloadTask;


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_item_reply, null);
            holder.leftLayout = (LinearLayout) view.findViewById(R.id.left);
            holder.rightLayout = (LinearLayout) view.findViewById(R.id.right);
            holder.left_duration = (TextView) view.findViewById(R.id.from_time_duration);
            holder.right_duration = (TextView) view.findViewById(R.id.to_time_duration);
            holder.left_msg = (WebView) view.findViewById(R.id.from_messages);
            holder.right_msg = (WebView) view.findViewById(R.id.to_messages);
            holder.left_replyMessage = (WebView) view.findViewById(R.id.from_reply_messages);
            holder.right_replyMessage = (WebView) view.findViewById(R.id.to_reply_messages);

            holder.mReply = (ImageButton) view.findViewById(R.id.reply_chat);

            holder.mDownloadImage = (ImageView) view.findViewById(R.id.download_image);
            holder.mImage = (ImageView) view.findViewById(R.id.detail_event_imageview_listitem);
            holder.pBar = (ProgressBar) view.findViewById(R.id.progressBar1);

            // Each of the four WebViews is configured once, when its row view is created.
            loadWebView(mContext, holder.left_msg);
            loadWebView(mContext, holder.right_msg);
            loadWebView(mContext, holder.left_replyMessage);
            loadWebView(mContext, holder.right_replyMessage);

            holder.mAttachment = (RelativeLayout) view.findViewById(R.id.rl_attachment);
            // Hidden by default; the attachment block further down shows it only for rows that
            // carry a file path.
            holder.mAttachment.setVisibility(View.GONE);

            holder.left_duration.setTypeface(fontMuseo);
            holder.right_duration.setTypeface(fontMuseo);

            // Tap on the attachment image. If the file is already on disk, it opens; otherwise,
            // when a network is connected, the row swaps its download icon for a progress bar and
            // starts a download.
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag set during binding.
                    selectedIndex = Integer.parseInt(view.getTag().toString().trim());
                    ReplyModelClass reply = mReplyList.get(selectedIndex);
                    heading = reply.getFileName();
                    String filePath = reply.getFilePath();
                    // The extension is taken from the attachment URL, while the file on disk is
                    // named by the JSON file name in heading.
                    Filename filename = new Filename(filePath, '/', '.');
                    extension = filename.extension();
                    // The local file is found by name alone, so two attachments with the same file
                    // name map to the same file.
                    File file = new File(Environment.getExternalStorageDirectory() +
                            "/MyClassBoard/Announcements/" + heading);
                    if (file.exists()) {
                        if (extension.equalsIgnoreCase("epub")) {
                            FolioReader.getInstance(mContext).openBook(file.getAbsolutePath());
                        } else {
                            // showPdf reads the heading and extension fields set just above, for
                            // any non-epub type.
                            showPdf();
                        }
                    } else {
                            // Counts as online only when there is an active network that reports
                            // both available and connected.
                            conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                                    && conMgr.getActiveNetworkInfo().isConnected()) {
                                // These are the row views that getView stored on the model for
                                // this position.
                                mReplyList.get(selectedIndex).getDownloadImage().setVisibility(ImageView.GONE);
                                mReplyList.get(selectedIndex).getpBar().setVisibility(ProgressBar.VISIBLE);
                                // Created after selectedIndex and heading are set, because the
                                // task copies both in its field initializers.
                                downloadTask = new DownloadFileAsync();
                                downloadTask.execute(filePath);
                            } else {
                                Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                }
            });

            // Tap on the download arrow; follows the same open-or-download path as a tap on the
            // image.
            holder.mDownloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = Integer.parseInt(view.getTag().toString().trim());
                    ReplyModelClass reply = mReplyList.get(selectedIndex);
                    heading = reply.getFileName();
                    String filePath = reply.getFilePath();
                    Filename filename = new Filename(filePath, '/', '.');
                    extension = filename.extension();

                    File file = new File(Environment.getExternalStorageDirectory() +
                            "/MyClassBoard/Announcements/" + heading);
                    if (file.exists()) {
                        if (extension.equalsIgnoreCase("epub")) {
                            FolioReader.getInstance(mContext).openBook(file.getAbsolutePath());
                        } else {
                            showPdf();
                        }
                    } else {
                        conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                                && conMgr.getActiveNetworkInfo().isConnected()) {
                            mReplyList.get(selectedIndex).getDownloadImage().setVisibility(ImageView.GONE);
                            mReplyList.get(selectedIndex).getpBar().setVisibility(ProgressBar.VISIBLE);
                            downloadTask = new DownloadFileAsync();
                            downloadTask.execute(filePath);
                        } else {
                            Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The holder is kept on the view so that a recycled view can skip all findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Linkify.TransformFilter filter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return match.group(1);
            }
        };
        // Chooses the side. For example, with mUserID "42", a row whose fromId is 42 is drawn on
        // the right as the user's own message, and any other sender goes on the left.
        if (mReplyList.get(i).getFromId() == Integer.parseInt(mUserID)) {
            // A null or empty body skips loading, so the WebView keeps whatever it last showed.
            if (mReplyList.get(i).getMessage() != null && mReplyList.get(i).getMessage().length() > 0) {
                try {
                    // The HTML is passed as base64 so that characters such as '#' or '%' in the
                    // markup are not read as URL escapes by loadData.
                    String encodedHtml = Base64.encodeToString(mReplyList.get(i).getMessage().getBytes("UTF-8"), Base64.DEFAULT);
                    holder.right_msg.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            // The created date goes through Html.fromHtml, so any markup in it is interpreted
            // instead of being shown as text.
            holder.right_duration.setText(Html.fromHtml(mReplyList.get(i).getCreatedDate()));
            String replyMessage = mReplyList.get(i).getReplyMessage();
            // The text "null" counts as absent, because org.json's getString returns "null" for a
            // JSON null value.
            if (replyMessage != null && !replyMessage.equals("null")) {
                holder.right_replyMessage.setVisibility(View.VISIBLE);

                try {
                    String encodedHtml = Base64.encodeToString(replyMessage.getBytes("UTF-8"), Base64.DEFAULT);
                    holder.right_replyMessage.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                holder.right_replyMessage.setVisibility(View.GONE);
            }
            // Only one side of the row is visible at a time.
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);

        } else {
            if (mReplyList.get(i).getMessage() != null && mReplyList.get(i).getMessage().length() > 0) {
                try {
                    String encodedHtml = Base64.encodeToString(mReplyList.get(i).getMessage().getBytes("UTF-8"), Base64.DEFAULT);
                    holder.left_msg.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            holder.left_duration.setText(Html.fromHtml(mReplyList.get(i).getCreatedDate()));
            String replyMessage = mReplyList.get(i).getReplyMessage();
            if (replyMessage != null && !replyMessage.equals("null")) {
                holder.left_replyMessage.setVisibility(View.VISIBLE);

                try {
                    String encodedHtml = Base64.encodeToString(replyMessage.getBytes("UTF-8"), Base64.DEFAULT);
                    holder.left_replyMessage.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                holder.left_replyMessage.setVisibility(View.GONE);
            }

            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);

            // Reply listener set only for others' messages, and set again on every bind of such a
            // row.
            holder.mReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag on the reply button, set during binding.
                    int position = Integer.parseInt(view.getTag().toString().trim());
                        ReplyModelClass replyMessages = mReplyList.get(position);
                        from = replyMessages.getFrom();
                        isReply = replyMessages.getIsReply();
                        message = replyMessages.getMessage();
                        messageFrom = replyMessages.getMessageFrom();
                        replyOrForwardedMessageID = replyMessages.getReplyOrForwardedMessageID();
                        subject = replyMessages.getSubject();
                        messageID = replyMessages.getMessageID();
                        to = replyMessages.getTo();
                        staffUserId = replyMessages.getStaffUserId();

                        // Built from the root view's context instead of mContext, so the dialog is
                        // tied to the window that shows the list.
                        dialog = new Dialog(view.getRootView().getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.dialog_reply);

                        final TextView mMessageTitle = (TextView) dialog.findViewById(R.id.message);
                        userInput = (EditText) dialog.findViewById(R.id.chat_edit_text_reply);
                        final ImageButton mReplyChat = (ImageButton) dialog.findViewById(R.id.enter_chat_reply);

                        // Shows the original message, before message is replaced by the typed
                        // reply.
                        mMessageTitle.setText(message);

                        mReplyChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Subject comes from the original row, so an empty original
                                // subject blocks sending with "Enter Subject". Empty typed text
                                // shows "Enter Message". Either check leaves the dialog open.
                                message = userInput.getText().toString().trim();
                                if (subject.length() > 0 && message.length() > 0) {
                                    // The dialog closes right after the send is queued; the
                                    // network result arrives later in sendReplyResult.
                                    replyMessage();
                                    dialog.cancel();
                                } else if (subject.length() == 0) {
                                    Toast.makeText(mContext, "Enter Subject", Toast.LENGTH_SHORT).show();
                                } else if (message.length() == 0) {
                                    Toast.makeText(mContext, "Enter Message", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show();
                    }
            });
        }
        // Tags are rewritten on every bind so that listeners attached at inflation read the
        // current position.
        holder.mReply.setTag(i);
        holder.mImage.setTag(i);
        holder.mDownloadImage.setTag(i);
        holder.pBar.setTag(i);

        // DownloadFileAsync.onPostExecute later updates the row through the view references stored
        // here.
        ReplyModelClass replyModelClass = mReplyList.get(i);
        replyModelClass.setpBar(holder.pBar);
        replyModelClass.setDownloadImage(holder.mDownloadImage);
        replyModelClass.setImage(holder.mImage);

        // The path is expected to be non-null here, because length() is called on it below; an
        // absent path arrives as an empty string or the text "null".
        String filePath = replyModelClass.getFilePath();
        Filename filename = new Filename(filePath, '/', '.');
        extension = filename.extension();

        // Resets every attachment view first, because a recycled view may still show a previous
        // row's attachment.
        holder.pBar.setVisibility(ProgressBar.GONE);
        holder.mDownloadImage.setVisibility(ImageView.GONE);
        holder.mImage.setVisibility(ImageView.GONE);
        holder.mAttachment.setVisibility(View.GONE);

        // Shows the attachment block only when the path is neither empty nor "null".
        if (filePath.length() > 0 && !filePath.equalsIgnoreCase("null")) {
            holder.mAttachment.setVisibility(View.VISIBLE);

            holder.mImage.setVisibility(ImageView.VISIBLE);

            heading = replyModelClass.getFileName();

            File file = new File(Environment.getExternalStorageDirectory() +
                    "/MyClassBoard/Announcements/" + heading);
            // Already downloaded: known document types get their plain icon, and anything else is
            // loaded as a full image from the URL by Picasso.
            if (file.exists()) {
                mReplyList.get(i).setDownloaded(true);
                if (filePath != null) {
                    if (extension.equalsIgnoreCase("pdf")) {
                        holder.mImage.setImageResource(R.drawable.pdf_icon);
                    } else if (extension.equalsIgnoreCase("epub")) {
                        holder.mImage.setImageResource(R.drawable.epub);
                    } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                        holder.mImage.setImageResource(R.drawable.excel_icon);
                    } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                        holder.mImage.setImageResource(R.drawable.doc_icon);
                    } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                        holder.mImage.setImageResource(R.drawable.ppt_icon);
                    } else {
                        Picasso.get().load(filePath).into(holder.mImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                }
            } else {
                // Not yet downloaded: document types get a blurred copy of their icon plus the
                // download arrow.
                if (filePath != null) {
                    if (extension.equalsIgnoreCase("pdf")) {
                        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.pdf_icon);
                        Bitmap blurredImage = applyGaussianBlur(icon);
                        holder.mImage.setImageBitmap(blurredImage);// blurring the bitmap image
                        holder.mDownloadImage.setVisibility(ImageView.VISIBLE);
                    } else if (extension.equalsIgnoreCase("epub")) {
                        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.epub);
                        Bitmap blurredImage = applyGaussianBlur(icon);
                        holder.mImage.setImageBitmap(blurredImage);// blurring the bitmap image
                        holder.mDownloadImage.setVisibility(ImageView.VISIBLE);
                    } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.excel_icon);
                        Bitmap blurredImage = applyGaussianBlur(icon);
                        holder.mImage.setImageBitmap(blurredImage);// blurring the bitmap image
                        holder.mDownloadImage.setVisibility(ImageView.VISIBLE);
                    } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.doc_icon);
                        Bitmap blurredImage = applyGaussianBlur(icon);
                        holder.mImage.setImageBitmap(blurredImage);// blurring the bitmap image
                        holder.mDownloadImage.setVisibility(ImageView.VISIBLE);
                    } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.ppt_icon);
                        Bitmap blurredImage = applyGaussianBlur(icon);
                        holder.mImage.setImageBitmap(blurredImage);// blurring the bitmap image
                        holder.mDownloadImage.setVisibility(ImageView.VISIBLE);
                    } else {
                        // Other types get a blurred remote preview, and the download arrow appears
                        // only once Picasso has loaded it.
                        Picasso.get().load(filePath)
                                .transform(new BlurTransformation(mContext, 20))
                                .into(holder.mImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        holder.mDownloadImage.setVisibility(ImageView.VISIBLE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                    }
                }
            }
        }
        return view;
    }

    /**
     * Streams one attachment URL into the Announcements folder while updating the row's progress
     * bar. It returns the saved name on success or null on any failure, and onPostExecute uses
     * that result to choose between a retry state and the downloaded state.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        File partFile; // the file being written, deleted if the download fails
        // this download's row and file name, kept from its tap: another tap changes the adapter's fields
        int selectedIndex = ReplyMessageAdapter.this.selectedIndex;
        String heading = ReplyMessageAdapter.this.heading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aURL) {
            try {

                // aURL[0] is the attachment URL passed to execute().
                URL url = new URL(aURL[0]);

                // This first connection only supplies the content length; the bytes are read
                // through url.openStream() below.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // Divisor for the progress percentage; a length of 0 makes the division throw, and
                // the catch below turns that into a failed download.
                int lenghtOfFile = conexion.getContentLength();

                File directory = new File(Environment.getExternalStorageDirectory() +
                        "/MyClassBoard/Announcements/");

                // Creates the whole folder chain on first use.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File outputFile = new File(directory, heading);
                // Rejects a file name that would resolve outside the folder, such as one
                // containing "../", and reports it as a failed download.
                if (!outputFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    return null;
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outputFile);
                // Set only after the output stream opens, so a failure before this point deletes
                // nothing.
                partFile = outputFile;

                // Copies in 1024-byte chunks.
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                ProgressBar pBar = mReplyList.get(selectedIndex).getpBar();
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // For example, with 2048 bytes expected, after the first 1024 bytes progress =
                    // 1024 * 100 / 2048 = 50, and the secondary bar goes to 55.
                    int progress = (int) (total * 100 / lenghtOfFile);
                    pBar.setProgress(progress);
                    pBar.setSecondaryProgress(progress + 5);
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
                // A non-null return is what onPostExecute reads as success.
                return heading;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String savedName) {
            // Uses the index copied at creation, so a tap on another row during the download does
            // not redirect this update.
            ReplyModelClass replyModelClass = mReplyList.get(selectedIndex);
            replyModelClass.getpBar().setVisibility(ProgressBar.GONE);
            if (savedName == null) { // failed: keep the download icon for a retry
                if (partFile != null) partFile.delete();
                replyModelClass.getDownloadImage().setVisibility(ImageView.VISIBLE);
                return;
            }
            replyModelClass.setDownloaded(true);
            String filePath = replyModelClass.getFilePath();

            Filename filename = new Filename(filePath, '/', '.');
            // Also overwrites the adapter's shared extension field.
            extension = filename.extension();
            if (filePath != null) {
                // Clears the blurred bitmap before the new icon or image is set.
                replyModelClass.getImage().setImageResource(android.R.color.transparent);
                if (extension.equalsIgnoreCase("pdf")) {
                    replyModelClass.getImage().setImageResource(R.drawable.pdf_icon);
                } else if (extension.equalsIgnoreCase("epub")) {
                    replyModelClass.getImage().setImageResource(R.drawable.epub);
                } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                    replyModelClass.getImage().setImageResource(R.drawable.excel_icon);
                } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                    replyModelClass.getImage().setImageResource(R.drawable.doc_icon);
                } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                    replyModelClass.getImage().setImageResource(R.drawable.ppt_icon);
                } else {
                    Picasso.get().load(filePath)
                            .into(replyModelClass.getImage());
                }
            }
        }
    }
    /**
     * Enables JavaScript and a 16-point default font. Link taps are intercepted: URLs containing
     * "android_asset" load inside the WebView, and any other URL is handed to an external app
     * through ACTION_VIEW if one resolves. Returning true keeps the WebView itself from navigating
     * to the link.
     */
    private void loadWebView(Context mContext, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultFontSize(16);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("android_asset")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {

                        // Needed because mContext need not be an Activity, and starting an
                        // activity from another context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
    /**
     * Blurs a bitmap with a 3x3 kernel whose weights sum to 32. It passes Factor 64 and Offset 0
     * to ConvolutionMatrix, which does the pixel work.
     */
    public static Bitmap applyGaussianBlur(Bitmap src) {

        double[][] GaussianBlurConfig = new double[][]{
                {2, 4, 2},
                {4, 8, 4},
                {2, 4, 2}
        };
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        convMatrix.applyConfig(GaussianBlurConfig);
        convMatrix.Factor = 64;
        convMatrix.Offset = 0;

        return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);

    }

    /**
     * Sends the reply only when a network is connected; otherwise it only shows a toast.
     */
    private void replyMessage() {
        conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new sendReplyResult().execute();
        } else {
            Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /*==================================================ReplyMessage===============================================*/
    public class sendReplyResult extends AsyncTask<String, String, String> {
        /**
         * Filled on the background thread and read in onPostExecute; it stays null if the SOAP
         * call threw.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            // Kept in the shared mProgressbar field, so the inbox reload that follows can also
            // dismiss it.
            mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinner_loading_imag);
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Sends the original message id, the user id, the original subject, the typed
                // reply, messageFrom and the organisation id; a parse failure on either id is
                // caught and leaves soapObject null.
                soapObject = SoapObjectProvider.GetReplyMessage(mContext, messageID,
                        Integer.parseInt(mUserID), subject, message,
                        messageFrom, Integer.parseInt(orgId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any result handling, so the spinner goes away on every outcome.
            if (mProgressbar != null) {
                if (mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
            }
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("ReplyMessageResult") != null) {
                        String replyResult = soapObject.getProperty("ReplyMessageResult").toString();
                        // The result is compared as the string "1": success clears the input,
                        // closes the dialog and reloads the inbox. Any other value shows an error
                        // alert whose OK button also reloads.
                        if (replyResult.equals("1")) {
                            userInput.setText("");
                            dialog.cancel();
                            GetInBoxMessages();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("ERROR");
                            builder.setMessage("Message sending error.Try again !!")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            GetInBoxMessages();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        Toast.makeText(mContext, "Try again!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Error While saving activity, Try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "Try again!!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Reloads the inbox only when a network is connected; otherwise it only shows a toast.
     */
    public void GetInBoxMessages() {
        conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetInBoxMessagesResult().execute();
        } else {
            Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /*==================================================GetInBoxMessageResult===============================================*/
    private class GetInBoxMessagesResult extends AsyncTask<String, String, String> {
        /**
         * Stays null if any id fails to parse or the call throws, which onPostExecute reports as a
         * network error alert.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Uses the staffUserId copied from the last tapped reply row, together with the
                // session ids from preferences.
                soapObject = SoapObjectProvider.GetInBoxMessages(mContext, Integer.parseInt(mUserID), staffUserId,
                        Integer.parseInt(branchId), Integer.parseInt(orgId), Integer.parseInt(classId), Integer.parseInt(sectionid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                if (soapObject.getProperty("GetInBoxMessagesResult") != null) {
                    String inboxMessages = soapObject.getProperty("GetInBoxMessagesResult").toString();
                    try {

                        // An empty array leaves the current list and screen unchanged.
                        JSONArray messagesArray = new JSONArray(inboxMessages);
                        if (!(messagesArray == null) && messagesArray.length() != 0) {
                            if (messagesArray.length() > 0) {
                                // Clears the old list, which is also the caller's list object, and
                                // then builds the replacement in a new list.
                                mReplyList.clear();
                                mReplyListDup.clear();
                                mReplyList = null;
                                mReplyList = new ArrayList<ReplyModelClass>();
                                for (int i = 0; i < messagesArray.length(); i++) {
                                    JSONObject jsonObject = messagesArray.getJSONObject(i);
                                    // Every key is required: a missing one throws JSONException,
                                    // which ends the loop and leaves the list holding only the
                                    // rows built so far, unsorted and without a refresh.
                                    String from = jsonObject.getString("From");
                                    String isReply = jsonObject.getString("IsReply");
                                    String message = jsonObject.getString("Message");
                                    String messageFrom = jsonObject.getString("MessageFrom");
                                    int messageID = jsonObject.getInt("MessageID");
                                    String replyOrForwardedMessageID = jsonObject.getString("ReplyOrForwardedMessageID");
                                    String subject = jsonObject.getString("Subject");
                                    String to = jsonObject.getString("To");
                                    String createdDate = jsonObject.getString("CreatedDate");
                                    int fromId = jsonObject.getInt("FromId");
                                    String replyMessage = jsonObject.getString("ReplyMessage");
                                    String fileName = jsonObject.getString("FileName");
                                    String filePath = jsonObject.getString("FilePath");

                                    // FilePath may carry "fileName,filePath"
                                    String[] parts=filePath.split(",");
                                    // A value "A,B" gives fileName A and filePath B. Extra
                                    // comma-separated parts are ignored, and a value with no comma
                                    // keeps the separate FileName from the JSON.
                                    if(parts.length >= 2) {
                                        fileName=parts[0];
                                        filePath=parts[1];
                                    }

                                    ReplyModelClass replyModelClass = new ReplyModelClass();
                                    replyModelClass.setFrom(from);
                                    replyModelClass.setIsReply(isReply);
                                    replyModelClass.setMessage(message);
                                    replyModelClass.setMessageFrom(messageFrom);
                                    replyModelClass.setMessageID(messageID);
                                    replyModelClass.setReplyOrForwardedMessageID(replyOrForwardedMessageID);
                                    replyModelClass.setSubject(subject);
                                    replyModelClass.setTo(to);
                                    replyModelClass.setCreatedDate(createdDate);
                                    replyModelClass.setFromId(fromId);
                                    replyModelClass.setReplyMessage(replyMessage);
                                    // Not read from the JSON; every rebuilt row carries the
                                    // staffUserId of the row last replied to.
                                    replyModelClass.setStaffUserId(staffUserId);
                                    replyModelClass.setFileName(fileName);
                                    replyModelClass.setFilePath(filePath);

                                    mReplyList.add(replyModelClass);
                                }

                                if (mReplyList != null && mReplyList.size() > 0) {
                                    // Sorts oldest first by CreatedDate, parsed as "dd MMM yyyy
                                    // HH:mm" in the US locale. A date that does not match makes
                                    // the comparator throw IllegalArgumentException, which the
                                    // JSONException handler below does not catch.
                                    Collections.sort(mReplyList, new Comparator<ReplyModelClass>() {
                                        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);

                                        public int compare(ReplyModelClass o1, ReplyModelClass o2) {
                                            try {
                                                return f.parse(o1.getCreatedDate()).compareTo(f.parse(o2.getCreatedDate()));
                                            } catch (ParseException e) {
                                                throw new IllegalArgumentException(e);
                                            }
                                        }
                                    });
                                    // The list was just built from the array, so this selects
                                    // position 0; the next line then moves the selection to the
                                    // last row. For example, with 12 messages it selects 0 and
                                    // then 11.
                                    mListView.setSelection(mReplyList.size() - messagesArray.length());
                                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                                }
                                // Makes getView rebind every row from the new list.
                                notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A response without the expected property is reported the same way as no
                    // response at all.
                    showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                }
            } else {
                showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
        }
    }
    /*==================================================GetUpdateMessageResult===============================================*/

    private class GetUpdateMessageResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Sends the last tapped row's staffUserId with the read flag.
                soapObject = SoapObjectProvider.GetUpdateMessage(mContext, staffUserId, isRead);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Dismisses the shared spinner in case it is still showing.
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                if (soapObject.getProperty("UpdateMessage_AppResult") != null) {
                    // the update result is read but not acted upon
                    soapObject.getProperty("UpdateMessage_AppResult").toString().equals("1");
                } else {
                    // A missing result property or a null response both show the network error
                    // alert.
                    showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                }
            } else {
                showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
        }
    }

    /**
     * Posts the read update only when a network is connected; otherwise it only shows a toast.
     */
    private void GetUpdateMessage() {
        conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetUpdateMessageResult().execute();
        } else {
            Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAlertDialog(String alertMessage) {
        // A themed alert that cannot be dismissed by tapping outside; its single button closes it.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme));
        alertDialogBuilder.setMessage(alertMessage).setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        alertDialogBuilder.show();
    }

    /**
     * Opens the saved file named by heading in an external app chosen by the MIME type for
     * extension, passing it as a content URI from FileProvider. An extension with no known MIME
     * type leaves the type null.
     */
    public void showPdf() {
        try {
            File file = new File(Environment.getExternalStorageDirectory() +
                    "/MyClassBoard/Announcements/" + heading);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String mimeType = mime.getMimeTypeFromExtension(extension);
            // The authority is the package name plus ".fileprovider" and must match the provider
            // the app declares; if the file lies outside that provider's paths, the outer catch
            // shows a toast.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);

            mContext.grantUriPermission(mContext.getPackageName() + ".fileprovider", uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // setFlags replaces any flags already set. The read grant lets the viewer open the
            // URI, and NO_HISTORY keeps the viewer out of the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            try {
                // When no installed app handles the type, the start fails and two toasts suggest
                // installing a viewer.
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT)
                        .show();
                Toast.makeText(mContext, "Please download the Docs supported App from Play store to view the file", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Please download the Docs supported App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Views cached for one row: the left_ views show others' messages and the right_ views show
     * the user's own, while the attachment views are shared by both sides.
     */
    public static class ViewHolder {
        TextView left_duration, right_duration;
        WebView right_msg, left_msg, right_replyMessage, left_replyMessage;
        LinearLayout leftLayout, rightLayout;
        ImageButton mReply;
        ImageView mImage, mDownloadImage;
        RelativeLayout mAttachment;
        ProgressBar pBar;
    }
}
