/*
 * Feeds a list of messages in which each row renders the message's HTML description in a WebView
 * and its time text in a TextView. Rows are recycled through a ViewHolder stored in the view's
 * tag. Every bind reloads the WebView content, replaces its WebViewClient and hands the row view
 * back to the model through setView. Links tapped inside a message open through an ACTION_VIEW
 * intent unless they point at android_asset content.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.MessagesModelClass;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MessagesAdapter extends BaseAdapter {

    public Context mContext;
    ArrayList<MessagesModelClass> mMessagesList = new ArrayList<>();
    public LayoutInflater inflater;
    Typeface fontMuseo;
    /**
     * Set to the current position at the start of getView and read within that same bind; its
     * value between calls carries no meaning.
     */
    int pos;
    SimpleCursorAdapter read;

    public MessagesAdapter(Context context, ArrayList<MessagesModelClass> messagesList) {
        this.mContext = context;
        this.mMessagesList = messagesList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontMuseo = Typeface.createFromAsset(mContext.getAssets(), "myriadpro.ttf");
        } else {
            fontMuseo = Typeface.createFromAsset(mContext.getAssets(), "myriadpro.ttf");
        }

    }

    @Override
    public int getCount() {
        return mMessagesList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        this.pos = position;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_messages, null);
            viewHolder.description = convertView.findViewById(R.id.description_messages);
            viewHolder.duration = convertView.findViewById(R.id.time_duration);
            viewHolder.webView = convertView.findViewById(R.id.webview);
            viewHolder.webView.getSettings().setJavaScriptEnabled(true);
            viewHolder.webView.getSettings().setDefaultFontSize(16);

            viewHolder.description.setTypeface(fontMuseo);
            viewHolder.duration.setTypeface(fontMuseo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String desc = mMessagesList.get(pos).getDescription();
        if(desc != null && desc.length()>0)
        {
            try {
                // The HTML is sent base64-encoded so characters such as # and % in the markup are
                // not treated as URL syntax by loadData.
                String data = Base64.encodeToString(desc.getBytes("UTF-8"),Base64.DEFAULT);
                viewHolder.webView.loadData(data,"text/html; charset=utf-8", "base64");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // Loading empty content clears whatever a recycled row's WebView showed before.
            viewHolder.webView.loadData("", "text/html; charset=utf-8", "base64");
        }

        viewHolder.webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url){
                // Returning false lets the WebView load asset URLs itself. Any other URL is
                // offered to an external activity, and true stops the WebView from navigating even
                // when no activity resolves or startActivity throws.
                if(url.contains("android_asset")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            }
        });

        // The duration text may carry HTML markup, which Html.fromHtml turns into styled text for
        // the TextView.
        viewHolder.duration.setText(Html.fromHtml(mMessagesList.get(pos).getDuration()));

        // Done after the row is fully bound, so the model receives the view with its current
        // content.
        mMessagesList.get(position).setView(convertView);

        return convertView;
    }

    public static class ViewHolder {
        TextView description;
        TextView duration;
        ImageView messageIcon;
        TextView heading;
        WebView webView;
    }
}
