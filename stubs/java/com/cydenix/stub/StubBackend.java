// Stand-in for the vendor backend: serves the app's endpoints from stubs/data.json, state kept in memory.
package com.cydenix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's data is read from the file named by the system property cydenix.stub.data
 * (default stubs/data.json) at start. JSON keys are the Gson field names of the app's models.
 * Relative URLs in the data (documentUrl, teamUrl, the policy link) are answered as absolute URLs
 * on the host the request was sent to.
 */
public class StubBackend {

    private static final String AUTH = "X-WMSMobileAPI-Auth";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;

    private record Reply(int status, String contentType, byte[] body) {
    }

    private StubBackend(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start(int port) {
        Path file = Path.of(System.getProperty("cydenix.stub.data", "stubs/data.json"));
        try (Reader reader = Files.newBufferedReader(file)) {
            return new StubBackend(port, new Gson().fromJson(reader, JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data; change it only between requests. */
    public JsonObject data() {
        return data;
    }

    public synchronized void setConfig(boolean paymentEnabled, boolean shopRatingEnabled) {
        JsonObject config = new JsonObject();
        config.add("payment", feature(paymentEnabled));
        config.add("shopRating", feature(shopRatingEnabled));
        data.add("config", config);
    }

    public static void main(String[] args) {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + backend.port() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonObject body = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        Reply reply = route(ex, ex.getRequestMethod(), path, query(ex), body == null ? new JsonObject() : body);
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(HttpExchange ex, String method, String path, Map<String, String> query, JsonObject body) {
        String token = ex.getRequestHeaders().getFirst(AUTH);
        Matcher m;

        if (method.equals("GET") && path.equals("mobile/configuration")) {
            return json(data.get("config"));
        }
        if (method.equals("POST") && path.equals("mobile/authenticate/v4")) {
            return login(ex, body);
        }
        if (method.equals("POST") && path.equals("mobile/contracts/getall/v2")) {
            return refreshContracts(ex, body);
        }
        if (path.equals("mobile/devicesettings/v3")) {
            return deviceSettings(method, token, query, body);
        }
        if (method.equals("GET") && path.equals("mobile/dealers")) {
            JsonArray dealers = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("dealers")) {
                JsonObject dealer = e.getAsJsonObject().deepCopy();
                absolute(ex, dealer, "teamUrl");
                dealers.add(dealer);
            }
            return json(dealers);
        }
        if (method.equals("POST") && path.equals("mobile/setfavoriteshop")) {
            JsonObject dealer = find("dealers", "dealerId", num(body, "shopId"));
            if (dealer == null) return error(404, "unknown shop");
            boolean favorite = body.has("favorite") && body.get("favorite").getAsBoolean();
            if (favorite) {
                for (JsonElement e : data.getAsJsonArray("dealers")) e.getAsJsonObject().addProperty("favorite", false);
            }
            dealer.addProperty("favorite", favorite);
            return json(new JsonObject());
        }
        if (method.equals("GET") && path.equals("mobile/getshoprating")) {
            JsonElement reviews = data.getAsJsonObject("reviews").get(String.valueOf(query.get("shop_id")));
            return json(reviews == null ? new JsonArray() : reviews);
        }
        if (method.equals("GET") && (m = match("mobile/notifications/bycontract/(\\d+)", path)) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("notifications")) {
                if (num(e.getAsJsonObject(), "contract") == Integer.parseInt(m.group(1))) list.add(e);
            }
            return json(list);
        }
        if (method.equals("POST") && (m = match("mobile/notifications/seen/(.+)", path)) != null) {
            JsonObject notification = find("notifications", "id", m.group(1));
            if (notification == null) return error(404, "unknown notification");
            notification.addProperty("seen", true);
            return json(new JsonObject());
        }
        if (method.equals("GET") && path.equals("mobile/view_impressum")) {
            return json(data.get("imprint"));
        }
        if (method.equals("GET") && path.equals("mobile/privacypolicy/v2")) {
            JsonObject policy = data.getAsJsonObject("privacyPolicy").deepCopy();
            absolute(ex, policy, "link");
            return json(policy);
        }
        if (method.equals("POST") && path.equals("mobile/privacy/activate")) {
            return acceptPolicy(token, body);
        }
        if (method.equals("POST") && path.equals("mobile/offers/activate-async")) {
            return activateOffer(body);
        }
        if (method.equals("GET") && (m = match("mobile/vehicle/gethistory/(.+)", path)) != null) {
            String vin = m.group(1);
            if (!ownsVin(token, vin)) return error(401, "not authorised");
            JsonArray history = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("repairs")) {
                if (vin.equalsIgnoreCase(str(e.getAsJsonObject(), "vin"))) history.add(e);
            }
            JsonObject answer = new JsonObject();
            answer.add("history", history);
            return json(answer);
        }
        if (method.equals("POST") && path.equals("mobile/vehicle/addhistory")) {
            if (!ownsVin(token, str(body, "vin"))) return error(401, "not authorised");
            JsonObject entry = new JsonObject();
            entry.addProperty("id", nextId("repairs"));
            entry.addProperty("vin", str(body, "vin"));
            copyRepair(body, entry);
            data.getAsJsonArray("repairs").add(entry);
            return json(entry);
        }
        if (method.equals("POST") && (m = match("mobile/vehicle/updatehistoryentry/(\\d+)", path)) != null) {
            JsonObject entry = find("repairs", "id", Integer.parseInt(m.group(1)));
            if (entry == null) return error(404, "unknown entry");
            if (!ownsVin(token, str(entry, "vin"))) return error(401, "not authorised");
            copyRepair(body, entry);
            return json(entry);
        }
        if (method.equals("DELETE") && (m = match("mobile/vehicle/delhistoryentry/(\\d+)", path)) != null) {
            JsonObject entry = find("repairs", "id", Integer.parseInt(m.group(1)));
            if (entry == null) return error(404, "unknown entry");
            if (!ownsVin(token, str(entry, "vin"))) return error(401, "not authorised");
            data.getAsJsonArray("repairs").remove(entry);
            return json(new JsonObject());
        }
        if (method.equals("GET") && (m = match("mobile/vaucher/v2/(\\d+)", path)) != null) {
            if (!ownsContract(token, Integer.parseInt(m.group(1)))) return error(401, "not authorised");
            JsonElement vouchers = data.getAsJsonObject("vouchers").get(m.group(1));
            return json(vouchers == null ? new JsonArray() : vouchers);
        }
        if (method.equals("GET")) {
            JsonObject contract = find("contracts", "documentUrl", path);
            if (contract != null) {
                if (!ownsContract(token, num(contract, "contractNumber"))) return error(401, "not authorised");
                return new Reply(200, "application/pdf", document(contract));
            }
            JsonElement page = data.getAsJsonObject("pages").get(path);
            if (page != null) {
                return new Reply(200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return error(404, "no such endpoint: " + method + " /" + path);
    }

    private Reply login(HttpExchange ex, JsonObject request) {
        String number = str(request, "contractNumber");
        String code = str(request, "contractCode");
        String vin = str(request, "vin");
        JsonObject contract = null;
        for (JsonElement e : data.getAsJsonArray("contracts")) {
            if (String.valueOf(num(e.getAsJsonObject(), "contractNumber")).equals(number == null ? null : number.trim())) {
                contract = e.getAsJsonObject();
            }
        }
        boolean codeMatches = contract != null && code != null && !code.isBlank() && code.trim().equals(str(contract, "contractCode"));
        boolean vinMatches = contract != null && vin != null && !vin.isBlank() && vin.trim().equalsIgnoreCase(str(contract, "vin"));
        if (!codeMatches && !vinMatches) return error(401, "wrong contract number, code or VIN");
        JsonObject answer = new JsonObject();
        answer.add("contract", contractForClient(ex, contract));
        answer.addProperty("token", str(contract, "token"));
        JsonArray list = new JsonArray();
        list.add(answer);
        return json(list);
    }

    private Reply refreshContracts(HttpExchange ex, JsonObject request) {
        JsonArray contracts = new JsonArray();
        int errors = 0;
        if (request.has("contracts")) {
            for (JsonElement e : request.getAsJsonArray("contracts")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject contract = find("contracts", "contractNumber", num(item, "contractNumber"));
                if (contract != null && str(contract, "token").equals(str(item, "token"))) {
                    contracts.add(contractForClient(ex, contract));
                } else {
                    errors++;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("contracts", contracts);
        answer.addProperty("errors", errors);
        return json(answer);
    }

    private Reply deviceSettings(String method, String token, Map<String, String> query, JsonObject body) {
        JsonArray records = data.getAsJsonArray("deviceSettings");
        if (method.equals("POST")) {
            if (!ownsContract(token, num(body, "contractNumber"))) return error(401, "not authorised");
            JsonObject record = new JsonObject();
            record.addProperty("id", nextId("deviceSettings"));
            record.addProperty("contractNumber", num(body, "contractNumber"));
            record.addProperty("pushEnabled", body.has("pushEnabled") && body.get("pushEnabled").getAsBoolean());
            records.add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", record.get("id").getAsLong());
            return json(answer);
        }
        JsonObject record = query.get("id") == null ? null : find("deviceSettings", "id", Long.parseLong(query.get("id")));
        if (record == null || (query.get("contractNumber") != null
                && num(record, "contractNumber") != Integer.parseInt(query.get("contractNumber")))) {
            return error(404, "unknown device settings");
        }
        if (!ownsContract(token, num(record, "contractNumber"))) return error(401, "not authorised");
        switch (method) {
            case "GET":
                return json(record);
            case "PUT":
                record.addProperty("pushEnabled", body.has("pushEnabled") && body.get("pushEnabled").getAsBoolean());
                return json(record);
            case "DELETE":
                records.remove(record);
                return json(new JsonObject());
            default:
                return error(405, "method not allowed");
        }
    }

    private Reply acceptPolicy(String token, JsonObject params) {
        if (num(params, "version") != num(data.getAsJsonObject("privacyPolicy"), "version")) {
            return error(400, "not the current policy version");
        }
        JsonArray tokens = params.has("tokens") ? params.getAsJsonArray("tokens") : new JsonArray();
        if (token != null) tokens.add(token);
        int accepted = 0;
        for (JsonElement t : tokens) {
            JsonObject contract = find("contracts", "token", t.getAsString());
            if (contract != null) {
                data.getAsJsonObject("policyAccepted").addProperty(String.valueOf(num(contract, "contractNumber")), num(params, "version"));
                accepted++;
            }
        }
        return accepted == 0 ? error(401, "not authorised") : json(new JsonObject());
    }

    private Reply activateOffer(JsonObject request) {
        String vin = str(request, "vehicleIdentificationNumber");
        JsonObject offer = null;
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (vin != null && vin.equalsIgnoreCase(str(e.getAsJsonObject(), "vehicleIdentificationNumber"))) {
                offer = e.getAsJsonObject();
            }
        }
        JsonObject old = offer == null ? null : find("contracts", "contractNumber", num(offer, "contractNumber"));
        JsonObject answer = new JsonObject();
        if (old == null) {
            answer.addProperty("status", "ERROR");
            return json(answer);
        }
        int newNumber = 0;
        for (JsonElement e : data.getAsJsonArray("contracts")) {
            newNumber = Math.max(newNumber, num(e.getAsJsonObject(), "contractNumber"));
        }
        newNumber++;
        JsonObject contract = old.deepCopy();
        contract.addProperty("contractNumber", newNumber);
        contract.addProperty("contractStatus", "NEW");
        contract.addProperty("token", "tok-" + UUID.randomUUID());
        contract.addProperty("documentUrl", "mobile/documents/" + newNumber + ".pdf");
        data.getAsJsonArray("contracts").add(contract);
        data.getAsJsonArray("offers").remove(offer);
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("newContractNumber", newNumber);
        return json(answer);
    }

    private JsonObject contractForClient(HttpExchange ex, JsonObject contract) {
        JsonObject copy = contract.deepCopy();
        absolute(ex, copy, "documentUrl");
        return copy;
    }

    private static void absolute(HttpExchange ex, JsonObject object, String key) {
        String url = str(object, key);
        if (url != null && !url.isEmpty() && !url.startsWith("http")) {
            object.addProperty(key, "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + url);
        }
    }

    private static void copyRepair(JsonObject from, JsonObject to) {
        for (String key : new String[]{"title", "mileage", "cost", "notes"}) {
            if (from.has(key)) to.add(key, from.get(key));
        }
    }

    private static byte[] document(JsonObject contract) {
        String pdf = "%PDF-1.4\n% Warranty contract " + num(contract, "contractNumber") + "\n"
                + "1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n";
        return pdf.getBytes(StandardCharsets.US_ASCII);
    }

    private boolean ownsContract(String token, int contractNumber) {
        JsonObject contract = find("contracts", "contractNumber", contractNumber);
        return contract != null && token != null && token.equals(str(contract, "token"));
    }

    private boolean ownsVin(String token, String vin) {
        JsonObject contract = token == null ? null : find("contracts", "token", token);
        return contract != null && vin != null && vin.equalsIgnoreCase(str(contract, "vin"));
    }

    /** The first object in the named array whose key equals value (compared as text). */
    private JsonObject find(String array, String key, Object value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            String v = str(o, key);
            if (v != null && v.equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private long nextId(String array) {
        long max = 0;
        for (JsonElement e : data.getAsJsonArray(array)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonObject feature(boolean enabled) {
        JsonObject feature = new JsonObject();
        feature.addProperty("enabled", enabled);
        return feature;
    }

    private Reply json(JsonElement element) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }
}
