// Stand-in for the school's server, the school lookup service and the bus socket.io server, written from this app's calls.
package com.solranor.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * State lives in memory as JSON, loaded from seed.json beside this file;
 * every answer is computed from that state and the request. Listens on 127.0.0.1 only.
 * Tests: {@code Backend b = Backend.start();} (free ports, sets the app's system properties),
 * read {@code b.school("escola1")}, move a bus with {@code b.moveBus(12, lat, lng)}, {@code b.stop()}.
 * Alone: {@code main(port [socketPort [seed]])}.
 */
public class Backend {
    /** AppUtils.getTokenErrorCode()/getCodeNotAuthorized() and getSessionExpiredCode()/getErrorCode(). */
    public static final int TOKEN_ERROR = -10, SESSION_EXPIRED = -11;
    public static final String SEED = "stubs/server/com/solranor/server/seed.json";
    /** The list each answer's info holds, sent empty when the token is refused. */
    private static final Map<String, String> LISTS = Map.of("findGuardian", "guardians", "findNoticeRecord", "records",
            "getAvailableDrivers", "driver", "getSchoolBuslines", "busStop", "getStudentStops", "student",
            "getTravels", "travels", "getBulletin", "bulletin", "getSchedule", "monthSchedule",
            "getStudentsNotification", "students");
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final JsonObject state;
    private final ZoneId zone;
    private final HttpServer http;
    private final SocketIOServer io;
    private final int port, socketPort;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<UUID, Set<Integer>> listeners = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private LocalDateTime clock;
    private int seq = 5000;
    /** Set by a test: each answer breaks off after its first byte, as when the connection drops mid-answer. */
    public volatile boolean cutAnswers;

    public Backend(int port, int socketPort, String seed) throws IOException {
        state = JsonParser.parseString(Files.readString(Paths.get(seed))).getAsJsonObject();
        zone = ZoneId.of(state.get("zone").getAsString());
        for (JsonElement s : state.getAsJsonArray("schools"))
            for (JsonElement g : s.getAsJsonObject().getAsJsonArray("guardians"))
                if (!str(g.getAsJsonObject(), "token").isEmpty())
                    tokens.put(code(s.getAsJsonObject()) + " " + str(g.getAsJsonObject(), "token"), g.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        this.port = http.getAddress().getPort();
        this.socketPort = socketPort > 0 ? socketPort : freePort();
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(this.socketPort);
        io = new SocketIOServer(c);
        io.addEventListener("registerGuardian", String.class, (client, data, ack) -> register(client, data));
        io.addDisconnectListener(client -> listeners.remove(client.getSessionId()));
    }

    /** Starts on free ports and points the app at it (app.lookupUrl, app.apiHost, app.socketUrl, app.testSocketUrl). */
    public static Backend start() throws IOException {
        Backend b = new Backend(0, 0, System.getProperty("backend.seed", SEED)).run();
        System.setProperty("app.lookupUrl", b.baseUrl() + "buscaColegio/");
        System.setProperty("app.apiHost", b.baseUrl());
        System.setProperty("app.socketUrl", b.socketUrl());
        System.setProperty("app.testSocketUrl", b.socketUrl());
        return b;
    }

    public static void main(String[] a) throws IOException {
        int p = a.length > 0 ? Integer.parseInt(a[0]) : 8080;
        Backend b = new Backend(p, a.length > 1 ? Integer.parseInt(a[1]) : p + 1, a.length > 2 ? a[2] : SEED).run();
        System.out.println("Backend stand-in on " + b.baseUrl() + "; app settings: -Dapp.lookupUrl=" + b.baseUrl()
                + "buscaColegio/ -Dapp.apiHost=" + b.baseUrl() + " -Dapp.socketUrl=" + b.socketUrl());
    }

    public Backend run() {
        http.start();
        io.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        io.stop();
    }

    public int port() { return port; }

    public int socketPort() { return socketPort; }

    public String baseUrl() { return "http://127.0.0.1:" + port + "/"; }

    public String socketUrl() { return "http://127.0.0.1:" + socketPort; }

    /** The API base a school's lookup answer gives (its endereco). */
    public String schoolUrl(String code) { return baseUrl() + code + "/"; }

    /** The school's live state: guardians, calls, exits, drivers, studentStops, logs... */
    public synchronized JsonObject school(String code) {
        for (JsonElement s : state.getAsJsonArray("schools"))
            if (code(s.getAsJsonObject()).equals(code)) return s.getAsJsonObject();
        return null;
    }

    /** Fixes the server's clock (school time zone); null for the real time. */
    public synchronized void setClock(LocalDateTime t) { clock = t; }

    /** Moves a travel's bus and sends updateLocation to the sockets registered for it. */
    public synchronized void moveBus(int travelID, double lat, double lng) {
        for (JsonElement s : state.getAsJsonArray("schools"))
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("travels")) {
                JsonObject tr = t.getAsJsonObject();
                if (tr.get("travelID").getAsInt() != travelID) continue;
                tr.addProperty("lastLatitudeBus", lat);
                tr.addProperty("lastLongitudeBus", lng);
                tr.addProperty("lastUpdate", now().toLocalTime().withNano(0).toString());
                for (SocketIOClient c : io.getAllClients())
                    if (listeners.getOrDefault(c.getSessionId(), Set.of()).contains(travelID)) sendLocation(c, tr);
            }
    }

    // ---- socket.io ----

    private synchronized void register(SocketIOClient client, String data) {
        JsonObject r = JsonParser.parseString(data).getAsJsonObject(), school = school(str(r, "schoolName"));
        JsonObject g = school == null ? null : tokens.get(code(school) + " " + str(r, "token"));
        JsonObject msg = new JsonObject();
        if (g == null) {
            msg.addProperty("returnID", SESSION_EXPIRED);
            msg.addProperty("returnDescr", "Token inválido");
            client.sendEvent("returnMsg", msg.toString());
            return;
        }
        Set<Integer> ids = new HashSet<>();
        for (String id : str(r, "travelID").split(",\\s*"))
            if (!id.isEmpty()) ids.add(Integer.parseInt(id));
        listeners.put(client.getSessionId(), ids);
        msg.addProperty("returnID", 1);
        msg.addProperty("returnDescr", "Registrado");
        msg.addProperty("travelID", str(r, "travelID"));
        client.sendEvent("returnMsg", msg.toString());
        for (JsonElement t : school.getAsJsonArray("travels")) {
            JsonObject tr = t.getAsJsonObject();
            if (ids.contains(tr.get("travelID").getAsInt()) && !str(tr, "lastUpdate").isEmpty()) sendLocation(client, tr);
        }
    }

    private void sendLocation(SocketIOClient c, JsonObject tr) {
        JsonObject u = new JsonObject();
        u.add("travelID", tr.get("travelID"));
        u.add("latitude", tr.get("lastLatitudeBus"));
        u.add("longitude", tr.get("lastLongitudeBus"));
        c.sendEvent("updateLocation", u.toString());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            auth = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            if (path.endsWith("buscaColegio")) {
                reply(ex, 200, JSON, lookup(q).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String first = path.split("/")[0];
            JsonObject sc = school(first);
            if (sc == null) {
                reply(ex, 404, "text/plain", ("No school: " + first).getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring(Math.min(path.length(), first.length() + 1));
            if (path.startsWith("img/")) {
                reply(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", image(path.substring(4)));
                return;
            }
            String page = page(sc, path, q, ex.getRequestHeaders().getFirst("User-Agent"));
            if (page != null) {
                reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject a = api(sc, path, q, auth);
            if (a == null) reply(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            else reply(ex, 200, JSON, a.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cutAnswers) {
            // chunked, so the client reads the dropped connection as an error
            ex.sendResponseHeaders(status, 0);
            ex.getResponseBody().write(body, 0, 1);
            ex.getResponseBody().flush();
            throw new IOException("answer cut");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    /** buscaColegio: schools whose code or name holds codEscola, 10 a page; test schools only with showTestSchools=1. */
    private synchronized JsonObject lookup(Map<String, String> q) {
        JsonObject info = new JsonObject(), ret = new JsonObject(), retorno = new JsonObject(), res = new JsonObject();
        JsonArray list = new JsonArray();
        boolean ok = q.containsKey("codEscola") && q.getOrDefault("page", "").matches("\\d+");
        if (ok) {
            String text = q.get("codEscola").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : state.getAsJsonArray("schools")) {
                JsonObject s = e.getAsJsonObject();
                if ((code(s).toLowerCase().contains(text) || str(s, "nome").toLowerCase().contains(text))
                        && (s.get("test").getAsInt() == 0 || "1".equals(q.get("showTestSchools")))) found.add(s);
            }
            int from = Integer.parseInt(q.get("page")) * 10;
            for (JsonObject s : found.subList(Math.min(from, found.size()), Math.min(from + 10, found.size()))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"nome", "cidade", "codigo", "tipoSingleSignOn", "document_name", "tipoEscola", "urlLojaAndroid"})
                    o.add(k, s.get(k));
                o.addProperty("urlPhoto", img(s, str(s, "urlPhoto")));
                o.addProperty("endereco", schoolUrl(code(s)));
                list.add(o);
            }
        }
        ret.addProperty("idRetorno", ok ? 0 : -1);
        ret.addProperty("descrRetorno", ok ? "OK" : "Parâmetros inválidos");
        info.add("escola", list);
        retorno.add("infoRetorno", ret);
        retorno.add("informacao", info);
        res.add("retorno", retorno);
        return res;
    }

    private synchronized JsonObject api(JsonObject sc, String r, Map<String, String> q, String auth) {
        switch (r) {
            case "v1/user/login": return login(sc, q);
            case "v1/user/userHasPassword": {
                JsonObject g = byLogin(sc, q.getOrDefault("email", q.getOrDefault("phone", "")));
                if (g == null) return res(-1, "Usuário não encontrado", null);
                if (!str(g, "password").isEmpty()) return res(1, "Usuário com senha", null);
                if (str(g, "code").isEmpty()) g.addProperty("code", String.format("%06d", random.nextInt(1000000)));
                System.out.println("Backend: código de acesso para " + str(g, "name") + ": " + str(g, "code"));
                return res(0, "Código enviado", null);
            }
            case "v1/user/forgetPassword": {
                JsonObject g = byLogin(sc, q.getOrDefault("email", "")), info = new JsonObject();
                info.add("indSingleSignOn", sc.get("tipoSingleSignOn"));
                info.add("urlForgetPass", sc.get("urlForgetPass"));
                info.add("textForgetPassword", sc.get("textForgetPassword"));
                info.add("textForgetPasswordEn", sc.get("textForgetPasswordEn"));
                if (g == null) return res(-1, "Usuário não encontrado", info);
                if (!str(sc, "urlForgetPass").isEmpty()) return res(1, "Troca de senha no site da escola", info);
                g.addProperty("password", "nova" + (1000 + random.nextInt(9000)));
                System.out.println("Backend: nova senha de " + str(g, "email") + ": " + str(g, "password"));
                return res(0, "Nova senha enviada", info);
            }
            case "v1/guardian/registerGuardian": {
                String doc = q.getOrDefault("document", "").replaceAll("\\D", ""), email = q.getOrDefault("email", "").trim();
                if (doc.isEmpty() || email.isEmpty() || q.getOrDefault("name", "").isEmpty()) return res(-99, "Dados incompletos", null);
                JsonObject g = find(sc.getAsJsonArray("guardians"), "document", doc), other = byLogin(sc, email);
                if (g == null) return res(-2, "Responsável não cadastrado pela escola", null);
                if (!str(g, "password").isEmpty() || (other != null && other != g)) return res(-1, "Usuário já existe", null);
                if (g.getAsJsonArray("students").size() == 0) return res(-3, "Responsável sem alunos", null);
                g.addProperty("email", email);
                g.addProperty("password", "senha" + (1000 + random.nextInt(9000)));
                System.out.println("Backend: senha enviada a " + email + ": " + str(g, "password"));
                return res(1, "Cadastro enviado por e-mail", null);
            }
        }
        String verb = r.substring(r.lastIndexOf('/') + 1);
        if (!r.startsWith("v1/")) return null;
        JsonObject g = auth == null ? null : tokens.get(code(sc) + " " + auth);
        if (g == null) {
            JsonObject info = new JsonObject();
            if (LISTS.containsKey(verb)) info.add(LISTS.get(verb), new JsonArray());
            JsonObject a = res(SESSION_EXPIRED, "Sessão expirada", info);
            if (verb.equals("callStudent")) a.add("infoStudentCall", new JsonArray());
            return known(r) ? a : null;
        }
        JsonObject info = new JsonObject();
        JsonObject st = find(sc.getAsJsonArray("students"), "id", q.getOrDefault("studentID", "")), link = link(g, q.get("studentID"));
        switch (r) {
            case "v1/user/agreeTerms":
                g.addProperty("termsAccepted", 1);
                return res(1, "OK", null);
            case "v1/user/doLogoff":
                tokens.remove(code(sc) + " " + auth);
                return res(1, "OK", null);
            case "v1/user/sendErrorLogs": {
                String log = q.getOrDefault("log_file", "");
                if (log.isEmpty()) return res(-1, "Arquivo vazio", null);
                JsonObject l = new JsonObject();
                l.addProperty("guardianID", str(g, "id"));
                l.addProperty("date", now().format(DT));
                l.addProperty("text", new String(Base64.getMimeDecoder().decode(log), StandardCharsets.UTF_8));
                sc.getAsJsonArray("logs").add(l);
                return res(1, "OK", null);
            }
            case "v1/user/callStudent": {
                JsonArray called = new JsonArray();
                int best = -2;
                // The exit hour of a student called too early (-4), else the hour of the call.
                String time = now().format(DateTimeFormatter.ofPattern("HH:mm"));
                for (String id : q.getOrDefault("studentsIDs", "").split(",")) {
                    int c = call(sc, g, id.trim(), "app");
                    JsonObject s = find(sc.getAsJsonArray("students"), "id", id.trim());
                    if (s != null) called.add(student(sc, g, s, c));
                    if (c == -4) time = str(s, "exitHour");
                    best = c == 0 || best == 0 ? 0 : best == -2 ? c : best;
                }
                info.addProperty("infoTimeCall", time);
                JsonObject a = res(best, best == 0 ? "Chamada enviada" : "Chamada não enviada", info);
                a.add("infoStudentCall", called);
                return a;
            }
            case "v1/user/callEmergency": {
                int code = -2;
                String ids = q.getOrDefault("studentsIDs", "");
                for (JsonElement e : sc.getAsJsonArray("calls")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "guardianID").equals(str(g, "id")) && c.get("code").getAsInt() == 0 && str(c, "date").startsWith(today())
                            && (ids.isEmpty() || List.of(ids.split(",")).contains(str(c, "studentID")))) {
                        JsonObject area = find(sc.getAsJsonArray("waitingAreas"), "id",
                                str(find(sc.getAsJsonArray("students"), "id", str(c, "studentID")), "waitingAreaID"));
                        if (area != null && !inWindow(area)) { code = -5; continue; }
                        c.addProperty("emergency", true);
                        code = 0;
                    }
                }
                return res(code, code == 0 ? "Aviso enviado" : "Nenhuma chamada aberta", null);
            }
            case "v1/user/changeUserInfo": {
                String np = q.getOrDefault("newPassword", "");
                if (!np.isEmpty()) {
                    if (!q.getOrDefault("previousPassword", "").equals(str(g, "password"))) return res(-1, "Senha atual incorreta", null);
                    if (np.length() < 6) return res(-2, "Senha curta", null);
                    g.addProperty("password", np);
                }
                String ph = q.getOrDefault("phone", "").replaceAll("\\D", "");
                if (!ph.isEmpty()) g.addProperty("phone", "55" + ph);
                return res(1, "Dados alterados", null);
            }
            case "v1/guardian/findGuardian": {
                JsonArray list = new JsonArray();
                if (link != null)
                    for (JsonElement e : sc.getAsJsonArray("guardians")) {
                        JsonObject o = e.getAsJsonObject(), l = link(o, q.get("studentID"));
                        if (l == null) continue;
                        JsonObject b = new JsonObject();
                        b.add("id", o.get("id"));
                        b.add("name", o.get("name"));
                        b.add("document", o.get("document"));
                        b.add("email", o.get("email"));
                        b.addProperty("photo", img(sc, str(o, "photo")));
                        b.add("statusPhoto", o.get("statusPhoto"));
                        b.add("kinship", l.get("kinship"));
                        list.add(b);
                    }
                info.add("guardians", list);
                return res(link == null ? -2 : 1, link == null ? "Aluno não encontrado" : "OK", info);
            }
            case "v1/guardian/unlinkGuardian": {
                JsonObject o = find(sc.getAsJsonArray("guardians"), "id", q.getOrDefault("unlinkGuardianID", ""));
                JsonObject l = o == null ? null : link(o, q.get("studentID"));
                if (link == null || kinship(link) >= 2 || l == null) return res(-2, "Não é possível remover", null);
                if (o == g || kinship(l) < 2) return res(-6, "Não é possível remover este responsável", null);
                o.getAsJsonArray("students").remove(l);
                return res(1, "Autorização removida", null);
            }
            case "v1/guardian/addGuardian": {
                if (link == null) return res(-5, "Responsável sem este aluno", null);
                if (kinship(link) >= 2) return res(-7, "Sem permissão para autorizar", null);
                String doc = q.getOrDefault("document", "").replaceAll("\\D", ""), email = q.getOrDefault("email", "").trim();
                if (doc.isEmpty() || q.getOrDefault("name", "").isEmpty()) return res(-1, "Dados incompletos", null);
                int count = 0;
                for (JsonElement e : sc.getAsJsonArray("guardians")) if (link(e.getAsJsonObject(), str(st, "id")) != null) count++;
                JsonObject o = find(sc.getAsJsonArray("guardians"), "document", doc);
                if (o != null && link(o, str(st, "id")) != null) return res(-3, "Já autorizado para este aluno", null);
                if (count >= (sc.has("maxGuardians") ? sc.get("maxGuardians").getAsInt() : 6)) return res(-8, "Limite de responsáveis", null);
                if (o != null && !email.isEmpty() && !str(o, "email").isEmpty() && !email.equalsIgnoreCase(str(o, "email")))
                    return res(-4, "Documento usado com outros dados", null);
                if (o == null) {
                    o = new JsonObject();
                    o.addProperty("id", "" + ++seq);
                    o.addProperty("userID", "" + seq);
                    o.addProperty("name", q.get("name"));
                    o.addProperty("email", email);
                    o.addProperty("phone", q.getOrDefault("phone", ""));
                    o.addProperty("password", "");
                    o.addProperty("document", doc);
                    o.addProperty("photo", upload("guardian_" + seq, q.get("photo")));
                    o.addProperty("statusPhoto", q.containsKey("photo") ? 2 : 0);
                    o.add("students", new JsonArray());
                    sc.getAsJsonArray("guardians").add(o);
                }
                JsonObject l = new JsonObject();
                l.addProperty("id", str(st, "id"));
                l.addProperty("kinship", "2");
                o.getAsJsonArray("students").add(l);
                return res(1, "Responsável autorizado", null);
            }
            case "v1/guardian/addGuardianPhoto": {
                if (q.getOrDefault("photo", "").isEmpty()) return res(-1, "Sem foto", null);
                g.addProperty("photo", upload("guardian_" + str(g, "id"), q.get("photo")));
                g.addProperty("statusPhoto", 2);
                return res(1, "Foto enviada", null);
            }
            case "v1/student/findNoticeRecord": {
                JsonArray list = new JsonArray();
                if (link != null)
                    for (JsonElement e : sc.getAsJsonArray("exits")) {
                        JsonObject x = e.getAsJsonObject(), o = new JsonObject();
                        if (!str(x, "studentID").equals(str(st, "id"))) continue;
                        o.add("guardian", x.get("guardian"));
                        o.add("date", dateInfo(day(x.get("inDays").getAsInt()) + " " + str(x, "time")));
                        list.add(o);
                    }
                info.add("records", list);
                return res(link == null ? -2 : 1, "OK", info);
            }
            case "v1/student/getBulletin": {
                JsonArray list = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("news")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("image", img(sc, str(o, "image")));
                    list.add(o);
                }
                info.add("bulletin", list);
                return res(1, "OK", info);
            }
            case "v1/student/getSchedule": {
                Map<LocalDate, JsonArray> days = new java.util.TreeMap<>();
                for (JsonElement e : sc.getAsJsonArray("agenda")) {
                    JsonObject o = e.getAsJsonObject(), ev = new JsonObject();
                    ev.add("title", o.get("title"));
                    ev.add("hour", o.get("hour"));
                    days.computeIfAbsent(LocalDate.parse(day(o.get("inDays").getAsInt())), d -> new JsonArray()).add(ev);
                }
                Map<String, JsonArray> months = new LinkedHashMap<>();
                for (Map.Entry<LocalDate, JsonArray> d : days.entrySet()) {
                    LocalDate k = d.getKey();
                    String m = k.getYear() + "-" + k.getMonthValue();
                    if (q.containsKey("month") && !q.get("month").equals(m)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("date", k.getDayOfMonth() + "/" + k.getMonthValue() + "/" + k.getYear());
                    o.add("events", d.getValue());
                    months.computeIfAbsent(m, x -> new JsonArray()).add(o);
                }
                JsonArray list = new JsonArray();
                months.forEach((m, d) -> { JsonObject o = new JsonObject(); o.addProperty("month", m); o.add("days", d); list.add(o); });
                info.add("monthSchedule", list);
                return res(1, "OK", info);
            }
            case "v1/banner/getBanner":
                info.add("banner", JsonNull.INSTANCE);
                if (!sc.get("banner").isJsonObject()) return res(-1, "Sem banner", info);
                JsonObject b = sc.getAsJsonObject("banner").deepCopy();
                b.remove("views");
                b.addProperty("banner", img(sc, str(b, "banner")));
                info.add("banner", b);
                return res(1, "OK", info);
            case "v1/banner/addViews":
                if (!sc.get("banner").isJsonObject()) return res(-1, "Sem banner", null);
                JsonObject bn = sc.getAsJsonObject("banner");
                bn.addProperty("views", bn.get("views").getAsInt() + 1);
                return res(1, "OK", null);
            case "v1/qrCode/readQrCode": {
                JsonObject qr = find(sc.getAsJsonArray("qrCodes"), "token", q.getOrDefault("token", ""));
                if (qr == null) return res(-1, "QR code inválido", null);
                List<String> ids = new ArrayList<>();
                for (JsonElement e : g.getAsJsonArray("students")) {
                    String id = str(e.getAsJsonObject(), "id");
                    if (str(find(sc.getAsJsonArray("students"), "id", id), "waitingAreaID").equals(str(qr, "waitingAreaID"))) ids.add(id);
                }
                if (ids.isEmpty()) return res(-3, "Nenhum aluno neste local", null);
                if (!"1".equals(q.get("status"))) return res(-4, "Fora do local de espera", null);
                int code = -2;
                for (String id : ids) { int c = call(sc, g, id, "qrCode"); code = c == 0 || code == 0 ? 0 : c == -3 ? -6 : c; }
                return res(code, "Leitura registrada", null);
            }
            case "v1/qrCode/getQrCodeGenerator": {
                if (str(g, "qrCode").isEmpty()) g.addProperty("qrCode", "G-" + str(g, "id") + "-" + Integer.toHexString(random.nextInt()));
                JsonObject a = res(1, "OK", null);
                a.remove("info");
                a.addProperty("webviewQrCode", schoolUrl(code(sc)) + "v1/qrCode/showQrCode?code=" + str(g, "qrCode"));
                return a;
            }
            case "v1/guardianSB/getAvailableDrivers": {
                List<String> ids = List.of(q.getOrDefault("studentID", "").split(","));
                JsonArray list = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("drivers")) {
                    JsonObject d = e.getAsJsonObject().deepCopy();
                    int cur = 0;
                    for (JsonElement s : sc.getAsJsonArray("studentStops"))
                        if (ids.contains(str(s.getAsJsonObject(), "studentID")) && s.getAsJsonObject().get("driverID").getAsInt() == d.get("id").getAsInt()) cur = 1;
                    d.addProperty("isCurrentInStudent", cur);
                    d.addProperty("picture", img(sc, str(d, "picture")));
                    list.add(d);
                }
                info.add("driver", list);
                return res(1, "OK", info);
            }
            case "v1/guardianSB/addDriver": {
                if (q.getOrDefault("name", "").isEmpty()) return res(-1, "Dados do motorista incompletos", null);
                JsonObject d = new JsonObject();
                d.addProperty("id", ++seq);
                for (String k : new String[]{"name", "phone", "email", "carModel", "carColor", "carPlate", "temporary"}) d.addProperty(k, q.getOrDefault(k, ""));
                d.addProperty("picture", "");
                sc.getAsJsonArray("drivers").add(d);
                return travelInfo(sc, g, q.get("infoData"), seq, 0);
            }
            case "v1/guardianSB/addTravelStudentInfo": {
                int id = Integer.parseInt(q.getOrDefault("driverID", "-1"));
                if (id != -1 && find(sc.getAsJsonArray("drivers"), "id", "" + id) == null) return res(-3, "Motorista não encontrado", null);
                return travelInfo(sc, g, q.get("infoData"), id, 1);
            }
            case "v1/guardianSB/getSchoolBuslines": {
                JsonArray list = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("busStops"))
                    if (str(e.getAsJsonObject(), "isReturn").equals(q.getOrDefault("isReturnBuslines", "0"))) list.add(e.deepCopy());
                info.add("busStop", list);
                return res(1, "OK", info);
            }
            case "v1/guardianSB/setBuslinesChoosed": {
                for (JsonElement e : JsonParser.parseString(q.get("infoData")).getAsJsonObject().getAsJsonArray("students")) {
                    JsonObject s = e.getAsJsonObject(), ss = stops(sc, g, str(s, "idFSF"));
                    if (ss == null) return res(-2, "Aluno não encontrado", null);
                    busline(ss, sc, s.get("buslineStopIDGoing").getAsInt(), "stopGoing", "board");
                    busline(ss, sc, s.get("buslineStopIDReturn").getAsInt(), "stopReturn", "land");
                }
                return res(1, "OK", null);
            }
            case "v1/guardianSB/getStudentStops": {
                JsonArray list = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("students")) {
                    JsonObject s = find(sc.getAsJsonArray("students"), "id", str(e.getAsJsonObject(), "id")), ss = stops(sc, g, str(s, "id"));
                    JsonObject d = find(sc.getAsJsonArray("drivers"), "id", str(ss, "driverID")), o = ss.deepCopy();
                    o.remove("studentID");
                    o.addProperty("idFSF", Integer.parseInt(str(s, "id")));
                    o.add("name", s.get("name"));
                    o.addProperty("picture", img(sc, str(s, "photo")));
                    o.addProperty("driverName", str(d, "name"));
                    o.addProperty("driverPhone", str(d, "phone"));
                    o.addProperty("driverMail", str(d, "email"));
                    list.add(o);
                }
                info.add("student", list);
                return res(1, "OK", info);
            }
            case "v1/guardianSB/getTravels": {
                JsonArray list = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("travels")) {
                    JsonObject t = e.getAsJsonObject(), o = t.deepCopy();
                    if (link(g, str(t, "studentID")) == null) continue;
                    JsonObject s = find(sc.getAsJsonArray("students"), "id", str(t, "studentID"));
                    JsonObject d = find(sc.getAsJsonArray("drivers"), "id", str(t, "driverID"));
                    o.remove("studentID");
                    o.remove("driverID");
                    o.add("name", s.get("name"));
                    o.addProperty("picture", img(sc, str(s, "photo")));
                    o.addProperty("driverName", str(d, "name"));
                    o.addProperty("driverPhone", str(d, "phone"));
                    o.addProperty("carModel", str(d, "carModel"));
                    o.addProperty("carColor", str(d, "carColor"));
                    o.addProperty("plate", str(d, "carPlate"));
                    for (String k : new String[]{"boardTime", "landTime", "lastUpdate"})
                        o.add(k, str(t, k).isEmpty() ? JsonNull.INSTANCE : dateInfo(today() + " " + (str(t, k) + ":00").substring(0, 8)));
                    list.add(o);
                }
                info.add("travels", list);
                return res(1, "OK", info);
            }
            case "v1/studentApp/getStudentsNotification": {
                JsonArray list = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("students")) {
                    JsonObject s = find(sc.getAsJsonArray("students"), "id", str(e.getAsJsonObject(), "id")), o = new JsonObject();
                    o.add("id", s.get("id"));
                    o.add("name", s.get("name"));
                    o.addProperty("photo", img(sc, str(s, "photo")));
                    o.add("device", s.get("device"));
                    list.add(o);
                }
                info.add("students", list);
                return res(1, "OK", info);
            }
            case "v1/studentApp/getLinkStudentApp": {
                info.addProperty("token", "");
                info.addProperty("link", "");
                if (link == null) return res(-2, "Aluno não encontrado", info);
                String token = "SA-" + Integer.toHexString(random.nextInt(0x7fffffff));
                JsonObject d = new JsonObject();
                d.addProperty("id", ++seq);
                d.addProperty("device_info", "");
                d.addProperty("status", 0);
                d.addProperty("token", token);
                st.add("device", d);
                info.addProperty("token", token);
                info.addProperty("link", schoolUrl(code(sc)) + "v1/studentApp/linkStudentApp?token=" + token);
                return res(1, "OK", info);
            }
            case "v1/studentApp/removeStudentDevice":
                if (link == null || st.get("device").isJsonNull()) return res(-1, "Sem aparelho", null);
                st.add("device", JsonNull.INSTANCE);
                return res(1, "Aparelho removido", null);
        }
        return null;
    }

    private static boolean known(String r) {
        return r.matches("v1/(user/(agreeTerms|doLogoff|sendErrorLogs|callStudent|callEmergency|changeUserInfo)"
                + "|guardian/(findGuardian|unlinkGuardian|addGuardian|addGuardianPhoto)"
                + "|student/(findNoticeRecord|getBulletin|getSchedule)|banner/(getBanner|addViews)|qrCode/(readQrCode|getQrCodeGenerator)"
                + "|guardianSB/(getAvailableDrivers|addDriver|addTravelStudentInfo|getSchoolBuslines|setBuslinesChoosed|getStudentStops|getTravels)"
                + "|studentApp/(getStudentsNotification|getLinkStudentApp|removeStudentDevice))");
    }

    private JsonObject login(JsonObject sc, Map<String, String> q) {
        JsonObject g;
        String tl = q.get("tokenLogin");
        boolean fp = "1".equals(q.get("tpTokenFP"));
        if (tl != null) {
            g = fp ? find(sc.getAsJsonArray("guardians"), "tokenFP", tl) : tokens.get(code(sc) + " " + tl);
            if (g == null || tl.isEmpty()) return fail(fp ? -95 : TOKEN_ERROR, "Token inválido");
        } else {
            g = byLogin(sc, q.getOrDefault("email", ""));
            String pw = q.getOrDefault("password", ""), key = "1".equals(q.get("loginByCode")) ? "code" : "password";
            if (g == null || pw.isEmpty() || !pw.equals(str(g, key))) return fail(-1, "Usuário ou senha inválidos");
            if (key.equals("code")) g.remove("code");
            tl = "tk-" + str(g, "id") + "-" + Long.toHexString(random.nextLong());
            tokens.put(code(sc) + " " + tl, g);
            g.addProperty("token", tl);
        }
        if (g.getAsJsonArray("students").size() == 0) return fail(-2, "Usuário sem alunos");
        if (str(g, "tokenFP").isEmpty()) g.addProperty("tokenFP", "fp-" + str(g, "id") + "-" + Long.toHexString(random.nextLong()));
        g.addProperty("gcm", q.getOrDefault("gcm", ""));
        JsonObject u = new JsonObject(), settings = sc.getAsJsonObject("settings").deepCopy();
        u.add("userID", g.get("userID"));
        u.add("guardianID", g.get("id"));
        u.add("userName", g.get("name"));
        u.addProperty("userPhoto", img(sc, str(g, "photo")));
        String ph = str(g, "phone").replaceFirst("^55", "");
        u.addProperty("userPhone", ph.length() < 10 ? "" : "(" + ph.substring(0, 2) + ") " + ph.substring(2, ph.length() - 4) + "-" + ph.substring(ph.length() - 4));
        u.add("userEmail", g.get("email"));
        if (g.has("settings")) g.getAsJsonObject("settings").entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
        u.add("settings", settings);
        u.add("texts", sc.get("texts"));
        u.addProperty("activityTellMe", "");
        u.addProperty("sendLogs", g.has("sendLogs") ? g.get("sendLogs").getAsInt() : 0);
        u.addProperty("token", tl);
        u.add("tokenFP", g.get("tokenFP"));
        JsonArray students = new JsonArray(), areas = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("students"))
            students.add(student(sc, g, find(sc.getAsJsonArray("students"), "id", str(e.getAsJsonObject(), "id")), 0));
        u.add("students", students);
        for (JsonElement e : sc.getAsJsonArray("waitingAreas")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String[] k = {"startTimeM", "finishTimeM", "startTimeV", "finishTimeV"};
            for (int i = 0; i < 4; i++)
                a.add(k[i], dateInfo(today() + " " + a.getAsJsonArray(i < 2 ? "morning" : "afternoon").get(i % 2).getAsString() + ":00"));
            a.remove("morning");
            a.remove("afternoon");
            a.add("usersID", g.get("userID"));
            areas.add(a);
        }
        u.add("waitingArea", areas);
        u.addProperty("fsfUser", g.has("fsfUser") ? g.get("fsfUser").getAsInt() : 1);
        u.add("statusPhoto", g.get("statusPhoto"));
        return res(0, "OK", u);
    }

    // ---- state helpers ----

    /** Records a call and gives its code: 0 sent, -2 not the guardian's, -3 already called today, -5 outside the call window, -4 before the exit hour. */
    private int call(JsonObject sc, JsonObject g, String sid, String via) {
        JsonObject s = find(sc.getAsJsonArray("students"), "id", sid);
        int code = 0;
        if (s == null || link(g, sid) == null) code = -2;
        else {
            for (JsonElement e : sc.getAsJsonArray("calls")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "studentID").equals(sid) && c.get("code").getAsInt() == 0 && str(c, "date").startsWith(today())) code = -3;
            }
            JsonObject area = find(sc.getAsJsonArray("waitingAreas"), "id", str(s, "waitingAreaID"));
            if (code == 0 && area != null && !inWindow(area)) code = -5;
            if (code == 0 && !str(s, "exitHour").isEmpty() && now().toLocalTime().isBefore(LocalTime.parse(str(s, "exitHour")))) code = -4;
        }
        JsonObject c = new JsonObject();
        c.addProperty("studentID", sid);
        c.addProperty("guardianID", str(g, "id"));
        c.addProperty("guardian", str(g, "name"));
        c.addProperty("date", now().format(DT));
        c.addProperty("code", code);
        c.addProperty("via", via);
        sc.getAsJsonArray("calls").add(c);
        return code;
    }

    private boolean inWindow(JsonObject area) {
        LocalTime t = now().toLocalTime();
        for (String p : new String[]{"morning", "afternoon"}) {
            JsonArray w = area.getAsJsonArray(p);
            if (!t.isBefore(LocalTime.parse(w.get(0).getAsString())) && !t.isAfter(LocalTime.parse(w.get(1).getAsString() + ":59"))) return true;
        }
        return false;
    }

    private JsonObject student(JsonObject sc, JsonObject g, JsonObject s, int callCode) {
        JsonObject o = new JsonObject();
        String id = str(s, "id");
        o.addProperty("studentID", id);
        o.add("name", s.get("name"));
        o.addProperty("photo", img(sc, str(s, "photo")));
        o.addProperty("photoFileName", str(s, "photo").isEmpty() ? "" : "aluno_" + id + ".png");
        JsonObject l = link(g, id);
        o.addProperty("kinship", l == null ? "2" : str(l, "kinship"));
        o.addProperty("callCode", "" + callCode);
        o.add("exitHour", s.get("exitHour"));
        o.add("studentWaitingAreaID", s.get("waitingAreaID"));
        return o;
    }

    /** The student's bus record (made on first use), or null when the student is not the guardian's. */
    private JsonObject stops(JsonObject sc, JsonObject g, String sid) {
        if (link(g, sid) == null) return null;
        JsonObject ss = find(sc.getAsJsonArray("studentStops"), "studentID", sid);
        if (ss == null) {
            ss = new JsonObject();
            ss.addProperty("studentID", sid);
            ss.addProperty("idSB", ++seq);
            ss.addProperty("driverID", 0);
            ss.addProperty("driverStatus", 0);
            sc.getAsJsonArray("studentStops").add(ss);
        }
        return ss;
    }

    private JsonObject travelInfo(JsonObject sc, JsonObject g, String data, int driver, int status) {
        for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject(), ss = stops(sc, g, str(s, "idFSF"));
            if (ss == null) return res(-2, "Aluno não encontrado", null);
            ss.addProperty("driverID", Math.max(driver, 0));
            ss.addProperty("driverStatus", driver == -1 ? 0 : status);
            for (String k : new String[]{"stopGoing", "stopReturn"}) {
                if (!s.has(k)) { ss.add(k, driver == -1 ? JsonNull.INSTANCE : ss.get(k)); continue; }
                JsonObject stop = s.getAsJsonObject(k).deepCopy();
                stop.addProperty("id", ++seq);
                ss.add(k, stop);
            }
        }
        return res(1, "OK", null);
    }

    private void busline(JsonObject ss, JsonObject sc, int id, String key, String side) {
        JsonObject row = find(sc.getAsJsonArray("busStops"), "id", "" + id), stop = new JsonObject();
        if (row == null) {
            ss.add(key, JsonNull.INSTANCE);
            ss.addProperty(side + "BuslineID", 0);
            ss.addProperty(side + "BuslineName", "");
            ss.addProperty(side + "BuslineNameID", "");
            return;
        }
        stop.add("id", row.get("stopID"));
        for (String k : new String[]{"name", "address", "latitude", "longitude"}) stop.add(k, row.get(k));
        ss.add(key, stop);
        ss.addProperty(side + "BuslineID", row.get("buslineID").getAsInt());
        ss.add(side + "BuslineName", row.get("buslineName"));
        ss.add(side + "BuslineNameID", row.get("buslineID"));
    }

    private JsonObject byLogin(JsonObject sc, String id) {
        for (JsonElement e : sc.getAsJsonArray("guardians")) {
            JsonObject g = e.getAsJsonObject();
            if (!id.isEmpty() && (id.equalsIgnoreCase(str(g, "email")) || id.equals(str(g, "phone")))) return g;
        }
        return null;
    }

    private static JsonObject link(JsonObject g, String sid) {
        return sid == null ? null : find(g.getAsJsonArray("students"), "id", sid);
    }

    private static int kinship(JsonObject link) { return Integer.parseInt(str(link, "kinship")); }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a)
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String code(JsonObject school) { return school.get("codigo").getAsString(); }

    private static JsonObject res(int id, String descr, JsonObject info) {
        JsonObject r = new JsonObject(), ret = new JsonObject();
        ret.addProperty("returnID", id);
        ret.addProperty("returnDescr", descr);
        r.add("infoReturn", ret);
        r.add("info", info == null ? new JsonObject() : info);
        return r;
    }

    /** A login refusal: no user (info) in it. */
    private static JsonObject fail(int id, String descr) {
        JsonObject r = res(id, descr, null);
        r.remove("info");
        return r;
    }

    private LocalDateTime now() { return clock != null ? clock : LocalDateTime.now(zone); }

    private String today() { return now().toLocalDate().toString(); }

    private String day(int offset) { return now().toLocalDate().plusDays(offset).toString(); }

    private JsonObject dateInfo(String date) {
        JsonObject d = new JsonObject();
        d.addProperty("date", date);
        d.addProperty("timezone_type", "3");
        d.addProperty("timezone", zone.getId());
        return d;
    }

    // ---- images and pages ----

    private String img(JsonObject sc, String name) { return name.isEmpty() ? "" : schoolUrl(code(sc)) + "img/" + name; }

    private String upload(String name, String base64) {
        if (base64 == null || base64.isEmpty()) return "";
        uploads.put(name + ".jpg", Base64.getMimeDecoder().decode(base64));
        return name + ".jpg";
    }

    /** An uploaded photo, qr_CODE.png a QR code of CODE, or a block pattern drawn from the name (a banner's wide, 6:1). */
    private synchronized byte[] image(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        boolean qr = name.matches("qr_.+\\.png"), wide = name.startsWith("banner");
        int w = qr ? 240 : wide ? 600 : 120, h = qr ? 240 : wide ? 100 : 160;
        BitMatrix m;
        try {
            m = qr ? new QRCodeWriter().encode(name.substring(3, name.length() - 4), BarcodeFormat.QR_CODE, w, h) : null;
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = qr ? 0xFF000000 : 0xFF000000 | new Random(name.hashCode()).nextInt(0xFFFFFF);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                b.setRGB(x, y, (qr ? !m.get(x, y) : ((x / 20 + y / 20 * w / 20) * 7 + name.length()) % 3 == 0) ? 0xFFFFFFFF : c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, "png", out);
        return out.toByteArray();
    }

    private synchronized String page(JsonObject sc, String path, Map<String, String> q, String agent) {
        String body;
        switch (path) {
            case "v1/gamification/getInfoGamification": {
                JsonObject g = find(sc.getAsJsonArray("guardians"), "id", q.getOrDefault("guardianID", ""));
                if (g == null) { body = "<p>Responsável não encontrado.</p>"; break; }
                int calls = 0;
                for (JsonElement e : sc.getAsJsonArray("calls"))
                    if (str(e.getAsJsonObject(), "guardianID").equals(str(g, "id")) && e.getAsJsonObject().get("code").getAsInt() == 0) calls++;
                body = "<img src='" + img(sc, str(g, "photo").isEmpty() ? "avatar.png" : str(g, "photo")) + "' width='90'><h2>"
                        + str(g, "name") + "</h2><p>" + ("pt".equals(q.get("lang")) ? "Chamadas sem fila: " : "Calls without queue: ")
                        + calls + "</p><p>" + ("pt".equals(q.get("lang")) ? "Pontos: " : "Points: ") + calls * 10 + "</p><a href='share'>Compartilhar</a>";
                break;
            }
            case "v1/qrCode/showQrCode":
                body = "<img src='" + img(sc, "qr_" + q.getOrDefault("code", "") + ".png") + "' width='240'><p>" + q.getOrDefault("code", "") + "</p>";
                break;
            case "v1/studentApp/linkStudentApp": {
                body = "<p>Link inválido.</p>";
                for (JsonElement e : sc.getAsJsonArray("students")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("device").isJsonObject() && str(s.getAsJsonObject("device"), "token").equals(q.getOrDefault("token", "-"))) {
                        s.getAsJsonObject("device").addProperty("status", 1);
                        s.getAsJsonObject("device").addProperty("device_info", agent == null ? "" : agent);
                        body = "<p>Aparelho de " + str(s, "name") + " registrado.</p>";
                    }
                }
                break;
            }
            default:
                return null;
        }
        return "<html><head><meta charset='utf-8'></head><body style='font-family:sans-serif;text-align:center'>" + body + "</body></html>";
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) { return s.getLocalPort(); }
    }
}
