package com.seltatra.hide.delegate;

/**
 * Handed to the Gaia host engine at start-up (GaiaClient.initialize); the app adds nothing to it.
 */
public class HostDelegate {
}
