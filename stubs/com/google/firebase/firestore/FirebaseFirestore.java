// Replacement of Cloud Firestore (com.google.firebase.firestore): an in-memory document store, one
// per FirebaseApp, that keeps documents by path and tells snapshot listeners about every change.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> instances = new IdentityHashMap<>();

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
    }

    /** One store per FirebaseApp object: a new app (even under an old name) starts empty. */
    public static FirebaseFirestore getInstance(FirebaseApp app) {
        synchronized (instances) {
            FirebaseFirestore firestore = instances.get(app);
            if (firestore == null) {
                firestore = new FirebaseFirestore();
                instances.put(app, firestore);
            }
            return firestore;
        }
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, normalizePath(documentPath, true));
    }

    /** The paths of all stored documents; the Functions replacement reads the store through it. */
    public synchronized List<String> documentPaths() {
        return new ArrayList<>(documents.keySet());
    }

    /** "/a/b/" and "a/b" name the same document; a document path has an even number of segments. */
    static String normalizePath(String path, boolean document) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        if (segments.isEmpty() || (segments.size() % 2 == 0) != document) {
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection")
                    + " reference: " + path + " has " + segments.size() + " segments");
        }
        return String.join("/", segments);
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(documents.get(path));
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> old = documents.get(path);
        Map<String, Object> updated = copyMap(data);
        if (merge && old != null) {
            updated = mergeMaps(copyMap(old), updated);
        }
        documents.put(path, updated);
        if (updated.equals(old)) return;
        List<EventListener<DocumentSnapshot>> pathListeners = listeners.get(path);
        if (pathListeners == null) return;
        for (EventListener<DocumentSnapshot> listener : pathListeners) {
            notify(pathListeners, listener, new DocumentSnapshot(updated));
        }
    }

    /**
     * The listener hears the current value first, then each change, on the main looper, until its
     * registration is removed.
     */
    synchronized ListenerRegistration listen(String path, EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> pathListeners = listeners.get(path);
        if (pathListeners == null) {
            pathListeners = new ArrayList<>();
            listeners.put(path, pathListeners);
        }
        pathListeners.add(listener);
        notify(pathListeners, listener, read(path));
        List<EventListener<DocumentSnapshot>> registered = pathListeners;
        return () -> {
            synchronized (FirebaseFirestore.this) {
                registered.remove(listener);
            }
        };
    }

    /** An event still queued when its listener is removed is dropped. */
    private void notify(List<EventListener<DocumentSnapshot>> pathListeners,
                        EventListener<DocumentSnapshot> listener, DocumentSnapshot snapshot) {
        mainHandler.post(() -> {
            synchronized (FirebaseFirestore.this) {
                if (!pathListeners.contains(listener)) return;
            }
            listener.onEvent(snapshot, null);
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mergeMaps(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                mergeMaps((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
        return target;
    }

    /** Deep copy in Firestore's value types: whole numbers become Long, Float becomes Double. */
    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copyValue(entry.getValue()));
        }
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Map) return copyMap((Map<?, ?>) value);
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Iterable<?>) value) list.add(copyValue(item));
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) list.add(copyValue(item));
            return list;
        }
        return value;
    }
}
