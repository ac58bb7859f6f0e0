// Replacement of the two Cloud Functions the app calls, written from their callers: they read and
// write the in-memory Firestore replacement the way the app's listeners and writers expect.
package com.google.firebase.functions;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Callables {
    private Callables() {
    }

    /**
     * Records one quiz answer (the map CALessonFragment.saveQuizResponse sends) in
     * liveAppSessionQuizResponse/{WebinarID}, the document FireStoreUtility.getTopScorerListener
     * watches: field "{SlideID}" holds "responses" (the latest answer of each UserID) and
     * "topScorer", the correct answers ("isCorrect" "T") fastest first, each {name, answerTime},
     * as CALessonFragment.showTopScorers reads them. Returns {"topScorer": [...]}.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> saveLiveAppQuizResponse2(FirebaseFirestore firestore, Map<?, ?> response) {
        String slideKey = String.valueOf(response.get("SlideID"));
        DocumentReference document = firestore.document("liveAppSessionQuizResponse/" + response.get("WebinarID"));
        synchronized (firestore) {
            Map<String, Object> data = document.get().getResult().getData();
            Object slideValue = data == null ? null : data.get(slideKey);
            Map<String, Object> slide = slideValue instanceof Map ? (Map<String, Object>) slideValue : new HashMap<>();
            Object responsesValue = slide.get("responses");
            Map<String, Object> responses = responsesValue instanceof Map
                    ? (Map<String, Object>) responsesValue : new LinkedHashMap<>();
            responses.put(String.valueOf(response.get("UserID")), response);

            List<Map<String, Object>> topScorer = new ArrayList<>();
            for (Object value : responses.values()) {
                Map<String, Object> answer = (Map<String, Object>) value;
                if ("T".equals(answer.get("isCorrect"))) {
                    Map<String, Object> scorer = new HashMap<>();
                    scorer.put("name", answer.get("Name"));
                    scorer.put("answerTime", answer.get("AnswerTime"));
                    topScorer.add(scorer);
                }
            }
            topScorer.sort((a, b) -> Long.compare(((Number) a.get("answerTime")).longValue(),
                    ((Number) b.get("answerTime")).longValue()));

            slide.put("responses", responses);
            slide.put("topScorer", topScorer);
            document.set(Collections.singletonMap(slideKey, slide), SetOptions.merge());
            Map<String, Object> result = new HashMap<>();
            result.put("topScorer", topScorer);
            return result;
        }
    }

    /**
     * Counts the viewers FireStoreUtility.saveMeetingData recorded for {"sessionId": id}: the distinct
     * users under sessionCollection/androidLive/webinarData/{date}/webinar/{id}/userData/, any date.
     * Returns the JSON text {"success": count}, which ChatFragment.fetchViewCount reads.
     */
    static String getLiveSessionViewCount(FirebaseFirestore firestore, Map<?, ?> data) {
        String sessionId = String.valueOf(data.get("sessionId"));
        Set<String> viewers = new HashSet<>();
        for (String path : firestore.documentPaths()) {
            String[] segments = path.split("/");
            int n = segments.length;
            if (path.startsWith("sessionCollection/androidLive/webinarData/") && n >= 8
                    && segments[n - 4].equals("webinar") && segments[n - 3].equals(sessionId)
                    && segments[n - 2].equals("userData")) {
                viewers.add(segments[n - 1]);
            }
        }
        return "{\"success\":" + viewers.size() + "}";
    }
}
