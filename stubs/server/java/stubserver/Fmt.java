// Part of the stand-in for the app's backend server, written for running and testing the app here.
// Formatting and parsing helpers: rupiah strings, dates, phone numbers, small JSON builders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class Fmt {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Fmt() {
    }

    /** 1250000 as "Rp 1.250.000" (Indonesian dot grouping). */
    static String rp(long v) {
        return (v < 0 ? "-" : "") + "Rp " + String.format(Locale.ROOT, "%,d", Math.abs(v)).replace(',', '.');
    }

    /** Digits of s as a number ("Rp 14.000" and "14000" both give 14000); -1 when there are none. */
    static long digits(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.isEmpty() || d.length() > 15) return -1;
        return Long.parseLong(d);
    }

    /** A phone number in local form: "+62 812-3456" and "628123456" become "08123456". */
    static String phone(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.startsWith("62")) d = "0" + d.substring(2);
        else if (d.startsWith("8")) d = "0" + d;
        return d;
    }

    /** A date as yyyy-MM-dd or unpadded yyyy-M-d; null when blank. */
    static LocalDate date(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String[] p = s.trim().split("[- ]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new ApiError(422, "Format tanggal salah !");
        }
    }

    static String dt(LocalDateTime t) {
        return DATE_TIME.format(t);
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** obj("a", 1, "b", "x") is {"a":1,"b":"x"}. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(json(i));
        return a;
    }

    /** A string member of o, or "" when absent. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
