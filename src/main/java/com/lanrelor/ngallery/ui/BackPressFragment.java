package com.lanrelor.ngallery.ui;

/**
 * A fragment that handles the Back key itself while it fills the content view.
 */
public interface BackPressFragment {
    void handleBackPress();
}
