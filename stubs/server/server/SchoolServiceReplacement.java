/*
 * A working replacement for the school's web service, which can't be had: a small HTTP server on the
 * loopback address for development, tests and the start command. It answers the app's SOAP 1.1 (ASMX
 * style) operations from stubs/server/data.json (a fresh copy each start; writes stay in memory) and
 * serves the plain web pages and files the app opens: attachments (bytes made at run time from the
 * data's text), generated PNG images, the other-exams report page, the fee receipt, and a payment
 * gateway that answers "cancelled" unless a test calls setPaymentPaid(true).
 * The port and the service path are read from service_url in src/main/res/values/strings.xml
 * (relative to the working directory), or from the system property "service.url".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class SchoolServiceReplacement {
    private static final String NS = "http://tempuri.org/";
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    private static final SimpleDateFormat MINUTE = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final HttpServer http;
    private final JsonObject data;
    private final String base;
    private final String servicePath;
    private volatile boolean paymentPaid;

    private SchoolServiceReplacement(URI serviceUrl, JsonObject data) throws IOException {
        this.data = data;
        this.base = serviceUrl.getScheme() + "://" + serviceUrl.getRawAuthority();
        this.servicePath = serviceUrl.getPath();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", serviceUrl.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Binds 127.0.0.1 on the port of service_url, with fresh data from stubs/server/data.json. */
    public static SchoolServiceReplacement start() {
        try {
            File strings = new File("src/main/res/values/strings.xml");
            Matcher m = Pattern.compile("name=\"service_url\"[^>]*>\\s*([^<\\s]+)")
                    .matcher(strings.isFile() ? Files.readString(strings.toPath()) : "");
            String url = m.find() ? m.group(1) : System.getProperty("service.url");
            if (url == null) {
                throw new IllegalStateException("service_url not found in " + strings.getAbsolutePath());
            }
            String json = Files.readString(new File("stubs/server/data.json").toPath());
            return new SchoolServiceReplacement(URI.create(url), JsonParser.parseString(json).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The payment gateway answers "cancelled" unless this was set to true. */
    public void setPaymentPaid(boolean paid) {
        paymentPaid = paid;
    }

    public static void main(String[] args) throws InterruptedException {
        SchoolServiceReplacement s = start();
        System.out.println("School service replacement at " + s.base + s.servicePath);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            if ("POST".equals(ex.getRequestMethod()) && path.equalsIgnoreCase(servicePath)) {
                soap(ex);
            } else if ("GET".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    get(ex, path, query(ex.getRequestURI().getRawQuery()));
                }
            } else {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element body = child(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body");
        Element request = body == null ? null : child(body, null);
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        String op = action != null && action.replace("\"", "").trim().length() > 0
                ? action.replace("\"", "").trim().replaceAll(".*/", "") : request == null ? "" : request.getLocalName();
        Map<String, String> p = new HashMap<>();
        for (Node n = request == null ? null : request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        String result;
        synchronized (this) {
            result = operation(op, p);
        }
        String xml = result == null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation: " + esc(op) + "</faultstring></soap:Fault>"
                : "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + esc(result) + "</" + op + "Result></" + op + "Response>";
        send(ex, result == null ? 500 : 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + xml
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq).toLowerCase(Locale.US), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- SOAP operations

    /** The Result text of one operation, or null when the operation is unknown. */
    private String operation(String op, Map<String, String> p) throws Exception {
        switch (op) {
            case "CHK_Parentlogin_Latest": return login(p.getOrDefault("userName", ""), p.getOrDefault("password", ""), p.get("versionName"));
            case "Parent_login_versioncheck": return olderThanMinimum(p.get("versionName")) ? "0" : "1";
            case "GetMobileAppMenuList_New": return menus(n(p, "orgId"), n(p, "userTypeId"), n(p, "branchId"), n(p, "languageId"));
            case "Get_MobileApp_FavouriteMenuList": return favourites(n(p, "orgId"), n(p, "userTypeId"), n(p, "branchId"));
            case "GET_StudentBadgeCounts": return badgeCounts(n(p, "studentEnrollmentId"));
            case "Get_OnlineClassesIntegrationDetails_Student": return zoom(n(p, "orgId"));
            case "Get_Student_SiblingAccounts": return siblings(n(p, "mainStudentEnrollmentId"), n(p, "userId"));
            case "Remove_Student_SiblingAccount": return removeSibling(n(p, "mainStudentEnrollmentId"), n(p, "siblingStudentEnrollmentId"));
            case "Get_Languages": return languages(n(p, "orgId"));
            case "Parent_getData_New": return parentData(n(p, "userId"), n(p, "studentEnrollmentId"));
            case "Get_StudentProfile": return profile(n(p, "userId"));
            case "Get_StudentEditSettings": return editSettings(n(p, "studentEnrollmentId"), n(p, "orgId"));
            case "UpdateParentdetails_App": return updateParent(p);
            case "Get_AnnouncementMessageByID": return announcement(n(p, "announcementId"), n(p, "userId"));
            case "GetInBoxMessages": return inbox(n(p, "userId"), n(p, "staffUserId"));
            case "ReplyMessage": return reply(n(p, "messageId"), n(p, "userId"), p.getOrDefault("subject", ""), p.getOrDefault("message", ""));
            case "UpdateMessage_App": return markRead(n(p, "staffUserId"), n(p, "isRead"));
            case "Get_ClassesForMakePayment": return feeClasses(n(p, "studentEnrollmentId"));
            case "GetStudentFeeTransactions_App": return feeTransactions(n(p, "studentEnrollmentId"), n(p, "academicYearId"), n(p, "classId"));
            case "GetViewTransactionsStatusForPayOnline_App": return onlineStatus(n(p, "studentEnrollmentId"), n(p, "academicYearId"));
            case "get_AcademicMonthsExam": return academicMonths(n(p, "academicYearId"));
            case "GetObjectiveExams_Online": return objectiveExams(n(p, "studentEnrollmentId"), n(p, "academicYearId"), n(p, "month"), n(p, "year"));
            case "GetObjectiveExamResultByID_Online": return objectiveResult(n(p, "studentEnrollmentId"), n(p, "examinationId"));
            case "Get_OnlineExaminations": return onlineExams(n(p, "studentEnrollmentId"));
            case "GET_StudentOnlineExaminations_Questions_New": return questions(n(p, "onlineExaminationId"));
            case "Save_OnlineExaminationAnswers_New": return saveAnswer(n(p, "studentEnrollmentId"), n(p, "onlineExaminationId"), p.getOrDefault("answer", ""), n(p, "isFinished"));
            case "Get_ClassDiary": return diary(n(p, "studentEnrollmentId"));
            case "Get_OtherExams": return otherExams(n(p, "studentEnrollmentId"), n(p, "academicYearId"));
            default: return null;
        }
    }

    private String login(String userName, String password, String versionName) {
        JsonObject user = null;
        for (JsonObject u : all("users")) {
            if (s(u, "UserName").equalsIgnoreCase(userName.trim())) {
                user = u;
            }
        }
        JsonObject reply = new JsonObject();
        JsonObject st = user == null ? null : one("students", "UserID", i(user, "UserID"));
        if (user == null || !s(user, "Password").equals(password) || st == null) {
            reply.addProperty("Status", 0);
            reply.addProperty("Message", "Invalid username or password.");
        } else if (olderThanMinimum(versionName)) {
            reply.addProperty("Status", -1);
            reply.addProperty("Message", "Please update the app.");
        } else {
            JsonObject branch = one("branches", "BranchID", i(st, "BranchID"));
            JsonObject m = pick(user, "UserID", "ischangepwd", "IsOTPSecurityEnabled", "MaskEmail", "MaskMobile");
            m.addProperty("StudentEnrollmentID", i(st, "StudentEnrollmentId"));
            merge(m, pick(st, "UserTypeID", "BranchID"));
            merge(m, pick(one("organisations", "OrganisationID", i(branch, "OrganisationID")), "OrganisationID", "OrganisationName"));
            m.addProperty("BranchLogo_App", base + "/Uploads/Logos/" + i(st, "BranchID") + ".png");
            merge(m, pick(parent(st), "FatherName", "FatherPhone", "FatherEmailID", "MotherName", "MotherPhone", "MotherEmailID"));
            reply.addProperty("Status", 1);
            reply.addProperty("Message", gson.toJson(m));
        }
        return gson.toJson(reply);
    }

    private boolean olderThanMinimum(String version) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] a = version.split("\\."), b = s(data, "minAppVersion").split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? Integer.parseInt(a[k]) : 0, y = k < b.length ? Integer.parseInt(b[k]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private String menus(int orgId, int userTypeId, int branchId, int languageId) {
        JsonObject branch = one("branches", "BranchID", branchId);
        JsonArray modules = new JsonArray();
        for (JsonObject mod : branch == null || i(branch, "OrganisationID") != orgId ? List.<JsonObject>of() : all("menus")) {
            if (i(mod, "UserTypeID") == userTypeId) {
                JsonObject m = new JsonObject();
                m.addProperty("Module", title(mod.getAsJsonObject("Module"), languageId));
                JsonArray items = new JsonArray();
                for (JsonElement menu : mod.getAsJsonArray("Menus")) {
                    items.add(menu(menu.getAsJsonObject(), languageId));
                }
                m.add("Menus", items);
                m.addProperty("IsVisitorManagementEnabled", i(branch, "IsVisitorManagementEnabled"));
                modules.add(m);
            }
        }
        return modules.size() == 0 ? "0" : gson.toJson(modules);
    }

    private String favourites(int orgId, int userTypeId, int branchId) {
        JsonObject org = one("organisations", "OrganisationID", orgId);
        JsonObject branch = one("branches", "BranchID", branchId);
        JsonArray names = org == null || branch == null ? null : org.getAsJsonObject("Favourites").getAsJsonArray(String.valueOf(userTypeId));
        JsonArray favs = new JsonArray();
        for (JsonElement name : names == null ? new JsonArray() : names) {
            for (JsonObject mod : all("menus")) {
                for (JsonElement menu : i(mod, "UserTypeID") == userTypeId ? mod.getAsJsonArray("Menus") : new JsonArray()) {
                    if (s(menu.getAsJsonObject(), "MenuName").equals(name.getAsString())) {
                        favs.add(menu(menu.getAsJsonObject(), 1));
                    }
                }
            }
        }
        return favs.size() == 0 ? "0" : gson.toJson(favs);
    }

    private JsonObject menu(JsonObject menu, int languageId) {
        JsonObject m = new JsonObject();
        m.addProperty("MenuName", s(menu, "MenuName"));
        m.addProperty("MenuTitle", title(menu.getAsJsonObject("MenuTitle"), languageId));
        m.addProperty("IconURL", base + "/Uploads/MenuIcons/" + s(menu, "MenuName") + ".png");
        m.addProperty("RedirectURL", s(menu, "RedirectURL"));
        m.addProperty("WebViewURL", s(menu, "WebViewURL"));
        return m;
    }

    private static String title(JsonObject titles, int languageId) {
        JsonElement t = titles.get(String.valueOf(languageId));
        return (t == null ? titles.get("1") : t).getAsString();
    }

    private String badgeCounts(int studentEnrollmentId) {
        JsonObject st = student(studentEnrollmentId);
        int user = st == null ? -1 : i(st, "UserID"), announcements = 0, messages = 0, assignments = 0;
        for (JsonObject a : st == null ? List.<JsonObject>of() : visibleAnnouncements(st)) {
            announcements += contains(a.getAsJsonArray("ReadBy"), user) ? 0 : 1;
        }
        for (JsonObject m : all("inbox")) {
            messages += i(m, "ToId") == user && !b(m, "IsRead") ? 1 : 0;
        }
        for (JsonObject a : all("assignments")) {
            assignments += st != null && i(a, "ClassID") == i(current(st), "ClassID") && !contains(a.getAsJsonArray("ViewedBy"), user) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("UnreadAnnouncemntCount", announcements);
        o.addProperty("UnreadMessagesCount", messages);
        o.addProperty("UnreadAssignmentCount", assignments);
        return gson.toJson(o);
    }

    private String zoom(int orgId) {
        JsonObject org = one("organisations", "OrganisationID", orgId);
        return org == null ? "0" : gson.toJson(List.of(org.getAsJsonObject("Zoom")));
    }

    private String siblings(int mainStudentEnrollmentId, int userId) {
        JsonObject main = mainStudentEnrollmentId > 0 ? student(mainStudentEnrollmentId) : one("students", "UserID", userId);
        JsonArray rows = new JsonArray();
        if (main != null) {
            rows.add(studentRow(main));
            for (JsonObject link : all("siblingLinks")) {
                JsonObject sib = i(link, "MainStudentEnrollmentId") == i(main, "StudentEnrollmentId")
                        ? student(i(link, "SiblingStudentEnrollmentId")) : null;
                if (sib != null) {
                    rows.add(studentRow(sib));
                }
            }
        }
        return gson.toJson(rows);
    }

    private String removeSibling(int mainStudentEnrollmentId, int siblingStudentEnrollmentId) {
        if (mainStudentEnrollmentId == siblingStudentEnrollmentId) {
            return "The main account cannot be removed.";
        }
        JsonArray links = data.getAsJsonArray("siblingLinks");
        for (int k = 0; k < links.size(); k++) {
            JsonObject link = links.get(k).getAsJsonObject();
            if (i(link, "MainStudentEnrollmentId") == mainStudentEnrollmentId && i(link, "SiblingStudentEnrollmentId") == siblingStudentEnrollmentId) {
                links.remove(k);
                return "Sibling account removed successfully.";
            }
        }
        return "Sibling account not found.";
    }

    private String languages(int orgId) {
        JsonObject org = one("organisations", "OrganisationID", orgId);
        return org == null ? "[]" : gson.toJson(org.get("Languages"));
    }

    private String parentData(int userId, int studentEnrollmentId) {
        JsonObject st = student(studentEnrollmentId);
        if (st == null || i(st, "UserID") != userId) {
            return "0";
        }
        JsonObject o = new JsonObject();
        JsonArray assignments = new JsonArray(), announcements = new JsonArray(), events = new JsonArray(), messages = new JsonArray();
        for (JsonObject a : all("assignments")) {
            if (i(a, "ClassID") == i(current(st), "ClassID")) {
                assignments.add(pick(a, "AssignmentID", "Title", "Description", "D", "SubjectName", "A", "Status1", "MaxMarks", "AssignmentCategoryName", "FileStatus"));
            }
        }
        for (JsonObject a : visibleAnnouncements(st)) {
            JsonObject row = pick(a, "AnnouncementID", "Title", "From", "AnnouncementMessage");
            row.addProperty("sdate", s(a, "Date"));
            row.addProperty("FileStatus", a.getAsJsonArray("Attachments").size() > 0 ? "1" : "0");
            announcements.add(row);
        }
        for (JsonObject e : all("events")) {
            if (i(e, "BranchID") == i(st, "BranchID")) {
                JsonObject row = pick(e, "AchievementsID", "CoCurricularActivityName", "Description", "Date");
                row.addProperty("FileStatus", base + "/Uploads/Events/" + s(e, "FileName"));
                events.add(row);
            }
        }
        for (JsonObject m : all("sms")) {
            if (i(m, "StudentEnrollmentId") == studentEnrollmentId) {
                messages.add(pick(m, "MessageID", "Subject", "Message", "CreatedDate"));
            }
        }
        o.add("Assignments", assignments);
        o.add("Announcements", announcements);
        o.add("Events", events);
        o.add("Messages", messages);
        return gson.toJson(o);
    }

    private String profile(int userId) {
        JsonObject st = one("students", "UserID", userId);
        return st == null ? "0" : gson.toJson(List.of(studentRow(st)));
    }

    private String editSettings(int studentEnrollmentId, int orgId) {
        JsonObject st = student(studentEnrollmentId);
        JsonObject org = one("organisations", "OrganisationID", orgId);
        JsonArray rows = new JsonArray();
        for (JsonElement f : st == null || org == null ? new JsonArray() : org.getAsJsonArray("EditableFields")) {
            JsonObject row = f.getAsJsonObject().deepCopy();
            row.addProperty("ActualData", s(parent(st), s(row, "ColumnName")));
            rows.add(row);
        }
        return gson.toJson(rows);
    }

    /** Stores the phone and email of the parent named by isFather; masked or "-NA-" texts are not stored. */
    private String updateParent(Map<String, String> p) {
        JsonObject st = student(n(p, "studentEnrollmentId"));
        if (st == null) {
            return "0";
        }
        boolean father = n(p, "isFather") == 1;
        String[][] fields = father ? new String[][]{{"fatherPhone", "FatherPhone"}, {"fatherEmail", "FatherEmailID"}}
                : new String[][]{{"motherPhone", "MotherPhone"}, {"motherEmail", "MotherEmailID"}};
        for (String[] f : fields) {
            String v = p.getOrDefault(f[0], "").trim();
            if (!v.isEmpty() && !v.equals("-NA-") && !v.contains("*")) {
                parent(st).addProperty(f[1], v);
            }
        }
        return "1";
    }

    private String announcement(int announcementId, int userId) {
        JsonObject a = one("announcements", "AnnouncementID", announcementId);
        if (a == null) {
            return "0";
        }
        if (!contains(a.getAsJsonArray("ReadBy"), userId)) {
            a.getAsJsonArray("ReadBy").add(userId);
        }
        JsonObject o = pick(a, "AnnouncementMessage");
        JsonArray files = new JsonArray();
        for (JsonElement f : a.getAsJsonArray("Attachments")) {
            JsonObject row = new JsonObject();
            row.addProperty("FilePath", base + "/Uploads/Attachments/" + s(f.getAsJsonObject(), "FileName"));
            row.addProperty("FileName", s(f.getAsJsonObject(), "FileName"));
            files.add(row);
        }
        o.add("attachments", files);
        return gson.toJson(o);
    }

    /** The conversation of a user with one staff member (staffUserId 0: with all staff), oldest first. */
    private String inbox(int userId, int staffUserId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : all("inbox")) {
            boolean in = i(m, "ToId") == userId && (staffUserId == 0 || i(m, "FromId") == staffUserId);
            boolean out = i(m, "FromId") == userId && (staffUserId == 0 || i(m, "ToId") == staffUserId);
            if (in || out) {
                JsonObject row = pick(m, "IsReply", "Message", "MessageFrom", "MessageID", "ReplyOrForwardedMessageID", "Subject", "CreatedDate", "FromId");
                row.addProperty("From", name(i(m, "FromId")));
                row.addProperty("To", name(i(m, "ToId")));
                row.add("ReplyMessage", m.get("ReplyMessage"));
                JsonObject file = m.get("Attachment").isJsonNull() ? null : m.getAsJsonObject("Attachment");
                row.addProperty("FileName", file == null ? "" : s(file, "FileName"));
                row.addProperty("FilePath", file == null ? "" : base + "/Uploads/Attachments/" + s(file, "FileName"));
                rows.add(row);
            }
        }
        rows.sort((x, y) -> parse(MINUTE, s(x, "CreatedDate")).compareTo(parse(MINUTE, s(y, "CreatedDate"))));
        return gson.toJson(rows);
    }

    private String reply(int messageId, int userId, String subject, String message) {
        JsonObject original = one("inbox", "MessageID", messageId);
        if (original == null || message.trim().isEmpty() || name(userId).isEmpty()) {
            return "0";
        }
        int next = 0;
        for (JsonObject m : all("inbox")) {
            next = Math.max(next, i(m, "MessageID"));
        }
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", next + 1);
        m.addProperty("FromId", userId);
        m.addProperty("ToId", i(original, "FromId") == userId ? i(original, "ToId") : i(original, "FromId"));
        m.addProperty("MessageFrom", "Parent");
        m.addProperty("Subject", subject.isEmpty() ? s(original, "Subject") : subject);
        m.addProperty("CreatedDate", MINUTE.format(new Date()));
        m.addProperty("Message", "<p>" + esc(message.trim()) + "</p>");
        m.addProperty("IsRead", false);
        m.addProperty("IsReply", "1");
        m.addProperty("ReplyOrForwardedMessageID", String.valueOf(messageId));
        m.addProperty("ReplyMessage", s(original, "Message"));
        m.add("Attachment", null);
        data.getAsJsonArray("inbox").add(m);
        return "1";
    }

    private String markRead(int staffUserId, int isRead) {
        for (JsonObject m : all("inbox")) {
            if (i(m, "FromId") == staffUserId) {
                m.addProperty("IsRead", isRead == 1);
            }
        }
        return "1";
    }

    private String feeClasses(int studentEnrollmentId) {
        JsonObject st = student(studentEnrollmentId);
        JsonArray rows = new JsonArray();
        for (JsonElement e : st == null ? new JsonArray() : st.getAsJsonArray("Enrollments")) {
            JsonObject row = pick(e.getAsJsonObject(), "AcademicYearID", "BranchSectionID", "ClassID", "ClassName", "PrevBalance", "Section", "SectionID");
            merge(row, pick(one("academicYears", "AcademicYearID", i(row, "AcademicYearID")), "AcademicYear"));
            rows.add(row);
        }
        return gson.toJson(rows);
    }

    private String feeTransactions(int studentEnrollmentId, int academicYearId, int classId) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : all("feeTransactions")) {
            if (i(t, "StudentEnrollmentId") == studentEnrollmentId && i(t, "AcademicYearID") == academicYearId && (classId == 0 || i(t, "ClassID") == classId)) {
                JsonObject row = t.deepCopy();
                row.remove("StudentEnrollmentId");
                row.remove("AcademicYearID");
                row.remove("ClassID");
                rows.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.add("StudentFeeTransactionsData", rows);
        return gson.toJson(o);
    }

    private String onlineStatus(int studentEnrollmentId, int academicYearId) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : all("onlineTransactions")) {
            if (i(t, "StudentEnrollmentId") == studentEnrollmentId && i(t, "AcademicYearID") == academicYearId) {
                rows.add(pick(t, "OrderID", "TransactionDate", "Amount", "Status", "PaymentGateway", "BankReferenceNo", "Remarks"));
            }
        }
        return gson.toJson(rows);
    }

    private String academicMonths(int academicYearId) throws ParseException {
        JsonObject year = one("academicYears", "AcademicYearID", academicYearId);
        JsonArray rows = new JsonArray();
        if (year != null) {
            SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM", Locale.US);
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTime(ym.parse(s(year, "FirstMonth")));
            for (Date last = ym.parse(s(year, "LastMonth")); !c.getTime().after(last); c.add(Calendar.MONTH, 1)) {
                JsonObject m = new JsonObject();
                m.addProperty("MonthName", new SimpleDateFormat("MMMM", Locale.US).format(c.getTime()));
                m.addProperty("Year", String.valueOf(c.get(Calendar.YEAR)));
                m.addProperty("Month", c.get(Calendar.MONTH) + 1);
                rows.add(m);
            }
        }
        return gson.toJson(rows);
    }

    private String objectiveExams(int studentEnrollmentId, int academicYearId, int month, int year) {
        JsonObject st = student(studentEnrollmentId);
        JsonObject e = st == null ? null : enrollment(st, academicYearId);
        JsonArray rows = new JsonArray();
        for (JsonObject x : all("objectiveExams")) {
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTime(parse(DAY, s(x, "Date")));
            if (e != null && i(x, "ClassID") == i(e, "ClassID") && c.get(Calendar.MONTH) + 1 == month && c.get(Calendar.YEAR) == year) {
                rows.add(pick(x, "ExaminationID", "ExamName", "Date"));
            }
        }
        return gson.toJson(rows);
    }

    private String objectiveResult(int studentEnrollmentId, int examinationId) {
        JsonObject x = one("objectiveExams", "ExaminationID", examinationId);
        if (x == null) {
            return "{\"resdata\":[]}";
        }
        JsonObject o = pick(x, "Date", "MaxMarks");
        JsonArray rows = new JsonArray();
        JsonArray answers = x.getAsJsonObject("Answers").getAsJsonArray(String.valueOf(studentEnrollmentId));
        for (int k = 0; answers != null && k < answers.size(); k++) {
            JsonObject row = new JsonObject();
            row.addProperty("QNo", String.valueOf(k + 1));
            row.add("Answer", answers.get(k));
            rows.add(row);
        }
        o.add("resdata", rows);
        return gson.toJson(o);
    }

    private String onlineExams(int studentEnrollmentId) {
        JsonObject st = student(studentEnrollmentId);
        JsonArray rows = new JsonArray();
        for (JsonObject x : all("onlineExams")) {
            if (st != null && i(x, "ClassID") == i(current(st), "ClassID")) {
                rows.add(pick(x, "OnlineExaminationId", "ExamName", "ExamDate", "ExamDurationInMinutes", "IsTimeBased"));
            }
        }
        return rows.size() == 0 ? "0" : gson.toJson(rows);
    }

    private String questions(int onlineExaminationId) {
        JsonObject x = one("onlineExams", "OnlineExaminationId", onlineExaminationId);
        JsonArray rows = new JsonArray();
        for (JsonElement q : x == null ? new JsonArray() : x.getAsJsonArray("Questions")) {
            JsonObject row = q.getAsJsonObject().deepCopy();
            row.addProperty("OnlineExaminationID", onlineExaminationId);
            row.addProperty("QuestionNo", rows.size() + 1);
            row.add("IsAttemptAllQuestions", x.get("IsAttemptAllQuestions"));
            rows.add(row);
        }
        return gson.toJson(rows);
    }

    /** answer: Segment~QuestionId~BankQuestionId~Wrong~Correct~AnswerNo~Difficulty~GivenAnswer. */
    private String saveAnswer(int studentEnrollmentId, int onlineExaminationId, String answer, int isFinished) {
        String[] f = answer.split("~", -1);
        if (f.length >= 8 && f[1].matches("\\d+")) {
            storeAnswer(studentEnrollmentId, onlineExaminationId, Integer.parseInt(f[1]), f[7]);
        }
        return isFinished == 1 ? finish(studentEnrollmentId, onlineExaminationId) : "1";
    }

    private void storeAnswer(int student, int exam, int question, String given) {
        JsonArray answers = data.getAsJsonArray("onlineExamAnswers");
        for (int k = answers.size() - 1; k >= 0; k--) {
            JsonObject a = answers.get(k).getAsJsonObject();
            if (i(a, "StudentEnrollmentId") == student && i(a, "OnlineExaminationId") == exam && i(a, "OnlineExaminationQuestionID") == question) {
                answers.remove(k);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("StudentEnrollmentId", student);
        a.addProperty("OnlineExaminationId", exam);
        a.addProperty("OnlineExaminationQuestionID", question);
        a.addProperty("GivenAnswer", given);
        answers.add(a);
    }

    /** Scores the stored answers against the exam's keys. */
    private String finish(int student, int exam) {
        JsonObject x = one("onlineExams", "OnlineExaminationId", exam);
        if (x == null) {
            return "Examination not found.";
        }
        double score = 0, max = 0;
        int attempted = 0, correct = 0;
        for (JsonElement qe : x.getAsJsonArray("Questions")) {
            JsonObject q = qe.getAsJsonObject();
            max += d(q, "CorrectAnsCarries");
            String given = "";
            for (JsonObject a : all("onlineExamAnswers")) {
                if (i(a, "StudentEnrollmentId") == student && i(a, "OnlineExaminationId") == exam
                        && i(a, "OnlineExaminationQuestionID") == i(q, "OnlineExaminationQuestionID")) {
                    given = s(a, "GivenAnswer").trim();
                }
            }
            if (given.isEmpty() || given.equals("0") || given.equals("-1") || given.equalsIgnoreCase("null")) {
                continue;
            }
            attempted++;
            boolean right = i(q, "QuestionType") == 2 ? set(given).equals(set(s(q, "AnswerNo")))
                    : given.replace(" ", "").equalsIgnoreCase(s(q, "AnswerNo").replace(" ", ""));
            correct += right ? 1 : 0;
            score += right ? d(q, "CorrectAnsCarries") : -d(q, "WrongAnsCarries");
        }
        return String.format(Locale.US, "Exam submitted. You answered %d of %d questions, %d correctly. Your score is %s out of %s.",
                attempted, x.getAsJsonArray("Questions").size(), correct, num(score), num(max));
    }

    private String diary(int studentEnrollmentId) {
        JsonObject st = student(studentEnrollmentId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : all("diary")) {
            if (st != null && i(d, "BranchSectionID") == i(current(st), "BranchSectionID")) {
                rows.add(pick(d, "Heading", "Description", "Date"));
            }
        }
        rows.sort((x, y) -> parse(DAY, s(y, "Date")).compareTo(parse(DAY, s(x, "Date"))));
        return rows.isEmpty() ? "0" : gson.toJson(rows);
    }

    private String otherExams(int studentEnrollmentId, int academicYearId) {
        JsonArray rows = new JsonArray();
        for (JsonObject x : all("otherExams")) {
            if (i(x, "AcademicYearID") == academicYearId && x.getAsJsonObject("Marks").has(String.valueOf(studentEnrollmentId))) {
                rows.add(pick(x, "ExamName", "Examination_IDs", "ExamDate"));
            }
        }
        return rows.size() == 0 ? "0" : gson.toJson(rows);
    }

    // ---------------------------------------------------------------- web pages and files

    private void get(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String lower = path.toLowerCase(Locale.US);
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (lower.startsWith("/uploads/attachments/") || lower.startsWith("/uploads/events/")) {
            String text = attachmentText(file);
            if (text == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                fileBytes(ex, file, text);
            }
        } else if (lower.startsWith("/uploads/") && lower.endsWith(".png")) {
            send(ex, 200, "image/png", png(file));
        } else if (lower.equals("/signin/otherexamreportcard_app")) {
            html(ex, reportPage(q.getOrDefault("examnameids", ""), (int) num(q.get("studentenrollmentid"))));
        } else if (lower.equals("/payonline/receipt/printreceipt")) {
            html(ex, receiptPage(q.getOrDefault("mcbtransactionid", ""), (int) num(q.get("sid"))));
        } else if (lower.equals("/payonline") || lower.startsWith("/payonline/")) {
            String raw = ex.getRequestURI().getRawQuery();
            ex.getResponseHeaders().set("Location", base + (paymentPaid ? "/OnlinePaymentReceipt_app.aspx" : "/OnlinePaymentReceipt_AppCancel.aspx")
                    + (raw == null ? "" : "?" + raw));
            send(ex, 302, "text/html", new byte[0]);
        } else if (lower.equals("/onlinepaymentreceipt_app.aspx")) {
            html(ex, page("Payment successful", "<p>Your payment was received. Thank you.</p>"));
        } else if (lower.equals("/onlinepaymentreceipt_appcancel.aspx")) {
            html(ex, page("Payment cancelled", "<p>The payment was not completed.</p>"));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String attachmentText(String fileName) {
        for (JsonObject a : all("announcements")) {
            for (JsonElement f : a.getAsJsonArray("Attachments")) {
                if (s(f.getAsJsonObject(), "FileName").equals(fileName)) {
                    return s(f.getAsJsonObject(), "Text");
                }
            }
        }
        for (JsonObject m : all("inbox")) {
            if (!m.get("Attachment").isJsonNull() && s(m.getAsJsonObject("Attachment"), "FileName").equals(fileName)) {
                return s(m.getAsJsonObject("Attachment"), "Text");
            }
        }
        for (JsonObject e : all("events")) {
            if (s(e, "FileName").equals(fileName)) {
                return s(e, "Description");
            }
        }
        return null;
    }

    private void fileBytes(HttpExchange ex, String name, String text) throws IOException {
        String title = name.replaceAll("\\.[^.]*$", "").replace('_', ' ');
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "pdf": send(ex, 200, "application/pdf", pdf(title, text)); break;
            case "epub": send(ex, 200, "application/epub+zip", epub(title, text)); break;
            case "png": case "jpg": case "jpeg": send(ex, 200, "image/png", png(name)); break;
            default: send(ex, 200, "text/plain; charset=utf-8", (title + "\n\n" + text + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private String reportPage(String examIds, int studentEnrollmentId) {
        Set<String> ids = set(examIds);
        JsonObject st = student(studentEnrollmentId);
        StringBuilder sb = new StringBuilder();
        for (JsonObject x : all("otherExams")) {
            JsonObject marks = x.getAsJsonObject("Marks").getAsJsonObject(String.valueOf(studentEnrollmentId));
            if (marks != null && !ids.isEmpty() && set(s(x, "Examination_IDs")).containsAll(ids)) {
                sb.append("<h2>").append(esc(s(x, "ExamName"))).append("</h2><p>Exam date: ").append(esc(s(x, "ExamDate")))
                        .append("</p><table border=\"1\"><tr><th>Subject</th><th>Marks</th><th>Max</th></tr>");
                for (Map.Entry<String, JsonElement> m : marks.entrySet()) {
                    sb.append("<tr><td>").append(esc(m.getKey())).append("</td><td>").append(m.getValue().getAsString())
                            .append("</td><td>").append(i(x, "MaxMarks")).append("</td></tr>");
                }
                sb.append("</table>");
            }
        }
        return page("Report Card", st == null || sb.length() == 0 ? "<p>No report card was found.</p>"
                : "<p>" + esc(s(st, "FullName")) + " (" + esc(s(st, "StudentEnrollmentCode")) + ")</p>" + sb
                + "<p><a id=\"download\" href=\"#\" download=\"ReportCard.html\">Download</a></p><script>"
                + "document.getElementById('download').href = URL.createObjectURL("
                + "new Blob([document.documentElement.outerHTML], {type: 'text/html'}));</script>");
    }

    private String receiptPage(String transactionId, int studentEnrollmentId) {
        for (JsonObject t : all("feeTransactions")) {
            if (s(t, "MCBTransactionID").equals(transactionId) && (studentEnrollmentId == 0 || i(t, "StudentEnrollmentId") == studentEnrollmentId)) {
                JsonObject st = student(i(t, "StudentEnrollmentId"));
                StringBuilder rows = new StringBuilder();
                for (JsonElement d : t.getAsJsonArray("TransactionDetailsData")) {
                    JsonObject o = d.getAsJsonObject();
                    rows.append("<tr><td>").append(esc(s(o, "FeePeriod"))).append("</td><td>").append(esc(s(o, "FeeType")))
                            .append("</td><td>").append(esc(s(o, "InstallmentAmount"))).append("</td></tr>");
                }
                return page("Fee Receipt " + s(t, "ReceiptNo"), "<p>" + esc(s(org(st), "OrganisationName")) + "</p><p>Student: "
                        + esc(s(st, "FullName")) + "</p><p>Date: " + esc(s(t, "PaidDate")) + " &middot; Mode: " + esc(s(t, "PaymentMode"))
                        + "</p><table border=\"1\"><tr><th>Period</th><th>Fee</th><th>Amount</th></tr>" + rows
                        + "</table><p><b>Total paid: " + esc(s(t, "PaidAmmount")) + "</b></p>");
            }
        }
        return page("Fee Receipt", "<p>No receipt was found for this transaction.</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static void html(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A 96x96 PNG: a solid colour chosen from the name, with a lighter disc. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        g.setColor(c);
        g.fillRect(0, 0, 96, 96);
        g.setColor(c.brighter());
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF (Helvetica) with the title and the text, wrapped. */
    private static byte[] pdf(String title, String text) {
        StringBuilder content = new StringBuilder("BT /F1 16 Tf 50 790 Td 20 TL (").append(pdfText(title)).append(") Tj /F1 11 Tf");
        StringBuilder line = new StringBuilder();
        for (String word : (text + " ").split(" ", -1)) {
            if (line.length() + word.length() > 85 || word.isEmpty()) {
                content.append(" T* (").append(pdfText(line.toString().trim())).append(") Tj");
                line.setLength(0);
            }
            line.append(word).append(' ');
        }
        content.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int k = 0; k < objects.length; k++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** A minimal EPUB 3 book: one chapter with the title and the text. */
    private static byte[] epub(String title, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            CRC32 crc = new CRC32();
            crc.update(mime);
            first.setMethod(ZipEntry.STORED);
            first.setSize(mime.length);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mime);
            String t = esc(title);
            Map<String, String> files = new LinkedHashMap<>();
            files.put("META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"book.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            files.put("book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + t + "</dc:identifier><dc:title>" + t
                    + "</dc:title><dc:language>en</dc:language><meta property=\"dcterms:modified\">2025-01-01T00:00:00Z</meta></metadata>"
                    + "<manifest><item id=\"text\" href=\"text.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/></manifest>"
                    + "<spine><itemref idref=\"text\"/></spine></package>");
            files.put("text.xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                    + "<head><title>" + t + "</title></head><body><nav epub:type=\"toc\"><ol><li><a href=\"text.xhtml\">" + t + "</a></li></ol></nav>"
                    + "<h1>" + t + "</h1><p>" + esc(text) + "</p></body></html>");
            for (Map.Entry<String, String> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> all(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject one(String key, String field, int value) {
        for (JsonObject o : all(key)) {
            if (o.has(field) && i(o, field) == value) {
                return o;
            }
        }
        return null;
    }

    private JsonObject student(int studentEnrollmentId) {
        return one("students", "StudentEnrollmentId", studentEnrollmentId);
    }

    private static JsonObject current(JsonObject st) {
        return st.getAsJsonArray("Enrollments").get(0).getAsJsonObject();
    }

    private static JsonObject enrollment(JsonObject st, int academicYearId) {
        for (JsonElement e : st.getAsJsonArray("Enrollments")) {
            if (i(e.getAsJsonObject(), "AcademicYearID") == academicYearId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject parent(JsonObject st) {
        return one("parents", "ParentID", i(st, "ParentID"));
    }

    private JsonObject org(JsonObject st) {
        return one("organisations", "OrganisationID", i(one("branches", "BranchID", i(st, "BranchID")), "OrganisationID"));
    }

    private String name(int userId) {
        JsonObject staff = one("staff", "UserID", userId);
        JsonObject st = one("students", "UserID", userId);
        return staff != null ? s(staff, "Name") : st != null ? s(st, "FullName") : "";
    }

    private List<JsonObject> visibleAnnouncements(JsonObject st) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : all("announcements")) {
            JsonArray classes = a.getAsJsonArray("ClassIDs");
            if (i(a, "BranchID") == i(st, "BranchID") && (classes.size() == 0 || contains(classes, i(current(st), "ClassID")))) {
                list.add(a);
            }
        }
        return list;
    }

    /** One student as the sibling list and the profile return it. */
    private JsonObject studentRow(JsonObject st) {
        JsonObject e = current(st);
        JsonObject branch = one("branches", "BranchID", i(st, "BranchID"));
        JsonObject r = pick(st, "StudentEnrollmentId", "UserID", "UserTypeID", "FullName", "StudentEnrollmentCode", "StudentReferencesCode",
                "DateOfBirth", "Gender", "BloodGroup", "AadhaarNumber", "ClassGroupName", "CourseID", "CourseTypeID", "CourseYearID", "IsFeeDue",
                "StudentGUID", "TransportInfo", "BusDriverName", "BusDriverContactNo");
        merge(r, pick(e, "AcademicYearID", "ClassID", "ClassName", "Section", "BranchSectionID", "ClassTeacherName"));
        merge(r, pick(one("academicYears", "AcademicYearID", i(e, "AcademicYearID")), "AcademicYear"));
        merge(r, pick(branch, "BranchID", "BranchName", "BranchAddress", "LocationID", "LocationName", "OrganisationID", "BranchGUID", "FacebookURL",
                "LikedInURL", "InstagramURL", "tumblrUrl", "TwitterURL", "YouTubeURL", "BranchWebsiteURL"));
        merge(r, pick(org(st), "OrganisationName", "OrgGUID"));
        merge(r, pick(parent(st), "FatherName", "FatherPhone", "FatherEmailID", "MotherName", "MotherPhone", "MotherEmailID", "Address"));
        r.addProperty("PhotoUpload", base + "/Uploads/Photos/" + i(st, "StudentEnrollmentId") + ".png");
        return r;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src != null && src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    private static void merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
    }

    private static boolean contains(JsonArray array, int value) {
        return array.contains(new JsonPrimitive(value));
    }

    private static int i(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsInt();
    }

    private static double d(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    private static boolean b(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int n(Map<String, String> p, String key) {
        return (int) num(p.get(key));
    }

    private static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static Set<String> set(String commaList) {
        Set<String> set = new HashSet<>();
        for (String part : commaList.split(",")) {
            if (!part.trim().isEmpty()) {
                set.add(part.trim());
            }
        }
        return set;
    }

    private static Date parse(SimpleDateFormat format, String text) {
        try {
            synchronized (format) {
                return format.parse(text);
            }
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
