// Stand-in for Cloud Firestore's CollectionReference (not served here): adds documents to and
// reads documents from one collection of the in-process store, through real Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CollectionReference {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Stores the fields as a new document with a fresh 20-character id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        Map<String, Object> stored = toStored(data);
        String id;
        synchronized (firestore) {
            TreeMap<String, Map<String, Object>> documents = documents();
            do {
                StringBuilder b = new StringBuilder(20);
                for (int i = 0; i < 20; i++) {
                    b.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
                }
                id = b.toString();
            } while (documents.containsKey(id));
            documents.put(id, stored);
        }
        // This task is already complete, whereas Firestore's add task completes only once the
        // backend accepts the write.
        return Tasks.forResult(new DocumentReference(id));
    }

    /** Every document of the collection, ordered by id. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> e : documents().entrySet()) {
                snapshots.add(new QueryDocumentSnapshot(e.getKey(), toStored(e.getValue())));
            }
        }
        // Already complete and read straight from the in-process map, whereas Firestore's get
        // reads from the server or cache asynchronously.
        return Tasks.forResult(new QuerySnapshot(snapshots));
    }

    private TreeMap<String, Map<String, Object>> documents() {
        TreeMap<String, Map<String, Object>> documents = firestore.collections.get(path);
        if (documents == null) {
            documents = new TreeMap<>();
            firestore.collections.put(path, documents);
        }
        return documents;
    }

    /** Copies the fields the way Firestore keeps them: whole numbers as Long, other numbers as Double. */
    private static Map<String, Object> toStored(Map<String, ?> data) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : data.entrySet()) {
            copy.put(e.getKey(), toStoredValue(e.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object toStoredValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return toStored((Map<String, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toStoredValue(item));
            }
            return list;
        }
        return value;
    }
}
