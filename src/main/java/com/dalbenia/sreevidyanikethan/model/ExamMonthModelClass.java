/*
 * One class serves two kinds of rows: a month entry uses monthName, year and month, while an exam
 * entry uses examId, examName and dateOfExam; fields a row leaves unset keep null or 0.
 */
package com.dalbenia.sreevidyanikethan.model;

/** A month of the online objective exam screen, or one exam of that month (filled by hand). */
public class ExamMonthModelClass {
    private String monthName;
    private String year;
    /**
     * The month is an int beside the text monthName, and year is a String, so comparisons mix
     * types.
     */
    private int month;
    private int examId;
    private String examName;
    private String dateOfExam;

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getDateOfExam() {
        return dateOfExam;
    }

    public void setDateOfExam(String dateOfExam) {
        this.dateOfExam = dateOfExam;
    }
}
