/*
 * Serves five fixed GET routes on a random local port from one bundled backend.json read once in
 * the constructor, so answers never change while it runs, unlike the live services it imitates.
 * Any other path, or a known path whose id is absent, gets 404 with an empty body.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's own catalogue (api.pharmacy-catalog.example) and interaction
 * (api.pharmacy-app.example) services and for the two RxNav (rxnav.nlm.nih.gov) paths that
 * RXCUIinfo calls, which can't be had here: one HTTP server on 127.0.0.1, answering from
 * backend.json beside it. The app's URL settings point at url().
 */
public class BackendServer {
    private final HttpServer server;
    private final JSONObject data;

    public BackendServer() throws IOException, JSONException {
        data = new JSONObject(read(BackendServer.class.getResourceAsStream("backend.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Object body = null;
        try {
            // The query must begin with the parameter itself, and everything after the equals sign
            // is taken as its value, so a request like term=abc&x=1 searches for "abc&x=1" where a
            // real server would parse separate parameters; the rxcui route below is read the same
            // way.
            if (path.equals("/public/api/search") && query != null && query.startsWith("term=")) {
                body = search(query.substring("term=".length()));
            } else if (path.startsWith("/public/api/upc/")) {
                body = upc(path.substring("/public/api/upc/".length()));
            } else if (path.startsWith("/public/api/interaction/")) {
                body = interactions(path.substring("/public/api/interaction/".length()));
            } else if (path.startsWith("/REST/RxTerms/rxcui/") && path.endsWith("/allinfo.json")) {
                body = rxterms(path.substring("/REST/RxTerms/rxcui/".length(), path.length() - "/allinfo.json".length()));
            } else if (path.equals("/REST/interaction/interaction.json") && query != null && query.startsWith("rxcui=")) {
                body = rxnavInteractions(query.substring("rxcui=".length()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Products whose brand name contains the term, ignoring case.
    private JSONArray search(String term) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("brand_name").toLowerCase().contains(term.toLowerCase())) {
                found.put(withoutUpc(product));
            }
        }
        return found;
    }

    private JSONObject upc(String code) throws JSONException {
        JSONObject product = product("upc", code);
        if (product != null) {
            return new JSONObject().put("product", withoutUpc(product));
        }
        String name = data.getJSONObject("names").optString(code, null);
        return name == null ? null : new JSONObject().put("name", name);
    }

    // One element per known interaction of the product's drugs, seen from the product's side.
    private JSONArray interactions(String dpdId) throws JSONException {
        JSONObject product = product("dpd_id", dpdId);
        if (product == null) {
            return null;
        }
        JSONArray found = new JSONArray();
        JSONArray drugs = product.getJSONArray("drugs");
        JSONArray known = data.getJSONArray("interactions");
        for (int d = 0; d < drugs.length(); d++) {
            String drug = drugs.getJSONObject(d).getString("drugbank_id");
            for (int k = 0; k < known.length(); k++) {
                JSONArray pair = known.getJSONObject(k).getJSONArray("drugs");
                int side = side(pair, drug);
                if (side >= 0) {
                    String other = pair.getString(1 - side);
                    found.put(new JSONObject()
                            .put("drugbank_id", drug)
                            .put("interaction_drug_id", other)
                            .put("name", drugName(other))
                            .put("description", known.getJSONObject(k).getString("description")));
                }
            }
        }
        return found;
    }

    // RxNav's RxTerms properties of one rxcui; an unknown rxcui gets an object without them.
    private JSONObject rxterms(String rxcui) throws JSONException {
        JSONObject concept = data.getJSONObject("rxnav").optJSONObject(rxcui);
        JSONObject answer = new JSONObject();
        return concept == null ? answer : answer.put("rxtermsProperties", concept.getJSONObject("rxtermsProperties"));
    }

    // RxNav's interaction pairs of one rxcui, the asked drug first in each pair.
    private JSONObject rxnavInteractions(String rxcui) throws JSONException {
        JSONArray pairs = new JSONArray();
        JSONArray known = data.getJSONArray("rxnavInteractions");
        for (int k = 0; k < known.length(); k++) {
            JSONArray ids = known.getJSONObject(k).getJSONArray("rxcui");
            int side = side(ids, rxcui);
            if (side >= 0) {
                pairs.put(new JSONObject()
                        .put("interactionConcept", new JSONArray()
                                .put(concept(ids.getString(side)))
                                .put(concept(ids.getString(1 - side))))
                        .put("description", known.getJSONObject(k).getString("description"))
                        .put("severity", known.getJSONObject(k).getString("severity")));
            }
        }
        JSONObject answer = new JSONObject();
        if (pairs.length() == 0) {
            return answer;
        }
        JSONObject type = new JSONObject().put("interactionPair", pairs);
        JSONObject group = new JSONObject().put("interactionType", new JSONArray().put(type));
        return answer.put("interactionTypeGroup", new JSONArray().put(group));
    }

    // Which end of an interacting pair the id is: 0 or 1, or -1 when neither.
    private static int side(JSONArray pair, String id) throws JSONException {
        return id.equals(pair.getString(0)) ? 0 : id.equals(pair.getString(1)) ? 1 : -1;
    }

    private JSONObject concept(String rxcui) throws JSONException {
        String name = data.getJSONObject("rxnav").getJSONObject(rxcui).getString("name");
        return new JSONObject().put("minConceptItem", new JSONObject().put("name", name).put("rxcui", rxcui));
    }

    private JSONObject product(String key, String value) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString(key).equals(value)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    private String drugName(String drugbankId) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray drugs = products.getJSONObject(i).getJSONArray("drugs");
            for (int d = 0; d < drugs.length(); d++) {
                if (drugs.getJSONObject(d).getString("drugbank_id").equals(drugbankId)) {
                    return drugs.getJSONObject(d).getString("generic_name");
                }
            }
        }
        return drugbankId;
    }

    private static JSONObject withoutUpc(JSONObject product) throws JSONException {
        JSONObject copy = new JSONObject(product.toString());
        copy.remove("upc");
        return copy;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
