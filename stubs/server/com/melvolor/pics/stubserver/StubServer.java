// Stands in for the app's web API (www.kidframes.example/api/) and its remote settings host
// (config.photo-host.example), which can't be reached here. It does the work of each call the
// client makes, keeping users, tokens, passwords, details and photos in memory and the uploaded
// files in a folder of its own.
package com.melvolor.pics.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP server on a loopback port. API calls live under /api/, remote settings under
 * /settings/android_settings_&lt;id&gt;.json and uploaded files under /files/.
 * <p>
 * Every API reply is HTTP 200 with JSON; a refusal is {@code success:false} with an {@code error}
 * text and, where the client maps one, an {@code error_key}.
 */
public final class StubServer {

    /** Folder the settings files are read from (android_settings_&lt;id&gt;.json). */
    public static final String PROP_DATA_DIR = "pics.stub.data";
    /** A settings file served for every id instead of the data folder's. */
    public static final String PROP_SETTINGS_FILE = "pics.stub.settings";

    private static final String USER_NOT_FOUND = "user not found";

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final File mDataDir;
    private final File mFilesDir;

    private final Map<Long, Account> mUsers = new LinkedHashMap<>();
    private final Map<String, Long> mTokens = new HashMap<>();
    private final List<String> mResetRequests = new ArrayList<>();
    private long mNextUserId = 1;
    private int mNextImageId = 1;
    private int mNextFileVersion = 1;

    private static final class Account {
        long id;
        String name;
        String email;
        String facebookId;
        String password;
        String gender;
        String dueDate;
        String birthDate;
        String region;
        boolean pro;
        final List<JsonObject> photos = new ArrayList<>();
    }

    /**
     * @param port    0 for any free port
     * @param dataDir folder holding android_settings_&lt;id&gt;.json
     */
    public StubServer(int port, File dataDir) throws IOException {
        mDataDir = dataDir;
        mFilesDir = Files.createTempDirectory("pics-stub-files").toFile();
        mFilesDir.deleteOnExit();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/", this::handleApi);
        mServer.createContext("/settings/", this::handleSettings);
        mServer.createContext("/files/", this::handleFile);
        mServer.setExecutor(mExecutor);
    }

    public StubServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        File[] files = mFilesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        mFilesDir.delete();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Base URL of the API: the value for the pics.api.url property. */
    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    /** Base URL of the remote settings: the value for the pics.config.url property. */
    public String getConfigUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---------------------------------------------------------------------------------------
    // What a test or an operator may look at
    // ---------------------------------------------------------------------------------------

    /** The user as the API would send it, or null if no account has this e-mail. */
    public synchronized JsonObject findUser(String email) {
        Account account = byEmail(email);
        return account != null ? userJson(account) : null;
    }

    /** An account made elsewhere (another device, the web site). */
    public synchronized void addAccount(String name, String email, String password) {
        Account account = new Account();
        account.id = mNextUserId++;
        account.name = name;
        account.email = email;
        account.password = password;
        mUsers.put(account.id, account);
    }

    /** The server forgets every token of this account, as after a password change elsewhere. */
    public synchronized void revokeTokens(String email) {
        Account account = byEmail(email);
        if (account != null) {
            mTokens.values().removeIf(id -> id == account.id);
        }
    }

    /** E-mails a reset was sent to, oldest first. */
    public synchronized List<String> getResetRequests() {
        return new ArrayList<>(mResetRequests);
    }

