// Part of the stand-in for the app's backend server, written for running and testing the app here.
// State and rules: users, OTPs, access tokens, catalogue, transactions, cash log, points,
// notifications and top-ups, seeded from the data file and kept in memory. Not thread-safe by
// itself: StubServer calls it under one lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.Fmt.arr;
import static stubserver.Fmt.digits;
import static stubserver.Fmt.dt;
import static stubserver.Fmt.num;
import static stubserver.Fmt.obj;
import static stubserver.Fmt.rp;
import static stubserver.Fmt.str;

final class Store {
    static final int PAGE_SIZE = 10;
    /** Number-based product types whose operator comes from the number prefix (plus paketdata codes). */
    private static final Set<String> OPERATOR_TYPES = Set.of("PULSA", "PULSATRANSFER", "SMS", "TELP", "MASAAKTIF");
    /** Bill categories each api/v1/<path>/inquery|payment serves. */
    private static final Map<String, List<String>> BILL_PATHS = Map.of(
            "pln", List.of("PLNPRE", "PLNPOST", "PLNNON"), "pdam", List.of("PDAM"), "pbb", List.of("PBB"),
            "tvkabel", List.of("TVKABEL"), "pgn", List.of("PGN"), "pascabayar", List.of("PASCABAYAR"),
            "telkom", List.of("TELKOM"), "bpjs", List.of("BPJSKES"));
    /** Bill categories whose inquiry type is a region/provider code from api/v1/<path>/list. */
    private static final Set<String> REGIONAL = Set.of("PDAM", "PBB", "TVKABEL", "PASCABAYAR", "TELKOM");
    /** Receipt category code (detailTransaction "code") where it differs from the inquiry type. */
    private static final Map<String, String> RECEIPT_CODE = Map.of(
            "PLNPRE", "PLNPREPAID", "PLNPOST", "PLNPOSTPAID", "PLNNON", "PLNNONTAGLIST", "PASCABAYAR", "PULSAPASCA");

    static final class User {
        String phone, pin, fullName, email, status, since, idMember, referral, referralBy, fcmToken = "";
        boolean verified, blocked, setPin, showLater;
        long balance, point;
    }

    /** A purchase, or a bill inquiry (paid=false) that becomes a payment under the same trxid. */
    static final class Trx {
        String id, phone, category, productCode, product, customerId, customerName, description;
        String status, sn = "", jsonResponse = "{}", jsonInquery = "{}";
        long amount, admin, total, cost, sell, profit, point, begin, end, order;
        boolean paid;
        LocalDateTime date;
        JsonObject customer;
    }

    static final class Cash {
        String phone, description, sign;
        long amount, balance;
        LocalDateTime date;
    }

    static final class Point {
        String phone, type, info, sign;
        long poin;
        LocalDateTime date;
    }

    static final class Notif {
        int id;
        String phone, title, content, action;
        LocalDateTime created;
        boolean read;
    }

    static final class Topup {
        String id, phone, method, methodName, account, status;
        boolean va;
        long admin, amount;
        LocalDateTime created, expired;
    }

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, Trx> trxs = new LinkedHashMap<>();
    private final List<Cash> cashLog = new ArrayList<>();
    private final List<Point> pointLog = new ArrayList<>();
    private final List<Notif> notifs = new ArrayList<>();
    private final Map<String, Topup> topups = new LinkedHashMap<>();
    private int seq, order;

