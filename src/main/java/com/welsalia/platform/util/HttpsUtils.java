/*
 * Two static helpers for the network layer. getSslSocketFactory builds a TLS socket factory whose
 * trust comes from certificates read from a stream and, optionally, a client key from a BKS
 * keystore, wrapping I/O and security failures in an IllegalStateException. goLoginContrllor hops
 * to the main thread, checks that the current activity is a live MainActivity whose router is not
 * already showing a login screen, then marks the session invalid, dismisses the loading popup and
 * calls AppNavigator.logout.
 */
package com.welsalia.platform.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.QuickLoginController;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Https 证书锁定与登录失效处理
 */
public class HttpsUtils {

    /**
     * 只信任给出的证书(PEM/DER)；bksFile、password 不为空时同时带上客户端证书
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream certificates, InputStream bksFile, String password) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty in-memory store; only the certificates added below
            // go into it, so the system's default authorities are not consulted.
            trustStore.load(null, null);
            if (certificates != null) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                int index = 0;
                for (Certificate certificate : certificateFactory.generateCertificates(certificates)) {
                    // Every certificate in the stream gets its own alias, cert0, cert1 and so on,
                    // so a stream holding a chain or several PEM blocks adds all of them.
                    trustStore.setCertificateEntry("cert" + (index++), certificate);
                }
                certificates.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            KeyManager[] keyManagers = null;
            // A client key is set up only when both the stream and the password are present;
            // otherwise keyManagers stays null and the context presents no client certificate.
            if (bksFile != null && password != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The same password unlocks the keystore and the private keys in it.
                keyManagerFactory.init(clientStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
                bksFile.close();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (IOException e) {
            // Checked failures become unchecked, so callers need no try block but get an exception
            // instead of a factory.
            throw new IllegalStateException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 登录失效：清除登录信息并回到登录界面(已在登录界面时不再跳转)
     */
    public static void goLoginContrllor() {
        // Posting to the main looper lets network threads call this, while the activity and router
        // are only touched on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = BaseApp.getInstance().currentActivity;
                if (!(activity instanceof MainActivity) || activity.isFinishing()) {
                    return;
                }
                MainActivity mainActivity = (MainActivity) activity;
                if (mainActivity.router == null) {
                    return;
                }
                List<RouterTransaction> backstack = mainActivity.router.getBackstack();
                if (!backstack.isEmpty()) {
                    Controller top = backstack.get(backstack.size() - 1).controller();
                    // If a login screen is already on top the call does nothing, so several
                    // failing requests in a row lead to one logout.
                    if (top instanceof LoginController || top instanceof QuickLoginController) {
                        return;
                    }
                }
                AppState.sessionValid = false;
                PopupManager.getInstance().dismissLoading();
                AppNavigator.logout(mainActivity);
            }
        });
    }
}
