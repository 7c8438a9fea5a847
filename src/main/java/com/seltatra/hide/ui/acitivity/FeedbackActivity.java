/*
 * A screen with one text field and a send button. Empty or blank text shows an error on the field.
 * Any other text is sent with an ACTION_SEND plain-text intent, with the app name as subject,
 * through a chooser. The activity then closes.
 */
package com.seltatra.hide.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.calculator.vault.hider.R;

/**
 * Hands the user's feedback to a mail or messaging app.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        final EditText text = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty.
                String feedback = text.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    text.setError(getString(R.string.feedback_empty));
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                send.putExtra(Intent.EXTRA_TEXT, feedback);
                startActivity(Intent.createChooser(send, getString(R.string.feedback_send)));
                // The activity closes right after the chooser starts, so it does not wait for the
                // sending app's result.
                finish();
            }
        });
    }
}
