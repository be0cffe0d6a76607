/*
 * Shows the messages held in the parent data reply, using TitleDateListFragment's loading flow
 * with its own rows and adapter. callService fetches ParentData, getRows picks the "Messages"
 * array out of the reply object, and getAdapter turns each stored item into a MessagesModelClass
 * (message text and created date) for MessagesAdapter; taps open nothing.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;
import android.widget.ListAdapter;

import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.adapter.MessagesAdapter;
import com.dalbenia.sreevidyanikethan.model.MessagesModelClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * First messages tab: the "Messages" of the parent data, shown with MessagesAdapter (the message
 * and its date).
 */
public class SMSMessagesFragment extends TitleDateListFragment {

    public SMSMessagesFragment() {
        // These keys only feed the base class's default adapter, which getAdapter below replaces,
        // so Subject is never shown.
        super("Subject", "CreatedDate");
    }

    @Override
    SoapObject callService() throws Exception {
        return SoapObjectProvider.ParentData(context, Integer.parseInt(mUserId), Integer.parseInt(mStudentEnrollmentID));
    }

    @Override
    String resultName() {
        return "Parent_getData_NewResult";
    }

    @Override
    JSONArray getRows(String result) throws JSONException {
        // The reply is an object, not an array; one without "Messages" throws JSONException, which
        // onPostExecute turns into the "Something went wrong" toast.
        return new JSONObject(result).getJSONArray("Messages");
    }

    @Override
    ListAdapter getAdapter() {
        ArrayList<MessagesModelClass> messages = new ArrayList<>();
        for (JSONObject item : mItems) {
            MessagesModelClass messagesModelClass = new MessagesModelClass();
            messagesModelClass.setDescription(item.optString("Message"));
            messagesModelClass.setDuration(item.optString("CreatedDate"));
            messages.add(messagesModelClass);
        }
        return new MessagesAdapter(context, messages);
    }

    @Override
    Intent detailIntent(JSONObject item) {
        // Null tells onItemClick to start nothing.
        return null;
    }
}
