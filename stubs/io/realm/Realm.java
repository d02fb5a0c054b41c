/*
 * Every Realm shares one Store: the objects of each model class in lists, a lock that serializes
 * transactions and queries, and the JSON file the objects are loaded from and saved to. Reflection
 * creates the objects and reads or writes their non-static, non-transient fields.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's Android database (io.realm): Realm's own library cannot load here, its
 * native code is built for Android devices only. The objects of each RealmModel class are kept in
 * memory; every commitTransaction writes all of them as JSON to default.realm.json in the app's
 * files dir, and Realm.init reads that file back, so they outlast a restart of the app. Only the
 * members the app calls; instances are not bound to a thread.
 */
public class Realm implements Closeable {
    public static final String DEFAULT_REALM_NAME = "default.realm.json";

    private static Store defaultStore;

    final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    /** Opens the default Realm file of the app; a Realm opened before this one is closed. */
    public static synchronized void init(Context context) {
        if (defaultStore != null) {
            defaultStore.closed = true;
        }
        // Unlike Realm.init, this reads the file at once, so an unreadable file throws
        // IllegalStateException here. It also marks the previous store closed, so any Realm taken
        // from that store then fails checkOpen.
        defaultStore = new Store(new File(context.getFilesDir(), DEFAULT_REALM_NAME));
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultStore == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Realm hands back a cached, reference-counted instance for each thread; here each call
        // makes a new Realm over the same store, and its close marks only that instance.
        return new Realm(defaultStore);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Transactions are serialized: a second one waits until the first is committed or cancelled. */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.lock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            store.save();
        } finally {
            inTransaction = false;
            store.lock.unlock();
        }
    }

    /** Drops the changes of the transaction: the objects are read back from the file. */
    public void cancelTransaction() {
        checkInTransaction();
        try {
            // load builds a new object for every row, so objects the caller still holds are no
            // longer in the store; Realm instead rolls back the same managed objects.
            store.load();
        } finally {
            inTransaction = false;
            store.lock.unlock();
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            // The object is a plain instance added to its list, not a managed proxy as in Realm,
            // so changing its fields outside a transaction is not refused.
            E object = constructor.newInstance();
            store.table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz.getName(), e);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed || store.closed;
    }

    void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** A persisted field of a model class: declared, not static, not transient. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All objects of the default Realm file, by class, and the file they are kept in. */
    static final class Store {
        final File file;
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
        volatile boolean closed;

        Store(File file) {
            this.file = file;
            load();
        }

        List<RealmModel> table(Class<?> clazz) {
            List<RealmModel> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        void load() {
            lock.lock();
            try {
                tables.clear();
                if (!file.exists()) {
                    return;
                }
                JSONObject root = new JSONObject(read(file));
                for (Iterator<String> names = root.keys(); names.hasNext(); ) {
                    String className = names.next();
                    Class<?> clazz = Class.forName(className);
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    JSONArray rows = root.getJSONArray(className);
                    List<RealmModel> table = table(clazz);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        Object object = constructor.newInstance();
                        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            Field f = field(clazz, key);
                            f.set(object, fromJson(f.getType(), row.get(key)));
                        }
                        table.add((RealmModel) object);
                    }
                }
            } catch (IOException | JSONException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            } finally {
                lock.unlock();
            }
        }

        void save() {
            try {
                JSONObject root = new JSONObject();
                for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
                    JSONArray rows = new JSONArray();
                    for (RealmModel object : entry.getValue()) {
                        JSONObject row = new JSONObject();
                        for (Class<?> c = entry.getKey(); c != null && c != Object.class; c = c.getSuperclass()) {
                            for (Field f : c.getDeclaredFields()) {
                                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                                    f.setAccessible(true);
                                    Object value = f.get(object);
                                    if (value != null) {
                                        row.put(f.getName(), value instanceof Date ? ((Date) value).getTime() : value);
                                    }
                                }
                            }
                        }
                        rows.put(row);
                    }
                    root.put(entry.getKey().getName(), rows);
                }
                File tmp = new File(file.getPath() + ".tmp");
                try (OutputStream out = new FileOutputStream(tmp)) {
                    out.write(root.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("Cannot write " + file);
                }
            } catch (IOException | JSONException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }

        private static String read(File file) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return new String(data, 0, n, StandardCharsets.UTF_8);
            }
        }

        private static Object fromJson(Class<?> type, Object value) {
            if (type == Date.class) {
                return new Date(((Number) value).longValue());
            } else if (type == Long.class || type == long.class) {
                return ((Number) value).longValue();
            } else if (type == Integer.class || type == int.class) {
                return ((Number) value).intValue();
            } else if (type == Double.class || type == double.class) {
                return ((Number) value).doubleValue();
            } else if (type == Float.class || type == float.class) {
                return ((Number) value).floatValue();
            }
            return value;
        }
    }
}
