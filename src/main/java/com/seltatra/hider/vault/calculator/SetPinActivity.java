/*
 * Collects a four-digit PIN from an on-screen pad into a PassWordInputView and asks the user to
 * confirm it in a PinDialog. Pad clicks go through onButtonClick, which appends or removes one
 * character. When the text reaches four characters, the watcher opens the dialog. Confirming saves
 * the PIN through PinCodeManager, notifies the static listener, the VaultRegistry task listener
 * and VaultRegistry.callback, then finishes. Cancelling clears the input for another try.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.hider.vault.guard.VaultRegistry;
import com.seltatra.resources.R;

/**
 * Activity which sets the PIN
 */
public class SetPinActivity extends AppCompatActivity {

    /**
     * Boolean extra set by CalculatorFeature.resetPin; it is absent, and read as false, when the
     * activity is started any other way.
     */
    public static final String EXTRA_KEY_RESET = "extra_key_reset";

    ViewPager padPager;
    PassWordInputView passwordInput;
    TextView titleView;

    private static final String TAG = "SetPinActivity";
    /**
     * Shared by every instance and set through setListener; it may be null, which the confirm step
     * checks.
     */
    private static volatile PinSetListener listener;
    /**
     * Holds the dialog on screen so that a newer confirmation can replace it.
     */
    private PinDialog pinDialog;
    private boolean isReset = false;

    public interface PinSetListener {
        void onPinSet(SetPinActivity pinActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        padPager = (ViewPager) findViewById(R.id.pad_pager);
        passwordInput = (PassWordInputView) findViewById(R.id.input_pwd);
        titleView = (TextView) findViewById(R.id.tv_input_title);
        setupInput();
        Intent intent = getIntent();
        isReset = intent.getBooleanExtra(EXTRA_KEY_RESET, false);
        // Beyond being read here, isReset is only logged; the PIN flow is the same either way.
        Log.e(TAG, "Is ReSet" + isReset);

    }

    protected void setupInput() {
        passwordInput.setShadowPasswords(true);
        passwordInput.setPwdInputViewType(PassWordInputView.ViewType.SQUARE);
        passwordInput.setRadiusBg(Color.WHITE);
        passwordInput.setBgColor(getResources().getColor(R.color.layout_set_pin_bg_color));
        passwordInput.setNumTextColor(getResources().getColor(R.color.pin_input_text_color));
        passwordInput.setNumTextSize(126);
        passwordInput.setUnderLineColor(getResources().getColor(R.color.pin_input_divider_color));
        passwordInput.setBorderLineColor(getResources().getColor(R.color.pin_input_border_line_color));
        passwordInput.setTextSelectedBgColor(getResources().getColor(R.color.pin_input_text_selected_bg_color));
        passwordInput.setBorderSize(198);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on any change that leaves exactly four characters, so deleting the fourth
                // digit and typing another opens the dialog again with the new PIN.
                if (s != null && s.length() == 4) {
                    showConfirmDialog(s.toString());
                }
            }
        });
    }

    public static void setListener(PinSetListener listener) {
        SetPinActivity.listener = listener;
    }

    /**
     * Maps pad button ids to one edit each; ids not listed here are ignored.
     */
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.digit_0) {
            appendDigit(0);
        } else if (id == R.id.digit_1) {
            appendDigit(1);
        } else if (id == R.id.digit_2) {
            appendDigit(2);
        } else if (id == R.id.digit_3) {
            appendDigit(3);
        } else if (id == R.id.digit_4) {
            appendDigit(4);
        } else if (id == R.id.digit_5) {
            appendDigit(5);
        } else if (id == R.id.digit_6) {
            appendDigit(6);
        } else if (id == R.id.digit_7) {
            appendDigit(7);
        } else if (id == R.id.digit_8) {
            appendDigit(8);
        } else if (id == R.id.digit_9) {
            appendDigit(9);
        } else if (id == R.id.del) {
            deleteDigit();
        }
    }

    /**
     * Appends a digit to the input pin
     */
    private void appendDigit(int digit) {
        // Appending through the view changes its Editable, so the text watcher sees every digit.
        passwordInput.append(String.valueOf(digit));
    }

    /**
     * Deletes a digit from the input pin
     */
    private void deleteDigit() {
        Editable ed = passwordInput.getEditableText();
        int count = ed.length();
        // On empty input nothing is deleted, which avoids calling delete(-1, 0).
        if (count > 0) {
            ed.delete(count - 1, count);
        }
    }

    /**
     * Clearing leaves zero characters, so the watcher does not open the dialog.
     */
    private void clearInput() {
        // Clear the entered pin.
        passwordInput.getEditableText().clear();
    }

    private void showConfirmDialog(final String pin) {
        // Dismisses any dialog still showing, so only one confirmation is on screen.
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        pinDialog = new PinDialog(this);
        pinDialog.setTitle(getResources().getString(R.string.set_pincode_complete_dialog_title_text));
        // The entered PIN is shown as the message so the user can check it before saving.
        pinDialog.setMessage(pin);
        final SetPinActivity activity = this;
        pinDialog.setPositiveButton(getResources().getString(R.string.set_pincode_dialog_confirm_text), new PinDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The PIN is stored before any listener runs, so they see it as set.
                PinCodeManager.getInstance(SetPinActivity.this).savePinCode(SetPinActivity.this, pin);
                if (listener != null) listener.onPinSet(activity);
                if (VaultRegistry.taskInfo != null) VaultRegistry.taskInfo.onEnabled(SetPinActivity.this);
                // VaultRegistry.callback must already be set by requestCertify, or this line
                // throws a NullPointerException.
                VaultRegistry.callback.onVerified(SetPinActivity.this);
                SetPinActivity.this.finish();
                pinDialog.dismiss();
            }
        });
        pinDialog.setNegativeButton(getResources().getString(R.string.set_pincode_dialog_cancel_text), new PinDialog.CancelListener() {
            @Override
            public void onCancel() {
                // Clears the input so the user enters all four digits again.
                clearInput();
                pinDialog.dismiss();
            }
        });
        pinDialog.show();
    }

    /**
     * Finishing after the start keeps Back from returning to this screen.
     */
    private void openCalculator() {
        Intent intent = new Intent(this, Calculator.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first pages the pad pager toward page 0; only on page 0, or with no pager, does the
        // activity handle Back normally.
        if (padPager != null && padPager.getCurrentItem() != 0) {
            padPager.setCurrentItem(padPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }
}
