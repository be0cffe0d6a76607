/*
 * onCreate reads the group name from the extra and the organisation, user and enrolment ids,
 * stored as strings, from shared preferences, then loads the field settings with
 * GetEditableFieldsResult. Its onPostExecute keeps only the entries whose EntryGroupType matches,
 * ignoring case, and showFields builds one row per kept field, so fieldsList and fieldInputs stay
 * parallel by index. The save button runs saveProfileData, which validates the inputs, starts from
 * the stored parent values and sends all four through SendEditProfileData. A service result other
 * than "0" closes the screen; any other outcome shows the common alert.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.EditableProfileFieldsModelClass;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Edits the father's or mother's details (extra "EntryGroupType"): the editable fields of that
 * group from GetStudentEditSettings, saved through updateProfileData. updateProfileData carries a
 * phone and an email per parent, so only phone and email fields can be changed here; other fields
 * of the group are shown read-only.
 */
public class EditProfileDetailsActivity extends AppCompatActivity {
    Context context;
    /**
     * Stays empty when the extra has no such key, and then only server entries with an empty
     * EntryGroupType would match.
     */
    String entryGroupType = "";
    /**
     * Kept as strings because the preferences hold them that way. The tasks parse them with
     * Integer.parseInt inside their try blocks, so a non-numeric value ends as a failed call.
     */
    String userId = "0", orgId = "0", studentEnrolmentId = "0";
    SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    LinearLayout mFieldsLL;
    ArrayList<EditableProfileFieldsModelClass> fieldsList = new ArrayList<>();
    /**
     * One EditText for each fieldsList entry, at the same index. saveProfileData reads the two
     * lists pairwise, so showFields rebuilds this one every time fieldsList changes.
     */
    ArrayList<EditText> fieldInputs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_details);
        context = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        entryGroupType = getIntent().getExtras().getString("EntryGroupType", "");
        // The title is the group name followed by " Details", for example "Father Details".
        getSupportActionBar().setTitle(entryGroupType + " Details");

        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);

        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        mFieldsLL = (LinearLayout) findViewById(R.id.edit_fields_ll);
        findViewById(R.id.btn_save_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfileData();
            }
        });

        if (isConnected()) {
            new GetEditableFieldsResult().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same three-part check runs before each request: an active network that is both available
     * and connected.
     */
    private boolean isConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * Matches on the column name and the display text together, lower-cased, so a column
     * "Father_Email" or a label "E-mail Id" both count as email.
     */
    private static boolean isEmailField(EditableProfileFieldsModelClass field) {
        return (field.getColumnName() + " " + field.getColumnDisplayText()).toLowerCase().contains("mail");
    }

    /**
     * Every caller checks isEmailField first, so a field whose text contains both "mail" and
     * "phone" is treated as email.
     */
    private static boolean isPhoneField(EditableProfileFieldsModelClass field) {
        String name = (field.getColumnName() + " " + field.getColumnDisplayText()).toLowerCase();
        return name.contains("phone") || name.contains("mobile");
    }

    private void showFields() {
        // Clearing both first keeps rows and inputs in step if the fields are shown again.
        mFieldsLL.removeAllViews();
        fieldInputs.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (EditableProfileFieldsModelClass field : fieldsList) {
            View row = inflater.inflate(R.layout.row_edit_profile_field, mFieldsLL, false);
            ((TextView) row.findViewById(R.id.field_label)).setText(field.getColumnDisplayText());
            EditText input = (EditText) row.findViewById(R.id.field_input);
            String value = field.getActualData();
            // A JSON null reaches here as the text "null" through getString. Both that text and a
            // Java null show as an empty box.
            input.setText(value == null || value.equalsIgnoreCase("null") ? "" : value);
            if (isEmailField(field)) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (isPhoneField(field)) {
                input.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                // Fields that are neither email nor phone stay visible but disabled, because the
                // update call has no parameter for them.
                input.setEnabled(false);
            }
            try {
                // The maximum length arrives as text. For example, "10" limits the input to 10
                // characters, while "0", "-1" or a non-number leaves it unlimited.
                int maxLength = Integer.parseInt(field.getMaxLength());
                if (maxLength > 0) {
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            } catch (NumberFormatException ignored) {
                // No usable maximum length: no limit.
            }
            fieldInputs.add(input);
            mFieldsLL.addView(row);
        }
    }

    /**
     * Sends the edited phone and email of this parent, and the other parent's stored values, with
     * isFather 1 for the father's group and 0 for the mother's.
     */
    private void saveProfileData() {
        // Any group other than "Father", ignoring case, is sent as the mother's.
        boolean isFather = entryGroupType.equalsIgnoreCase("Father");
        // The stored values are the starting point, so a group that has no phone or email field
        // re-sends the saved one.
        String phone = mSharedPref.getString(isFather ? "Father_phone" : "Mother_phone", "");
        String email = mSharedPref.getString(isFather ? "Father_email_id" : "Mother_email_id", "");
        for (int i = 0; i < fieldsList.size(); i++) {
            String text = fieldInputs.get(i).getText().toString().trim();
            if (isEmailField(fieldsList.get(i))) {
                // An empty email passes and replaces the stored one with an empty string. Any
                // other text must match the platform email pattern, or the save stops with a
                // toast.
                if (text.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    Toast.makeText(context, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                    return;
                }
                email = text;
            } else if (isPhoneField(fieldsList.get(i))) {
                // A phone must be empty or exactly ten digits. For example, "0123456789" passes,
                // while "+91 0123456789" fails and stops the save.
                if (text.length() > 0 && !text.matches("[0-9]{10}")) {
                    Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the group has two phone fields, the later one wins.
                phone = text;
            }
        }
        // The update takes both parents at once, so the other parent's values are re-sent
        // unchanged from preferences.
        String fatherPhone = isFather ? phone : mSharedPref.getString("Father_phone", "");
        String fatherEmail = isFather ? email : mSharedPref.getString("Father_email_id", "");
        String motherPhone = isFather ? mSharedPref.getString("Mother_phone", "") : phone;
        String motherEmail = isFather ? mSharedPref.getString("Mother_email_id", "") : email;
        if (isConnected()) {
            new SendEditProfileData(fatherPhone, fatherEmail, motherPhone, motherEmail, isFather ? 1 : 0).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class GetEditableFieldsResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The ids are parsed here, so a bad stored id throws inside the try and leaves
                // soapObject null, which leads to the alert.
                soapObject = SoapObjectProvider.GetStudentEditSettings(context, Integer.parseInt(studentEnrolmentId), Integer.parseInt(orgId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject == null) {
                Utility.showAlertDialog(EditProfileDetailsActivity.this);
                return;
            }
            try {
                // Any JSON error aborts the whole list with a toast, including a missing key,
                // since getString throws when a key is absent. The fields already on screen stay
                // as they were.
                JSONArray jsonArray = new JSONArray(soapObject.getProperty("Get_StudentEditSettingsResult").toString());
                fieldsList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The comparison ignores case, so "father" from the server matches the
                    // "Father" extra.
                    if (!object.getString("EntryGroupType").equalsIgnoreCase(entryGroupType)) {
                        continue;
                    }
                    EditableProfileFieldsModelClass field = new EditableProfileFieldsModelClass();
                    field.setActualData(object.getString("ActualData"));
                    field.setColumnName(object.getString("ColumnName"));
                    field.setDataType(object.getString("data_type"));
                    // Kept as text here and parsed only when showFields builds the row.
                    field.setMaxLength(object.getString("character_maximum_length"));
                    field.setTableName(object.getString("TableName"));
                    field.setColumnDisplayText(object.getString("ColumnDisplayText"));
                    field.setEntryGroupType(object.getString("EntryGroupType"));
                    fieldsList.add(field);
                }
                showFields();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class SendEditProfileData extends AsyncTask<String, String, String> {
        SoapObject soapObject;
        String fatherPhone, fatherEmail, motherPhone, motherEmail;
        int isFather;

        SendEditProfileData(String fatherPhone, String fatherEmail, String motherPhone, String motherEmail, int isFather) {
            this.fatherPhone = fatherPhone;
            this.fatherEmail = fatherEmail;
            this.motherPhone = motherPhone;
            this.motherEmail = motherEmail;
            this.isFather = isFather;
        }

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                soapObject = SoapObjectProvider.updateProfileData(context, Integer.parseInt(studentEnrolmentId),
                        fatherPhone, fatherEmail, motherPhone, motherEmail, isFather, Integer.parseInt(userId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            try {
                // Success is any result other than "0". A missing property throws and, like a null
                // response, falls through to the alert below.
                if (soapObject != null && !soapObject.getProperty("UpdateParentdetails_AppResult").toString().equals("0")) {
                    // The profile screen reloads the details when it resumes.
                    finish();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Utility.showAlertDialog(EditProfileDetailsActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving its window. The running task still
        // finishes, and its onPostExecute checks isShowing before dismissing.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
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
