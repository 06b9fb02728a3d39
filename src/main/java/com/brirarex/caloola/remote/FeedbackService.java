/*
 * Factory methods that return the Firestore-backed implementations behind the abstract
 * SuggestionSender and BillingClient types.
 */
package com.brirarex.caloola.remote;

public class FeedbackService {

    public static SuggestionSender newSuggestionSender() {
        return new FirestoreSuggestionSender();
    }

    public static BillingClient newContentSource() {
        return new BillingClientImpl();
    }

}
