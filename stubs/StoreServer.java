/*
 * A stand-in for the app's store server, for tests and local runs (not the real server).
 * Serves the calls listed in ../shared/JOBS.md under http://127.0.0.1:<port>/system/android/,
 * computing each reply from stubs/store-data.txt (or -Dstubs.data=<file>) and the request.
 * Sign-ups, profile updates and orders live in memory; each start() re-reads the data file.
 * Run alone from the project folder: java stubs/StoreServer.java [port]  (default 8080, 0 = any free port)
 * Tests: StoreServer s = StoreServer.start(0); AppPath.app_path_call = s.baseUrl(); ... s.stop();
 * JDK only, Java 8 compatible.
 */
package stubs;

import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import java.awt.image.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

public final class StoreServer {
    public static final String CONTEXT = "/system/android/";
    public static final String DATA_PROPERTY = "stubs.data";
    public static final String DEFAULT_DATA = "stubs/store-data.txt";

    // Records are built from the data file's split fields (f[0] is the record kind).
    static final class Product {
        final String id, sub, group, name, company, brand, weight, unit, price, mrp, image;
        Product(String[] f) {
            id = f[1]; sub = f[2]; group = f[3]; name = f[4]; company = f[5]; brand = f[6];
            weight = f[7]; unit = f[8]; price = f[9]; mrp = f[10]; image = f[11];
        }
    }
    // A member's fields under their profile-reply keys, and the request parameters that carry them.
    static final String[] KEYS = {"fname", "lname", "contact", "email", "city", "address", "landmark", "pincode"};
    static final String[] PARAMS = {"fname", "lname", "contact", "emailid", "city", "detailaddress", "landmark", "pincode"};
    static final class Member {
        final String id; final Map<String, String> f = new LinkedHashMap<>();
        Member(String id, String[] values) { this.id = id; for (int i = 0; i < KEYS.length; i++) f.put(KEYS[i], values[i]); }
        String get(String key) { return f.get(key); }
    }
    static final class Order {
        String id, memberId, date, status, paymethod, instructions; BigDecimal amount;
        final List<Line> lines = new ArrayList<>();
        Order(String[] f) { id = f[1]; memberId = f[2]; date = f[3]; status = f[4]; paymethod = f[5]; instructions = f[6]; }
    }
    static final class Line {
        final String id, productId; final int qty; final BigDecimal rate;
        Line(String id, String productId, int qty, BigDecimal rate) {
            this.id = id; this.productId = productId; this.qty = qty; this.rate = rate;
        }
    }

    // Catalogue (read-only after load): {id, parent id, name} for supers, categories, sub categories.
    private final List<String[]> supers = new ArrayList<>(), cats = new ArrayList<>(), subs = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<String> terms = new ArrayList<>();
    private String webview = "false";
    // Mutable state, guarded by "this".
    private final List<Member> members = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int lastMember, lastOrder, lastLine; // highest ids so far (ids are numeric)

    private HttpServer http;
    private ExecutorService pool;

    private StoreServer() {}

