/*
 * Shows a student's father and mother names, phone numbers, emails and address from stored
 * preferences, and lets the user change one parent phone or email at a time. onActivityCreated
 * reads the ids and mask flags, finds the views, fills them through getProfileData and starts
 * GetEditableFieldsResult, which decides whether the two full-edit icons are visible. A confirmed
 * dialog writes the typed value into its view and runs SendEditProfileData, which sends all four
 * contact values. On success it stores them in preferences and the local database; on failure it
 * refills the views from the stored values. The views' text is the working state passed between
 * the dialogs and the save task, and both tasks share one progress dialog.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.EditProfileDetailsActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.model.EditableProfileFieldsModelClass;
import com.dalbenia.sreevidyanikethan.utils.Constants;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ParentFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "com.dalbenia.sreevidyanikethan.fragment.ParentFragment";
    Context context;
    TextView txtFatherDetails, txtMotherDetails, txtFatherNameText, txtFatherPhoneText, txtFatherEmailText, txtMotherNameText,
            txtMotherPhoneText, txtMotherEmailText, txtAddress, txtAddressText;
    ImageView imgIcon, editFatherPhoneImg, editFatherEmailImg, editMotherPhoneImg, editMotherEmailImg,mEditFather,mEditMother;
    Activity activity;
    Typeface fontMuseo;
    /**
     * The views' texts captured by SendEditProfileData on each save: the value typed in a dialog,
     * and for the other fields what they show, which may be masked or "-NA-". They start empty.
     */
    String fatherPhoneNumber = "", fatherEmailId = "", motherPhoneNumber = "", motherEmailId = "";
    /**
     * Which parent the last confirmed dialog belongs to: 1 for father, 0 for mother. Each dialog
     * sets it just before editProfileData, and doInBackground passes it to the service; it keeps
     * its last value until the next dialog sets it.
     */
    int isFather;
     /**
      * Read once from preferences in onActivityCreated. isMaskEmail also decides whether the
      * address is hidden in getProfileData.
      */
     boolean isMaskEmail, isMaskMobile;


    /**
     * Holds the ids, the mask flags and the stored parent details; after a successful save the
     * four contact values are written back through mEditor.
     */
    private SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;

    /**
     * Created in setUpIds and shared by both tasks: each shows it before its call and hides it
     * when it finishes.
     */
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;

    /**
     * Kept as text read from preferences, with "0" when a key is missing; the tasks turn them into
     * ints with Integer.parseInt at call time.
     */
    String userId = "0", orgId = "0", studentEnrolmentId = "0";
    /**
     * Local database that receives the stored contact values after a successful save.
     */
    MyClassBoardDB db = null;

    public ParentFragment() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself; the views inside it are looked up later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_parent, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs after onCreateView, so getView() is set when setUpIds needs it. The order of the three
     * calls below matters: setUpIds creates the views and the progress dialog that getProfileData
     * and GetEditableFieldsResult use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // Toasts, the database and the preference reads use the application context, while the
        // dialogs are built on activity, since a Dialog needs an activity window.
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        fontMuseo = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        db = new MyClassBoardDB(context);
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);
        // Both flags default to false, so when the keys are absent the values are shown in full.
        isMaskEmail = mSharedPref.getBoolean("MaskEmail",false);
        isMaskMobile = mSharedPref.getBoolean("MaskMobile", false);

        setUpIds();
        getProfileData();
        getEditableFields();

    }

    /**
     * Looks up every view in the inflated layout, routes the six edit icons to this fragment's
     * onClick and sets the Roboto font loaded from assets on the text views. It needs getView() to
     * be non-null, and it is called only from onActivityCreated.
     */
    private void setUpIds() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinner_loading_imag);
        txtAddress = (TextView) getView().findViewById(R.id.profile_address);
        txtAddressText = (TextView) getView().findViewById(R.id.profile_address_text);
        editFatherPhoneImg = (ImageView) getView().findViewById(R.id.edit_father_phone_img);
        editFatherEmailImg = (ImageView) getView().findViewById(R.id.edit_father_email_img);
        editMotherPhoneImg = (ImageView) getView().findViewById(R.id.edit_mother_phone_img);
        editMotherEmailImg = (ImageView) getView().findViewById(R.id.edit_mother_email_img);

        txtFatherDetails = (TextView) getView().findViewById(R.id.profile_fatherdetails);
        txtFatherNameText = (TextView) getView().findViewById(R.id.profile_fathername_text);
        txtFatherPhoneText = (TextView) getView().findViewById(R.id.profile_father_phone_text);
        txtFatherEmailText = (TextView) getView().findViewById(R.id.profile_father_email_id_text);
        txtMotherDetails = (TextView) getView().findViewById(R.id.profile_motherdetails);
        txtMotherNameText = (TextView) getView().findViewById(R.id.profile_mothername_text);
        txtMotherPhoneText = (TextView) getView().findViewById(R.id.profile_mother_phone_text);
        txtMotherEmailText = (TextView) getView().findViewById(R.id.profile_mother_email_id_text);

        mEditFather = (ImageView)getView().findViewById(R.id.img_edit_father_details);
        mEditMother = (ImageView)getView().findViewById(R.id.img_edit_mother_details);

        // All six icons share one listener; onClick tells them apart by comparing the clicked view
        // with these fields.
        mEditFather.setOnClickListener(this);
        mEditMother.setOnClickListener(this);
        editFatherPhoneImg.setOnClickListener(this);
        editFatherEmailImg.setOnClickListener(this);
        editMotherPhoneImg.setOnClickListener(this);
        editMotherEmailImg.setOnClickListener(this);
        txtAddress.setTypeface(fontMuseo);
        txtAddressText.setTypeface(fontMuseo);
        txtAddress.setTypeface(fontMuseo);
        txtAddressText.setTypeface(fontMuseo);

        txtFatherDetails.setTypeface(fontMuseo);
        txtFatherNameText.setTypeface(fontMuseo);
        txtFatherPhoneText.setTypeface(fontMuseo);
        txtFatherEmailText.setTypeface(fontMuseo);
        txtMotherDetails.setTypeface(fontMuseo);
        txtMotherNameText.setTypeface(fontMuseo);
        txtMotherPhoneText.setTypeface(fontMuseo);
        txtMotherEmailText.setTypeface(fontMuseo);
    }

    /**
     * Returns false for null and otherwise whether the whole sequence matches
     * Patterns.EMAIL_ADDRESS. The callers pass trimmed text, so spaces around the address do not
     * fail the check.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The value to save for a field that shows this text: a value typed in a dialog as it is, while
     * masked text or "-NA-" stands for the value stored under the key.
     */
    private String valueToSave(String shown, String key) {
        // For example, shown text such as "98******10" contains "*", so the value stored under the
        // key is returned, while a freshly typed "9876543210" is returned as it is.
        return shown.contains("*") || shown.equals("-NA-") ? mSharedPref.getString(key, "") : shown;
    }

    /**
     * Dispatches on the tapped icon. The two parent icons open EditProfileDetailsActivity with
     * EntryGroupType "Father" or "Mother"; each of the four field icons opens the same
     * edit_dialog_box layout, set up for one field.
     */
    @Override
    public void onClick(View v) {

        if (v == mEditFather) {
            Intent intent = new Intent(context, EditProfileDetailsActivity.class);
            intent.putExtra("EntryGroupType", "Father");
            startActivity(intent);
        }else if (v == mEditMother) {
            Intent intent = new Intent(context, EditProfileDetailsActivity.class);
            intent.putExtra("EntryGroupType", "Mother");
            startActivity(intent);
        }else if (v == editFatherPhoneImg) {
            // requestWindowFeature must come before setContentView, so the title bar is removed
            // first.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Father Mobile Number");
            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Mobile Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            // The key listener limits typing to digits and the length filter caps the text at 10
            // characters, so the check below for a trimmed length of at least 10 passes only for
            // exactly 10 characters.
            userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            userInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            // The dialog opens with the view's current text, which can be masked or "-NA-". Masked
            // text containing "*" that is confirmed unchanged is replaced by valueToSave with the
            // stored value when it is sent.
            userInput.setText(txtFatherPhoneText.getText());
            userInput.setSelection(userInput.getText().length());

            TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input and input shorter than 10 characters get different toasts and
                    // leave the dialog open; only a valid number dismisses it.
                    if (userInput.getText().toString().trim().length() != 0) {
                        if (userInput.getText().toString().trim().length() >= 10) {
                            isFather = 1;
                            // The view is written before the call because doInBackground reads the
                            // value to send from it; after a failed save, onPostExecute refills
                            // the views from preferences.
                            txtFatherPhoneText.setText(userInput.getText().toString());
                            editProfileData();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(context, "Enter Mobile Number", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            TextView dialogCanelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCanelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (v == editFatherEmailImg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Father Email Id");
            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Email Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            // Unlike the phone dialogs, there is no length filter or key listener here; the
            // address is checked only when OK is tapped.
            userInput.setText(txtFatherEmailText.getText());
            userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            userInput.setSelection(userInput.getText().length());

            TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInput.getText().toString().trim().length() != 0) {
                        // Only a trimmed, well-formed address passes. An empty field and a
                        // malformed one get different toasts and keep the dialog open.
                        if (isValidEmail(userInput.getText().toString().trim())) {
                            isFather = 1;
                            txtFatherEmailText.setText(userInput.getText().toString());
                            editProfileData();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(context, "Enter Email", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            TextView dialogCanelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCanelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (v == editMotherPhoneImg) {
            // Same steps as the father phone dialog, but it edits the mother's view and sets
            // isFather to 0.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Mother Mobile Number");
            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Mobile Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            userInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            userInput.setText(txtMotherPhoneText.getText());
            userInput.setSelection(userInput.getText().length());

            TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInput.getText().toString().trim().length() != 0) {
                        if (userInput.getText().toString().trim().length() >= 10) {
                            isFather = 0;
                            txtMotherPhoneText.setText(userInput.getText().toString());
                            editProfileData();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(context, "Enter Mobile Number", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            TextView dialogCanelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCanelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (v == editMotherEmailImg) {
            // Same steps as the father email dialog, but it edits the mother's view and sets
            // isFather to 0.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_dialog_box);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Enter Mother Email Id");
            final EditText userInput = (EditText) dialog.findViewById(R.id.userInput);
            userInput.setHint("Enter Email Number");
            userInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorAccentLite));
            userInput.setText(txtMotherEmailText.getText());
            userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            userInput.setSelection(userInput.getText().length());

            TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogOkButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInput.getText().toString().trim().length() != 0) {
                        if (isValidEmail(userInput.getText().toString().trim())) {
                            isFather = 0;
                            txtMotherEmailText.setText(userInput.getText().toString());
                            editProfileData();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(context, "Enter Email", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            TextView dialogCanelButton = (TextView) dialog.findViewById(R.id.dialogCancelButton);
            dialogCanelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Starts the save only when the active network reports itself both available and connected;
     * otherwise it shows a toast and sends nothing.
     */
    private void editProfileData() {
        conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            // A new task instance is created for every save, because an AsyncTask can be executed
            // only once.
            new SendEditProfileData().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the parent contact values to the service, then updates the views, preferences and
     * database. As an inner class it reads and writes the fragment's views and fields directly,
     * and the service reply passes from doInBackground to onPostExecute through the soapObject
     * field.
     */
    public class SendEditProfileData extends AsyncTask<String, String, String> {

        /**
         * Null when the call throws or parsing fails. onPostExecute then shows the alert and
         * updates nothing.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Integer.parseInt on studentEnrolmentId or userId throws for text that is not a
            // number. That exception is caught below in the same way as a failed call.
            try {
                // These snapshots of the view text are taken before the call. onPostExecute
                // re-renders from them, and stores the values sent.
                fatherPhoneNumber = txtFatherPhoneText.getText().toString();
                fatherEmailId = txtFatherEmailText.getText().toString();
                motherPhoneNumber = txtMotherPhoneText.getText().toString();
                motherEmailId = txtMotherEmailText.getText().toString();

                // All four values are sent, not only the one just edited; a field showing a masked
                // value or "-NA-" is sent as stored. isFather tells the server which parent the
                // change belongs to.
                soapObject = SoapObjectProvider.updateProfileData(context,
                        Integer.parseInt(studentEnrolmentId), valueToSave(fatherPhoneNumber, "Father_phone"),
                        valueToSave(fatherEmailId, "Father_email_id"), valueToSave(motherPhoneNumber, "Mother_phone"),
                        valueToSave(motherEmailId, "Mother_email_id"), isFather,
                        Integer.parseInt(userId));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // onPostExecute works from soapObject and the snapshot fields, not from this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // isShowing guards against dismissing the shared dialog after the other task has
            // already dismissed it.
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            // "0" is the service's failure reply. When nothing was saved, the alert is shown and
            // the views show the stored values again.
            String resultString = "0";
            // A reply without the result property is treated the same as the failure reply.
            if (soapObject != null && soapObject.getProperty("UpdateParentdetails_AppResult") != null) {
                resultString = soapObject.getProperty("UpdateParentdetails_AppResult").toString();


            }
            // For example, a reply of "1" skips this branch, and the views, preferences and
            // database are updated; a null reply, a missing property or "0" all stop here.
            if (resultString.equals("0")) {
                Constants.showAlertDialog(activity);
                getProfileData();
                return;
            }
            // Masking is reapplied from the snapshot values, because the dialogs put unmasked
            // text into the views.
            if (isMaskEmail){
            txtFatherEmailText.setText(Utility.maskEmail(fatherEmailId));
            txtMotherEmailText.setText(Utility.maskEmail(motherEmailId));
            }else {
                txtFatherEmailText.setText(fatherEmailId);
                txtMotherEmailText.setText(motherEmailId);

            }
            if (isMaskMobile){
                txtFatherPhoneText.setText(Utility.maskPhoneNo(fatherPhoneNumber));
                txtMotherPhoneText.setText(Utility.maskPhoneNo(motherPhoneNumber));
            }else {
                txtFatherPhoneText.setText(fatherPhoneNumber);
                txtMotherPhoneText.setText(motherPhoneNumber);
            }

            // The values sent become the stored ones, which getProfileData shows and the next save
            // sends for the fields not typed.
            mEditor.putString("Father_phone", valueToSave(fatherPhoneNumber, "Father_phone"))
                    .putString("Father_email_id", valueToSave(fatherEmailId, "Father_email_id"))
                    .putString("Mother_phone", valueToSave(motherPhoneNumber, "Mother_phone"))
                    .putString("Mother_email_id", valueToSave(motherEmailId, "Mother_email_id")).commit();
            // commit has finished by the time these reads run, so the database gets the four
            // values just stored, keyed by userId. A masked snapshot maps back to its stored value
            // and is rewritten unchanged, while a typed "9876543210" replaces the stored number.
            db.updateEditedProfileData(userId, mSharedPref.getString("Father_phone", ""), mSharedPref.getString("Father_email_id", ""),
                    mSharedPref.getString("Mother_phone", ""), mSharedPref.getString("Mother_email_id", ""));


        }
    }

    /**
     * Fills the name, contact and address views from preferences, applying the mask flags. It runs
     * at start-up and after a failed save, so any value a dialog wrote into a view is replaced by
     * the stored one.
     */
    private void getProfileData() {
        String fatherName = mSharedPref.getString("Father_name", "");
        String motherName = mSharedPref.getString("Mother_name", "");
        String fatherPhone = mSharedPref.getString("Father_phone", "");
        String fatherEmail = mSharedPref.getString("Father_email_id", "");
        String motherPhone = mSharedPref.getString("Mother_phone", "");
        String motherEmail = mSharedPref.getString("Mother_email_id", "");
        String address = mSharedPref.getString("Parent_address", "");

        // Names are shown as stored, with no masking and no "-NA-" placeholder, so a missing name
        // leaves the view empty.
        txtFatherNameText.setText(fatherName);
        txtMotherNameText.setText(motherName);
        // A value counts as present when it is non-empty and is not the text "null" in any letter
        // case; otherwise the view shows "-NA-", which valueToSave maps back to the stored value.
        // For example, a stored "NULL" shows "-NA-" and is sent back as "NULL".
        if (fatherPhone.length() > 0 && fatherPhone!=null && !fatherPhone.equalsIgnoreCase("null")) {
            txtFatherPhoneText.setVisibility(View.VISIBLE);
            if (isMaskMobile){
                txtFatherPhoneText.setText(Utility.maskPhoneNo(fatherPhone));
            }else {
                txtFatherPhoneText.setText(fatherPhone);
            }
        } else {
            txtFatherPhoneText.setText("-NA-");
        }
        if (fatherEmail.length() > 0 && fatherEmail!=null && !fatherEmail.equalsIgnoreCase("null")) {
            txtFatherEmailText.setVisibility(View.VISIBLE);
            if (isMaskEmail){
                txtFatherEmailText.setText(Utility.maskEmail(fatherEmail));
            }else{
                txtFatherEmailText.setText(fatherEmail);

            }
        } else {
            txtFatherEmailText.setText("-NA-");
        }
        if (motherPhone.length() > 0 && motherPhone!=null && !motherPhone.equalsIgnoreCase("null")) {
            txtMotherPhoneText.setVisibility(View.VISIBLE);
            if (isMaskMobile){
                txtMotherPhoneText.setText(Utility.maskPhoneNo(motherPhone));
            }else {
                txtMotherPhoneText.setText(motherPhone);
            }
        } else {
            txtMotherPhoneText.setText("-NA-");
        }
        if (motherEmail.length() > 0 && motherEmail!=null && !motherEmail.equalsIgnoreCase("null")) {
            txtMotherEmailText.setVisibility(View.VISIBLE);
            if (isMaskEmail){
                txtMotherEmailText.setText(Utility.maskEmail(motherEmail));
            }else {
                txtMotherEmailText.setText(motherEmail);
            }
        } else {
            txtMotherEmailText.setText("-NA-");
        }
        // The address follows isMaskEmail, not a flag of its own, and masking replaces it with a
        // fixed "XXXXXX" rather than a partial mask. When no address is stored, neither address
        // view is changed.
        if (address.length()>0 && address!=null && !address.equalsIgnoreCase("null")){
            txtAddress.setVisibility(View.VISIBLE);
            if (isMaskEmail){
                txtAddressText.setText("XXXXXX");
            }else {
                txtAddressText.setText(address);
            }
        }
    }

    /**
     * Asks the service which profile fields may be edited for this student and organisation. Each
     * parent's full-edit icon is shown only when at least one field of that parent's group comes
     * back.
     */
    public class GetEditableFieldsResult extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception here, including one from a non-numeric id, leaves soapObject null,
                // which onPostExecute turns into the alert.
                soapObject = SoapObjectProvider.GetStudentEditSettings(context, Integer.parseInt(studentEnrolmentId), Integer.parseInt(orgId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is shared with SendEditProfileData, so it is dismissed only if it exists
            // and is still showing.
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("Get_StudentEditSettingsResult") != null) {
                        String resultString = soapObject.getProperty("Get_StudentEditSettingsResult").toString();

                        // The result is a JSON array sent as text. Every element must carry all
                        // seven keys read below, because getString throws JSONException for a
                        // missing key, and that exception ends in the toast.
                        JSONArray jsonArray = new JSONArray(resultString);
                        ArrayList<EditableProfileFieldsModelClass> fatherList = new ArrayList<>();
                        ArrayList<EditableProfileFieldsModelClass> motherList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String entryGroupType = object.getString("EntryGroupType");
                            String columnDisplayText = object.getString("ColumnDisplayText");

                            EditableProfileFieldsModelClass editableFieldsModelClass = new EditableProfileFieldsModelClass();

                            editableFieldsModelClass.setActualData(object.getString("ActualData"));
                            editableFieldsModelClass.setColumnName(object.getString("ColumnName"));
                            editableFieldsModelClass.setDataType(object.getString("data_type"));
                            editableFieldsModelClass.setMaxLength(object.getString("character_maximum_length"));
                            editableFieldsModelClass.setTableName(object.getString("TableName"));
                            editableFieldsModelClass.setColumnDisplayText(columnDisplayText);
                            editableFieldsModelClass.setEntryGroupType(entryGroupType);

                            // EntryGroupType is compared without regard to case, and entries of
                            // any other group are built but dropped. For example, elements with
                            // groups "father", "Mother" and "Student" give one entry in each list,
                            // so both icons are shown.
                            if (entryGroupType.equalsIgnoreCase("Father"))
                                fatherList.add(editableFieldsModelClass);
                            else if (entryGroupType.equalsIgnoreCase("Mother"))
                                motherList.add(editableFieldsModelClass);

                        }
                        // An empty array hides both icons.
                        if (fatherList.size()>0){
                            mEditFather.setVisibility(View.VISIBLE);
                        }else {
                            mEditFather.setVisibility(View.GONE);
                        }
                        if (motherList.size()>0){
                            mEditMother.setVisibility(View.VISIBLE);
                        }else {
                            mEditMother.setVisibility(View.GONE);
                        }

                    } else {
                        // A reply without the result property gets the same alert as no reply at
                        // all, and the icons keep the visibility set in the layout.
                        Constants.showAlertDialog(activity);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Constants.showAlertDialog(activity);
            }

        }
    }

    /**
     * Runs the editable-fields lookup after the same connectivity test as editProfileData; with no
     * network only a toast is shown, and the icons keep the visibility set in the layout.
     */
    private void getEditableFields() {

        conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetEditableFieldsResult().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Logs a PAGE_PARENT_DETAILS Firebase Analytics event with the stored user name each time the
     * fragment resumes, so returning from EditProfileDetailsActivity logs it again. context is set
     * in onActivityCreated, which runs before the first onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences loginPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = loginPrefs.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_PARENT_DETAILS", params);

    }


}
