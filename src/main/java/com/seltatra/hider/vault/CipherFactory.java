/*
 * Builds an AES/CBC/PKCS7 encryption Cipher backed by a key that is generated in the Android
 * Keystore under a caller-given alias. createCipher first calls generateKeyStore, which generates
 * a key for that alias in a freshly loaded store. It then reads the key back by the same alias and
 * initializes the cipher for encryption. isAvailable returns false regardless of context.
 */
package com.seltatra.hider.vault;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class CipherFactory {
    public static boolean isAvailable(Context context) {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static KeyStore generateKeyStore(Context context, String keyStoreAlias) {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key is 128-bit AES, limited to CBC with PKCS7 padding, and needs user
            // authentication before use. The transformation in createCipher must match these
            // settings.
            KeyGenParameterSpec.Builder specBuilder = (new KeyGenParameterSpec.Builder(keyStoreAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setKeySize(128)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Invalidation on new biometric enrollment exists only from API 24, so older devices
            // build the spec without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                specBuilder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGen.init(specBuilder.build());
            keyGen.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return keyStore;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static Cipher createCipher(Context context, @NonNull String keyStoreAlias) {
        try {
            KeyStore keyStore = generateKeyStore(context, keyStoreAlias);
            // Android Keystore entries take no password, hence null. The alias must be the one
            // just generated.
            SecretKey key = (SecretKey) keyStore.getKey(keyStoreAlias, null);
            // The block mode and padding here must equal the ones the key was limited to, or init
            // fails.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