    // ---------------------------------------------------------------------------------------
    // API
    // ---------------------------------------------------------------------------------------

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String call = exchange.getRequestURI().getPath().substring("/api/".length());
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject reply;
            synchronized (this) {
                reply = answer(call, exchange, body);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JsonObject reply = failure("server error: " + e, null);
            send(exchange, 200, "application/json; charset=UTF-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String call, HttpExchange exchange, byte[] body) throws IOException {
        switch (call) {
            case "register":
                return register(json(body));
            case "login":
                return login(json(body));
            case "login_facebook":
                return loginFacebook(json(body));
            case "reset_password":
                return resetPassword(json(body));
            case "update_user_details":
                return updateUserDetails(exchange, json(body));
            case "me":
                return me(exchange);
            case "remove_image":
                return removeImage(exchange, form(body));
            case "image_created":
                return imageCreated(exchange, multipart(exchange, body));
            case "image_updated":
                return imageUpdated(exchange, multipart(exchange, body));
            default:
                return null;
        }
    }

    private JsonObject register(JsonObject request) {
        String email = string(request, "email");
        String password = string(request, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return failure("email and password are required", null);
        }
        if (byEmail(email) != null) {
            return failure("email address already in use", "server_error_email_in_use");
        }
        Account account = new Account();
        account.id = mNextUserId++;
        account.name = string(request, "name");
        account.email = email;
        account.password = password;
        readClient(account, request);
        mUsers.put(account.id, account);
        return session(account);
    }

    private JsonObject login(JsonObject request) {
        String email = string(request, "email");
        Account account = byEmail(email);
        if (account == null) {
            return failure("no account found for this email", "server_error_no_accounts");
        }
        String password = string(request, "password");
        if (account.password == null || !account.password.equals(password)) {
            return failure("incorrect email or password", "server_error_creds_incorrect");
        }
        readClient(account, request);
        return session(account);
    }

    /** Facebook can't be asked here, so the access token stands for the Facebook user itself. */
    private JsonObject loginFacebook(JsonObject request) {
        String token = string(request, "access_token");
        if (token == null || token.isEmpty()) {
            return failure("facebook access token missing", null);
        }
        Account account = null;
        for (Account a : mUsers.values()) {
            if (token.equals(a.facebookId)) {
                account = a;
            }
        }
        if (account == null) {
            account = new Account();
            account.id = mNextUserId++;
            account.facebookId = token;
            mUsers.put(account.id, account);
        }
        readClient(account, request);
        return session(account);
    }

    private JsonObject resetPassword(JsonObject request) {
        String email = string(request, "email");
        if (byEmail(email) == null) {
            return failure("no account found for this email", "server_error_no_accounts");
        }
        mResetRequests.add(email);
        return success();
    }

    private JsonObject updateUserDetails(HttpExchange exchange, JsonObject request) {
        Account account = authorised(exchange);
        if (account == null) {
            return failure(USER_NOT_FOUND, null);
        }
        String gender = string(request, "child_gender");
        String dueDate = string(request, "due_date");
        String birthDate = string(request, "child_birth_date");
        if (gender == null || (dueDate == null && birthDate == null)) {
            return failure("child_gender and a date are required", null);
        }
        account.gender = gender;
        account.dueDate = dueDate;
        account.birthDate = birthDate;
        readClient(account, request);
        JsonObject reply = success();
        reply.add("user", userJson(account));
        return reply;
    }

    private JsonObject me(HttpExchange exchange) {
        Account account = authorised(exchange);
        if (account == null) {
            return failure(USER_NOT_FOUND, null);
        }
        JsonObject reply = success();
        reply.addProperty("auth_token", exchange.getRequestHeaders().getFirst("Auth-Token"));
        reply.add("user", userJson(account));
        reply.add("photos", photosJson(account));
        return reply;
    }

    private JsonObject removeImage(HttpExchange exchange, Map<String, String> form) {
        Account account = authorised(exchange);
        if (account == null) {
            return failure(USER_NOT_FOUND, null);
        }
        JsonObject photo = photo(account, form.get("image_id"));
        if (photo == null) {
            return failure("image not found", null);
        }
        account.photos.remove(photo);
        for (String key : new String[]{"original_uri", "created_uri", "thumbnail_uri"}) {
            new File(mFilesDir, lastSegment(photo.get(key).getAsString())).delete();
        }
        return success();
    }

    private JsonObject imageCreated(HttpExchange exchange, Map<String, Part> parts) throws IOException {
        Account account = authorised(exchange);
        if (account == null) {
            return failure(USER_NOT_FOUND, null);
        }
        Part original = parts.get("originalCropped");
        Part created = parts.get("userCreated");
        Part thumbnail = parts.get("thumbnail");
        if (original == null || created == null || thumbnail == null) {
            return failure("originalCropped, userCreated and thumbnail are required", null);
        }
        JsonObject photo = new JsonObject();
        int imageId = mNextImageId++;
        photo.addProperty("image_id", imageId);
        photo.addProperty("local_image_id", text(parts, "local_image_id"));
        photo.addProperty("ios_camera_roll_asset_id", text(parts, "ios_camera_roll_asset_id"));
        photo.addProperty("original_uri", store(imageId, "original", original));
        photo.addProperty("created_uri", store(imageId, "created", created));
        photo.addProperty("thumbnail_uri", store(imageId, "thumbnail", thumbnail));
        photo.addProperty("date_created", now());
        photo.add("overlay_details", overlayDetails(parts));
        account.photos.add(photo);
        return photoReply(account, photo);
    }

    private JsonObject imageUpdated(HttpExchange exchange, Map<String, Part> parts) throws IOException {
        Account account = authorised(exchange);
        if (account == null) {
            return failure(USER_NOT_FOUND, null);
        }
        JsonObject photo = photo(account, text(parts, "server_image_id"));
        if (photo == null) {
            return failure("image not found", null);
        }
        Part created = parts.get("userCreated");
        Part thumbnail = parts.get("thumbnail");
        if (created == null || thumbnail == null) {
            return failure("userCreated and thumbnail are required", null);
        }
        int imageId = photo.get("image_id").getAsInt();
        // Each version gets a new file name, since the client caches a download by the URL's last
        // path segment.
        new File(mFilesDir, lastSegment(photo.get("created_uri").getAsString())).delete();
        new File(mFilesDir, lastSegment(photo.get("thumbnail_uri").getAsString())).delete();
        photo.addProperty("local_image_id", text(parts, "local_image_id"));
        photo.addProperty("ios_camera_roll_asset_id", text(parts, "ios_camera_roll_asset_id"));
        photo.addProperty("created_uri", store(imageId, "created", created));
        photo.addProperty("thumbnail_uri", store(imageId, "thumbnail", thumbnail));
        photo.add("overlay_details", overlayDetails(parts));
        return photoReply(account, photo);
    }

    private JsonObject photoReply(Account account, JsonObject photo) {
        JsonObject reply = success();
        reply.add("added_photo", photo);
        reply.add("photos", photosJson(account));
        return reply;
    }

    private JsonElement overlayDetails(Map<String, Part> parts) {
        String details = text(parts, "overlay_details");
        // The client sends the details as a JSON string and reads them back as a nested object.
        return details == null || details.isEmpty() ? null : new JsonParser().parse(details);
    }

    private String store(int imageId, String kind, Part part) throws IOException {
        String name = imageId + "_" + kind + "_" + (mNextFileVersion++) + ".jpg";
        Files.write(new File(mFilesDir, name).toPath(), part.data);
        return "http://127.0.0.1:" + getPort() + "/files/" + name;
    }

    // ---------------------------------------------------------------------------------------
    // Files and settings
    // ---------------------------------------------------------------------------------------

    private void handleFile(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            File file = new File(mFilesDir, name);
            if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
            }
        } finally {
            exchange.close();
        }
    }

    private void handleSettings(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/settings/".length());
            String override = System.getProperty(PROP_SETTINGS_FILE);
            File file = override != null && !override.isEmpty() ? new File(override) : new File(mDataDir, name);
            if (!name.matches("android_settings_[A-Za-z0-9_.-]+\\.json") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", Files.readAllBytes(file.toPath()));
            }
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Accounts and replies
    // ---------------------------------------------------------------------------------------

    private Account byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (Account a : mUsers.values()) {
            if (email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private Account authorised(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Auth-Token");
        Long id = token != null ? mTokens.get(token) : null;
        return id != null ? mUsers.get(id) : null;
    }

    private void readClient(Account account, JsonObject request) {
        String region = string(request, "region");
        if (region != null) {
            account.region = region;
        }
        if (request.has("pro") && request.get("pro").getAsBoolean()) {
            account.pro = true;
        }
    }

    private JsonObject session(Account account) {
        byte[] bytes = new byte[24];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        mTokens.put(token.toString(), account.id);
        JsonObject reply = success();
        reply.addProperty("auth_token", token.toString());
        reply.add("user", userJson(account));
        reply.add("photos", photosJson(account));
        return reply;
    }

    private JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("name", account.name);
        user.addProperty("email", account.email);
        user.addProperty("facebook_id", account.facebookId);
        user.addProperty("password_set", account.password != null);
        user.addProperty("child_gender", account.gender);
        user.addProperty("due_date", account.dueDate);
        user.addProperty("child_birth_date", account.birthDate);
        user.addProperty("region", account.region);
        user.addProperty("pro", account.pro);
        user.addProperty("android", true);
        user.addProperty("ios", false);
        return user;
    }

    private JsonArray photosJson(Account account) {
        JsonArray photos = new JsonArray();
        for (JsonObject photo : account.photos) {
            photos.add(photo);
        }
        return photos;
    }

    private JsonObject photo(Account account, String imageId) {
        for (JsonObject photo : account.photos) {
            if (photo.get("image_id").getAsString().equals(imageId)) {
                return photo;
            }
        }
        return null;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    private static JsonObject failure(String error, String errorKey) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("error", error);
        if (errorKey != null) {
            reply.addProperty("error_key", errorKey);
        }
        return reply;
    }

    /** The moment in UTC with an explicit offset, so it reads back as the same instant anywhere. */
    private static String now() {
        // Written as +00:00, not Z: the client reads a trailing Z as its own cache's local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String lastSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static String string(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---------------------------------------------------------------------------------------
    // Request bodies
    // ---------------------------------------------------------------------------------------

    private static final class Part {
        String filename;
        byte[] data;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part != null ? new String(part.data, StandardCharsets.UTF_8) : null;
    }

    private static Map<String, Part> multipart(HttpExchange exchange, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type != null ? type.indexOf("boundary=") : -1;
        if (at < 0) {
            return parts;
        }
        String boundaryText = type.substring(at + "boundary=".length()).split(";")[0].trim();
        if (boundaryText.startsWith("\"")) {
            boundaryText = boundaryText.substring(1, boundaryText.length() - 1);
        }
        byte[] delimiter = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            Part part = new Part();
            part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                    name = parameter(header, "name");
                    part.filename = parameter(header, "filename");
                }
            }
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String parameter(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String value = p.substring(key.length() + 1);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * Runs the server until the process is stopped. Arguments: [port] [data folder]; the port
     * defaults to 0 (any free one) and the folder to stubs/server/data (or -Dpics.stub.data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : System.getProperty(PROP_DATA_DIR, "stubs/server/data"));
        StubServer server = new StubServer(port, dataDir).start();
        System.out.println("Stub server listening on port " + server.getPort());
        System.out.println("  -Dpics.api.url=" + server.getApiUrl());
        System.out.println("  -Dpics.config.url=" + server.getConfigUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
