/*
 * Wraps an HttpConnection and delegates each call to it, writing a line to DebugLog with a
 * per-connection prefix, the arguments and, for value getters, the returned value. Each getter of
 * a header, property or URL part calls the wrapped method twice: once to build the log text and
 * once for the value it returns. Getters that declare no checked exception wrap the logging in a
 * catch-all, so a failure there does not stop the return. Those that throw IOException let a
 * failure during logging propagate before any value is returned. Setters, close and the stream
 * openers log first and then delegate.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Implements HttpConnection purely by delegation, so it can be passed anywhere the wrapped
 * connection is expected.
 */
public class LoggingHttpConnection implements HttpConnection {
    /**
     * The wrapped connection, set once in the constructor and read by every method.
     */
    private HttpConnection conn;
    private String logPrefix;

    protected LoggingHttpConnection(HttpConnection wrapped, int conncount) {
        super();
        conn = wrapped;
        // The count and the millisecond clock together tag this connection's lines. A count of 3
        // gives a prefix of 3_http_ followed by the clock value.
        logPrefix = conncount + "_http_" + System.currentTimeMillis();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getFile()
     */
    public String getFile() {
        try {
            // Any exception while logging is ignored. The second call below is the one whose
            // result, or exception, reaches the caller.
            DebugLog.log(logPrefix + " getFile()=" + conn.getFile());
        } catch (Exception e) {
            // ignore
        }
        return conn.getFile();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getHeaderField(int)
     */
    public String getHeaderField(int n) throws IOException {
        // The logging call sits outside any try, so an IOException from the first lookup is thrown
        // to the caller and nothing is returned.
        DebugLog.log(logPrefix + " getHeaderField(" + n + ")="
                + conn.getHeaderField(n));
        return conn.getHeaderField(n);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getHeaderField(java.lang.String)
     */
    public String getHeaderField(String name) throws IOException {
        // The name is quoted in the log so that empty names or names with spaces stay visible.
        DebugLog.log(logPrefix + " getHeaderField(\"" + name + "\")="
                + conn.getHeaderField(name));
        return conn.getHeaderField(name);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getHeaderFieldInt(java.lang.String,
     *      int)
     */
    public int getHeaderFieldInt(String name, int def) throws IOException {
        // The default is logged beside the result, so a logged value equal to def can mean the
        // header was absent or not a number.
        DebugLog.log(logPrefix + " getHeaderFieldInt(\"" + name + "\", " + def
                + ")=" + conn.getHeaderFieldInt(name, def));
        return conn.getHeaderFieldInt(name, def);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getHeaderFieldKey(int)
     */
    public String getHeaderFieldKey(int n) throws IOException {
        // Uses the same index n as getHeaderField(int). Each call writes its own line, so a header
        // walk logs keys and values separately.
        DebugLog.log(logPrefix + " getHeaderFieldKey(" + n + ")="
                + conn.getHeaderFieldKey(n));
        return conn.getHeaderFieldKey(n);
    }

    /**
     * @see javax.microedition.io.HttpConnection#getHost()
     */
    public String getHost() {
        try {
            // Same pattern as getFile: the logged call may fail silently, and the returned value
            // comes from a second call.
            DebugLog.log(logPrefix + " getHost()=" + conn.getHost());
        } catch (Exception e) {
            // ignore
        }
        return conn.getHost();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getPort()
     */
    public int getPort() {
        try {
            DebugLog.log(logPrefix + " getPort()=" + conn.getPort());
        } catch (Exception e) {
            // ignore
        }
        return conn.getPort();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getProtocol()
     */
    public String getProtocol() {
        try {
            DebugLog.log(logPrefix + " getProtocol()=" + conn.getProtocol());
        } catch (Exception e) {
            // ignore
        }
        return conn.getProtocol();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getQuery()
     */
    public String getQuery() {
        try {
            DebugLog.log(logPrefix + " getQuery()=" + conn.getQuery());
        } catch (Exception e) {
            // ignore
        }
        return conn.getQuery();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getRef()
     */
    public String getRef() {
        try {
            DebugLog.log(logPrefix + " getRef()=" + conn.getRef());
        } catch (Exception e) {
            // ignore
        }
        return conn.getRef();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getRequestMethod()
     */
    public String getRequestMethod() {
        try {
            DebugLog.log(logPrefix + " getRequestMethod()="
                    + conn.getRequestMethod());
        } catch (Exception e) {
            // ignore
        }
        return conn.getRequestMethod();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getRequestProperty(java.lang.String)
     */
    public String getRequestProperty(String key) {
        try {
            DebugLog.log(logPrefix + " getRequestProperty(\"" + key + "\")="
                    + conn.getRequestProperty(key));
        } catch (Exception e) {
            // ignore
        }
        return conn.getRequestProperty(key);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getResponseCode()
     */
    public int getResponseCode() throws IOException {
        // If the logged call throws, the code is never returned and the exception reaches the
        // caller.
        DebugLog.log(logPrefix + " getResponseCode()=" + conn.getResponseCode());
        return conn.getResponseCode();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getResponseMessage()
     */
    public String getResponseMessage() throws IOException {
        DebugLog.log(logPrefix + " getResponseMessage()="
                + conn.getResponseMessage());
        return conn.getResponseMessage();
    }

    /**
     * @see javax.microedition.io.HttpConnection#getURL()
     */
    public String getURL() {
        try {
            DebugLog.log(logPrefix + " getURL()=" + conn.getURL());
        } catch (Exception e) {
            // ignore
        }
        return conn.getURL();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getDate()
     */
    public long getDate() throws IOException {
        // The date is logged as its raw long value, not formatted.
        DebugLog
                .log(logPrefix + " getDate()=" + conn.getDate());
        return conn.getDate();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getExpiration()
     */
    public long getExpiration() throws IOException {
        DebugLog.log(logPrefix + " getExpiration()=" + conn.getExpiration());
        return conn.getExpiration();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getHeaderFieldDate(java.lang.String,
     *      long)
     */
    public long getHeaderFieldDate(String name, long def) throws IOException {
        // The name, the default and the result all appear in one log line.
        DebugLog.log(logPrefix + " getHeaderFieldDate(\"" + name + "\"," + def
                + ")=" + conn.getHeaderFieldDate(name, def));
        return conn.getHeaderFieldDate(name, def);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#getLastModified()
     */
    public long getLastModified() throws IOException {
        DebugLog.log(logPrefix + " getLastModified()="
                + conn.getLastModified());
        return conn.getLastModified();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#setRequestMethod(java.lang.String)
     */
    public void setRequestMethod(String method) throws IOException {
        // Logged before delegating, so the log shows the attempt even when the wrapped call
        // throws.
        DebugLog.log(logPrefix + " setRequestMethod(\"" + method + "\");");
        conn.setRequestMethod(method);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.HttpConnection#setRequestProperty(java.lang.String,
     *      java.lang.String)
     */
    public void setRequestProperty(String key, String value) throws IOException {
        // Key and value are both quoted in the log line.
        DebugLog.log(logPrefix + " setRequestProperty(\"" + key + "\", \""
                + value + "\");");
        conn.setRequestProperty(key, value);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.Connection#close()
     */
    public void close() throws IOException {
        // Logged before closing, so a close that throws still leaves a close() line.
        DebugLog.log(logPrefix + " close()");
        conn.close();
    }

    /**
     * @see javax.microedition.io.ContentConnection#getEncoding()
     */
    public String getEncoding() {
        try {
            DebugLog.log(logPrefix + " getEncoding()=" + conn.getEncoding());
        } catch (Exception e) {
            // ignore
        }
        return conn.getEncoding();
    }

    /**
     * @see javax.microedition.io.ContentConnection#getLength()
     */
    public long getLength() {
        try {
            // The wrapped value is passed through as is, including -1 when the length is not
            // known.
            DebugLog.log(logPrefix + " getLength()=" + conn.getLength());
        } catch (Exception e) {
            // ignore
        }
        return conn.getLength();
    }

    /**
     * @see javax.microedition.io.ContentConnection#getType()
     */
    public String getType() {
        try {
            DebugLog.log(logPrefix + " getType()()=" + conn.getType());
        } catch (Exception e) {
            // ignore
        }
        return conn.getType();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.InputConnection#openDataInputStream()
     */
    public DataInputStream openDataInputStream() throws IOException {
        // Streams are returned unwrapped, so reads and writes on them are not logged.
        DebugLog.log(logPrefix + " openDataInputStream()");
        return conn.openDataInputStream();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.InputConnection#openInputStream()
     */
    public InputStream openInputStream() throws IOException {
        DebugLog.log(logPrefix + " openInputStream()");
        return conn.openInputStream();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.OutputConnection#openDataOutputStream()
     */
    public DataOutputStream openDataOutputStream() throws IOException {
        DebugLog.log(logPrefix + " openDataOutputStream()");
        return conn.openDataOutputStream();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.OutputConnection#openOutputStream()
     */
    public OutputStream openOutputStream() throws IOException {
        DebugLog.log(logPrefix + " openOutputStream()");
        // Hands back the wrapped connection's data output stream. As a DataOutputStream it meets
        // the OutputStream return type.
        return conn.openDataOutputStream();
    }

}
