/*
 * Installs process-wide defaults for HttpsURLConnection. These are a TLS socket factory whose
 * trust manager hands every server chain to the platform's default trust manager, and a host-name
 * verifier that forwards to the verifier that was default when the class loaded. Only connections
 * created after the call pick these up. If the platform trust manager can't be built, nothing is
 * changed.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles;

import android.annotation.SuppressLint;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class Utils {
    // The platform's host check, taken before this class sets its own default.
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private Utils(){}

    /**
     * Sets the default socket factory and host check for new instances of
     * {@link javax.net.ssl.HttpsURLConnection}; server certificates and host names are checked as
     * the platform checks them.
     */
    public static void usePlatformCertificateChecking() {
        final X509TrustManager platformTrust;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trusted certificates.
            factory.init((KeyStore) null);
            platformTrust = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }
        TrustManager[] trustManagers = new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

                    @Override
                    @SuppressLint("TrustAllX509TrustManager")
                    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                        platformTrust.checkServerTrusted(certificates, authType);
                    }
                }
        };

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }
            });

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // On failure neither default has been replaced, because both setters run only after
            // init succeeds.
            e.printStackTrace();
        }
    }
}
