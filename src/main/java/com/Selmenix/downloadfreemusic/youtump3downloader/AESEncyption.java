/*
 * Holds one static entry point and no state; the private constructor blocks instances, and every
 * call to decrypt ends in the same checked exception.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import java.security.GeneralSecurityException;

/**
 * Decrypts the hidden strings of this app. This build holds no decoder for them: the hidden
 * settings address stays hidden, so decrypt always refuses and SplashActivity takes its path for a
 * missing settings reply.
 */
public final class AESEncyption {
    private AESEncyption() {
    }

    public static String decrypt(String encrypted) throws GeneralSecurityException {
        // The argument is never read, so null, empty or any other text fails the same way and no
        // value is ever returned.
        throw new GeneralSecurityException("Hidden strings are not decoded in this build");
    }
}
