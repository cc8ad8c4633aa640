// Stand-in for Firebase Realtime Database: one in-process tree of plain values (maps, lists, String, Long, Double, Boolean) with value listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * One tree per process, not persisted or shared, unlike Firebase, which syncs it with the server
 * and other clients.
 */
public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    // Integer-like keys come first in numeric order, then the others as strings.
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        // Keys of up to 18 digits count as integers here, where Firebase orders numerically only
        // keys that parse as 32-bit integers.
        boolean na = a.matches("-?\\d{1,18}"), nb = b.matches("-?\\d{1,18}");
        return na && nb ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : na != nb ? (na ? -1 : 1) : a.compareTo(b);
    };

    private static FirebaseDatabase sInstance;

    // Never changed in place: a write copies the maps along its path, so snapshots keep their values.
    private Object mRoot;
    final List<Map.Entry<Query, ValueEventListener>> mListeners = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) sInstance = new FirebaseDatabase();
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Map.Entry<Query, ValueEventListener> entry = new AbstractMap.SimpleEntry<>(query, listener);
        if (!once) mListeners.add(entry);
        // Only onDataChange is ever posted; Firebase also calls onCancelled, for instance when
        // security rules deny the read.
        post(entry, get(mRoot, query.mPath), once);
    }

    synchronized void update(String path, Map<String, Object> values) {
        Object old = mRoot;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Any key is written as given, unlike Firebase, which rejects paths containing '.',
            // '#', '$', '[' or ']'.
            mRoot = put(mRoot, split(path + "/" + e.getKey()), 0, plain(e.getValue()));
        }
        for (Map.Entry<Query, ValueEventListener> entry : mListeners) {
            Object value = get(mRoot, entry.getKey().mPath);
            if (!Objects.equals(get(old, entry.getKey().mPath), value)) post(entry, value, false);
        }
    }

    private void post(Map.Entry<Query, ValueEventListener> entry, Object value, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(last(entry.getKey().mPath), value, entry.getKey().mOrderBy);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (once || mListeners.contains(entry)) entry.getValue().onDataChange(snapshot);
        });
    }

    private static Object put(Object node, List<String> parts, int i, Object value) {
        if (i == parts.size()) return value;
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(kids(node));
        Object child = put(map.get(parts.get(i)), parts, i + 1, value);
        if (child == null) map.remove(parts.get(i)); else map.put(parts.get(i), child);
        return map.isEmpty() ? null : map;
    }

    static Object get(Object node, String path) {
        for (String part : split(path)) node = kids(node).get(part);
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> kids(Object node) {
        if (node instanceof Map) return (Map<String, Object>) node;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof List) for (Object o : (List<?>) node) map.put(String.valueOf(map.size()), o);
        return map;
    }

    static List<String> split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    static String last(String path) {
        List<String> parts = split(path);
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    // Objects become maps through Gson; whole numbers are kept as Long, others as Double.
    static Object plain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d % 1 == 0 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = plain(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) list.add(plain(o));
            return list.isEmpty() ? null : list;
        }
        return plain(GSON.fromJson(GSON.toJson(v), Object.class));
    }
}
