/*
 * Turns each web service operation the app uses into a static method that hands its name and value
 * pairs to call. call builds a request element named after the operation, adds the pairs as
 * properties in the order given, and posts it as SOAP 1.1. The SOAPAction header is the namespace
 * followed by the operation name. No state is kept between calls, and the service address is read
 * from resources each time. Every method does blocking network I/O and passes any transport,
 * parsing or cast failure to its caller as an exception, so callers must run it off the main
 * thread and catch Exception.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Context;

import com.dalbenia.sreevidyanikethan.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The school's web service (ASMX, SOAP 1.1). Each method posts one operation to R.string.service_url
 * and returns the reply's &lt;Operation&gt;Response element, whose &lt;Operation&gt;Result property
 * holds the JSON (or plain) text. The parameters go in the body under the Java parameter names.
 */
public class SoapObjectProvider {

    /**
     * Serves both as the namespace of every request element and as the prefix of every SOAPAction,
     * so changing it changes both at once.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Thirty seconds, given to each new HttpTransportSE as its timeout in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * namesAndValues must alternate a String property name and its value. For example ("orgId", 5,
     * "classId", 7) adds orgId=5 and then classId=7. An odd count throws
     * ArrayIndexOutOfBoundsException when the last name is read, and a name that is not a String
     * throws ClassCastException. Int arguments arrive autoboxed as Integer.
     */
    private static SoapObject call(Context ctx, String operation, Object... namesAndValues) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, operation);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            request.addProperty((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // SOAP 1.1 envelope; dotNet makes ksoap2 write the parameters in the form ASP.NET services
        // expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // A new transport is created for every request, using the address held in resources at
        // that moment.
        new HttpTransportSE(ctx.getString(R.string.service_url), TIMEOUT_MS).call(NAMESPACE + operation, envelope);
        // Returns the raw reply body. If the body is not a SoapObject, the cast throws
        // ClassCastException instead of returning null.
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * Sends seven string properties in this order: credentials, then device, registration,
     * device-info, version and package values. Any null value is passed to ksoap2 as it stands.
     */
    public static SoapObject ParentLogin(Context ctx, String userName, String password, String deviceId, String registrationId,
                                         String deviceInfo, String versionName, String packageName) throws Exception {
        return call(ctx, "CHK_Parentlogin_Latest", "userName", userName, "password", password, "deviceId", deviceId,
                "registrationId", registrationId, "deviceInfo", deviceInfo, "versionName", versionName, "packageName", packageName);
    }

    /**
     * Sends only the app's version name and package name; no user or device values are included.
     */
    public static SoapObject parentVersionCheck(Context ctx, String versionName, String packageName) throws Exception {
        return call(ctx, "Parent_login_versioncheck", "versionName", versionName, "packageName", packageName);
    }

    /**
     * The operation name differs from the method name, so look up the operation string, not the
     * Java name, when matching server logs.
     */
    public static SoapObject GetMenuList(Context ctx, int orgId, int userTypeId, int branchId, int languageId) throws Exception {
        return call(ctx, "GetMobileAppMenuList_New", "orgId", orgId, "userTypeId", userTypeId, "branchId", branchId, "languageId", languageId);
    }

    public static SoapObject GetFavouriteMenuList(Context ctx, int orgId, int userTypeId, int branchId) throws Exception {
        return call(ctx, "Get_MobileApp_FavouriteMenuList", "orgId", orgId, "userTypeId", userTypeId, "branchId", branchId);
    }

    public static SoapObject GetStudentBadgeCounts(Context ctx, int studentEnrollmentId, int academicYearId, int orgId) throws Exception {
        return call(ctx, "GET_StudentBadgeCounts", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "orgId", orgId);
    }

    /**
     * Only the organisation id is sent; the operation name is the one matched on the server.
     */
    public static SoapObject GetZoomCredentials(Context ctx, int orgId) throws Exception {
        return call(ctx, "Get_OnlineClassesIntegrationDetails_Student", "orgId", orgId);
    }

    public static SoapObject GetStudentDetailsLearning(Context ctx, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(ctx, "GetStudentDetails_Learning", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    public static SoapObject GetStudentSiblingAccounts(Context ctx, int mainStudentEnrollmentId, int userId) throws Exception {
        return call(ctx, "Get_Student_SiblingAccounts", "mainStudentEnrollmentId", mainStudentEnrollmentId, "userId", userId);
    }

    /**
     * Identifies the link to remove by the pair of main and sibling enrollment ids, with no user
     * id.
     */
    public static SoapObject RemoveStudentSiblingAccount(Context ctx, int mainStudentEnrollmentId, int siblingStudentEnrollmentId) throws Exception {
        return call(ctx, "Remove_Student_SiblingAccount", "mainStudentEnrollmentId", mainStudentEnrollmentId,
                "siblingStudentEnrollmentId", siblingStudentEnrollmentId);
    }

    public static SoapObject GetLanguagesToChange(Context ctx, int orgId, int studentEnrollmentId) throws Exception {
        return call(ctx, "Get_Languages", "orgId", orgId, "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject ParentData(Context ctx, int userId, int studentEnrollmentId) throws Exception {
        return call(ctx, "Parent_getData_New", "userId", userId, "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject GetStudentProfile(Context ctx, int userId) throws Exception {
        return call(ctx, "Get_StudentProfile", "userId", userId);
    }

    public static SoapObject GetStudentEditSettings(Context ctx, int studentEnrollmentId, int orgId) throws Exception {
        return call(ctx, "Get_StudentEditSettings", "studentEnrollmentId", studentEnrollmentId, "orgId", orgId);
    }

    /**
     * Sends father's and mother's phone and email together, plus the int flag isFather and the
     * user id. All four contact strings go in every call, whichever parent is edited.
     */
    public static SoapObject updateProfileData(Context ctx, int studentEnrollmentId, String fatherPhone, String fatherEmail,
                                               String motherPhone, String motherEmail, int isFather, int userId) throws Exception {
        return call(ctx, "UpdateParentdetails_App", "studentEnrollmentId", studentEnrollmentId, "fatherPhone", fatherPhone,
                "fatherEmail", fatherEmail, "motherPhone", motherPhone, "motherEmail", motherEmail, "isFather", isFather, "userId", userId);
    }

    public static SoapObject GetAnnouncementsDetails(Context ctx, int announcementId, int userId) throws Exception {
        return call(ctx, "Get_AnnouncementMessageByID", "announcementId", announcementId, "userId", userId);
    }

    public static SoapObject GetInBoxMessages(Context ctx, int userId, int staffUserId, int branchId, int orgId, int classId,
                                              int sectionId) throws Exception {
        return call(ctx, "GetInBoxMessages", "userId", userId, "staffUserId", staffUserId, "branchId", branchId, "orgId", orgId,
                "classId", classId, "sectionId", sectionId);
    }

    /**
     * Posts a reply through the ReplyMessage operation, despite the Get prefix, with the message
     * id, sender, subject, body, from-value and organisation.
     */
    public static SoapObject GetReplyMessage(Context ctx, int messageId, int userId, String subject, String message,
                                             String messageFrom, int orgId) throws Exception {
        return call(ctx, "ReplyMessage", "messageId", messageId, "userId", userId, "subject", subject, "message", message,
                "messageFrom", messageFrom, "orgId", orgId);
    }

    /**
     * Sends the staff user id and an int isRead flag to UpdateMessage_App.
     */
    public static SoapObject GetUpdateMessage(Context ctx, int staffUserId, int isRead) throws Exception {
        return call(ctx, "UpdateMessage_App", "staffUserId", staffUserId, "isRead", isRead);
    }

    /**
     * Calls Get_ClassesForMakePayment with the enrollment and branch ids.
     */
    public static SoapObject GetAcademicYearClasses(Context ctx, int studentEnrollmentId, int branchId) throws Exception {
        return call(ctx, "Get_ClassesForMakePayment", "studentEnrollmentId", studentEnrollmentId, "branchId", branchId);
    }

    public static SoapObject GetFeePaidDetails(Context ctx, int studentEnrollmentId, int academicYearId, int classId, int branchId) throws Exception {
        return call(ctx, "GetStudentFeeTransactions_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId,
                "classId", classId, "branchId", branchId);
    }

    public static SoapObject GetViewTransactionsStatus(Context ctx, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(ctx, "GetViewTransactionsStatusForPayOnline_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    public static SoapObject GetAcademicMonthsExam(Context ctx, int academicYearId, int orgId, int classId) throws Exception {
        return call(ctx, "get_AcademicMonthsExam", "academicYearId", academicYearId, "orgId", orgId, "classId", classId);
    }

    /**
     * Month and year are sent as two separate ints, along with the organisation, enrollment and
     * academic year.
     */
    public static SoapObject getObjectiveExamsOnline(Context ctx, int orgId, int studentEnrollmentId, int academicYearId, int month,
                                                     int year) throws Exception {
        return call(ctx, "GetObjectiveExams_Online", "orgId", orgId, "studentEnrollmentId", studentEnrollmentId,
                "academicYearId", academicYearId, "month", month, "year", year);
    }

    public static SoapObject getOnlineObjectiveExamResultById(Context ctx, int studentEnrollmentId, int examinationId) throws Exception {
        return call(ctx, "GetObjectiveExamResultByID_Online", "studentEnrollmentId", studentEnrollmentId, "examinationId", examinationId);
    }

    public static SoapObject GETStudentOnlineExaminationsQuestionsNew(Context ctx, int userId, int studentEnrollmentId,
                                                                      int onlineExaminationId) throws Exception {
        return call(ctx, "GET_StudentOnlineExaminations_Questions_New", "userId", userId, "studentEnrollmentId", studentEnrollmentId,
                "onlineExaminationId", onlineExaminationId);
    }

    /**
     * answers is one string sent as it stands; its format is whatever the caller serialises.
     */
    public static SoapObject SaveOnlineExaminationAnswers(Context ctx, int userId, String answers) throws Exception {
        return call(ctx, "Save_OnlineExaminationAnswers", "userId", userId, "answers", answers);
    }

    /**
     * Saves one answer string per call, together with the exam id, the enrollment and an int
     * isFinished flag.
     */
    public static SoapObject Save_OnlineExaminationAnswers_New(Context ctx, int userId, String answer, int onlineExaminationId,
                                                               int studentEnrollmentId, int isFinished) throws Exception {
        return call(ctx, "Save_OnlineExaminationAnswers_New", "userId", userId, "answer", answer, "onlineExaminationId", onlineExaminationId,
                "studentEnrollmentId", studentEnrollmentId, "isFinished", isFinished);
    }

    public static SoapObject GetClassDiary(Context ctx, int studentEnrollmentId, int branchId) throws Exception {
        return call(ctx, "Get_ClassDiary", "studentEnrollmentId", studentEnrollmentId, "branchId", branchId);
    }

    public static SoapObject GetOtherExams(Context ctx, int studentEnrollmentId, int academicYearId, int branchId) throws Exception {
        return call(ctx, "Get_OtherExams", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "branchId", branchId);
    }

    public static SoapObject GetOnlineExaminations(Context ctx, int studentEnrollmentId, int branchId) throws Exception {
        return call(ctx, "Get_OnlineExaminations", "studentEnrollmentId", studentEnrollmentId, "branchId", branchId);
    }
}
