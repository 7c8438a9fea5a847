/*
 * A calculator activity whose keys edit a formula line. Equals either certifies the user and
 * closes, when the formula matches the PIN, or passes the formula to ExpressionEvaluator. The
 * evaluator reports back through onResult, which fills in either the answer or an error text.
 */
package com.seltatra.hider.vault.calculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.hider.vault.guard.VaultRegistry;
import com.seltatra.resources.R;

/**
 * The disguise: a working calculator. Equals evaluates the formula, unless the formula is the
 * saved PIN: then the user is certified and the calculator closes.
 */
public class Calculator extends AppCompatActivity implements ExpressionEvaluator.EvalCallback {

    TextView formulaView;
    TextView resultView;
    private ExpressionEvaluator evaluator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        formulaView = (TextView) findViewById(R.id.formula);
        resultView = (TextView) findViewById(R.id.result);
        // SymbolMapper gets this activity as its context when the evaluator is built.
        evaluator = new ExpressionEvaluator(new SymbolMapper(this));
    }

    /**
     * Every key: delete, clear and equals by id, any other key types its label.
     */
    public void onButtonClick(View view) {
        int id = view.getId();
        // Any key press clears the previous result or error line first.
        resultView.setText("");
        if (id == R.id.del) {
            CharSequence formula = formulaView.getText();
            if (formula.length() > 0) {
                // Each delete removes one character from the end, and an empty formula is left as
                // it is.
                formulaView.setText(formula.subSequence(0, formula.length() - 1));
            }
        } else if (id == R.id.clr) {
            formulaView.setText("");
        } else if (id == R.id.eq) {
            onEquals();
        } else {
            // Digit and operator keys need no ids; their button label is appended as typed.
            formulaView.append(((Button) view).getText());
        }
    }

    private void onEquals() {
        String formula = formulaView.getText().toString();
        // The PIN check runs before any evaluation, so an input equal to the PIN is never shown as
        // a computed answer.
        if (PinCodeManager.getInstance(this).checkPinCode(formula)) {
            // Like SetPinActivity's confirm, this relies on the guard's start having stored the callback.
            VaultRegistry.callback.onCertified(this);
            finish();
            return;
        }
        evaluator.evaluate(formula, this);
    }

    @Override
    public void onResult(String expr, String result, int error) {
        if (result != null) {
            // The answer replaces the formula, so the next key press keeps calculating from it.
            formulaView.setText(result);
        } else if (error != -1) {
            // The error is a string resource id, and -1 means there is no error text to show.
            resultView.setText(error);
        }
    }
}
