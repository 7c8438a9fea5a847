/*
 * A settings screen that starts each option in its stored state and writes changes back when the
 * user taps it. It reads and writes plain values in ProtectUtils and ClientSettings, and hands the
 * PIN and vault actions to the vault from VaultProvider. The window is marked secure when it is
 * created. Each resume re-checks vault access and tells the foreground watcher, and onPause makes
 * the matching call.
 */
package com.seltatra.hide.ui.acitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.calculator.vault.hider.R;
import com.seltatra.gaia.client.settings.ClientSettings;
import com.lanrelor.ngallery.util.DialogUtils;
import com.lanrelor.ngallery.util.AppLog;
import com.seltatra.hide.utils.ProtectUtils;
import com.seltatra.commons.util.AppStoreUtils;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.lifecycle.ForegroundWatcher;

public class SettingActivity extends AppCompatActivity {

    private static final String logTag = AppLog.getTag(SettingActivity.class);

    public static String floatEnableKey = "FLOAT_ENABLE";

    ImageView protectSwitchView;
    TextView titleView;
    /**
     * Holds the most recently built protection dialog, so the next call can dismiss it if it is
     * still showing.
     */
    AlertDialog protectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and the recent-apps
        // thumbnail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        // The action bar is not null here because setSupportActionBar has just installed the
        // toolbar, and the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupProtectSwitch();
        setupResetPin();
        setupNotificationSettings();
        setupHideFromRecent();
        setupRate();
        setupFeedback();

