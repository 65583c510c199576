/*
 * Wraps a SocketConnection and delegates each call to it, writing a DebugLog line under a
 * per-connection prefix. Getters call the wrapped method twice, once for the log text and once for
 * the result. Every method here declares IOException, so a failure while building the log line is
 * thrown before the value is returned. The streams handed out are the wrapped connection's own, so
 * traffic on them is not logged.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

public class LoggingSocketConnection implements SocketConnection {
    private SocketConnection conn;
    private String logPrefix;

    /**
     * Package-private, so only code in the same package can wrap a socket this way.
     */
    LoggingSocketConnection(SocketConnection wrapped, int conncount) {
        super();
        conn=wrapped;
        // A count of 5 gives a prefix of 5_socket_ followed by the millisecond clock, which keeps
        // socket lines apart from HTTP ones that use the same scheme.
        logPrefix=conncount+"_socket_"+System.currentTimeMillis();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.SocketConnection#getLocalPort()
     */
    public int getLocalPort() throws IOException {
        DebugLog.log(logPrefix+" getLocalPort()="+conn.getLocalPort());
        return conn.getLocalPort();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.SocketConnection#getSocketOption(byte)
     */
    public int getSocketOption(byte option) throws IOException {
        // The option byte is logged as its number.
        DebugLog.log(logPrefix+" getSocketOption("+option+")="+conn.getSocketOption(option));
        return conn.getSocketOption(option);
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.SocketConnection#getAddress()
     */
    public String getAddress() throws IOException {
        DebugLog.log(logPrefix+" getAddress()="+conn.getAddress());
        return conn.getAddress();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.SocketConnection#setSocketOption(byte, int)
     */
    public void setSocketOption(byte option, int value) throws IOException {
        // Logged before delegating, so the attempt appears even if setting the option fails.
        DebugLog.log(logPrefix+" setSocketOption("+option+","+value+")");
        conn.setSocketOption(option, value);        
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.SocketConnection#getLocalAddress()
     */
    public String getLocalAddress() throws IOException {
        DebugLog.log(logPrefix+" getLocalAddress()="+conn.getLocalAddress());
        return conn.getLocalAddress();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.InputConnection#openDataInputStream()
     */
    public DataInputStream openDataInputStream() throws IOException {
        // Only the opening is logged. The stream itself is returned unwrapped.
        DebugLog.log(logPrefix+" openDataInputStream()");
        return conn.openDataInputStream();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.InputConnection#openInputStream()
     */
    public InputStream openInputStream() throws IOException {
        DebugLog.log(logPrefix+" openInputStream()");
        return conn.openInputStream();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.OutputConnection#openDataOutputStream()
     */
    public DataOutputStream openDataOutputStream() throws IOException {
        DebugLog.log(logPrefix+" openDataOutputStream()");
        return conn.openDataOutputStream();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.OutputConnection#openOutputStream()
     */
    public OutputStream openOutputStream() throws IOException {
        DebugLog.log(logPrefix+" openOutputStream()");
        // Returns the wrapped connection's data output stream, which meets the OutputStream return
        // type.
        return conn.openDataOutputStream();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.Connection#close()
     */
    public void close() throws IOException {
        // Logged before closing, so a close that throws still leaves a close() line.
        DebugLog.log(logPrefix+" close()");
        conn.close();
    }
    /**
     * @throws IOException
     * @see javax.microedition.io.SocketConnection#getPort()
     */
    public int getPort() throws IOException {
        DebugLog.log(logPrefix+" getPort()="+conn.getPort());
        return conn.getPort();
    }

}
