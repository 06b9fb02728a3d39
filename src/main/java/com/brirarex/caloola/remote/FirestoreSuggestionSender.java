/*
 * Stores a user suggestion as a new document in the Firestore suggestions collection and reports
 * the outcome through SubmitCallback.
 */
package com.brirarex.caloola.remote;

import android.text.TextUtils;

import com.brirarex.caloola.util.AppUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class FirestoreSuggestionSender extends SuggestionSender {

    @Override
    public void sendSuggestion(String from, String replyTo, String suggestion, final SubmitCallback callback) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> suggestionVal = new HashMap<>();
        // Contact fields are added only when non-empty, so a stored document may lack email or
        // phone, while the suggestion text is always put.
        if (!TextUtils.isEmpty(from)) {
            suggestionVal.put("email", from);
        }
        if (!TextUtils.isEmpty(replyTo)) {
            suggestionVal.put("phone", replyTo);
        }
        suggestionVal.put("suggestion", suggestion);
        // The date value is stored exactly as AppUtils.todayDateInt() returns it.
        suggestionVal.put("dateInt", AppUtils.todayDateInt());
        // add creates a document with a generated id; the callback is optional, and with a null
        // callback the result is ignored.
        db.collection("suggestions")
                .add(suggestionVal).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                if (callback != null) {
                    callback.onSuccess(documentReference);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
