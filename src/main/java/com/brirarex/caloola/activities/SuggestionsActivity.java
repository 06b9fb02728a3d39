/*
 * Lets the user send a suggestion along with an optional email and phone number. A tap on send
 * sets isSending, validates the fields and hands them to the suggestion sender. The success or
 * failure callback clears the flag and hides the progress bar, so further taps are ignored while a
 * send is in flight. A suggestion equal to one fixed value instead stores an IS_ADMIN flag in the
 * BILLING_PREFS preferences and sends nothing.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brirarex.caloola.remote.FeedbackService;
import com.brirarex.caloola.remote.SuggestionSender;
import com.brirarex.caloola.util.AppUtils;
import com.google.firebase.firestore.DocumentReference;

public class SuggestionsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Guards against double sends. It is true from the tap until a callback or a failed validation
     * clears it.
     */
    private boolean isSending;
    private EditText emailEditText;
    private EditText phoneEditText;
    private EditText suggestionEditText;
    private View sendButton;
    private View progressBar;

    private void submitSuggestion(final String email, final String phone, final String suggestion) {
        // Both callbacks reset isSending and hide the progress bar. Only success clears the three
        // fields, so a failed send keeps the text for another try.
        FeedbackService.newSuggestionSender().sendSuggestion(email, phone, suggestion, new SuggestionSender.SubmitCallback() {
            @Override
            public void onFailure(Exception e) {
                isSending = false;
                Toast.makeText(SuggestionsActivity.this, getString(R.string.could_not_send), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(DocumentReference documentReference) {
                // empty the fields
                emailEditText.setText("");
                suggestionEditText.setText("");
                phoneEditText.setText("");
                isSending = false;
                Toast.makeText(SuggestionsActivity.this, getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.suggestion_activity);

        bindViews();

        setClickListeners();

        // keep the keyboard hidden on start
        emailEditText.requestFocus();
        // Focus goes to the email field while the soft keyboard stays hidden until the user taps a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void bindViews() {
        emailEditText = findViewById(R.id.email_et);
        phoneEditText = findViewById(R.id.phone_et);
        suggestionEditText = findViewById(R.id.suggestion_et);
        sendButton = findViewById(R.id.send_button);
        progressBar = findViewById(R.id.pb);
    }

    private void setClickListeners() {
        sendButton.setOnClickListener(this);
    }

    /**
     * Email may be empty but must be valid if given, and the suggestion is required. Email is
     * checked first, so at most one field shows an error and takes focus per tap. Phone is never
     * checked.
     */
    private boolean validateInputs(String email, String suggestion) {
        // email validation is optional
        if (!TextUtils.isEmpty(email) && !AppUtils.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.email_is_not_valid));
            emailEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(suggestion)) {
            suggestionEditText.setError(getString(R.string.please_type_your_suggestion_first));
            suggestionEditText.requestFocus();
            return false;
        }
        // all is well
        return true;
    }


    @Override
    public void onClick(View v) {

        // skip if already pressed
        if (isSending) {
            return;
        }

        switch (v.getId()) {
            case R.id.send_button:
                // Set before validation so a second tap is ignored at once. It is reset below when
                // validation fails.
                isSending = true;

                final String email = emailEditText.getText().toString();
                final String suggestionText = suggestionEditText.getText().toString();

                // The fixed value writes IS_ADMIN to BILLING_PREFS and shows a toast without
                // validating or sending anything.
                if (suggestionText.equals("ADMIN_PASSPHRASE_PLACEHOLDER")) {
                    // mark as admin
                    final SharedPreferences billingPrefs = getSharedPreferences("BILLING_PREFS", Context.MODE_PRIVATE);
                    billingPrefs.edit().putBoolean("IS_ADMIN", true).apply();
                    Toast.makeText(SuggestionsActivity.this, "SESAME IS NOW OPEN", Toast.LENGTH_LONG).show();
                } else {
                    if (validateInputs(email, suggestionText)) {
                        progressBar.setVisibility(View.VISIBLE);
                        final String phone = phoneEditText.getText().toString();
                        submitSuggestion(email, phone, suggestionText);
                    } else {
                        isSending = false;
                        progressBar.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
