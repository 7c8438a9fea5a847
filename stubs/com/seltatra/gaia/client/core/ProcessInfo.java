/*
 * Stand-in for the Gaia host engine, which is not served here: which of the app's processes this
 * is, told from the process name (the package name is the main process, ":server" the engine's).
 */
package com.seltatra.gaia.client.core;

import android.app.Application;

public class ProcessInfo {
    public enum ProcessType { MAIN, SERVER, OTHER }

    private static final ProcessInfo instance = new ProcessInfo();

    public static ProcessInfo getInstance() {
        return instance;
    }

    public ProcessType getProcessType() {
        String process = Application.getProcessName();
        String pkg = GaiaClient.getInstance().getContext().getPackageName();
        if (pkg.equals(process)) {
            return ProcessType.MAIN;
        }
        return (pkg + ":server").equals(process) ? ProcessType.SERVER : ProcessType.OTHER;
    }

    /** A failed start crashes rather than exiting quietly. */
    public boolean shouldExitOnError() {
        return false;
    }
}
