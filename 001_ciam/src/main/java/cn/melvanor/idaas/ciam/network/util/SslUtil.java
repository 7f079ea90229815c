/*
 * Builds a TLS socket factory and its X509 trust manager in one pass: an optional trust store
 * holding the given certificates, an optional client key store, then an SSLContext that uses both.
 * Any failure along the way becomes an IllegalStateException that carries the cause.
 */
package cn.melvanor.idaas.ciam.network.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS配置：不传证书时使用系统信任的证书
 */
public class SslUtil {

    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates 信任的证书，null时使用系统信任
     * @param bksFile      客户端证书（BKS），可为null
     * @param password     客户端证书密码
     */
    public static SslConfig createSslConfig(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trustStore = null;
            // Each certificate gets the alias certificate0, certificate1 and so on in array order;
            // each stream is read as one X.509 certificate.
            if (certificates != null) {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = factory.generateCertificate(certificates[i]);
                    trustStore.setCertificateEntry("certificate" + i, certificate);
                }
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store makes the factory use the platform's default trusted certificates.
            trustFactory.init(trustStore);
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // This needs a provider for the BKS type; the same password, or null, both opens
                // the store and unlocks its keys.
                clientStore.load(bksFile, password == null ? null : password.toCharArray());
                KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyFactory.init(clientStore, password == null ? null : password.toCharArray());
                keyManagers = keyFactory.getKeyManagers();
            }
            SslConfig config = new SslConfig();
            // If several X509 trust managers come back, the last one is kept; that same instance
            // goes to the caller and to the SSLContext.
            for (TrustManager manager : trustFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    config.trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the context pick its default source.
            context.init(keyManagers, new TrustManager[]{config.trustManager}, null);
            config.sslSocketFactory = context.getSocketFactory();
            return config;
        } catch (Exception e) {
            throw new IllegalStateException("SSL configuration failed", e);
        }
    }
}
