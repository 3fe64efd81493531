/*
 * Builds an SSL socket factory whose TLS context trusts only the certificates in a given key
 * store, and loads such a store from one X.509 certificate. createFromAssets chains the two steps:
 * loadKeyStore parses the asset server.cer into an in-memory store under the alias "ca", then the
 * constructor initialises both the superclass and its own SSLContext from that store. createSocket
 * hands out unconnected sockets from that context, so callers connect and handshake themselves.
 * Failures are printed or swallowed and end as a null return.
 */
package app.device.link;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CertSocketFactory extends SSLSocketFactory {

    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public CertSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Null key managers mean no client certificate is offered; the trust managers come only
        // from the given store, and null selects the default randomness.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is unconnected; SocketClient.connect later connects it to host and port and
        // starts the handshake.
        return sslContext.getSocketFactory().createSocket();
    }

    public static KeyStore loadKeyStore(InputStream input) {
        Certificate cert = null;
        BufferedInputStream bis = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            bis = new BufferedInputStream(input);
            cert = factory.generateCertificate(bis);
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String type = KeyStore.getDefaultType();
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(type);
            // Loading with a null stream and null password creates an empty store to hold the
            // single certificate.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyStore;
    }

    public static SSLSocketFactory createFromAssets(Context context) {
        SSLSocketFactory socketFactory = null;
        try {
            KeyStore keyStore = CertSocketFactory.loadKeyStore(context.getAssets().open("server.cer"));
            socketFactory = new CertSocketFactory(keyStore);
        } catch (Exception e) {
        }
        // Null when the asset cannot be opened or any step throws; SocketClient.connect then skips
        // the connection attempt.
        return socketFactory;
    }

}
