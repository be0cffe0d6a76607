/*
 * Runs an online exam screen. It fetches the exam's questions from a SOAP service on a background
 * task and shows them one per page in a ViewPager. Whenever the student leaves a page, that
 * question's answer is sent to the service. saveAnswerPresentQuestion reads each answer from the
 * question model and encodes it by question type into a "~"-joined record, and getGivenAnswer
 * builds the same answer text for the attempt-all check. The exam ends either through the Save
 * menu's Submit button or, for timed exams, when the countdown ends; both save the page on screen
 * with the finished flag set to 1, and the service's reply then leads to the result screen. The
 * user and enrollment ids, the parsed question list and the remaining time are fields shared
 * between the UI callbacks and the inner AsyncTasks.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.OnlineExamQuestionsAdapter;
import com.dalbenia.sreevidyanikethan.model.OnlineExamQuestionModelClass;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds the exam identity from the launching intent, the ids from shared preferences, the parsed
 * question list and the timer state. Every callback here runs on the main thread except the
 * AsyncTasks' doInBackground methods.
 */
public class OnlineExamQuestionsActivity extends AppCompatActivity {
    private static final String TAG = OnlineExamQuestionsActivity.class.getName();
    Context context;
    String studentEnrollmentId, userId, academicYearId;
    int examId;
    String examName;
    String examDate;
    /**
     * Index of the page the student was last on. onPageSelected compares the new position with it
     * to know which question to save, then moves it to the new position.
     */
    int currentPage = 0;

    TextView textViewCountDown;

    private TransparentProgressDialog mProgressbar;

    /**
     * Set to the newest instance in onCreate and never cleared here. getInstance therefore returns
     * null before the first onCreate and the most recently created screen afterwards.
     */
    public static OnlineExamQuestionsActivity questionsActivity;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    ArrayList<OnlineExamQuestionModelClass> questionsList;

    /**
     * Whole minutes taken from the intent extras and turned into milliseconds at the end of
     * onCreate.
     */
    int examDurationInMin = 0;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds still left. It is seeded from examDurationInMin and overwritten on every tick
     * so that updateCountDownText can format it.
     */
    private long timeLeftInMillis;

    /**
     * Read from the intent. Only when it is true does the timer row appear and the countdown run.
     */
    boolean isTimeBased;
    LinearLayout timerLL;

    public static OnlineExamQuestionsActivity getInstance() {
        return questionsActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_questions);

        getSupportActionBar().setTitle("Questions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        questionsActivity = this;
        context = getApplicationContext();
        questionsList = new ArrayList<>();
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);

        // The ids are stored as strings. The background tasks parse userId and studentEnrollmentId
        // with Integer.parseInt, so a missing key leaves the field null and the call fails inside
        // their catch blocks.
        SharedPreferences prefs = context.getSharedPreferences("", MODE_PRIVATE);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = prefs.getString("UseridKey", userId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);

        // The launching intent must carry extras. The exam id and duration default to 0, and the
        // name and date to an empty string, when a key is absent.
        Bundle extras = getIntent().getExtras();
        examId = extras.getInt("OnlineExaminationId", 0);
        examName = extras.getString("ExamName", "");
        examDate = extras.getString("ExamDate", "");
        examDurationInMin = extras.getInt("ExamDurationInMinutes", 0);

        timerLL = (LinearLayout) findViewById(R.id.timer_ll);
        // getBoolean without a default yields false when the key is missing, which makes the exam
        // untimed.
        isTimeBased = extras.getBoolean("IsTimeBased");
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Page changes drive the autosave: leaving a page saves that question with the finished
        // flag 0.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Save the answer of the page that was just left
                if (position != currentPage) {
                    int index = currentPage;
                    int isFinished = 0;
                    saveAnswerPresentQuestion(index, isFinished);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
        textViewCountDown = (TextView) findViewById(R.id.timer_tv);

        // Starts the asynchronous fetch. Its onPostExecute runs on the main thread only after
        // onCreate returns, so timeLeftInMillis, set below, is already in place when
        // startCountDown reads it.
        getExamsQuestions();

        // For example, 45 minutes gives 45 × 60000 = 2,700,000 ms.
        timeLeftInMillis = examDurationInMin * 60000;
    }

