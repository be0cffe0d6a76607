/*
 * Keeps the app's downloaded data in a local SQLite database, with one table each for profiles,
 * messages, announcements, assignments and gallery items. The column list of each table is
 * declared once and drives both table creation and the shared insert helper, so the add methods'
 * parameter order must match those arrays. Rows are looked up by user id and student enrolment id,
 * and query methods hand back open cursors that the caller must close. A version change drops
 * every table and recreates them empty.
 */
package com.dalbenia.sreevidyanikethan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: the downloaded profile of each student account, and the messages,
 * announcements, assignments and gallery items of the dashboard. Every column is text; cursors
 * return the columns in the order of the add methods' parameters.
 */
public class MyClassBoardDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MyClassBoard.db";
    /**
     * Raising this makes onUpgrade drop and recreate all tables, losing every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PROFILE = "Profile";
    private static final String TABLE_MESSAGES = "Messages";
    private static final String TABLE_ANNOUNCEMENTS = "Announcements";
    private static final String TABLE_ASSIGNMENTS = "Assignments";
    private static final String TABLE_GALLERY = "Gallery";

    // In addProfileData order: getProfileDataBasedOnId's callers read the columns by index.
    private static final String[] PROFILE_COLUMNS = {"FullName", "LocationName", "OrganizationName",
            "BranchName", "BranchAddress", "SectionName", "ClassName", "AcademicYear", "EnrollmentCode", "Dob",
            "Gender", "TransportInfo", "FatherName", "MotherName", "FatherPhone", "FatherEmailId", "MotherPhone",
            "MotherEmailId", "AdmissionNumber", "ClassGroupName", "Address", "PhotoPath", "UserId",
            "StudentEnrollmentId", "AcademicYearId", "ClassId", "BranchSectionId", "UserName", "Password",
            "OrganizationId", "LocationId", "BranchId", "BusDriverContactNo", "BusDriverName", "ClassTeacherName",
            "StudentReferencesCode", "AadhaarNumber", "BloodGroup", "UserTypeId", "StudentGUID", "BranchGUID"};
    /**
     * Each column array's order must match its add method's arguments, because insert pairs them
     * by index.
     */
    private static final String[] MESSAGES_COLUMNS = {"MessageId", "Subject", "Message", "Dated", "Status",
            "UserId", "StudentEnrollmentId"};
    private static final String[] ANNOUNCEMENTS_COLUMNS = {"AnnouncementId", "Title", "Message", "SDate",
            "OrganisationName", "BranchName", "Sender", "FileStatus", "UserId", "StudentEnrollmentId"};
    private static final String[] ASSIGNMENTS_COLUMNS = {"AssignmentId", "Title", "Description", "D",
            "SubjectName", "A", "Status", "MaxMarks", "CategoryName", "FileStatus", "UserId", "StudentEnrollmentId"};
    private static final String[] GALLERY_COLUMNS = {"Id", "ActivityName", "Description", "Date", "EventName",
            "FileStatus", "VideoPath", "UserId", "StudentEnrollmentId"};

    public MyClassBoardDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, TABLE_PROFILE, PROFILE_COLUMNS);
        createTable(db, TABLE_MESSAGES, MESSAGES_COLUMNS);
        createTable(db, TABLE_ANNOUNCEMENTS, ANNOUNCEMENTS_COLUMNS);
        createTable(db, TABLE_ASSIGNMENTS, ASSIGNMENTS_COLUMNS);
        createTable(db, TABLE_GALLERY, GALLERY_COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{TABLE_PROFILE, TABLE_MESSAGES, TABLE_ANNOUNCEMENTS, TABLE_ASSIGNMENTS, TABLE_GALLERY}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Recreates the tables empty; the tables hold only downloaded copies, and nothing is
        // migrated.
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db, String table, String[] columns) {
        // Joins the names so every column becomes TEXT: {"A", "B"} gives "CREATE TABLE T (A TEXT,
        // B TEXT)".
        db.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", columns) + " TEXT)");
    }

    /** Inserts one row; a null value is stored as "" so that readers can call length() on it. */
    private void insert(String table, String[] columns, Object... values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            // Non-string values are stored as text: a message status of 1 is stored as "1". Fewer
            // values than columns throws ArrayIndexOutOfBoundsException.
            contentValues.put(columns[i], values[i] == null ? "" : String.valueOf(values[i]));
        }
        getWritableDatabase().insert(table, null, contentValues);
    }

    private Cursor query(String table, String selection, String... selectionArgs) {
        // A null selection returns every row of the table; the returned cursor is open and must be
        // closed by the caller.
        return getReadableDatabase().query(table, null, selection, selectionArgs, null, null, null);
    }

    public void addProfileData(String fullname, String locationName, String organizationName, String branchName,
                               String branchAddress, String sectionName, String className, String academicYear,
                               String enrollmentCode, String dob, String gender, String transportInfo,
                               String fatherName, String motherName, String fatherPhone, String fatherEmailId,
                               String motherPhone, String motherEmailId, String admissionNumber,
                               String classGroupName, String address, String photoPath, String userId,
                               String studentEnrollmentId, String academicYearId, String classId,
                               String branchSectionId, String userName, String password, String organizationId,
                               String locationId, String branchId, String busDriverContactNo, String busDriverName,
                               String classTeacherName, String studentReferencesCode, String aadhaarNumber,
                               String bloodGroup, String userTypeId, String studentGUID, String branchGUID) {
        insert(TABLE_PROFILE, PROFILE_COLUMNS, fullname, locationName, organizationName, branchName, branchAddress,
                sectionName, className, academicYear, enrollmentCode, dob, gender, transportInfo, fatherName,
                motherName, fatherPhone, fatherEmailId, motherPhone, motherEmailId, admissionNumber, classGroupName,
                address, photoPath, userId, studentEnrollmentId, academicYearId, classId, branchSectionId, userName,
                password, organizationId, locationId, branchId, busDriverContactNo, busDriverName, classTeacherName,
                studentReferencesCode, aadhaarNumber, bloodGroup, userTypeId, studentGUID, branchGUID);
    }

    public Cursor getProfileDataBasedOnId(String userId, String studentEnrollmentId) {
        return query(TABLE_PROFILE, "UserId=? AND StudentEnrollmentId=?", userId, studentEnrollmentId);
    }

    public void deleteProfileBasedOnId(String userId) {
        // Removes every profile row of the user, whatever its enrolment id.
        getWritableDatabase().delete(TABLE_PROFILE, "UserId=?", new String[]{userId});
    }

    public void updateEditedProfileData(String userId, String fatherPhone, String fatherEmailId, String motherPhone,
                                        String motherEmailId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FatherPhone", fatherPhone);
        contentValues.put("FatherEmailId", fatherEmailId);
        contentValues.put("MotherPhone", motherPhone);
        contentValues.put("MotherEmailId", motherEmailId);
        // Only the four contact columns change, and they change in all profile rows of the user.
        getWritableDatabase().update(TABLE_PROFILE, contentValues, "UserId=?", new String[]{userId});
    }

    /** True when a stored profile has this user name and password. */
    public boolean checkUserExists(String userName, String password) {
        // Closed right here after counting, unlike the cursors that the public query methods
        // return.
        Cursor cursor = query(TABLE_PROFILE, "UserName=? AND Password=?", userName, password);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public void addMessagesData(String messageId, String subject, String message, String dated, int status,
                                String userId, String studentEnrollmentId) {
        // The int status passes through insert, which stores it as text.
        insert(TABLE_MESSAGES, MESSAGES_COLUMNS, messageId, subject, message, dated, status, userId, studentEnrollmentId);
    }

    public Cursor getMessagesDataBasedOnId(String userId, String studentEnrollmentId) {
        return query(TABLE_MESSAGES, "UserId=? AND StudentEnrollmentId=?", userId, studentEnrollmentId);
    }

    public Cursor getMessagesDataBasedOnMsgId(String messageId, String userId, String studentEnrollmentId) {
        return query(TABLE_MESSAGES, "MessageId=? AND UserId=? AND StudentEnrollmentId=?", messageId, userId,
                studentEnrollmentId);
    }

    public void addAnnouncementsData(String announcementId, String title, String message, String sDate,
                                     String organisationName, String branchName, String sender, String fileStatus,
                                     String userId, String studentEnrollmentId) {
        insert(TABLE_ANNOUNCEMENTS, ANNOUNCEMENTS_COLUMNS, announcementId, title, message, sDate, organisationName,
                branchName, sender, fileStatus, userId, studentEnrollmentId);
    }

    public Cursor getAnnouncementsData() {
        // No filter here: rows of every user and enrolment are returned.
        return query(TABLE_ANNOUNCEMENTS, null);
    }

    public void addAssignmentsData(String assignmentId, String title, String description, String d,
                                   String subjectName, String a, String status, String maxMarks, String categoryName,
                                   String fileStatus, String userId, String studentEnrollmentId) {
        insert(TABLE_ASSIGNMENTS, ASSIGNMENTS_COLUMNS, assignmentId, title, description, d, subjectName, a, status,
                maxMarks, categoryName, fileStatus, userId, studentEnrollmentId);
    }

    public void deleteAssignmentsTable() {
        // Empties the table of all users' rows; the table itself stays.
        getWritableDatabase().delete(TABLE_ASSIGNMENTS, null, null);
    }

    public void addGalleryData(String id, String activityName, String description, String date, String eventName,
                               String fileStatus, String videoPath, String userId, String studentEnrollmentId) {
        insert(TABLE_GALLERY, GALLERY_COLUMNS, id, activityName, description, date, eventName, fileStatus, videoPath,
                userId, studentEnrollmentId);
    }

    public void deleteGalleryTable() {
        // Removes all gallery rows of every user; the table itself stays.
        getWritableDatabase().delete(TABLE_GALLERY, null, null);
    }
}
