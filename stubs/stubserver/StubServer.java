/*
 * StubServer: the stand-in for the app's server, which can't be had here.
 *
 * A small working replacement of the API the app calls at
 * http://127.0.0.1:8765/api/mobile/<path> and of its images at
 * http://127.0.0.1:8765/upload/<folder>/<file>. The catalogue, the app version and the server-side
 * notifications come from stubs/stubserver/data.json (read relative to the working directory);
 * users live in memory, one account per email.
 *
 * One server per JVM: the first start() registers a JMX control, so that start(), reset() and
 * setVersionApp() called from another class loader (a Robolectric sandbox next to a plain test)
 * reach the running server instead of binding the port twice.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Answers each HTTP request on a pool thread. Paths under /upload/ get a generated PNG, cached by
 * file name, when the folder is listed and the loaded data names that file; otherwise they get a
 * 404 JSON reply. Paths under /api/mobile/ are split on slashes and routed under LOCK, with POST
 * bodies read as URL-encoded forms. Every JSON reply carries status, message and results, with 404
 * for an unknown path and 500 when a handler throws, while account calls change the in-memory
 * users, whose codes restart at 1 on each reset.
 */
public final class StubServer {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8765;
    private static final String DATA_FILE = "stubs/stubserver/data.json";
    private static final String API = "/api/mobile/";
    private static final String UPLOAD = "/upload/";
    private static final List<String> FOLDERS = Arrays.asList("conseils", "caracteristiques", "etapes", "produits");
    /** Advice items per page of conseil/code_conseil_categorie/{code}/pagination/{page}. */
    private static final int PAGE_SIZE = 5;
    private static final String CONTROL_NAME = "stubserver:type=StubServer";

    private static final Object LOCK = new Object();
    private static boolean started;
    private static JSONObject data;
    private static String version;
    private static boolean mandatory;
    /** Users by lower-case email. */
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static int nextCode;
    private static final Set<String> imageNames = new HashSet<>();
    private static final Map<String, byte[]> pngs = new HashMap<>();

    private StubServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:8765, with daemon threads. */
    public static void start() {
        synchronized (LOCK) {
            if (started) {
                return;
            }
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = controlName();
            try {
                mbs.registerMBean(new Control(), name);
            } catch (InstanceAlreadyExistsException e) {
                started = true; // another class loader of this JVM runs it
                return;
            } catch (JMException e) {
                throw new IllegalStateException(e);
            }
            try {
                if (data == null) {
                    resetLocal();
                }
                final HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                // the dispatcher thread takes its daemon flag from the thread that starts it
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                started = true;
            } catch (Exception e) {
                try {
                    mbs.unregisterMBean(name);
                } catch (JMException ignored) {
                    // nothing more to undo
                }
                throw new IllegalStateException("stub server could not start on " + HOST + ":" + PORT, e);
            }
        }
    }

