// Stand-in for io.realm's Realm, whose native library can't load on this JVM: an in-memory
// database with only the members that the app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    // One store for the process, shared by every instance: the rows of each model class.
    static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    // Results of findAllAsync, queried again after every committed transaction.
    static final List<RealmResults<?>> liveResults = new ArrayList<>();

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    /** Runs the transaction on another instance through the caller's Looper, then refreshes results. */
    public void executeTransactionAsync(Transaction transaction) {
        new Handler(Looper.myLooper()).post(() -> {
            Realm realm = new Realm();
            transaction.execute(realm);
            realm.close();
            liveResults.removeIf(results -> !results.isValid());
            for (RealmResults<?> results : new ArrayList<>(liveResults)) {
                results.refresh();
            }
        });
    }

    /** Stores the object, replacing the stored row that has the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        List<RealmObject> rows = store.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Object key = RealmQuery.valueOf(object, field.getName());
                rows.removeIf(row -> key.equals(RealmQuery.valueOf(row, field.getName())));
            }
        }
        rows.add(object);
    }

    public void deleteAll() {
        store.clear();
    }
}
