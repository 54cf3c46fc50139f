/*
 * Builds one TLS setup from the platform's default trust store and hands callers its socket
 * factory, trust manager and host name verifier together. Any failure while building it becomes an
 * IllegalStateException.
 */
package unnamed;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The TLS settings of the log upload client: the platform's trusted certificates and host name check. */
public class SslConfig {

    public final SSLSocketFactory sslSocketFactory;
    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;

    private SslConfig(SSLSocketFactory factory, X509TrustManager trustManager, HostnameVerifier verifier) {
        this.sslSocketFactory = factory;
        this.trustManager = trustManager;
        this.hostnameVerifier = verifier;
    }

    public static SslConfig get() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            X509TrustManager tm = null;
            // If several X509 managers come back, the last one found is kept.
            for (TrustManager m : tmf.getTrustManagers()) {
                if (m instanceof X509TrustManager) tm = (X509TrustManager) m;
            }
            SSLContext ctx = SSLContext.getInstance("TLS");
            // No client keys are given and the default random source is used, so only the manager
            // chosen above checks the server.
            ctx.init(null, new TrustManager[] {tm}, null);
            // The same manager goes into the context and into the field, so the factory and
            // trustManager apply the same checks.
            return new SslConfig(ctx.getSocketFactory(), tm, HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            throw new IllegalStateException("no TLS", e);
        }
    }
}