    static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("products")) products.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.phone = Fmt.phone(str(o, "phone"));
            u.pin = str(o, "pin");
            u.fullName = str(o, "full_name");
            u.email = str(o, "email");
            u.status = str(o, "status");
            u.setPin = "1".equals(str(o, "set_pin"));
            u.since = LocalDate.parse(str(o, "since")).toString();
            u.verified = o.get("verified").getAsBoolean();
            u.blocked = o.get("blocked").getAsBoolean();
            u.idMember = str(o, "id_member");
            u.referral = str(o, "referral");
            u.referralBy = str(o, "referral_by");
            users.put(u.phone, u);
            LocalDateTime start = LocalDate.parse(u.since).atTime(8, 0);
            if (num(o, "balance") > 0) credit(u, num(o, "balance"), "Saldo awal", start);
            if (num(o, "point") > 0) earn(u, num(o, "point"), "Bonus", "Poin awal", start);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("code", 200);
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Fmt.json(kv[i + 1]));
        return o;
    }

    private static JsonObject msg(String text) {
        return ok("message", arr(text));
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private String nextId(String prefix) {
        return prefix + DateTimeFormatter.ofPattern("yyMMdd").format(LocalDate.now()) + String.format("%05d", ++seq);
    }

    private String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private User known(String phone) {
        User u = users.get(Fmt.phone(phone));
        if (u == null) throw new ApiError(404, "Nomor tidak terdaftar !");
        return u;
    }

    private User referrer(String code) {
        if (code == null || code.isEmpty()) return null;
        return users.values().stream().filter(x -> x.referral.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The user of a bearer token; 401 when it is missing, unknown or revoked. */
    User byToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) throw new ApiError(401, "Sesi Anda telah berakhir, silakan masuk kembali !");
        return users.get(phone);
    }

    private void revokeAll(User u) {
        tokens.values().removeIf(u.phone::equals);
    }

    private void issueOtp(User u, String purpose) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(u.phone + "|" + purpose, otp);
        lastOtp.put(u.phone, otp);
        System.out.println("OTP for " + u.phone + " (" + purpose + "): " + otp);
    }

    private boolean otpMatches(User u, String purpose, String otp) {
        String v = otps.get(u.phone + "|" + purpose);
        return v != null && v.equals(otp == null ? "" : otp.trim());
    }

    String lastOtp(String phone) {
        return lastOtp.get(Fmt.phone(phone));
    }

    private void checkPin(User u, String pin) {
        if (u.setPin && !u.pin.equals(pin == null ? "" : pin.trim())) throw new ApiError(422, "PIN salah !");
    }

    private void credit(User u, long amount, String what, LocalDateTime when) {
        u.balance += amount;
        Cash c = new Cash();
        c.phone = u.phone;
        c.description = what;
        c.sign = "+";
        c.amount = amount;
        c.balance = u.balance;
        c.date = when;
        cashLog.add(c);
    }

    private void earn(User u, long poin, String type, String info, LocalDateTime when) {
        u.point += poin;
        Point p = new Point();
        p.phone = u.phone;
        p.type = type;
        p.info = info;
        p.sign = "+";
        p.poin = poin;
        p.date = when;
        pointLog.add(p);
    }

    private void notify(User u, String title, String content, String action) {
        Notif n = new Notif();
        n.id = notifs.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.phone = u.phone;
        n.title = title;
        n.content = content;
        n.action = action;
        n.created = LocalDateTime.now();
        notifs.add(n);
    }

    /** Debits the cost of t, records the cash log and points; 402 when the balance is too low. */
    private void pay(User u, Trx t, String what) {
        if (u.balance < t.cost) throw new ApiError(402, "Saldo tidak mencukupi !");
        t.date = LocalDateTime.now();
        t.begin = u.balance;
        u.balance -= t.cost;
        t.end = u.balance;
        t.paid = true;
        t.order = ++order;
        Cash c = new Cash();
        c.phone = u.phone;
        c.description = what + " (" + t.id + ")";
        c.sign = "-";
        c.amount = t.cost;
        c.balance = u.balance;
        c.date = t.date;
        cashLog.add(c);
        if (t.point > 0) earn(u, t.point, "Transaksi", what + " (" + t.id + ")", t.date);
    }

    /** A paged list: 10 per page, newest first; a page past the last answers 400 "Data habis". */
    private static <T> JsonObject page(List<T> rows, String page, Function<T, JsonObject> f, Object... extra) {
        int last = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        long n = digits(page);
        int pg = n < 1 ? 1 : (int) Math.min(n, Integer.MAX_VALUE);
        if (pg > last) throw new ApiError(400, "Data habis");
        JsonArray a = new JsonArray();
        for (T r : rows.subList((pg - 1) * PAGE_SIZE, Math.min(rows.size(), pg * PAGE_SIZE))) a.add(f.apply(r));
        JsonObject o = ok("data", a, "current_page", pg, "last_page", last, "total", rows.size());
        for (int i = 0; i < extra.length; i += 2) o.add((String) extra[i], Fmt.json(extra[i + 1]));
        return o;
    }

    /** start..end inclusive by date; either bound may be absent. */
    private static Predicate<LocalDateTime> range(Map<String, String> p) {
        LocalDate s = Fmt.date(p.get("start")), e = Fmt.date(p.get("end"));
        return t -> (s == null || !t.toLocalDate().isBefore(s)) && (e == null || !t.toLocalDate().isAfter(e));
    }

    private static boolean found(String search, String... fields) {
        if (search == null || search.trim().isEmpty()) return true;
        String q = search.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    private static <T> List<T> newestFirst(List<T> rows) {
        List<T> r = new ArrayList<>(rows);
        Collections.reverse(r);
        return r;
    }

    // ---------------------------------------------------------------- account (no auth)

    JsonObject check(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (u.blocked) throw new ApiError(402, "Akun Anda diblokir, silakan hubungi CS !");
        if (!u.verified) {
            issueOtp(u, "registrasi");
            throw new ApiError(401, "Akun Anda belum diverifikasi, masukkan kode OTP yang dikirim ke nomor Anda !");
        }
        issueOtp(u, "login");
        return msg("Kode OTP telah dikirim ke nomor " + u.phone);
    }

    JsonObject register(Map<String, String> p) {
        String name = p(p, "full_name"), phone = Fmt.phone(p.get("phone")), email = p(p, "email"), pin = p(p, "pin"),
                ref = p(p, "referral_by");
        List<String> errors = new ArrayList<>();
        if (name.isEmpty()) errors.add("Nama lengkap harus diisi !");
        if (!phone.matches("08\\d{8,12}")) errors.add("Nomor HP tidak valid !");
        else if (users.containsKey(phone)) errors.add("Nomor HP sudah terdaftar !");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("Email tidak valid !");
        else if (users.values().stream().anyMatch(x -> x.email.equalsIgnoreCase(email))) errors.add("Email sudah terdaftar !");
        if (!pin.matches("\\d{6}")) errors.add("PIN harus 6 digit angka !");
        if (!ref.isEmpty() && referrer(ref) == null) errors.add("Kode referral tidak ditemukan !");
        if (!"true".equals(p(p, "sk"))) errors.add("Anda harus menyetujui syarat dan ketentuan !");
        if (!errors.isEmpty()) throw new ApiError(422, errors.toArray(new String[0]));
        User u = new User();
        u.phone = phone;
        u.fullName = name;
        u.email = email;
        u.pin = pin;
        u.status = "personal";
        u.since = LocalDate.now().toString();
        u.idMember = String.format("PR%04d", users.size() + 1);
        String stem = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        do u.referral = stem.substring(0, Math.min(4, stem.length())) + randomDigits(4); while (referrer(u.referral) != null);
        u.referralBy = ref;
        users.put(phone, u);
        issueOtp(u, "registrasi");
        return msg("Pendaftaran berhasil, kode OTP telah dikirim ke nomor " + phone);
    }

    JsonObject verifyUser(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (u.verified) throw new ApiError(422, "Akun sudah terverifikasi, silakan masuk !");
        if (!otpMatches(u, "registrasi", p.get("otp"))) throw new ApiError(422, "OTP salah !");
        otps.remove(u.phone + "|registrasi");
        u.verified = true;
        notify(u, "Selamat datang", "Akun Anda sudah aktif. Isi saldo untuk mulai bertransaksi.", "akun");
        User r = referrer(u.referralBy);
        long bonus = num(seed, "referral_bonus");
        if (r != null && bonus > 0) {
            earn(r, bonus, "Bonus", "Referral " + u.fullName, LocalDateTime.now());
            notify(r, "Bonus referral", u.fullName + " mendaftar dengan kode Anda. Anda mendapat " + bonus + " poin.", "undang");
        }
        return msg("Verifikasi berhasil, silakan masuk !");
    }

    JsonObject verifyUserLogin(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (!otpMatches(u, "login", p.get("otp"))) throw new ApiError(422, "OTP salah !");
        return msg("Verifikasi OTP berhasil !");
    }

    JsonObject login(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (u.blocked) throw new ApiError(402, "Akun Anda diblokir, silakan hubungi CS !");
        if (!u.verified) throw new ApiError(401, "Akun Anda belum aktif !");
        if (!otpMatches(u, "login", p.get("otp"))) throw new ApiError(422, "OTP salah !");
        if (!u.pin.equals(p(p, "pin"))) throw new ApiError(422, "PIN salah !");
        otps.remove(u.phone + "|login");
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), u.phone);
        return ok("message", arr("Login Berhasil !"), "data", obj("access_token", token.toString(), "token_type", "Bearer"));
    }

    JsonObject sendOTPVerify(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (u.blocked) throw new ApiError(402, "Akun Anda diblokir, silakan hubungi CS !");
        issueOtp(u, u.verified ? "login" : "registrasi");
        return msg("Kode OTP telah dikirim ulang ke nomor " + u.phone);
    }

    JsonObject sendOTP(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (u.blocked) throw new ApiError(402, "Akun Anda diblokir, silakan hubungi CS !");
        if (!u.verified) throw new ApiError(401, "Akun Anda belum diverifikasi !");
        issueOtp(u, "lupa PIN");
        return msg("Kode OTP telah dikirim ke nomor " + u.phone);
    }

    JsonObject forgetPIN(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (!otpMatches(u, "lupa PIN", p.get("otp"))) throw new ApiError(422, "OTP salah !");
        if (!p(p, "new_pin").matches("\\d{6}")) throw new ApiError(422, "PIN harus 6 digit angka !");
        otps.remove(u.phone + "|lupa PIN");
        u.pin = p(p, "new_pin");
        revokeAll(u);
        notify(u, "PIN diubah", "PIN Anda telah diatur ulang melalui Lupa PIN.", "akun");
        return msg("PIN berhasil diubah, silakan masuk kembali !");
    }

    JsonObject createPIN(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (u.pin != null && !u.pin.isEmpty()) throw new ApiError(422, "Gagal membuat PIN, Anda sudah membuat PIN sebelumnya !");
        if (!p(p, "pin").matches("\\d{6}")) throw new ApiError(422, "PIN harus 6 digit angka !");
        u.pin = p(p, "pin");
        return msg("PIN berhasil dibuat !");
    }

    JsonObject reset(Map<String, String> p) {
        User u = known(p.get("phone"));
        if (!Set.of("password", "pin").contains(p(p, "type"))) throw new ApiError(422, "Jenis reset tidak dikenal !");
        issueOtp(u, "lupa PIN");
        return msg("Kode OTP untuk mengatur ulang PIN telah dikirim ke nomor " + u.phone);
    }

    JsonObject update() {
        JsonObject o = seed.getAsJsonObject("update").deepCopy();
        o.addProperty("code", 200);
        return o;
    }

    // ---------------------------------------------------------------- account (auth)

    JsonObject profile(User u) {
        String note = str(seed, "note_referral").replace("{referral}", u.referral)
                .replace("{bonus}", String.valueOf(num(seed, "referral_bonus")));
        return ok("data", obj("id_member", u.idMember, "full_name", u.fullName, "phone", u.phone, "email", u.email,
                "balance", rp(u.balance), "point", String.valueOf(u.point), "since", u.since, "status", u.status,
                "set_pin", u.setPin ? "1" : "0", "referral", u.referral, "note_referral", note, "cs_phone", str(seed, "cs_phone")));
    }

    JsonObject updateTokenFCM(User u, Map<String, String> p) {
        u.fcmToken = p(p, "fcmToken");
        return msg("Token FCM diperbarui");
    }

    /** Remembers the choice for a signed-in member; from the Login screen there is none to keep it for. */
    JsonObject updateShowLater(String token, Map<String, String> p) {
        String phone = tokens.get(token);
        if (phone != null) users.get(phone).showLater = "1".equals(p(p, "active"));
        return msg("Pengaturan pembaruan disimpan");
    }

    JsonObject logout(String token) {
        tokens.remove(token);
        return msg("Anda berhasil keluar !");
    }

    JsonObject changePIN(User u, Map<String, String> p) {
        if (!u.pin.equals(p(p, "old_pin"))) throw new ApiError(422, "PIN lama salah !");
        if (!p(p, "new_pin").matches("\\d{6}")) throw new ApiError(422, "PIN baru harus 6 digit angka !");
        u.pin = p(p, "new_pin");
        revokeAll(u);
        notify(u, "PIN diubah", "PIN Anda berhasil diubah. Silakan masuk kembali dengan PIN baru.", "akun");
        return msg("PIN berhasil diubah, silakan masuk kembali !");
    }

    JsonObject setPINTransaction(User u, Map<String, String> p) {
        String status = p(p, "status");
        if (!status.equals("0") && !status.equals("1")) throw new ApiError(422, "Status PIN transaksi tidak valid !");
        if (!u.pin.equals(p(p, "pin"))) throw new ApiError(422, "PIN salah !");
        u.setPin = status.equals("1");
        String text = u.setPin ? "PIN transaksi diaktifkan !" : "PIN transaksi dinonaktifkan !";
        notify(u, "Keamanan akun", text, "akun");
        return msg(text);
    }

    // ---------------------------------------------------------------- notifications

    JsonObject listNotification(User u) {
        JsonArray a = new JsonArray();
        for (Notif n : newestFirst(notifs)) {
            if (n.phone.equals(u.phone)) a.add(obj("id", String.valueOf(n.id), "title", n.title, "content", n.content,
                    "created_at", dt(n.created), "action", n.action, "is_read", n.read ? "1" : "0"));
        }
        return ok("data", a);
    }

    JsonObject deleteNotification(User u) {
        notifs.removeIf(n -> n.phone.equals(u.phone));
        return msg("Semua notifikasi telah dihapus !");
    }

    JsonObject updateNotification(User u, Map<String, String> p) {
        Notif n = notifs.stream().filter(x -> x.phone.equals(u.phone) && String.valueOf(x.id).equals(p(p, "value")))
                .findFirst().orElseThrow(() -> new ApiError(404, "Notifikasi tidak ditemukan !"));
        n.read = true;
        return msg("Notifikasi telah dibaca");
    }

    // ---------------------------------------------------------------- top-up

    private JsonObject method(String code) {
        for (JsonElement e : seed.getAsJsonArray("payment_methods"))
            if (str(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        throw new ApiError(404, "Metode pembayaran tidak ditemukan !");
    }

    private Topup topupOf(String id) {
        Topup t = topups.get(id == null ? "" : id.trim());
        if (t == null) throw new ApiError(404, "Top up tidak ditemukan !");
        if (t.status.equals("pending") && LocalDateTime.now().isAfter(t.expired)) t.status = "expired";
        return t;
    }

    private Topup myTopup(User u, String id) {
        Topup t = topupOf(id);
        if (!t.phone.equals(u.phone)) throw new ApiError(404, "Top up tidak ditemukan !");
        return t;
    }

    private static JsonObject topupJson(Topup t, String base) {
        return obj("external_id", t.id, "code", t.method, "name", t.methodName, "account_number", t.account,
                "admin", rp(t.admin), "amount", rp(t.amount), "total", rp(t.amount + t.admin), "status", t.status,
                "created_at", dt(t.created), "expired", dt(t.expired), "guide", base + "/guide/" + t.id);
    }

    JsonObject listPayment() {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) {
            JsonObject m = e.getAsJsonObject();
            a.add(obj("code", str(m, "code"), "name", str(m, "name"), "admin", rp(num(m, "admin"))));
        }
        return ok("data", a);
    }

    JsonObject topup(User u, Map<String, String> p, String base) {
        JsonObject m = method(p(p, "code"));
        long amount = digits(p.get("amount"));
        JsonObject lim = seed.getAsJsonObject("topup");
        if (amount < num(lim, "min")) throw new ApiError(422, "Minimal top up " + rp(num(lim, "min")) + " !");
        if (amount > num(lim, "max")) throw new ApiError(422, "Maksimal top up " + rp(num(lim, "max")) + " !");
        Topup t = new Topup();
        t.id = nextId("TOP");
        t.phone = u.phone;
        t.method = str(m, "code");
        t.methodName = str(m, "name");
        t.va = m.get("va").getAsBoolean();
        t.account = str(m, "prefix") + (t.va ? u.phone.substring(1) : randomDigits(10));
        t.admin = num(m, "admin");
        t.amount = amount;
        t.status = "pending";
        t.created = LocalDateTime.now();
        t.expired = t.created.plusHours(24);
        topups.put(t.id, t);
        notify(u, "Menunggu pembayaran", "Top up " + rp(amount) + " via " + t.methodName + ", kode bayar " + t.account
                + ". Bayar " + rp(amount + t.admin) + " sebelum " + dt(t.expired) + ".", "saldo");
        return ok("message", arr("Top up berhasil dibuat"), "data", obj("payment_method_code", t.method,
                "payment_code", t.account, "admin", rp(t.admin), "amount", rp(t.amount), "total", rp(t.amount + t.admin),
                "expired", dt(t.expired), "guide", base + "/guide/" + t.id, "external_id", t.id));
    }

    JsonObject historyTopup(User u, String base) {
        JsonArray a = new JsonArray();
        for (Topup t : newestFirst(new ArrayList<>(topups.values())))
            if (t.phone.equals(u.phone)) a.add(topupJson(topupOf(t.id), base));
        return ok("data", a);
    }

    JsonObject detailTopup(User u, Map<String, String> p, String base) {
        return ok("data", topupJson(myTopup(u, p.get("external_id")), base));
    }

    JsonObject deleteTopup(User u, Map<String, String> p) {
        Topup t = myTopup(u, p.get("external_id"));
        if (!t.status.equals("pending")) throw new ApiError(422, "Top up berstatus " + t.status + ", tidak dapat dibatalkan !");
        t.status = "batal";
        String text = "Top up " + t.id + " sebesar " + rp(t.amount) + " berhasil dibatalkan";
        return ok("message", arr(text), "data", text);
    }

    /** The payment gateway's "paid" callback: credits the balance of a pending top-up. */
    JsonObject gatewayPaid(Map<String, String> p, String base) {
        Topup t = topupOf(p.get("external_id"));
        if (!t.status.equals("pending")) throw new ApiError(422, "Top up berstatus " + t.status + ", tidak dapat dibayar !");
        long paid = digits(p.get("amount"));
        if (paid >= 0 && paid != t.amount + t.admin) throw new ApiError(422, "Jumlah pembayaran harus " + rp(t.amount + t.admin) + " !");
        User u = users.get(t.phone);
        t.status = "sukses";
        credit(u, t.amount, "Top up saldo via " + t.methodName + " (" + t.id + ")", LocalDateTime.now());
        notify(u, "Top up berhasil", "Saldo " + rp(t.amount) + " telah masuk. Saldo Anda sekarang " + rp(u.balance) + ".", "saldo");
        return ok("message", arr("Pembayaran " + t.id + " diterima"), "data", topupJson(t, base));
    }

    String guideHtml(String id, String base) {
        Topup t = topupOf(id);
        String esc = t.methodName.replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Panduan pembayaran</title></head><body style=\"font-family:sans-serif\">"
                + "<h3>Bayar melalui " + esc + "</h3>"
                + "<p>Kode bayar: <b>" + t.account + "</b><br>Jumlah: <b>" + rp(t.amount + t.admin) + "</b> (top up "
                + rp(t.amount) + " + biaya " + rp(t.admin) + ")<br>Batas waktu: " + dt(t.expired) + "<br>Status: " + t.status + "</p>"
                + "<ol>" + (t.va ? "<li>Buka m-banking, internet banking atau ATM " + esc.replace(" Virtual Account", "") + ".</li>"
                + "<li>Pilih menu Transfer / Virtual Account.</li>"
                : "<li>Kunjungi gerai " + esc + " terdekat.</li><li>Sampaikan ke kasir pembayaran top up saldo.</li>")
                + "<li>Masukkan kode bayar di atas dan bayar sesuai jumlah.</li><li>Saldo masuk otomatis setelah pembayaran.</li></ol>"
                + (t.status.equals("pending") ? "<form method=\"post\" action=\"" + base + "/gateway/paid\">"
                + "<input type=\"hidden\" name=\"external_id\" value=\"" + t.id + "\">"
                + "<button type=\"submit\">Simulasikan pembayaran (gateway)</button></form>" : "")
                + "</body></html>";
    }

    // ---------------------------------------------------------------- points and gifts

    JsonObject getHadiah(String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            a.add(obj("product", str(g, "product"), "image", base + "/img/" + str(g, "image"),
                    "description", str(g, "description"), "point", str(g, "point")));
        }
        return ok("data", a);
    }

    JsonObject historyPoin(User u, Map<String, String> p) {
        Predicate<LocalDateTime> in = range(p);
        List<Point> rows = newestFirst(pointLog).stream().filter(x -> x.phone.equals(u.phone) && in.test(x.date))
                .collect(Collectors.toList());
        return page(rows, p.get("page"), x -> obj("date", dt(x.date), "type", x.type, "info", x.info, "sign", x.sign,
                "poin", String.valueOf(x.poin)));
    }

    // ---------------------------------------------------------------- catalogue

    private static JsonObject productJson(JsonObject p) {
        return obj("code", str(p, "code"), "name", str(p, "name"), "description", str(p, "description"),
                "price", rp(num(p, "price")), "point", str(p, "point"));
    }

    JsonObject list(String name) {
        JsonArray a = seed.getAsJsonObject("lists").getAsJsonArray(name);
        return ok("data", a.deepCopy());
    }

    private String listName(String list, String code) {
        for (JsonElement e : seed.getAsJsonObject("lists").getAsJsonArray(list))
            if (str(e.getAsJsonObject(), "code").equals(code)) return str(e.getAsJsonObject(), "name");
        return null;
    }

    /** Products of the given types, of one provider when group is not null. */
    JsonObject prices(Set<String> types, String group) {
        if (group != null && group.trim().isEmpty()) throw new ApiError(422, "Pilih provider terlebih dahulu !");
        JsonArray a = new JsonArray();
        for (JsonObject p : products.values())
            if (types.contains(str(p, "type")) && (group == null || str(p, "group").equals(group.trim()))) a.add(productJson(p));
        if (a.size() == 0) throw new ApiError(404, "Produk tidak ditemukan !");
        return ok("data", a);
    }

    private JsonObject operator(String phone) {
        if (phone.length() < 4) return null;
        for (JsonElement e : seed.getAsJsonArray("operators"))
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("prefixes"))
                if (x.getAsString().equals(phone.substring(0, 4))) return e.getAsJsonObject();
        return null;
    }

    private boolean operatorType(String type) {
        return OPERATOR_TYPES.contains(type) || listName("paketdata", type) != null;
    }

    // ---------------------------------------------------------------- purchases

    JsonObject pulsaInquery(User u, Map<String, String> p) {
        String phone = Fmt.phone(p.get("phone")), type = p(p, "type");
        if (phone.length() < 10) throw new ApiError(422, "Nomor tidak valid !");
        if (type.isEmpty()) throw new ApiError(422, "Pilih jenis produk terlebih dahulu !");
        JsonObject op = operator(phone);
        if (op == null) throw new ApiError(404, "Operator nomor " + phone + " tidak dikenali !");
        JsonArray a = new JsonArray();
        for (JsonObject x : products.values())
            if (str(x, "group").equals(str(op, "code")) && str(x, "type").equals(type)) a.add(productJson(x));
        if (a.size() == 0) throw new ApiError(404, "Produk " + type + " tidak tersedia untuk " + str(op, "name") + " !");
        return ok("operator", str(op, "name"), "data", a);
    }

    JsonObject pulsaPayment(User u, Map<String, String> p) {
        JsonObject prod = products.get(p(p, "code"));
        if (prod == null || str(prod, "type").equals("PLN")) throw new ApiError(404, "Produk tidak ditemukan !");
        String type = str(prod, "type"), target = p(p, "phone");
        if (target.isEmpty()) throw new ApiError(422, "Nomor tujuan harus diisi !");
        if (operatorType(type)) {
            target = Fmt.phone(target);
            JsonObject op = operator(target);
            if (op == null || !str(op, "code").equals(str(prod, "group")))
                throw new ApiError(422, "Nomor " + target + " tidak sesuai dengan operator produk " + str(prod, "name") + " !");
        }
        checkPin(u, p.get("pin"));
        long price = num(prod, "price"), sell = digits(p.get("sell_price"));
        if (sell < 0) sell = price;
        if (sell < price) throw new ApiError(422, "Harga jual tidak boleh kurang dari harga modal " + rp(price) + " !");
        Trx t = new Trx();
        t.id = nextId("TRX");
        t.phone = u.phone;
        t.category = type;
        t.productCode = str(prod, "code");
        t.product = str(prod, "name");
        t.customerId = target;
        t.customerName = "";
        t.description = str(prod, "description") + " ke " + target;
        t.amount = sell;
        t.total = sell;
        t.sell = sell;
        t.cost = price;
        t.profit = sell - price;
        t.point = num(prod, "point");
        t.status = "pending";
        pay(u, t, "Pembelian " + t.product + " " + target);
        trxs.put(t.id, t);
        return ok("message", arr("Transaksi sedang diproses"), "data",
                obj("code", t.productCode, "phone", target, "info", "diproses", "trxid", t.id, "status", t.status));
    }

    private Trx myTrx(User u, String id) {
        Trx t = trxs.get(id == null ? "" : id.trim());
        if (t == null || !t.phone.equals(u.phone) || !t.paid) throw new ApiError(404, "Transaksi tidak ditemukan !");
        return t;
    }

    /** A pending purchase succeeds on the next poll (status or receipt) and gets its serial number. */
    private void advance(Trx t) {
        if (!t.status.equals("pending")) return;
        t.status = "sukses";
        t.sn = randomDigits(18);
        t.jsonResponse = obj("RC", "00", "MSG", "SUKSES", "VALUE", obj("dt_nama", t.customerId,
                "dt_detail", obj("info_SN", t.sn, "info_Produk", t.product))).toString();
        notify(users.get(t.phone), "Transaksi berhasil", t.product + " ke " + t.customerId + " berhasil. SN: " + t.sn, "riwayat");
    }

    JsonObject pulsaStatus(User u, Map<String, String> p) {
        Trx t = myTrx(u, p.get("trxid"));
        advance(t);
        return ok("message", arr("Status transaksi " + t.status), "data", obj("trxid", t.id, "status", t.status, "sn", t.sn));
    }

    // ---------------------------------------------------------------- bills

    private JsonObject customer(JsonObject conf, String cat, String idpel, String region) {
        for (JsonElement e : conf.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            boolean id = str(c, "idpel").equals(idpel) || (cat.equals("PLNPRE") && str(c, "id_pelanggan").equals(idpel));
            if (id && (region == null || str(c, "region").equals(region))) return c;
        }
        throw new ApiError(404, "Nomor pelanggan " + idpel + " tidak ditemukan !");
    }

    JsonObject billInquiry(String path, User u, Map<String, String> p) {
        List<String> cats = BILL_PATHS.get(path);
        String type = p(p, "type"), idpel = p(p, "idpel");
        String cat = cats.size() == 1 ? cats.get(0) : type;
        if (!cats.contains(cat)) throw new ApiError(422, "Jenis tagihan " + type + " tidak dikenal !");
        String regionName = null;
        if (REGIONAL.contains(cat) && (regionName = listName(path, type)) == null)
            throw new ApiError(422, "Pilih wilayah/provider terlebih dahulu !");
        if (idpel.isEmpty()) throw new ApiError(422, "Nomor pelanggan harus diisi !");
        JsonObject conf = seed.getAsJsonObject("billers").getAsJsonObject(cat);
        JsonObject c = customer(conf, cat, idpel, REGIONAL.contains(cat) ? type : null);
        if (c.has("paid")) throw new ApiError(422, "Tagihan " + idpel + " sudah lunas !");
        Trx t = new Trx();
        t.id = nextId("TRX");
        t.phone = u.phone;
        t.category = cat;
        t.customer = c;
        t.customerId = str(c, "idpel");
        t.customerName = str(c, "nama");
        t.product = regionName != null ? regionName : str(conf, "name");
        t.point = num(conf, "point");
        t.status = "inquiry";
        long jumlah, admin = num(conf, "admin");
        JsonObject d = obj("tgl", dt(LocalDateTime.now()), "trxid", t.id, "idpel", t.customerId, "nama", t.customerName);
        switch (cat) {
            case "PLNPRE": {
                JsonObject prod = products.get(p(p, "code"));
                if (prod == null || !str(prod, "type").equals("PLN")) throw new ApiError(422, "Pilih nominal token terlebih dahulu !");
                jumlah = num(prod, "nominal");
                admin = num(prod, "price") - jumlah;
                t.productCode = str(prod, "code");
                t.product = str(prod, "name");
                t.point = num(prod, "point");
                d.add("detail", obj("no_meter", t.customerId, "id_pelanggan", str(c, "id_pelanggan"),
                        "tarif_daya", str(c, "tarif_daya"), "tipe_token", t.product, "token_unsold", "0"));
                break;
            }
            case "PLNPOST": {
                JsonArray bills = c.getAsJsonArray("bills"), rows = new JsonArray();
                jumlah = 0;
                List<String> months = new ArrayList<>();
                for (JsonElement e : bills) {
                    JsonObject b = e.getAsJsonObject();
                    jumlah += num(b, "jumlah");
                    months.add(str(b, "bulantag"));
                    rows.add(obj("bulantag", str(b, "bulantag"), "standawal", str(b, "standawal"), "standakhir",
                            str(b, "standakhir"), "jumlah", rp(num(b, "jumlah")), "admin", rp(admin),
                            "total", rp(num(b, "jumlah") + admin)));
                }
                admin *= bills.size();
                d.addProperty("tarifdaya", str(c, "tarifdaya"));
                d.addProperty("bulantag", String.join(", ", months));
                d.addProperty("standmeter", str(bills.get(0).getAsJsonObject(), "standawal") + "-"
                        + str(bills.get(bills.size() - 1).getAsJsonObject(), "standakhir"));
                d.addProperty("lembar", String.valueOf(bills.size()));
                d.add("detail", rows);
                break;
            }
            case "PLNNON":
                jumlah = num(c, "jumlah");
                d.add("detail", obj("jenis_transaksi", str(c, "jenis_transaksi"), "tgl_registrasi", str(c, "tgl_registrasi")));
                break;
            case "PDAM":
                jumlah = num(c, "jumlah");
                d.add("tagihan", obj("bulan_tagihan", str(c, "periode"), "stand_meter", str(c, "stand_meter"), "alamat", str(c, "alamat")));
                break;
            case "PBB":
                jumlah = num(c, "pokok") + num(c, "denda");
                d.add("tagihan", obj("nama_nop", str(c, "nama_nop"), "tahun_pajak", str(c, "tahun_pajak"),
                        "lokasi", str(c, "lokasi"), "luas_tanah", str(c, "luas_tanah"), "luas_gedung", str(c, "luas_gedung"),
                        "jatuh_tempo", str(c, "jatuh_tempo"), "denda", rp(num(c, "denda"))));
                break;
            case "TELKOM":
                jumlah = num(c, "jumlah");
                d.add("tagihan", obj("bulan_tagihan", str(c, "periode")));
                break;
            case "BPJSKES": {
                long months = num(c, "bulan");
                JsonArray people = new JsonArray();
                jumlah = 0;
                for (JsonElement e : c.getAsJsonArray("peserta")) {
                    long premi = num(e.getAsJsonObject(), "premi") * months;
                    jumlah += premi;
                    people.add(obj("iVA", t.customerId, "iNamaCabang", str(c, "cabang"),
                            "iNama", str(e.getAsJsonObject(), "nama"), "iPremiBayar", String.valueOf(premi)));
                }
                d.add("detail", obj("info_JBulan", String.valueOf(months), "info_JPeserta", String.valueOf(people.size()),
                        "info_Peserta", people));
                break;
            }
            default: // TVKABEL, PGN, PASCABAYAR
                jumlah = num(c, "jumlah");
                d.add("tagihan", obj("periode", str(c, "periode")));
        }
        long laba = num(conf, "laba");
        t.amount = jumlah;
        t.admin = admin;
        t.total = jumlah + admin;
        t.sell = t.total;
        t.profit = laba;
        t.cost = t.total - laba;
        t.description = t.product + " " + t.customerId + " a.n. " + t.customerName
                + (c.has("periode") ? " periode " + str(c, "periode") : "");
        d.addProperty("jumlah", rp(jumlah));
        d.addProperty("admin", rp(admin));
        d.addProperty("total", rp(t.total));
        d.addProperty("laba", rp(laba));
        trxs.put(t.id, t);
        return ok("data", d);
    }

    JsonObject billPayment(String path, User u, Map<String, String> p) {
        Trx t = trxs.get(p(p, "trxid"));
        if (t == null || !t.phone.equals(u.phone) || t.customer == null) throw new ApiError(404, "Transaksi tidak ditemukan !");
        if (!BILL_PATHS.get(path).contains(t.category)) throw new ApiError(422, "Transaksi " + t.id + " bukan tagihan " + path.toUpperCase(Locale.ROOT) + " !");
        if (t.paid) throw new ApiError(422, "Transaksi " + t.id + " sudah dibayar !");
        if (t.customer.has("paid")) throw new ApiError(422, "Tagihan " + t.customerId + " sudah lunas !");
        long nominal = digits(p.get("nominal"));
        if (t.category.equals("PLNPRE") && nominal >= 0 && nominal != t.amount) throw new ApiError(422, "Nominal tidak sesuai !");
        checkPin(u, p.get("pin"));
        pay(u, t, "Pembayaran " + t.product + " " + t.customerId);
        t.status = "sukses";
        t.sn = randomDigits(20);
        if (!t.category.equals("PLNPRE")) t.customer.addProperty("paid", true);
        receipt(t);
        notify(u, "Pembayaran berhasil", t.product + " " + t.customerId + " sebesar " + rp(t.total) + " berhasil dibayar.", "riwayat");
        return ok("message", arr("Pembayaran " + t.customerId + " Berhasil !"), "data",
                obj("idpel", t.customerId, "trxid", t.id, "status", t.status, "sn", t.sn));
    }

    /** The biller documents of a paid bill: json_response and json_inquery as the receipt reads them. */
    private void receipt(Trx t) {
        JsonObject c = t.customer, det;
        switch (t.category) {
            case "PLNPRE": {
                String token = randomDigits(20);
                long ppj = Math.round(t.amount * 0.03);
                double kwh = (t.amount - ppj) / c.get("rp_kwh").getAsDouble();
                det = obj("info_IdPelanggan", str(c, "id_pelanggan"), "info_NoMeter", t.customerId,
                        "info_TarifDaya", str(c, "tarif_daya"), "info_NoRef", t.sn,
                        "info_Token", token.replaceAll("(\\d{4})(?!$)", "$1-"), "info_RpPPn", rp(0), "info_RpPPj", rp(ppj),
                        "info_RpAngsuran", rp(0), "info_RpMaterai", rp(0),
                        "info_JumlahKWH", String.format(Locale.ROOT, "%.1f", kwh).replace('.', ','));
                t.sn = str(det, "info_Token");
                break;
            }
            case "PLNPOST": {
                JsonArray bills = c.getAsJsonArray("bills");
                List<String> months = new ArrayList<>();
                for (JsonElement e : bills) months.add(str(e.getAsJsonObject(), "bulantag"));
                det = obj("info_TarifDaya", str(c, "tarifdaya"), "info_BulanTagihan", String.join(", ", months),
                        "info_StandMeter", str(bills.get(0).getAsJsonObject(), "standawal") + "-"
                                + str(bills.get(bills.size() - 1).getAsJsonObject(), "standakhir"),
                        "info_Lembar", String.valueOf(bills.size()));
                break;
            }
            case "PLNNON":
                det = obj("info_TglRegistrasi", str(c, "tgl_registrasi"), "info_JenisTransaksi", str(c, "jenis_transaksi"),
                        "info_IdPelanggan", t.customerId);
                break;
            case "PDAM":
                det = obj("info_BulanTagihan", str(c, "periode"), "info_Alamat", str(c, "alamat"), "info_StandMeter", str(c, "stand_meter"));
                break;
            case "TELKOM":
                det = obj("info_DetailTagihan", str(c, "periode") + " " + rp(t.amount));
                break;
            case "PBB":
                det = obj("DATA", obj("NAMA_NOP", str(c, "nama_nop"), "TAHUN_PAJAK", str(c, "tahun_pajak"),
                        "LOKASI", str(c, "lokasi"), "KELURAHAN", str(c, "kelurahan"), "KECAMATAN", str(c, "kecamatan"),
                        "KAB_KOTA", str(c, "kab_kota"), "LUAS_TANAH", str(c, "luas_tanah"), "LUAS_GEDUNG", str(c, "luas_gedung"),
                        "JATUH_TEMPO", str(c, "jatuh_tempo"), "DENDA", rp(num(c, "denda"))));
                break;
            case "BPJSKES": {
                long months = num(c, "bulan");
                det = obj("info_JBulan", String.valueOf(months), "info_JPeserta", String.valueOf(c.getAsJsonArray("peserta").size()),
                        "info_NamaCabang", str(c, "cabang"));
                break;
            }
            default: // TVKABEL, PGN, PASCABAYAR
                det = obj("info_Periode", str(c, "periode"));
        }
        JsonObject value = obj("dt_nama", t.customerName, "dt_idpel", t.customerId, "dt_jumlah", String.valueOf(t.amount),
                "dt_admin", String.valueOf(t.admin), "dt_detail", det);
        t.jsonResponse = obj("RC", "00", "MSG", "SUKSES", "VALUE", value).toString();
        JsonObject inq = value.deepCopy();
        inq.getAsJsonObject("dt_detail").remove("info_Token");
        inq.getAsJsonObject("dt_detail").remove("info_NoRef");
        t.jsonInquery = obj("RC", "00", "MSG", "INQUIRY", "VALUE", inq).toString();
    }

    JsonObject detailTransaction(User u, Map<String, String> p) {
        Trx t = myTrx(u, p.get("trxid"));
        advance(t);
        return ok("data", obj("trxid", t.id, "date", dt(t.date), "code", RECEIPT_CODE.getOrDefault(t.category, t.category),
                "product", t.product, "customer_id", t.customerId, "customer_name", t.customerName, "status", t.status,
                "sn", t.sn, "description", t.description, "amount", rp(t.amount), "admin", rp(t.admin), "total", rp(t.total),
                "sell_price", rp(t.sell), "mitra", u.fullName, "json_response", t.jsonResponse, "json_inquery", t.jsonInquery));
    }

    // ---------------------------------------------------------------- reports

    private List<Trx> transactions(User u, Map<String, String> p) {
        Predicate<LocalDateTime> in = range(p);
        String q = p.get("search");
        return trxs.values().stream()
                .filter(t -> t.paid && t.phone.equals(u.phone) && in.test(t.date)
                        && found(q, t.product, t.customerId, t.id, t.description, t.productCode))
                .sorted((a, b) -> Long.compare(b.order, a.order)).collect(Collectors.toList());
    }

    JsonObject history(User u, Map<String, String> p) {
        return page(transactions(u, p), p.get("page"), t -> obj("date", dt(t.date), "product", t.product,
                "customer_id", t.customerId, "total", rp(t.cost), "beginning_balance", rp(t.begin),
                "ending_balance", rp(t.end), "status", t.status, "trxid", t.id));
    }

    JsonObject laporan(User u, Map<String, String> p) {
        List<Trx> rows = transactions(u, p);
        List<Trx> ok = rows.stream().filter(t -> t.status.equals("sukses")).collect(Collectors.toList());
        JsonObject detail = obj("total_transaction", String.valueOf(ok.size()),
                "balance_usage", rp(ok.stream().mapToLong(t -> t.cost).sum()),
                "selling", rp(ok.stream().mapToLong(t -> t.sell).sum()),
                "profit", rp(ok.stream().mapToLong(t -> t.profit).sum()));
        return page(rows, p.get("page"), t -> obj("date", dt(t.date), "product", t.product, "customer_id", t.customerId,
                "sell_price", rp(t.sell), "profit", rp(t.profit), "status", t.status, "trxid", t.id), "detail_laporan", detail);
    }

    JsonObject cashlog(User u, Map<String, String> p) {
        Predicate<LocalDateTime> in = range(p);
        String q = p.get("search");
        List<Cash> rows = newestFirst(cashLog).stream()
                .filter(c -> c.phone.equals(u.phone) && in.test(c.date) && found(q, c.description))
                .collect(Collectors.toList());
        return page(rows, p.get("page"), c -> obj("date", dt(c.date), "description", c.description, "sign", c.sign,
                "amount", rp(c.amount), "balance", rp(c.balance)));
    }
}
