package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

/**
 * One question of GET_StudentOnlineExaminations_Questions_New (Gson), plus the answer that the
 * questions adapter writes into it (transient: not part of the JSON). QuestionType 1 and 5 are
 * single choice, 2 is multiple choice, 3 is typed text. Option numbers are 1-based, as AnswerNo.
 */
public class OnlineExamQuestionModelClass {
    @SerializedName("OnlineExaminationID")
    private int onlineExaminationId;
    @SerializedName("OnlineExaminationSegementID")
    private int onlineExaminationSegementId;
    @SerializedName("OnlineExaminationQuestionID")
    private int onlineExaminationQuestionId;
    @SerializedName("QuestionBankQuestionID")
    private int questionBankQuestionId;
    @SerializedName("CorrectAnsCarries")
    private String correctAnsCarries;
    @SerializedName("WrongAnsCarries")
    private String wrongAnsCarries;
    @SerializedName("DifficultyLevel")
    private String difficultyLevel;
    @SerializedName("AnswerNo")
    private String answerNo = "";
    @SerializedName("QuestionType")
    private int questionType;
    @SerializedName("IsAttemptAllQuestions")
    private boolean attemptAllQuestions;
    @SerializedName("Question")
    private String question;
    @SerializedName("Option1")
    private String option1;
    @SerializedName("Option2")
    private String option2;
    @SerializedName("Option3")
    private String option3;
    @SerializedName("Option4")
    private String option4;

    /** Typed answer (type 3). */
    private transient String inputOtpText = "";
    /** Chosen option number (types 1 and 5), "" while unanswered. */
    private transient String selectedAnswerNo = "";
    /** Chosen option numbers (type 2). */
    private transient HashSet<Integer> selectedCheckboxPosList = new HashSet<>();

    public int getOnlineExaminationId() {
        return onlineExaminationId;
    }

    public int getOnlineExaminationSegementId() {
        return onlineExaminationSegementId;
    }

    public int getOnlineExaminationQuestionId() {
        return onlineExaminationQuestionId;
    }

    public int getQuestionBankQuestionId() {
        return questionBankQuestionId;
    }

    public String getCorrectAnsCarries() {
        return correctAnsCarries;
    }

    public String getWrongAnsCarries() {
        return wrongAnsCarries;
    }

    public String getDifficultyLevel() {
        return difficultyLevel;
    }

    public String getAnswerNo() {
        return answerNo;
    }

    public int getQuestionType() {
        return questionType;
    }

    public boolean isAttemptAllQuestions() {
        return attemptAllQuestions;
    }

    public String getQuestion() {
        return question;
    }

    /** The options in order (option number = index + 1); "" or null where a question has fewer. */
    public String[] getOptions() {
        return new String[]{option1, option2, option3, option4};
    }

    public String getInputOtpText() {
        return inputOtpText;
    }

    public void setInputOtpText(String inputOtpText) {
        this.inputOtpText = inputOtpText;
    }

    public String getSelectedAnswerNo() {
        return selectedAnswerNo;
    }

    public void setSelectedAnswerNo(String selectedAnswerNo) {
        this.selectedAnswerNo = selectedAnswerNo;
    }

    public HashSet<Integer> getSelectedCheckboxPosList() {
        return selectedCheckboxPosList;
    }
}
