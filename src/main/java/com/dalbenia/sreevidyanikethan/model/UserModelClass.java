/*
 * Holds fifty String values and one boolean for a single account, with no logic: each getter
 * returns exactly what its setter last stored, or null (false for allMenus) when nothing was
 * stored. The class has only the implicit no-arg constructor, so a caller builds an account empty
 * and fills it field by field, and any field left unset stays null. Nothing is trimmed, parsed or
 * checked. Four parent fields can be set but not read back through this class.
 */
package com.dalbenia.sreevidyanikethan.model;

/** One student account (own or sibling) of the account chooser; filled by hand, never by Gson. */
public class UserModelClass {
    /**
     * Stored as text with no format check; the value is exactly what setAadharNo received.
     */
    private String aadharNo;
    private String academicYear;
    /**
     * Ids in this class are Strings, not numbers, so compare them with equals and parse them
     * before arithmetic; a null or non-numeric value makes Integer.parseInt throw.
     */
    private String academicYearId;
    private String address;
    private String bloodGroup;
    private String branchAddress;
    /**
     * Guids are kept as plain text, and nothing here checks their form.
     */
    private String branchGuid;
    private String branchId;
    private String branchName;
    private String branchSectionId;
    /**
     * Stored as given; nothing here makes a relative address absolute, as Utility.formURL does for
     * menu URLs.
     */
    private String branchWebsiteUrl;
    private String classGroupName;
    /**
     * classId and className are separate values set independently, so nothing keeps them in step.
     */
    private String classId;
    private String className;
    private String clsTeacher;
    private String courseId;
    private String courseTypeId;
    private String courseYearId;
    /**
     * A String, not a date: no parsing happens here, so its format is whatever the setter was
     * given.
     */
    private String dob;
    private String enrollmentCode;
    /**
     * The social links are stored as given and stay null when the account has none set.
     */
    private String facebookURL;
    private String fatherEmail;
    private String fatherName;
    /**
     * Utility.maskPhoneNo keeps only the last four characters, e.g. "0123456789" becomes
     * "******6789"; null gives "".
     */
    private String fatherPhone;
    private String gender;
    private String instagramURL;
    private String linkedInURL;
    private String locId;
    /**
     * locId and locationName are set apart, and nothing links the id to its name.
     */
    private String locationName;
    private String motherEmail;
    private String motherName;
    private String motherPhone;
    /**
     * Returned as stored; nothing here supplies a fallback when it is null.
     */
    private String name;
    private String orgGuid;
    private String orgId;
    /**
     * Kept next to orgId and orgGuid, with all three set separately.
     */
    private String organisationName;
    /**
     * A path as given; nothing here resolves it against a host.
     */
    private String profilePicPath;
    private String sectionName;
    private String studentEnrolmentId;
    private String studentGuid;
    private String studentReferenceCode;
    private String tumblrUrl;
    private String twitterURL;
    /**
     * Kept apart from studentEnrolmentId and studentGuid; each is set on its own, so any of them
     * can be null while the others are set.
     */
    private String userId;
    private String userTypeId;
    private String youTubeURL;
    /**
     * The four parent fields have setters only, so their values stay inside the object.
     */
    private String parentEmailId;
    private String parentMobile;
    private String parentName;
    private String parentUserName;
    /**
     * Defaults to false, so an account built without setAllMenus(true) reads as false.
     */
    private boolean allMenus;

    /**
     * Each getter below returns the stored reference directly; a null return means the matching
     * setter was never called or was given null.
     */
    public String getAadharNo() {
        return aadharNo;
    }

    /**
     * Each setter below stores its argument as it is, null and empty strings included, replacing
     * any earlier value.
     */
    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    public String getBranchGuid() {
        return branchGuid;
    }

    public void setBranchGuid(String branchGuid) {
        this.branchGuid = branchGuid;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchSectionId() {
        return branchSectionId;
    }

    public void setBranchSectionId(String branchSectionId) {
        this.branchSectionId = branchSectionId;
    }

    public String getBranchWebsiteUrl() {
        return branchWebsiteUrl;
    }

    public void setBranchWebsiteUrl(String branchWebsiteUrl) {
        this.branchWebsiteUrl = branchWebsiteUrl;
    }

    public String getClassGroupName() {
        return classGroupName;
    }

    public void setClassGroupName(String classGroupName) {
        this.classGroupName = classGroupName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClsTeacher() {
        return clsTeacher;
    }

    public void setClsTeacher(String clsTeacher) {
        this.clsTeacher = clsTeacher;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    public String getCourseYearId() {
        return courseYearId;
    }

    public void setCourseYearId(String courseYearId) {
        this.courseYearId = courseYearId;
    }

    /**
     * Returns the stored text unparsed; a caller needing a date must parse it and handle null.
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEnrollmentCode() {
        return enrollmentCode;
    }

    public void setEnrollmentCode(String enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public void setFacebookURL(String facebookURL) {
        this.facebookURL = facebookURL;
    }

    /**
     * May be null; Utility.maskEmail accepts null before the value is shown masked.
     */
    public String getFatherEmail() {
        return fatherEmail;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public void setFatherPhone(String fatherPhone) {
        this.fatherPhone = fatherPhone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public void setInstagramURL(String instagramURL) {
        this.instagramURL = instagramURL;
    }

    public String getLinkedInURL() {
        return linkedInURL;
    }

    public void setLinkedInURL(String linkedInURL) {
        this.linkedInURL = linkedInURL;
    }

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        this.motherPhone = motherPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgGuid() {
        return orgGuid;
    }

    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public void setProfilePicPath(String profilePicPath) {
        this.profilePicPath = profilePicPath;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getStudentEnrolmentId() {
        return studentEnrolmentId;
    }

    public void setStudentEnrolmentId(String studentEnrolmentId) {
        this.studentEnrolmentId = studentEnrolmentId;
    }

    /**
     * Returns the stored text as is, with no case change or trimming.
     */
    public String getStudentGuid() {
        return studentGuid;
    }

    public void setStudentGuid(String studentGuid) {
        this.studentGuid = studentGuid;
    }

    public String getStudentReferenceCode() {
        return studentReferenceCode;
    }

    public void setStudentReferenceCode(String studentReferenceCode) {
        this.studentReferenceCode = studentReferenceCode;
    }

    public String getTumblrUrl() {
        return tumblrUrl;
    }

    public void setTumblrUrl(String tumblrUrl) {
        this.tumblrUrl = tumblrUrl;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public void setTwitterURL(String twitterURL) {
        this.twitterURL = twitterURL;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    /**
     * Returns the link as stored, or null when it was never set.
     */
    public String getYouTubeURL() {
        return youTubeURL;
    }

    public void setYouTubeURL(String youTubeURL) {
        this.youTubeURL = youTubeURL;
    }

    /**
     * Write-only: no getter reads parentEmailId, nor the other three parent fields set below.
     */
    public void setParentEmailId(String parentEmailId) {
        this.parentEmailId = parentEmailId;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    /**
     * A plain read of the flag; no other field affects it.
     */
    public boolean isAllMenus() {
        return allMenus;
    }

    /**
     * The only way the flag changes after construction.
     */
    public void setAllMenus(boolean allMenus) {
        this.allMenus = allMenus;
    }
}