    /** Loads the data file afresh and starts serving on 127.0.0.1:port (0 = any free port). */
    public static StoreServer start(int port) {
        StoreServer s = new StoreServer();
        try {
            s.load(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "store-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext(CONTEXT, s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for AppPath.app_path_call, e.g. "http://127.0.0.1:40123/system/android/". */
    public String baseUrl() { return "http://127.0.0.1:" + port() + CONTEXT; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Store server stand-in running at " + s.baseUrl());
    }

    // --- data file

    private void load(String file) throws IOException {
        Map<String, Order> byId = new HashMap<>();
        int n = 0;
        for (String raw : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            n++;
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s*\\|\\s*", -1);
            try {
                switch (f[0]) {
                    case "super": supers.add(new String[]{f[1], "", f[2]}); break;
                    case "category": cats.add(new String[]{f[1], f[2], f[3]}); break;
                    case "subcategory": subs.add(new String[]{f[1], f[2], f[3]}); break;
                    case "product": products.add(new Product(f)); break;
                    case "member":
                        members.add(new Member(f[1], Arrays.copyOfRange(f, 2, f.length)));
                        lastMember = Math.max(lastMember, Integer.parseInt(f[1]));
                        break;
                    case "order":
                        orders.add(new Order(f));
                        byId.put(f[1], orders.get(orders.size() - 1));
                        lastOrder = Math.max(lastOrder, Integer.parseInt(f[1]));
                        break;
                    case "line":
                        byId.get(f[2]).lines.add(new Line(f[1], f[3], Integer.parseInt(f[4]), new BigDecimal(f[5])));
                        lastLine = Math.max(lastLine, Integer.parseInt(f[1]));
                        break;
                    case "webview": webview = f[1]; break;
                    case "terms": terms.add(line.substring(line.indexOf('|') + 1).trim()); break;
                    default: throw new IllegalArgumentException("unknown record");
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": bad record (" + e + "): " + line);
            }
        }
        for (Order o : orders) o.amount = amount(o.lines);
    }

    /** Sum of rate x qty plus the app's delivery charge (50 above 1499, else 100). */
    private static BigDecimal amount(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line l : lines) sum = sum.add(l.rate.multiply(BigDecimal.valueOf(l.qty)));
        return sum.add(BigDecimal.valueOf(sum.compareTo(BigDecimal.valueOf(1499)) > 0 ? 50 : 100));
    }

    private static String num(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    // --- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "check_webview.php": text(ex, 200, webview(ex)); break;
                case "thumb_slider.php": case "thumb100.php": case "thumb150.php": png(ex, path, v(q, "fp"), v(q, "type")); break;
                case "get_category.php": text(ex, 200, getCategory(q)); break;
                case "login_mobile.php": text(ex, 200, login(q)); break;
                case "register_mobile.php": text(ex, 200, register(q)); break;
                case "update_profile.php": text(ex, 200, updateProfile(q)); break;
                case "confirmandroid.php": text(ex, 200, confirm(q)); break;
                case "tandc.php": send(ex, 200, "text/html; charset=UTF-8", termsPage().getBytes(StandardCharsets.UTF_8)); break;
                default: text(ex, 404, "false");
            }
        } catch (RuntimeException e) {
            text(ex, 500, "false");
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String v(Map<String, String> q, String key) {
        String s = q.get(key);
        return s == null ? "" : s.trim();
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    // --- JSON (all values are strings)

    static String str(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** {"k1":"v1","k2":"v2",...} from alternating keys and values. */
    static String obj(String... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i + 1 < kv.length; i += 2) j.add(str(kv[i]) + ":" + str(kv[i + 1]));
        return j.toString();
    }

    /** {"key":[item,item,...]} */
    static String wrap(String key, List<String> items) {
        return "{" + str(key) + ":[" + String.join(",", items) + "]}";
    }

    private static String variant(Product p) {
        return obj("product_id", p.id, "product_name", p.name, "product_price", p.price, "product_mrp", p.mrp,
                "product_weight", p.weight, "product_unit", p.unit, "product_company", p.company,
                "product_brand", p.brand, "product_image", p.image);
    }

    /** {"products":[{"product_name":<group>,"product_other":[variants in data order]}]} */
    private static String groups(List<Product> list) {
        Map<String, List<String>> g = new LinkedHashMap<>();
        for (Product p : list) g.computeIfAbsent(p.group, k -> new ArrayList<>()).add(variant(p));
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : g.entrySet())
            out.add("{\"product_name\":" + str(e.getKey()) + ",\"product_other\":[" + String.join(",", e.getValue()) + "]}");
        return wrap("products", out);
    }

    private static List<String> children(List<String[]> rows, String parent, String idKey, String nameKey) {
        List<String> out = new ArrayList<>();
        for (String[] r : rows) if (parent == null || r[1].equals(parent)) out.add(obj(idKey, r[0], nameKey, r[2]));
        return out;
    }

    private static Set<String> ids(List<String[]> rows, String parent) {
        Set<String> out = new HashSet<>();
        for (String[] r : rows) if (r[1].equals(parent)) out.add(r[0]);
        return out;
    }

    private List<Product> inSubs(Set<String> subIds) {
        List<Product> out = new ArrayList<>();
        for (Product p : products) if (subIds.contains(p.sub)) out.add(p);
        return out;
    }

    private Product product(String id) {
        for (Product p : products) if (p.id.equals(id)) return p;
        return null;
    }

    private Member member(String id) {
        for (Member m : members) if (m.id.equals(id)) return m;
        return null;
    }

    private String getCategory(Map<String, String> q) {
        String id = v(q, "id");
        switch (v(q, "ftype")) {
            case "supercategory": return wrap("super", children(supers, null, "supercategory_id", "supercategory_name"));
            case "category": return wrap("category", children(cats, id, "category_id", "category_name"));
            case "subcategory": return wrap("subcategory", children(subs, id, "subcategory_id", "subcategory_name"));
            case "productlist": return groups(inSubs(Collections.singleton(id)));
            case "catproductlist": // cat_type category: all of its sub categories; search: name holds id, any case
                switch (v(q, "cat_type")) {
                    case "category": return groups(inSubs(ids(subs, id)));
                    case "search": return groups(search(id));
                    default: return groups(Collections.<Product>emptyList());
                }
            case "productdetail": {
                Product p = product(id);
                return p == null ? "false" : obj("product_id", p.id, "product_name", p.name, "product_company", p.company,
                        "product_brand", p.brand, "product_weight", p.weight, "product_unit", p.unit,
                        "product_mrp", p.mrp, "product_price", p.price);
            }
            case "wishlistproduct": {
                List<String> out = new ArrayList<>();
                for (String pid : id.split(",")) {
                    Product p = product(pid.trim());
                    if (p != null) out.add(variant(p));
                }
                return out.isEmpty() ? "no data found" : wrap("product", out);
            }
            case "myhistory": return history(id);
            case "orderdetail": return orderDetail(id);
            case "profile": return profile(id);
            default: return "false";
        }
    }

    private List<Product> search(String text) {
        String term = text.toLowerCase(Locale.ROOT);
        List<Product> hits = new ArrayList<>();
        for (Product p : products) if (!term.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(term)) hits.add(p);
        return hits;
    }

    // --- members and orders

    private synchronized String profile(String id) {
        Member m = member(id);
        if (m == null) return "false";
        List<String> kv = new ArrayList<>();
        for (Map.Entry<String, String> e : m.f.entrySet()) { kv.add(e.getKey()); kv.add(e.getValue()); }
        return obj(kv.toArray(new String[0]));
    }

    private synchronized String login(Map<String, String> q) {
        String contact = v(q, "contact"), email = v(q, "emailid");
        for (Member m : members)
            if (!contact.isEmpty() && m.get("contact").equals(contact) && m.get("email").equalsIgnoreCase(email))
                return obj("member_id", m.id, "fname", m.get("fname"), "lname", m.get("lname"));
        return "false";
    }

    private synchronized String register(Map<String, String> q) {
        String fname = v(q, "fname"), contact = v(q, "contact");
        if (fname.isEmpty() || contact.isEmpty()) return "false";
        for (Member m : members) if (m.get("contact").equals(contact)) return "duplicate";
        String[] values = new String[PARAMS.length];
        for (int i = 0; i < PARAMS.length; i++) values[i] = v(q, PARAMS[i]);
        members.add(new Member(String.valueOf(++lastMember), values));
        return "true";
    }

    /** Only the parameters present are changed; city is not sent by the app and is kept. */
    private synchronized String updateProfile(Map<String, String> q) {
        Member m = member(v(q, "id"));
        if (m == null) return "false";
        String email = v(q, "emailid");
        for (Member o : members) if (o != m && !email.isEmpty() && o.get("email").equalsIgnoreCase(email)) return "email=duplicate";
        for (int i = 0; i < PARAMS.length; i++) if (q.containsKey(PARAMS[i])) m.f.put(KEYS[i], v(q, PARAMS[i]));
        return "true";
    }

    /** cart = <pid>:<qty>;<pid>:<qty>;... priced from the catalogue. */
    private synchronized String confirm(Map<String, String> q) {
        List<String> items = new ArrayList<>();
        for (String part : v(q, "cart").split(";")) if (!part.trim().isEmpty()) items.add(part.trim());
        if (items.isEmpty()) return "cartempty";
        if (member(v(q, "member_id")) == null) return "orderfalse";
        List<Line> lines = new ArrayList<>();
        int lineId = lastLine;
        for (String item : items) {
            String[] pq = item.split(":", -1);
            Product p = pq.length == 2 ? product(pq[0].trim()) : null;
            int qty = p != null && pq[1].trim().matches("\\d{1,6}") ? Integer.parseInt(pq[1].trim()) : 0;
            if (p == null || qty <= 0) return "orderfalse";
            lines.add(new Line(String.valueOf(++lineId), p.id, qty, new BigDecimal(p.price)));
        }
        Order o = new Order(new String[]{"order", String.valueOf(++lastOrder), v(q, "member_id"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "new", v(q, "paymethod"), v(q, "instructions")});
        o.lines.addAll(lines);
        o.amount = amount(lines);
        orders.add(o);
        lastLine = lineId;
        return "ordertrue";
    }

    private synchronized String history(String memberId) {
        List<String> out = new ArrayList<>();
        for (Order o : orders)
            if (o.memberId.equals(memberId))
                out.add(obj("order_id", o.id, "order_ondate", o.date, "order_amount", num(o.amount), "order_status", o.status));
        return wrap("orders", out);
    }

    private synchronized String orderDetail(String orderId) {
        List<String> out = new ArrayList<>();
        for (Order o : orders) {
            if (!o.id.equals(orderId)) continue;
            for (Line l : o.lines) {
                Product p = product(l.productId);
                String desc = l.productId + " : " + (p == null ? "" : p.name + " " + p.weight + " " + p.unit);
                out.add(obj("order_details_id", l.id, "product_description", desc,
                        "product_qty", String.valueOf(l.qty), "product_rate", num(l.rate)));
            }
        }
        return wrap("orders", out);
    }

    // --- web view, terms, images

    private String webview(HttpExchange ex) {
        if (!webview.startsWith("/")) return webview;
        return "http://" + ex.getRequestHeaders().getFirst("Host") + webview;
    }

    private String termsPage() {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms and Conditions</title>"
                + "</head><body><h1>Terms and Conditions</h1>");
        for (String t : terms)
            b.append("<p>").append(t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
        return b.append("</body></html>").toString();
    }

    /** One solid colour per fp; slider: width = type (16..2048), height = width / 2; thumbs: side = 100|150 x density. */
    private static void png(HttpExchange ex, String path, String fp, String type) throws IOException {
        double t = type.matches("\\d{1,5}(\\.\\d{1,6})?") ? Double.parseDouble(type) : 0; // bad or missing: 0
        int w, h;
        if (path.equals("thumb_slider.php")) {
            w = t <= 0 ? 480 : (int) Math.max(16, Math.min(2048, Math.round(t)));
            h = w / 2;
        } else {
            int base = path.equals("thumb100.php") ? 100 : 150;
            w = h = (int) Math.max(8, Math.min(1024, Math.round(base * (t <= 0 ? 1.0 : t))));
        }
        int hash = fp.hashCode() * 0x9E3779B1;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), (hash ^ (hash >>> 16)) & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
