// Stand-in for Realm's io.realm.Realm (the native store cannot run on a JVM): an in-memory
// store with the members this app calls. One store per application; every thread sees the same
// rows. A transaction holds the store's lock, joins an open one on the same thread, and restores
// the rows it started from if it throws.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import io.realm.annotations.PrimaryKey;

/**
 * The store. Stored objects (rows) are kept per class by primary key; queries hand them out
 * ("managed": their setters write to the store), insert copies into them.
 */
public class Realm implements Closeable {
    static final Object LOCK = new Object();
    private static final Realm INSTANCE = new Realm();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        final Thread thread = new Thread(r, "Realm async");
        thread.setDaemon(true);
        return thread;
    });
    private static Context application;
    private static Map<Class<?>, Map<Object, RealmModel>> tables = new HashMap<>();
    private static volatile Thread writer;

    /**
     * Runs inside a write transaction.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Starts an empty store for a new application; the same application keeps its rows.
     */
    public static synchronized void init(Context context) {
        synchronized (LOCK) {
            if (application != context.getApplicationContext()) {
                application = context.getApplicationContext();
                tables = new HashMap<>();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return INSTANCE;
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    @Override
    public void close() {
    }

    public boolean isInTransaction() {
        return writer == Thread.currentThread();
    }

    /**
     * Runs the transaction on this thread: commits on return, restores the rows and rethrows on
     * an exception.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            final Thread outer = writer;
            final Map<Class<?>, Map<Object, RealmModel>> saved = new HashMap<>();
            final Map<Object, Object> copies = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, Map<Object, RealmModel>> table : tables.entrySet()) {
                final Map<Object, RealmModel> rows = new LinkedHashMap<>();
                table.getValue().forEach((key, row) -> rows.put(key, (RealmModel) copy(row, copies)));
                saved.put(table.getKey(), rows);
            }
            writer = Thread.currentThread();
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                tables = saved;
                throw e;
            } finally {
                writer = outer;
            }
        }
    }

    /**
     * Runs the transaction on a background thread once the store is free.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        ASYNC.execute(() -> executeTransaction(transaction));
        return new RealmAsyncTask();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    /**
     * Stores a copy of the object and of the objects it links; a stored row with its primary key
     * is an error. Linked objects already stored are linked, not changed.
     */
    public void insert(RealmModel object) {
        synchronized (LOCK) {
            final RealmModel row = row(object);
            if (row != null && row != object) {
                throw new IllegalArgumentException("Primary key already stored: " + key(object));
            }
            put(object, false);
        }
    }

    /**
     * Stores a copy of the object and of the objects it links, updating the rows with their
     * primary keys.
     */
    public void insertOrUpdate(RealmModel object) {
        synchronized (LOCK) {
            put(object, true);
        }
    }

    /**
     * A detached deep copy: changing it changes no row. Its lists are never null.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        synchronized (LOCK) {
            return (E) copy(object, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        synchronized (LOCK) {
            final Map<Object, Object> copies = new IdentityHashMap<>();
            final List<E> result = new ArrayList<>();
            objects.forEach(object -> result.add((E) copy(object, copies)));
            return result;
        }
    }

    static <E extends RealmModel> List<E> rows(Class<E> type) {
        final List<E> result = new ArrayList<>();
        table(type).values().forEach(row -> result.add(type.cast(row)));
        return result;
    }

    static void delete(RealmModel object) {
        synchronized (LOCK) {
            table(object.getClass()).remove(key(object), object);
        }
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + type.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        final List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Map<Object, RealmModel> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    /**
     * The primary key, or the object itself for a class without one.
     */
    private static Object key(RealmModel object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return get(field, object);
            }
        }
        return object;
    }

    private static RealmModel row(RealmModel object) {
        return table(object.getClass()).get(key(object));
    }

    private static RealmModel put(RealmModel object, boolean update) {
        RealmModel row = row(object);
        if (row != null && row != object && !update) {
            return row;
        }
        if (row == null) {
            row = newInstance(object.getClass());
            table(object.getClass()).put(key(object), row);
        }
        for (Field field : fields(object.getClass())) {
            set(field, row, map(field, get(field, object),
                    value -> value instanceof RealmModel ? put((RealmModel) value, update) : value));
        }
        return row;
    }

    private static Object copy(Object object, Map<Object, Object> copies) {
        if (!(object instanceof RealmModel)) {
            return object;
        }
        Object copy = copies.get(object);
        if (copy == null) {
            copy = newInstance(object.getClass());
            copies.put(object, copy);
            for (Field field : fields(object.getClass())) {
                set(field, copy, map(field, get(field, object), value -> copy(value, copies)));
            }
        }
        return copy;
    }

    /**
     * Maps a field's value, or each element of a list field into a new list (empty for null).
     */
    private static Object map(Field field, Object value, UnaryOperator<Object> mapping) {
        if (field.getType() != RealmList.class) {
            return mapping.apply(value);
        }
        final RealmList<Object> list = new RealmList<>();
        if (value != null) {
            ((RealmList<?>) value).forEach(element -> list.add(mapping.apply(element)));
        }
        return list;
    }

    private static RealmModel newInstance(Class<?> type) {
        try {
            return (RealmModel) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