        TextView appVersion = (TextView) findViewById(R.id.setting_app_version_content);
        // The version label is a fixed literal and is not read from the installed package.
        appVersion.setText("1.8.9(20811)");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow does anything, but every item is reported as handled because the
        // method returns true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks vault access on every resume. Unlike the splash screen, this screen ignores
        // the boolean that tryEnter returns.
        VaultProvider.getVault().tryEnter(this);
        // Paired with onActivityPaused in onPause, so the watcher sees each resume and pause of
        // this screen.
        ForegroundWatcher.getInstance(this).onActivityResumed(this);
    }

    public void setupProtectSwitch() {
        final ImageView protectSwitchView = (ImageView) findViewById(R.id.setting_protect_switch);
        final TextView titleView = (TextView) findViewById(R.id.setting_protect_title);
        // Only the icon's first state comes from this value. The click listener reads the flag
        // again at click time, so it follows any change made by the dialog or the PIN flow.
        boolean isEnabled = ProtectUtils.isProtectEnabled();

        if (isEnabled) {
            protectSwitchView.setBackgroundResource(R.mipmap.on);
        } else {
            protectSwitchView.setBackgroundResource(R.mipmap.off);
        }

        protectSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On disable, the dialog asks first; its unprotect turns the icon off. On enable,
                // the icon turns on but the flag is not set here; the PIN flow is left to handle it.
                if (ProtectUtils.isProtectEnabled()) {

                    showProtectDialog();

                } else {
                    protectSwitchView.setBackgroundResource(R.mipmap.on);
                    startPinReset();
                }
            }
        });
    }

    private void showProtectDialog() {

        // Dismisses a dialog left over from an earlier tap before the field is replaced, so only
        // one is on screen.
        if (protectDialog != null && protectDialog.isShowing()) {
            protectDialog.dismiss();
        }
        // The three buttons are unprotect (negative), PIN reset (neutral) and close (positive).
        protectDialog = new AlertDialog.Builder(this).
                setIcon(0).
                setTitle(getResources().getString(R.string.protect_on_dialog_head_text)).
                setMessage(getResources().getString(R.string.protect_on_dialog_mesg_text)).
                setNegativeButton(getResources().getString(R.string.protect_on_dialog_unprotect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        protectDialog.dismiss();
                        // Turns the vault off, then finds the switch by id again to show the off
                        // icon.
                        VaultProvider.getVault().disableVault(SettingActivity.this);
                        findViewById(R.id.setting_protect_switch).setBackgroundResource(R.mipmap.off);
                    }
                }).
                setNeutralButton(getResources().getString(R.string.protect_on_dialog_reset), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        protectDialog.dismiss();
                        startPinReset();
                    }
                }).
                setPositiveButton(getResources().getString(R.string.protect_on_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        protectDialog.dismiss();
                    }
                }).
                create();
        protectDialog.show();
        DialogUtils.showDialog(this, protectDialog);
    }

    private void setupResetPin() {
        findViewById(R.id.setting_reset_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPinReset();
            }
        });
    }

    private void startPinReset() {
        // Passes true as the second argument; the splash screen passes false when no PIN exists
        // yet.
        VaultProvider.getVault().resetPin(this, true);
    }

    private void setupNotificationSettings() {

        // Stored codes are 0 for all, 1 for number and 2 for none. Any other value checks no
        // button, so the layout's default stays in place.
        int notifyMethod = ClientSettings.getInstance().getNotifyMethod();
        Log.d(logTag, "setupNofificationSettings2 notifyMethod:" + notifyMethod);
        switch (notifyMethod) {
            case 2:
                RadioButton radio_notification_none = (RadioButton) findViewById(R.id.radio_notification_none);
                radio_notification_none.setChecked(true);
                break;
            case 1:
                RadioButton radio_notification_number = (RadioButton) findViewById(R.id.radio_notification_number);
                radio_notification_number.setChecked(true);
                break;
            case 0:
                Log.d(logTag, "setupNofificationSettings2 notifyMethod: set every");
                RadioButton radio_notification_all = (RadioButton) findViewById(R.id.radio_notification_all);
                radio_notification_all.setChecked(true);
                break;
        }
    }

    /**
     * Maps the clicked button's id back to the codes read in setupNotificationSettings. A click
     * that leaves the button unchecked writes nothing.
     */
    public void onNotificationRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_notification_all:
                if (checked) {
                    ClientSettings.getInstance().setNotifyMethod(0);
                }
                break;
            case R.id.radio_notification_number:
                if (checked) {
                    ClientSettings.getInstance().setNotifyMethod(1);
                }
                break;
            case R.id.radio_notification_none:
                if (checked) {
                    ClientSettings.getInstance().setNotifyMethod(2);
                }
                break;
        }

    }

    private void setupHideFromRecent() {
        final ImageView hideFromRecentSwitch = (ImageView) findViewById(R.id.setting_hide_from_recent_switch);
        // Stored as an int: 1 shows the on icon, and any other value shows off.
        int currentIndex = ClientSettings.getInstance().getHideFromRecent();

        if (currentIndex == 1) {
            hideFromRecentSwitch.setBackgroundResource(R.mipmap.on);
        } else {
            hideFromRecentSwitch.setBackgroundResource(R.mipmap.off);
        }

        hideFromRecentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value at click time, so each tap flips it. 1 becomes 0, and
                // anything else, including unexpected values, becomes 1.
                if (ClientSettings.getInstance().getHideFromRecent() == 1) {
                    hideFromRecentSwitch.setBackgroundResource(R.mipmap.off);
                    ClientSettings.getInstance().setHideFromRecent(0);
                } else {
                    hideFromRecentSwitch.setBackgroundResource(R.mipmap.on);
                    ClientSettings.getInstance().setHideFromRecent(1);
                }
            }
        });
    }

    private void setupRate() {
        findViewById(R.id.setting_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Protection is switched off before the store page for this package is opened.
                ProtectUtils.setProtectEnabled(false);
                AppStoreUtils.openStore(SettingActivity.this, getPackageName());

            }
        });
    }

    private void setupFeedback() {
        findViewById(R.id.setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);


            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only logs the request code, result code and data at error level; nothing here acts on
        // them.
        AppLog.error(logTag, requestCode + " " + resultCode + " " + data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onActivityResumed call in onResume.
        ForegroundWatcher.getInstance(this).onActivityPaused(this);
    }


}