    /**
     * Counts down from the current timeLeftInMillis with one tick per second. It is called only
     * from the question fetch's onPostExecute, and only when questions arrived and the exam is
     * timed.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish can arrive without a final tick at zero, so the display is forced to
                // 00:00 here.
                timeLeftInMillis = 0;
                updateCountDownText();
                // When time runs out, only the page on screen is saved, with finished flag 1. The
                // reply path then shows the service's message and opens the result screen.
                if (questionsList != null && questionsList.size() > 0 && isTimeBased) {
                    int index = viewPager.getCurrentItem();
                    int isFinished = 1;
                    saveAnswerPresentQuestion(index, isFinished);
                }
            }
        }.start();
    }

    /**
     * Serialises every question into one JSON array and hands the whole array to
     * saveOnlineExaminationAnswers. Each object carries the ids and marks as strings, the expected
     * answer, the answer built by getGivenAnswer and the enrollment id.
     */
    private void examTimeUpSave(ArrayList<OnlineExamQuestionModelClass> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            try {
                for (OnlineExamQuestionModelClass question : list) {
                    jsonObject = new JSONObject();
                    jsonObject.put("OnlineExaminationID", String.valueOf(question.getOnlineExaminationId()));
                    jsonObject.put("OnlineExaminationSegementID", String.valueOf(question.getOnlineExaminationSegementId()));
                    jsonObject.put("OnlineExaminationQuestionID", String.valueOf(question.getOnlineExaminationQuestionId()));
                    jsonObject.put("QuestionBankQuestionID", String.valueOf(question.getQuestionBankQuestionId()));
                    jsonObject.put("CorrectAnsCarries", String.valueOf(question.getCorrectAnsCarries()));
                    jsonObject.put("WrongAnsCarries", String.valueOf(question.getWrongAnsCarries()));
                    jsonObject.put("DifficultyLevel", String.valueOf(question.getDifficultyLevel()));
                    jsonObject.put("CorrectAnswerNo", question.getAnswerNo());
                    jsonObject.put("GivenAnswer", getGivenAnswer(question));
                    jsonObject.put("StudentEnrollmentID", studentEnrollmentId);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveOnlineExaminationAnswers(jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits whole seconds into minutes and seconds. For 125,400 ms this is 125 s, shown as 02:05.
     * 3,600,000 ms shows as 60:00, since minutes are not wrapped into hours.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        textViewCountDown.setText("Time Left : " + timeLeftFormatted);
        textViewCountDown.setTextColor(Color.RED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the onFinish save once the screen is gone. The null
        // check covers untimed exams and failed fetches, where no timer was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * With no active connected network only a toast is shown. No questions load, so the pager
     * stays empty and the timer never starts.
     */
    private void getExamsQuestions() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new GetStudentOnlineExaminationsQuestions().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When nothing has focus, a new detached View stands in so that there is still a view whose
     * window token can be passed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        in.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /* 0 - in progress
       1 - finished*/
    public void saveAnswerPresentQuestion(int index, int isFinished) {
        // An unloaded list or an index outside it makes the call do nothing, and no save is sent.
        if (questionsList != null && questionsList.size() > index) {
            OnlineExamQuestionModelClass onlineExamQuestionModelClass = questionsList.get(index);
            int questionType = onlineExamQuestionModelClass.getQuestionType();
            String answer = "";
            if (questionType == 3) {
                hideKeyboard(OnlineExamQuestionsActivity.this);
                String correctAnswer = onlineExamQuestionModelClass.getAnswerNo();

                // Positions of the blanks in the expected answer
                ArrayList<Integer> posList = new ArrayList<>();
                posList.clear();

                String s = "";
                for (int i = 0; i < correctAnswer.length(); i++) {
                    char c = correctAnswer.charAt(i);
                    s = c + "";
                    // Collects every index where the expected answer has a space. For "AB CD" that
                    // is only index 2.
                    if (s.toString().equals(" ")) {
                        posList.add(i);
                    }
                }

                // Spaces are inserted into the typed text at each position where the expected
                // answer has one, in ascending order, so each earlier insertion shifts the text
                // into line for the next. For the expected answer "A B C" the positions are 1 and
                // 3, and typed "ABC" becomes "A BC" and then "A B C".
                if (posList.size() > 0) {
                    String text = onlineExamQuestionModelClass.getInputOtpText();
                    if (text != null && text.length() > 0) {
                        int pos = 0;
                        answer = text;
                        for (int i = 0; i < posList.size(); i++) {
                            pos = posList.get(i);
                            // A position at or past the current end is skipped, which also keeps
                            // addChar's insert within bounds. Typed "A" against "A B C" stays "A".
                            if (answer.length() > pos) {
                                answer = addChar(answer, ' ', pos);
                            }
                        }
                    } else {
                        answer = onlineExamQuestionModelClass.getInputOtpText();
                    }
                } else {
                    answer = onlineExamQuestionModelClass.getInputOtpText();
                }

            } else if (questionType == 5 || questionType == 1) {
                // Types 1 and 5 send the selected option number as text.
                answer = "" + onlineExamQuestionModelClass.getSelectedAnswerNo();
            } else if (questionType == 2) {
                // Type 2 joins the selected checkbox positions with commas in the set's iteration
                // order, then cuts off the trailing comma. A null or empty set leaves the answer
                // empty, as does any type not handled above.
                HashSet<Integer> selPos = onlineExamQuestionModelClass.getSelectedCheckboxPosList();
                if (selPos != null && selPos.size() > 0) {
                    for (int pos : selPos) {
                        answer = answer + pos + ",";
                    }
                    answer = answer.substring(0, answer.length() - 1);
                }
            }

            // Eight fields joined by "~": segment id, exam question id, question bank id,
            // wrong-answer marks, correct-answer marks, expected answer, difficulty and the
            // student's answer. The exam id travels as a separate argument.
            String stringToSend = onlineExamQuestionModelClass.getOnlineExaminationSegementId() + "~" +
                    onlineExamQuestionModelClass.getOnlineExaminationQuestionId() + "~" +
                    onlineExamQuestionModelClass.getQuestionBankQuestionId() + "~" +
                    onlineExamQuestionModelClass.getWrongAnsCarries() + "~" +
                    onlineExamQuestionModelClass.getCorrectAnsCarries() + "~" +
                    onlineExamQuestionModelClass.getAnswerNo() + "~" +
                    onlineExamQuestionModelClass.getDifficultyLevel() + "~" +
                    answer + "";

            int onlineExamId = onlineExamQuestionModelClass.getOnlineExaminationId();

            // Without a network the answer is not kept for later; only a toast is shown, and on a
            // finishing call the exam stays open.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                // execute() queues tasks on AsyncTask's default serial executor, so a page save
                // and a later submit reach the service in the order they were started.
                new SaveSingleQuestionOnlineExaminationAnswers(stringToSend, onlineExamId, isFinished).execute();
            } else {
                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * position must lie between 0 and str.length(), or StringBuilder.insert throws. Both callers
     * check that the length is greater than the position first.
     */
    public String addChar(String str, char ch, int position) {
        StringBuilder sb = new StringBuilder(str);
        sb.insert(position, ch);
        return sb.toString();
    }


    /**
     * Loads the question list. The spinner covers the request and is dismissed when the reply is
     * handled.
     */
    public class GetStudentOnlineExaminationsQuestions extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure, including an id that does not parse as an int, is caught and leaves
                // soapObject null. onPostExecute then reports it with the generic alert.
                soapObject = SoapObjectProvider.GETStudentOnlineExaminationsQuestionsNew(context, Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId), examId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("GET_StudentOnlineExaminations_Questions_NewResult") != null) {
                        // The reply carries the questions as a JSON array inside a string
                        // property, which Gson turns into question models.
                        String jsonInString = soapObject.getProperty("GET_StudentOnlineExaminations_Questions_NewResult").toString();
                        questionsList.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<OnlineExamQuestionModelClass>>() {
                        }.getType();

                        // The parsed list replaces the field's reference, so the clear above only
                        // empties the old list. From here on, the adapter and the index-based
                        // saves use the new list.
                        questionsList = gson.fromJson(jsonInString, type);
                        OnlineExamQuestionsAdapter onlineExamQuestionsAdapter = new OnlineExamQuestionsAdapter(context, questionsList);
                        viewPager.setAdapter(onlineExamQuestionsAdapter);
                        pageIndicator.setViewPager(viewPager);

                        // An empty list leaves the timer row as the layout set it and starts no
                        // countdown.
                        if (questionsList.size() > 0) {
                            if (isTimeBased) {
                                timerLL.setVisibility(View.VISIBLE);
                                startCountDown();
                            } else {
                                timerLL.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen without saving the page on screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                // The list comes from the adapter's static accessor, not from this activity's
                // questionsList field.
                ArrayList<OnlineExamQuestionModelClass> list = OnlineExamQuestionsAdapter.getQuestionsList();
                boolean isAttemptAll = false;
                if (list != null && list.size() > 0) {
                    // The attempt-all rule is read from the first question only and applied to the
                    // whole exam.
                    isAttemptAll = list.get(0).isAttemptAllQuestions();
                }
                boolean isAttempted = false;
                if (isAttemptAll) {
                    isAttempted = true;
                    // Any question whose answer from getGivenAnswer is empty blocks submission.
                    // The dialog below says so and leaves the exam open.
                    for (OnlineExamQuestionModelClass onlineExamQuestionModelClass : list) {
                        String answer = getGivenAnswer(onlineExamQuestionModelClass);
                        if (answer.equals("")) {
                            isAttempted = false;
                            break;
                        }
                    }

                    if (isAttempted) {
                        showSubmitDialog(list);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Please attempt all questions to finish the exam.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    showSubmitDialog(list);
                }
                break;
        }
        // Both handled cases still reach the superclass call after their break.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Submit saves only the page on screen, with finished flag 1. Pages the student left earlier
     * were sent by onPageSelected when a network was available. Verify only closes the dialog.
     */
    private void showSubmitDialog(ArrayList<OnlineExamQuestionModelClass> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please verify all answers before submitting the exam.")
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        int index = viewPager.getCurrentItem();
                        int isFinished = 1;
                        saveAnswerPresentQuestion(index, isFinished);
                    }
                })
                .setNegativeButton("Verify", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the same answer text as saveAnswerPresentQuestion, without hiding the keyboard or
     * sending anything. For type 3 it returns whatever getInputOtpText holds when no spaces are
     * inserted, so the result can be null when no text was typed.
     */
    private String getGivenAnswer(OnlineExamQuestionModelClass question) {
        int questionType = question.getQuestionType();
        String answer = "";
        if (questionType == 3) {
            String correctAnswer = question.getAnswerNo();

            // Positions of the blanks in the expected answer
            ArrayList<Integer> posList = new ArrayList<>();
            posList.clear();

            String s = "";
            for (int i = 0; i < correctAnswer.length(); i++) {
                char c = correctAnswer.charAt(i);
                s = c + "";
                if (s.toString().equals(" ")) {
                    posList.add(i);
                }
            }
            if (posList.size() > 0) {
                String text = question.getInputOtpText();
                if (text != null && text.length() > 0) {
                    int pos = 0;
                    answer = text;
                    for (int i = 0; i < posList.size(); i++) {
                        pos = posList.get(i);
                        if (answer.length() > pos) {
                            answer = addChar(answer, ' ', pos);
                        }
                    }
                } else {
                    answer = question.getInputOtpText();
                }
            } else {
                answer = question.getInputOtpText();
            }

        } else if (questionType == 5 || questionType == 1) {
            answer = "" + question.getSelectedAnswerNo();
        } else if (questionType == 2) {
            HashSet<Integer> selPos = question.getSelectedCheckboxPosList();
            if (selPos != null && selPos.size() > 0) {
                for (int pos : selPos) {
                    answer = answer + pos + ",";
                }
                answer = answer.substring(0, answer.length() - 1);
            }
        }
        return answer;
    }

    /**
     * Posts the full answer array. Like the other senders, it only shows a toast when offline.
     */
    private void saveOnlineExaminationAnswers(String json) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new SaveOnlineExaminationAnswers(json).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the whole answer sheet. On a result it shows the service's text and, after OK, opens
     * the result screen for this exam and closes this one.
     */
    public class SaveOnlineExaminationAnswers extends AsyncTask<String, String, String> {

        SoapObject soapObject;
        String json;

        SaveOnlineExaminationAnswers(String json) {
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                soapObject = SoapObjectProvider.SaveOnlineExaminationAnswers(context, Integer.parseInt(userId), json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            // A null reply or a missing result property shows the generic alert and keeps the exam
            // open.
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("Save_OnlineExaminationAnswersResult") != null) {
                        String resultStr = soapObject.getProperty("Save_OnlineExaminationAnswersResult").toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineExamQuestionsActivity.this);
                        builder.setMessage(resultStr)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, OnlineExamResultActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Passes on the id, name and date this screen received, so
                                        // the result screen gets the same exam.
                                        intent.putExtra("OnlineExaminationId", examId);
                                        intent.putExtra("ExamName", examName);
                                        intent.putExtra("ExamDate", examDate);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .setCancelable(false);
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
            }
        }
    }

    /**
     * Sends one question's record together with the exam id, enrollment id and finished flag. Only
     * a finishing call gives feedback; in-progress saves run silently apart from the spinner.
     */
    public class SaveSingleQuestionOnlineExaminationAnswers extends AsyncTask<String, String, String> {

        SoapObject soapObject;
        String json;
        int onlineExamID;
        int isFinished = 0;

        SaveSingleQuestionOnlineExaminationAnswers(String json, int onlineExamID, int isFinished) {
            this.json = json;
            this.onlineExamID = onlineExamID;
            this.isFinished = isFinished;
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shared by all tasks, so each page save shows it and whichever task
            // ends first hides it.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                soapObject = SoapObjectProvider.Save_OnlineExaminationAnswers_New(context, Integer.parseInt(userId), json, onlineExamID,  Integer.parseInt(studentEnrollmentId), isFinished);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("Save_OnlineExaminationAnswers_NewResult") != null) {
                        String resultStr = soapObject.getProperty("Save_OnlineExaminationAnswers_NewResult").toString();
                        // With flag 1 the service's text is shown and OK moves to the result
                        // screen. With flag 0 the result is ignored.
                        if (isFinished == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineExamQuestionsActivity.this);
                            builder.setMessage(resultStr)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @SuppressLint("NewApi")
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, OnlineExamResultActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("OnlineExaminationId", examId);
                                            intent.putExtra("ExamName", examName);
                                            intent.putExtra("ExamDate", examDate);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else if (isFinished == 1) {
                        Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
                    }
                } catch (Exception e) {
                    // A reply without the result property throws here, as the service's SOAP
                    // object does for any missing property.
                    e.printStackTrace();
                    if (isFinished == 1) Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
                }
            } else if (isFinished == 1) {
                Utility.showAlertDialog(OnlineExamQuestionsActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = this.getSharedPreferences("", MODE_PRIVATE);
        String userName = prefs.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_ONLINE_EXAM_QUESTIONS", params);
    }

}
