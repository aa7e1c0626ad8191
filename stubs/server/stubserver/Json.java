// A small stand-in for the intranet's REST server, for local runs and tests: JSON in and out through
// Moshi's built-in Map/List/Object adapters.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private static final JsonAdapter<Object> ADAPTER =
            new Moshi.Builder().build().adapter(Object.class).serializeNulls();

    private Json() {
    }

    /** Parses JSON text into Map/List/String/Boolean/Long/Double/null. */
    static Object parse(String text) throws IOException {
        return normalise(ADAPTER.fromJson(text));
    }

    static String write(Object value) {
        return ADAPTER.toJson(value);
    }

    /**
     * Moshi reads every number as a Double; whole numbers become Long so ids and counts are written
     * back as 1, not 1.0. Maps and lists become mutable copies, so posted data can be added.
     */
    static Object normalise(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
                return (long) d;
            }
            return value;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(e.getKey()), normalise(e.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<?>) value) {
                copy.add(normalise(o));
            }
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : null;
    }

    /** 1/0, true/false and "1"/"true" count as true. */
    static boolean isTrue(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        return value != null && ("1".equals(value) || "true".equalsIgnoreCase(value.toString()));
    }

    /** Compares ids whether they came as numbers or as strings. */
    static boolean sameId(Object a, Object b) {
        return a != null && b != null && String.valueOf(normalise(a)).equals(String.valueOf(normalise(b)));
    }
}
