package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Result of one objective exam (Gson): {"Date": String, "MaxMarks": number,
 * "resdata": [{"QNo": String, "Answer": String}...]}.
 */
public class OnlineObjectiveExamDetails {
    @SerializedName("Date")
    private String date;
    @SerializedName("MaxMarks")
    private double maxMarks;
    private ArrayList<Resdata> resdata;

    public String getDate() {
        return date;
    }

    public double getMaxMarks() {
        return maxMarks;
    }

    public ArrayList<Resdata> getResdata() {
        return resdata;
    }

    /** One question number and the answer given to it ("U" when unanswered). */
    public static class Resdata {
        @SerializedName("QNo")
        private String qNo;
        @SerializedName("Answer")
        private String answer;

        public String getQNo() {
            return qNo;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