    /** Drops the in-memory users and restores the data file's state, the app version included. */
    public static void reset() {
        if (!control("reset", new Object[0], new String[0])) {
            try {
                resetLocal();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets what GET versionApp answers next. */
    public static void setVersionApp(String version, boolean obligatoire) {
        if (!control("setVersionApp", new Object[]{version, obligatoire},
                new String[]{String.class.getName(), boolean.class.getName()})) {
            try {
                setVersionLocal(version, obligatoire);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------- state

    private static ObjectName controlName() {
        try {
            return new ObjectName(CONTROL_NAME);
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs an operation on the running server, whichever class loader started it; false if none runs. */
    private static boolean control(String operation, Object[] args, String[] signature) {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = controlName();
        if (!mbs.isRegistered(name)) {
            return false;
        }
        try {
            mbs.invoke(name, operation, args, signature);
            return true;
        } catch (JMException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static void resetLocal() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        JSONObject loaded = new JSONObject(text);
        Set<String> names = new HashSet<>();
        collectImages(loaded, names);
        synchronized (LOCK) {
            data = loaded;
            JSONObject v = loaded.getJSONObject("version_app");
            version = v.getString("version");
            mandatory = v.optBoolean("obligatoire", false);
            users.clear();
            nextCode = 1;
            imageNames.clear();
            imageNames.addAll(names);
            pngs.clear();
        }
    }

    private static void setVersionLocal(String v, boolean obligatoire) throws IOException, JSONException {
        synchronized (LOCK) {
            if (data == null) {
                resetLocal();
            }
            version = v;
            mandatory = obligatoire;
        }
    }

    /** Every value of an "image" or "images" key anywhere in the data names a served image. */
    private static void collectImages(Object node, Set<String> names) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object value = o.get(k);
                if ((k.equals("image") || k.equals("images")) && value instanceof String) {
                    names.add((String) value);
                } else {
                    collectImages(value, names);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                collectImages(a.get(i), names);
            }
        }
    }

    /** The JVM-wide handle on the running server's state. */
    private static final class Control implements DynamicMBean {
        @Override
        public Object invoke(String operation, Object[] args, String[] signature) throws MBeanException {
            try {
                if (operation.equals("reset")) {
                    resetLocal();
                } else if (operation.equals("setVersionApp")) {
                    setVersionLocal((String) args[0], (Boolean) args[1]);
                } else {
                    throw new IllegalArgumentException("unknown operation " + operation);
                }
                return null;
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(StubServer.class.getName(), "stand-in for the app's server", null, null, null, null);
        }

        @Override
        public Object getAttribute(String attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute);
        }

        @Override
        public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute.getName());
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(UPLOAD)) {
                byte[] png = image(path.substring(UPLOAD.length()));
                if (png != null) {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, png.length);
                    ex.getResponseBody().write(png);
                    return;
                }
                sendJson(ex, 404, envelope(false, "Image introuvable.", new JSONArray()));
                return;
            }
            JSONObject answer = null;
            int code = 200;
            try {
                if (path.startsWith(API)) {
                    Map<String, String> params = "POST".equalsIgnoreCase(ex.getRequestMethod())
                            ? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                            : new HashMap<>();
                    synchronized (LOCK) {
                        answer = route(path.substring(API.length()), params);
                    }
                }
                if (answer == null) {
                    code = 404;
                    answer = envelope(false, "Service introuvable.", new JSONArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                answer = envelope(false, "Erreur interne du serveur.", new JSONArray());
            }
            sendJson(ex, code, answer);
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    /** The answer to one API path, or null for an unknown path. Called under LOCK. */
    private static JSONObject route(String path, Map<String, String> p) throws JSONException {
        if (data == null) {
            throw new IllegalStateException("data not loaded");
        }
        String[] s = path.split("/");
        int n = s.length;
        switch (s[0]) {
            case "versionApp":
                if (n != 1) return null;
                JSONObject v = new JSONObject();
                v.put("version_app", version);
                v.put("obligatoire", mandatory ? "1" : "0");
                return envelope(true, "", v);
            case "checkMailUser":
                return n == 1 ? checkMailUser(p) : null;
            case "authentification":
                return n == 1 ? authentification(p) : null;
            case "forgetPsw":
                return n == 1 ? forgetPsw(p) : null;
            case "inscription":
                return n == 1 ? inscription(p) : null;
            case "updateProfil":
                return n == 1 ? updateProfil(p) : null;
            case "updatePsw":
                return n == 1 ? updatePsw(p) : null;
            case "regions":
            case "vaccins":
            case "etapeCle":
            case "categorieConseil":
            case "categorieProduit":
                return n == 1 ? ok(data.getJSONArray(s[0])) : null;
            case "produit":
                if (n == 1) return ok(data.getJSONArray("produit"));
                if (n == 3 && s[1].equals("code_produit")) {
                    JSONArray found = where("produit", "code_produit", s[2]);
                    return found.length() > 0 ? ok(found) : fail("Produit introuvable.");
                }
                return null;
            case "sousProduit":
            case "caracteristique":
                if (n == 3 && s[1].equals("code_produit")) {
                    if (where("produit", "code_produit", s[2]).length() == 0) return fail("Produit introuvable.");
                    return ok(where(s[0], "code_produit", s[2]));
                }
                return null;
            case "conseil":
                if (n == 3 && s[1].equals("perpage")) {
                    Integer perPage = number(s[2]);
                    if (perPage == null || perPage < 1) return fail("Nombre de conseils par page non valide.");
                    return ok(slice(data.getJSONArray("conseil"), 0, perPage));
                }
                if (n == 5 && s[1].equals("code_conseil_categorie") && s[3].equals("pagination")) {
                    if (where("categorieConseil", "code_conseil_categorie", s[2]).length() == 0) {
                        return fail("Catégorie de conseils introuvable.");
                    }
                    Integer page = number(s[4]);
                    if (page == null || page < 1) return fail("Numéro de page non valide.");
                    return ok(slice(where("conseil", "code_conseil_categorie", s[2]), (page - 1) * PAGE_SIZE, PAGE_SIZE));
                }
                return null;
            case "notification":
                if (n == 3 && s[1].equals("code_client")) {
                    JSONArray out = new JSONArray();
                    JSONArray mine = where("notification", "code_client", s[2]);
                    for (int i = 0; i < mine.length(); i++) {
                        JSONObject item = new JSONObject();
                        item.put("date", mine.getJSONObject(i).getString("date"));
                        item.put("message", mine.getJSONObject(i).getJSONObject("message").toString());
                        out.put(item);
                    }
                    return ok(out);
                }
                return null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- users

    private static JSONObject checkMailUser(Map<String, String> p) throws JSONException {
        String email = param(p, "email");
        if (email.isEmpty()) return fail("Veuillez saisir votre adresse e-mail.");
        if (users.containsKey(key(email))) return fail("Cette adresse e-mail est déjà utilisée par un autre compte.");
        return envelope(true, "Adresse e-mail disponible.", new JSONArray());
    }

    private static JSONObject authentification(Map<String, String> p) throws JSONException {
        JSONObject user = users.get(key(param(p, "login")));
        String idFacebook = param(p, "idFacebook");
        if (!idFacebook.isEmpty()) {
            if (user == null || !idFacebook.equals(user.getString("id_facebook"))) {
                return fail("Aucun compte n'est associé à ce compte Facebook.");
            }
        } else {
            String psw = p.containsKey("psw") ? p.get("psw") : "";
            if (user == null || psw.isEmpty() || !psw.equals(user.getString("psw"))) {
                return fail("Adresse e-mail ou mot de passe incorrect.");
            }
        }
        JSONObject out = new JSONObject();
        for (String k : new String[]{"code_utilisateur", "id_facebook", "email", "nom", "prenom", "telephone", "date_naissance", "region"}) {
            out.put(k, user.get(k));
        }
        return envelope(true, "Connexion réussie.", new JSONArray().put(out));
    }

    private static JSONObject forgetPsw(Map<String, String> p) throws JSONException {
        String email = param(p, "email");
        if (email.isEmpty()) return fail("Veuillez saisir votre adresse e-mail.");
        if (!users.containsKey(key(email))) return fail("Aucun compte n'est associé à cette adresse e-mail.");
        return envelope(true, "Un e-mail pour réinitialiser votre mot de passe vous a été envoyé.", new JSONArray());
    }

    private static JSONObject inscription(Map<String, String> p) throws JSONException {
        String email = param(p, "email");
        String password = p.containsKey("password") ? p.get("password") : "";
        String confirm = p.containsKey("password_confirm") ? p.get("password_confirm") : "";
        String idFacebook = param(p, "idFacebook");
        String nom = param(p, "nom");
        String dateNaissance = param(p, "dateNaissance");
        String codeRegion = param(p, "codeRegion");
        if (email.isEmpty()) return fail("Veuillez saisir votre adresse e-mail.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Adresse e-mail non valide.");
        if (users.containsKey(key(email))) return fail("Cette adresse e-mail est déjà utilisée par un autre compte.");
        if (idFacebook.isEmpty() || !password.isEmpty()) {
            if (password.length() < 6) return fail("Le mot de passe doit contenir au moins 6 caractères.");
            if (!password.equals(confirm)) return fail("Les deux mots de passe ne sont pas identiques.");
        }
        if (nom.isEmpty()) return fail("Veuillez saisir votre nom.");
        if (!isDate(dateNaissance)) return fail("Veuillez saisir une date de naissance valide.");
        if (!codeRegion.isEmpty() && !isRegion(codeRegion)) return fail("Région inconnue.");

        JSONObject user = new JSONObject();
        user.put("code_utilisateur", nextCode++);
        user.put("id_facebook", idFacebook);
        user.put("email", email);
        user.put("psw", password);
        user.put("nom", nom);
        user.put("prenom", "");
        user.put("telephone", param(p, "telephone"));
        user.put("date_naissance", dateNaissance);
        user.put("region", codeRegion);
        users.put(key(email), user);
        return envelope(true, "Votre compte a été créé avec succès.", new JSONArray());
    }

    private static JSONObject updateProfil(Map<String, String> p) throws JSONException {
        JSONObject user = userByCode(param(p, "code_user"));
        if (user == null) return fail("Utilisateur introuvable.");
        String nom = param(p, "nom");
        String dateNaissance = param(p, "dateNaissance");
        String codeRegion = param(p, "codeRegion");
        if (nom.isEmpty()) return fail("Veuillez saisir votre nom.");
        if (!dateNaissance.isEmpty() && !isDate(dateNaissance)) return fail("Veuillez saisir une date de naissance valide.");
        if (!codeRegion.isEmpty() && !isRegion(codeRegion)) return fail("Région inconnue.");
        user.put("nom", nom);
        user.put("prenom", param(p, "prenom"));
        user.put("telephone", param(p, "telephone"));
        if (!dateNaissance.isEmpty()) user.put("date_naissance", dateNaissance);
        user.put("region", codeRegion);
        return envelope(true, "Votre profil a été mis à jour.", new JSONArray());
    }

    private static JSONObject updatePsw(Map<String, String> p) throws JSONException {
        JSONObject user = userByCode(param(p, "code_user"));
        if (user == null) return fail("Utilisateur introuvable.");
        String old = p.containsKey("ancien_psw") ? p.get("ancien_psw") : "";
        String psw = p.containsKey("psw") ? p.get("psw") : "";
        String conf = p.containsKey("psw_conf") ? p.get("psw_conf") : "";
        if (!old.equals(user.getString("psw"))) return fail("L'ancien mot de passe est incorrect.");
        if (psw.length() < 6) return fail("Le nouveau mot de passe doit contenir au moins 6 caractères.");
        if (!psw.equals(conf)) return fail("Les deux mots de passe ne sont pas identiques.");
        user.put("psw", psw);
        return envelope(true, "Votre mot de passe a été modifié.", new JSONArray());
    }

    private static JSONObject userByCode(String code) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("code_utilisateur").equals(code)) return user;
        }
        return null;
    }

    private static boolean isRegion(String code) throws JSONException {
        return where("regions", "code_region", code).length() > 0;
    }

    private static boolean isDate(String text) {
        try {
            LocalDate.parse(text);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value.trim();
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject envelope(boolean status, String message, Object results) {
        try {
            JSONObject o = new JSONObject();
            o.put("status", status);
            o.put("message", message);
            o.put("results", results);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONArray results) {
        return envelope(true, "", results);
    }

    private static JSONObject fail(String message) {
        return envelope(false, message, new JSONArray());
    }

    /** The items of a data array whose field equals the value. */
    private static JSONArray where(String array, String field, String value) throws JSONException {
        JSONArray all = data.getJSONArray(array);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).equals(value)) out.put(all.getJSONObject(i));
        }
        return out;
    }

    private static JSONArray slice(JSONArray items, int from, int count) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = from; i < items.length() && i < from + count; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static Integer number(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A PNG placeholder for a file the data names, under one of the upload folders; null otherwise. */
    private static byte[] image(String folderAndFile) throws IOException {
        int slash = folderAndFile.indexOf('/');
        if (slash < 0) return null;
        String folder = folderAndFile.substring(0, slash);
        String file = folderAndFile.substring(slash + 1);
        synchronized (LOCK) {
            if (!FOLDERS.contains(folder) || !imageNames.contains(file)) return null;
            byte[] png = pngs.get(file);
            if (png == null) {
                png = placeholder(file);
                pngs.put(file, png);
            }
            return png;
        }
    }

    /** A pale background with one solid ellipse, its colour taken from the file name. */
    private static byte[] placeholder(String name) throws IOException {
        int w = 240;
        int h = 160;
        int colour = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x - w / 2.0) / (w * 0.4);
                double dy = (y - h / 2.0) / (h * 0.4);
                img.setRGB(x, y, dx * dx + dy * dy <= 1 ? colour : 0xF4F1EC);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
