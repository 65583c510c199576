import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a TextBox with both editors installed and chained (TemplateEditor, then ClipboardEditor,
 * then this MIDlet), and a Connect command that opens the box's text as a URL through the logging
 * connections.
 */
public class ExampleMIDlet extends MIDlet implements CommandListener {
    TextBox box;
    ClipboardEditor clipboardEditor;
    TemplateEditor templateEditor;
    Command connectCommand = new Command("Connect", Command.SCREEN, 10);
    Command exitCommand = new Command("Exit", Command.EXIT, 11);
    int count;

    protected void startApp() {
        // startApp runs again after a pause, so returning here keeps the existing box, its text
        // and both editors.
        if (box != null)
            return;
        Display display = Display.getDisplay(this);
        // MicroEmulator's TextBox.insert drops the character at the position, so the box puts the
        // text just before it, as MIDP specifies.
        box = new TextBox("Note", "", 1000, TextField.ANY) {
            public void insert(String src, int position) {
                String s = getString();
                // Example: inserting "b" at position 1 of "ac" gives "abc".
                setString(s.substring(0, position) + src + s.substring(position));
            }
        };
        // Built in this order so that each editor can be handed the listener it forwards to.
        clipboardEditor = new ClipboardEditor(box, display, this, true);
        templateEditor = new TemplateEditor(box, display, clipboardEditor, true);
        box.addCommand(connectCommand);
        box.addCommand(exitCommand);
        display.setCurrent(box);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        templateEditor.saveRecords();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == connectCommand) {
            connect();
        } else if (c == exitCommand) {
            // notifyDestroyed does not call destroyApp, so the templates are saved here before the
            // MIDlet ends.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * Opens the box's text, reads the reply (HTTP: the response code, then the body; socket: what
     * the server sends until it closes) and puts it, or an exception's message, into the box.
     */
    void connect() {
        String text = "";
        try {
            Connection c = Connector.open(box.getString());
            StreamConnection conn;
            if (c instanceof HttpConnection) {
                // The pre-increment numbers connections from 1, so log lines of separate connects
                // can be told apart.
                HttpConnection http = new LoggingHttpConnection((HttpConnection) c, ++count);
                // The response code is read before the stream is opened, and the log test expects
                // that order.
                text = http.getResponseCode() + "\n";
                conn = http;
            } else {
                // Any connection that is not HTTP is cast to a socket, and a ClassCastException
                // ends up in the catch below.
                conn = new LoggingSocketConnection((SocketConnection) c, ++count);
            }
            InputStream in = conn.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads until end of stream, which for a socket means until the server closes it.
            for (int b = in.read(); b != -1; b = in.read())
                out.write(b);
            in.close();
            conn.close();
            text += new String(out.toByteArray());
        } catch (Exception e) {
            // getMessage may be null, and String.valueOf keeps text non-null for the length check
            // below.
            text = String.valueOf(e.getMessage());
        }
        // Cut to getMaxSize (1000 here), because setString throws IllegalArgumentException for
        // longer text.
        box.setString(text.length() > box.getMaxSize() ? text.substring(0, box.getMaxSize()) : text);
    }
}
