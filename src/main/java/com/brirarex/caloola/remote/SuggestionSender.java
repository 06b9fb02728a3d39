/*
 * Abstract suggestion submitter whose result arrives later through SubmitCallback: the new
 * document on success, or the exception on failure.
 */
package com.brirarex.caloola.remote;

import com.google.firebase.firestore.DocumentReference;

public abstract class SuggestionSender {

    public abstract void sendSuggestion(String from, String replyTo, String suggestion, final SubmitCallback callback);

    public interface SubmitCallback {
        void onSuccess(DocumentReference documentReference);

        void onFailure(Exception e);
    }
}
