// Stand-in for Cloud Firestore's FirebaseFirestore (Firebase is not served here): one in-process
// document store per process, empty until something adds documents.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // collection name -> (document id -> stored fields); documents come back in id order.
    final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            // Created here with no FirebaseApp; Firestore's getInstance throws instead when no
            // default app has been initialized.
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Test-only: empties the store (tests share one JVM); nothing in the app calls it. */
    public static synchronized void testReset() {
        instance = null;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
