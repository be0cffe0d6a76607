/*
 * Holds one academic year and class entry of the fee screen's year dropdown, filled field by field
 * through setters; only the academic year id and class id can be read back.
 */
package com.dalbenia.sreevidyanikethan.model;

/** One academic year/class row of the fee screen's year dropdown (filled by hand from GetAcademicYearClasses). */
public class AcademicYearsClassesModel {
    private String academicYear;
    private int academicYearID;
    private int branchSectionID;
    private int classID;
    private String className;
    /**
     * The balance carried over is a double, so amounts are subject to binary rounding when summed.
     */
    private double prevBalance;
    private String section;
    /**
     * sectionID is the numeric partner of the section text; the two are set separately and nothing
     * here keeps them in step.
     */
    private int sectionID;

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public int getAcademicYearID() {
        return academicYearID;
    }

    public void setAcademicYearID(int academicYearID) {
        this.academicYearID = academicYearID;
    }

    public void setBranchSectionID(int branchSectionID) {
        this.branchSectionID = branchSectionID;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPrevBalance(double prevBalance) {
        this.prevBalance = prevBalance;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }
}
