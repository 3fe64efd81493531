/*
 * Runs one ApiRequest on a worker thread and reports to a ResponseCallback on the main thread
 * through ResponseHandler messages. It sends 0 before connecting, 2 or 3 with the result, and 1
 * from the finally block. run builds the URL, opens a plain or HTTPS connection and applies the
 * headers. It then saves the reply to a file for DOWN, or sends the request and reads a text
 * reply. A socket timeout resubmits this same task to RequestDispatcher up to two times, reusing
 * the request with its retryCount and cached headers.
 */
package app.net.http;

import android.os.Looper;
import android.os.Message;

import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpTask implements Runnable {
    // message what: 0 start, 1 finish, 2 success, 3 failure
    public ResponseHandler handler;
    public ApiRequest request;

    public HttpTask(ApiRequest request, ResponseCallback callback) {
        this.request = request;
        // Messages are posted to the main looper, so the callback runs on the UI thread whichever
        // thread runs this task.
        this.handler = new ResponseHandler(Looper.getMainLooper(), callback);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // onStart is posted before any work, even when the URL later fails to parse.
            handler.sendMessage(Message.obtain(handler, 0));
            URL url = new URL(request.buildUrl());
            if ("https".equals(url.getProtocol().toLowerCase())) {
                // HTTPS connections get a verifier that checks the session against the host of
                // request.url.
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifierAdapter(this));
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // A 15-second connect timeout; hitting it throws SocketTimeoutException, which takes
            // the retry branch below.
            conn.setConnectTimeout(15 * 1000);

            // Headers are built only once per request, so retries send the same timestamp and
            // signatures.
            if(request.headers == null)
                request.headers = request.buildHeaders();
            applyHeaders(conn,request.headers);
            if ( "DOWN".equals(request.method) ) {
                downloadFile(conn);
            } else {
                sendRequest(conn);
            }
        } catch (Exception e) {
            // Only socket timeouts are retried, and only while retryCount is 0 or 1; the third
            // timeout is reported as a failure carrying the exception text.
            if (e instanceof SocketTimeoutException && request.retryCount < 2) {
                request.retryCount += 1;
                RequestDispatcher.execute(this);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("response = ").append(e.toString());
                handler.sendMessage(Message.obtain(handler, 3, e.toString()));
            }
        } finally {
            if(conn != null)
                conn.disconnect();
            // Posted on every path after any success or failure message, so onFinish follows the
            // result on the same handler, including when a retry has been queued.
            handler.sendMessage(Message.obtain(handler, 1));
        }
    }

    /**
     * A null map adds nothing.
     */
    public final void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Runs the platform's default verifier against the host parsed from request.url; any
     * exception, such as a malformed URL, returns false and the handshake fails.
     */
    public final boolean verifyHostname(SSLSession session) {
        boolean result = false;
        try {
            String hostName = new URL(request.url).getHost();
            result = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean verifyHostnameFor(HttpTask task, SSLSession session) {
        return task.verifyHostname(session);
    }

    /**
     * GETs the resource into appId/secret, creating the appId directory if it is missing (one
     * level, via mkdir), and posts the absolute path as success; any status other than 200 posts
     * "Bad Response Code".
     */
    public final void downloadFile(HttpURLConnection conn) throws IOException {
        conn.setRequestMethod("GET");
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();
            File app = new File(request.appId);
            if (!app.exists()) {
                app.mkdir();
            }
            File file = new File(app + File.separator + request.secret);
            FileOutputStream fos = new FileOutputStream(file);
            // Copies in 10240-byte chunks until read returns -1.
            byte[] buffer = new byte[10240];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            handler.sendMessage(Message.obtain(handler, 2, file.getAbsolutePath()));
        } else {
            handler.sendMessage(Message.obtain(handler, 3, "Bad Response Code"));
        }
    }

    /**
     * Only POST writes a body, as UTF-8 JSON; for GET, buildUrl has already moved the body into
     * the query. The read timeout is 15 seconds.
     */
    public final void sendRequest(HttpURLConnection conn) throws IOException {
        conn.setReadTimeout(15 * 1000);
        conn.setRequestMethod(request.method);
        if ( "POST".equals(request.method) ) {
            String parameter = request.getBody();
            byte[] requestStringBytes = parameter.getBytes("utf-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            OutputStream os = conn.getOutputStream();
            os.write(requestStringBytes);
            os.flush();
            os.close();
        }

        // Only status 200 counts as success; any other status, other 2xx codes included, posts a
        // failure with an empty message.
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = new BufferedInputStream(conn.getInputStream());
            StringBuilder sb = new StringBuilder();
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips line breaks, so a multi-line reply arrives joined into one line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            StringBuilder sbl = new StringBuilder();
            sbl.append(" \nurl = ").append(request.url)
                    .append("\nbody = ").append(request.getBody())
                    .append("\nresponse = ").append(result);
            handler.sendMessage(Message.obtain(handler, 2, result));
        } else {
            StringBuilder sbl = new StringBuilder();
            sbl.append(" \nurl = ").append(request.url)
                    .append("\nbody = ").append(request.getBody())
                    .append("\nresponse = ");
            handler.sendMessage(Message.obtain(handler, 3, ""));
        }
    }
}
