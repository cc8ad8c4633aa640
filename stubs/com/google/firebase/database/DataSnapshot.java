// Stand-in for Firebase Realtime Database DataSnapshot: a value of FirebaseDatabase's tree, mapped to classes by Gson.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;
    private final String mOrderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        mKey = key;
        mValue = value;
        mOrderBy = orderBy;
    }

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValue;
    }

    public <T> T getValue(Class<T> valueType) {
        // This stub converts the value through Gson, unlike Firebase, whose own class mapper uses
        // public fields and bean getters and setters and needs a public no-argument constructor.
        return mValue == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(mValue), valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.last(path), FirebaseDatabase.get(mValue, path), null);
    }

    public boolean hasChildren() {
        return !FirebaseDatabase.kids(mValue).isEmpty();
    }

    // In key order, or by the ordering child's value (null, false, true, numbers, strings, maps) then key.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.kids(mValue).entrySet()) {
            children.add(new DataSnapshot(e.getKey(), e.getValue(), null));
        }
        if (mOrderBy != null) children.sort((a, b) -> compare(a.child(mOrderBy).mValue, b.child(mOrderBy).mValue));
        return children;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ra == 1 || ra == 3 ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
