/*
 * Runs a local server socket named at.smarthome.music and exchanges JSON messages with one client
 * at a time. The private constructor starts a thread that accepts a client and signals the
 * listener through connect(). That thread then splits the incoming character stream into complete
 * top-level JSON objects and passes each one to upCmd. upCmd answers heartbeats itself and
 * forwards everything else to the listener. Static methods front a single instance: getInstance
 * creates it, sendMsg writes raw text to the current client, and destroy stops the loops and
 * closes both sockets.
 */
package at.smarthome.atshared.control;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

public class LocalSocketCom
{
    /**
     * Single shared instance; sendMsg returns -1 while it is null.
     */
    static LocalSocketCom mdeviceCom;
    private static boolean LOGGABLE = true;
    private static String TAG = "music";
    LocalServerSocket server;
    LocalSocket receiver;
    iLocalSocketCom miLocalSocketCom;
    /**
     * Volatile because destroy sets it from another thread while the accept and read loops poll
     * it.
     */
    volatile boolean isShutDown = false;
    InputStream input;
    /**
     * Streams of the current client. They are null between clients, which makes upState return -1.
     */
    OutputStream output;

    private LocalSocketCom()
    {
        server = null;
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                setName("music_socket");
                try
                {
                    log("LocalServerSocket Thread start");
                    server = new LocalServerSocket("at.smarthome.music");
                    byte[] bytes = new byte[1024 * 4];
                    log("LocalServerSocket  init success isShutDown:" + isShutDown);
                    while (!isShutDown)
                    {
                        try
                        {
                            // Blocks until a client connects. Only one client is served at a time;
                            // the next accept runs after this client's stream ends.
                            receiver = server.accept();
                            log("LocalServerSocket connect client ");
                            input = receiver.getInputStream();
                            output = receiver.getOutputStream();
                            if (miLocalSocketCom != null)
                            {
                                miLocalSocketCom.connect();
                            }
                            int length = 0;
                            InputStreamReader reader = new InputStreamReader(input);
                            char[] chars = new char[1024 * 4];
                            // Parser state is created per connection. An object split across reads
                            // is therefore joined, and each new client starts clean.
                            StringBuilder pending = new StringBuilder();
                            int depth = 0;
                            boolean inString = false;
                            boolean escaped = false;
                            while (!isShutDown)
                            {
                                // This check comes before the read. On the first pass length is 0;
                                // after read returns -1 at end of stream, the loop exits and the
                                // finally block closes the client.
                                if (-1 == length)
                                {
                                    break;
                                }
                                length = reader.read(chars);
                                log("LocalServerSocket receiver read length:" + length);
                                for (int i = 0; i < length; i++)
                                {
                                    char c = chars[i];
                                    // Outside an object, everything up to the next opening brace
                                    // is skipped, such as newlines between messages.
                                    if (depth == 0 && c != '{')
                                    {
                                        continue;
                                    }
                                    pending.append(c);
                                    // Braces inside string literals, including ones after escaped
                                    // quotes, do not change depth. For x{"a":"}"} the x is skipped
                                    // and the brace inside the string is ignored. The whole
                                    // {"a":"}"} is emitted when the final brace brings depth back
                                    // to 0.
                                    if (inString)
                                    {
                                        if (escaped)
                                        {
                                            escaped = false;
                                        }
                                        else if (c == '\\')
                                        {
                                            escaped = true;
                                        }
                                        else if (c == '"')
                                        {
                                            inString = false;
                                        }
                                    }
                                    else if (c == '"')
                                    {
                                        inString = true;
                                    }
                                    else if (c == '{')
                                    {
                                        depth++;
                                    }
                                    else if (c == '}' && --depth == 0)
                                    {
                                        upCmd(pending.toString());
                                        pending.setLength(0);
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // The client streams are closed before the next accept, whether the
                            // read ended normally or failed.
                            closeReceiver();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Reached when the server socket cannot be created; the thread then ends and
                    // no client can connect.
                    log("LocalServerSocket  error=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Creates the instance only on the first call. Later calls keep the first listener and ignore
     * the argument.
     */
    public static void getInstance(iLocalSocketCom mmiLocalSocketCom)
    {
        if (mdeviceCom == null)
        {
            mdeviceCom = new LocalSocketCom();
            mdeviceCom.miLocalSocketCom = mmiLocalSocketCom;
        }
    }

    public static void setLoggable(String tag, boolean loggable)
    {
        LocalSocketCom.TAG = tag;
        LocalSocketCom.LOGGABLE = loggable;
    }

    /**
     * Returns 1 when the text was written to the connected client. It returns -1 when there is no
     * instance, no client, or the write fails.
     */
    public static int sendMsg(String msg)
    {
        return mdeviceCom != null ? mdeviceCom.upState(msg) : -1;
    }

    /**
     * Detaches the listener first so no further callbacks run, then shuts down; a later
     * getInstance starts a fresh server.
     */
    public static void destroy()
    {
        if (mdeviceCom != null)
        {
            mdeviceCom.miLocalSocketCom = null;
            mdeviceCom.onDestroy();
        }
    }

    private void onDestroy()
    {
        // The flag is set before closing, so the loops see it when the closed sockets make accept
        // or read fail.
        isShutDown = true;
        closeServer();
        closeReceiver();
        mdeviceCom = null;
    }

    private void closeServer()
    {
        if (server != null)
        {
            try
            {
                server.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            server = null;
        }
    }

    private void closeReceiver()
    {
        if (input != null)
        {
            try
            {
                input.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            input = null;
        }
        if (output != null)
        {
            try
            {
                output.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            output = null;
        }
        if (receiver != null)
        {
            try
            {
                receiver.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    private int upState(String jsonStr)
    {
        if (output != null)
        {
            try
            {
                // Sends the text as is, in the platform default charset and with no delimiter; the
                // client must split messages itself.
                output.write(jsonStr.getBytes());
                output.flush();
                log("localSocket DeviceCom upState=" + jsonStr.length());
                return 1;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Called for each complete object. Text that is not valid JSON, or that lacks msg_type, is
     * logged and dropped; other messages go to the listener as the original string.
     */
    private void upCmd(String cmd)
    {
        try
        {
            JSONObject msg = new JSONObject(cmd);
            if (msg.getString("msg_type").equals("heartbeat"))
            {
                msg.put("result", "success");
                upState(msg.toString());
            }
            else if (miLocalSocketCom != null)
            {
                miLocalSocketCom.getMsg(cmd);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void log(String msg)
    {
        if (LOGGABLE)
        {
            Log.d(TAG, msg);
        }
    }
}
