// Stand-in for io.realm's RealmQuery: filters the in-memory rows of Realm's stand-in by field name.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition = row -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    static Object valueOf(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    /**
     * An unknown field name fails only during filtering, unlike Realm, which throws
     * IllegalArgumentException in equalTo.
     */
    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        condition = condition.and(row -> casing == Case.INSENSITIVE && value != null
                ? value.equalsIgnoreCase((String) valueOf(row, fieldName)) : Objects.equals(value, valueOf(row, fieldName)));
        return this;
    }

    /**
     * Yields the stored objects themselves, whose setters work outside transactions; Realm throws
     * IllegalStateException there.
     */
    List<E> find() {
        return Realm.store.getOrDefault(clazz, new ArrayList<>()).stream().filter(condition).map(clazz::cast)
                .collect(Collectors.toList());
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Returns empty results that are filled, and notify their listeners, through the caller's Looper. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        Realm.liveResults.add(results);
        new Handler(Looper.myLooper()).post(results::refresh);
        return results;
    }
}
