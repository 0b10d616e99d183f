package android.support.v4;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

/**
 * The app's key in the Android key store, kept under one alias ("QD_ALIASE"): init creates an
 * AES key under the alias when the store has none.
 */
public class AliasManager {

    private static final AliasManager INSTANCE = new AliasManager();
    private static final String STORE = "AndroidKeyStore";

    public static AliasManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String alias) {
        try {
            KeyStore store = KeyStore.getInstance(STORE);
            store.load(null);
            if (!store.containsAlias(alias)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, STORE);
                generator.init(new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                generator.generateKey();
            }
        } catch (Exception e) {
            Logger.error("AliasManager", "key store " + alias + " not available", e);
        }
    }
}
