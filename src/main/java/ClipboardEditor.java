/*
 * Gives a TextBox a small editing layer: Mark records the caret and the text length, Cut or Copy
 * then stores the text between that mark and the current caret in a Vector of strings, and the
 * paste commands put a stored string back at the caret. One commandAction serves both the TextBox
 * and a clipboard List built on demand. It tells them apart first by screen type and then by
 * command label. install must run before any command arrives, because it creates the Command
 * objects that commandAction, reattach and uninstall add, remove and compare against.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

/**
 * Adds Mark/Cut/Copy/Paste commands to a TextBox, keeps a list of copied strings and forwards any
 * command it does not handle.
 */
public class ClipboardEditor implements CommandListener {
    /**
     * Strings in the order they were copied. Paste Latest uses the last element, and the clipboard
     * List shows them by index, so list row r is element r.
     */
    Vector clipboard = new Vector();
    /**
     * Slot 0 holds the caret offset at Mark and slot 1 the whole text length at that moment.
     */
    int[] markRange = new int[2];
    TextBox textBox;
    Command editCommands[];
    /**
     * Labels are matched as strings in commandAction, so index i here is the case number in its
     * editor switch.
     */
    String editLabels[] = new String[7];
    String clipboardLabels[] = new String[4];
    /**
     * Rebuilt each time the clipboard List is shown. Slot 2 is taken off that list once it is
     * empty.
     */
    Command clipboardCommands[] = new Command[clipboardLabels.length];
    Display display;
    Object chainedListener;
    boolean forwardCommands;

    public ClipboardEditor(TextBox textBox, Display d, Object listener, boolean forward) {

        editLabels[0] = "Mark";
        editLabels[1] = "UnMark";
        editLabels[2] = "Cut";
        editLabels[3] = "Copy";
        editLabels[4] = "Paste-Clipboard";
        editLabels[5] = "Paste Latest";
        editLabels[6] = "Copy All";
        clipboardLabels[0] = "Ok";
        clipboardLabels[1] = "Cancel";
        clipboardLabels[2] = "Delete from List";
        clipboardLabels[3] = "Clear List";

        // The labels must be filled first, because install builds one Command per label.
        install(textBox, d, listener, forward);
    }// cnstr

    public void install(TextBox tb, Display d, Object listener, boolean forward) {
        int type;
        textBox = tb;
        display = d;
        chainedListener = listener;

        forwardCommands = forward;

        editCommands = new Command[editLabels.length];

        for (int i = 0; i < editCommands.length; i++) {

            // Mark and UnMark are CANCEL commands with priority 1. The rest are ITEM commands
            // whose priority is their index, so Copy All gets 6.
            if (i < 2)
                type = Command.CANCEL;
            else
                type = Command.ITEM;

            editCommands[i] = new Command(editLabels[i], type, (i < 2) ? 1 : i);
        }// end for-i

        // Starts in the unmarked state with Mark and the three paste/copy-all commands. UnMark,
        // Cut and Copy are added only after Mark.
        textBox.addCommand(editCommands[0]);
        for (int i = 4; i <= 6; i++)
            textBox.addCommand(editCommands[i]);

        textBox.setCommandListener(this);

    } // method-install

    public void reattach(TextBox tb, Display d, Object listener, boolean forward) {
        textBox = tb;
        display = d;
        chainedListener = listener;

        forwardCommands = forward;

        // Feeds UnMark through commandAction so the new box gets the unmarked command set before
        // this object becomes its listener.
        commandAction(editCommands[1], textBox);
        textBox.setCommandListener(this);
    }

    public void uninstall(TextBox tb) {

        // Removes every edit command, including ones not currently added to the box.
        for (int i = 0; i < editCommands.length; i++)
            tb.removeCommand(editCommands[i]);
    } // method-unInstall

    // ----------= evt-list=-------------------
    public void commandAction(Command comm, Displayable disp) {
        String s, label;
        TextBox tb = null;
        int index = -1;
        label = comm.getLabel();

        // Clipboard List commands: Ok inserts the selected string at the text box caret and Cancel
        // just returns. The other two change the list rows and the stored strings together so
        // their indexes stay aligned.
        if (disp instanceof List) {
            List t = (List) disp;
            for (int i = 0; i < clipboardLabels.length; i++)
                if ((label.equals(clipboardLabels[i]))) {
                    index = i;
                    break;
                }
            switch (index) {
            case 0:

                // The guard skips the insert on an empty list but still returns to the text box.
                if (t.size() > 0)
                    textBox.insert(t.getString(t.getSelectedIndex()),
                            textBox.getCaretPosition());

                display.setCurrent(textBox);
                break;
            case 1:

                display.setCurrent(textBox);
                break;
            case 2:

                // Removes the selected row by index, so a repeated text elsewhere stays.
                clipboard.removeElementAt(t.getSelectedIndex());
                t.delete(t.getSelectedIndex());
                // With nothing left to delete, the Delete from List command is taken off.
                if (t.size() < 1)
                    t.removeCommand(clipboardCommands[2]);
                break;
            case 3:
                clipboard.removeAllElements();
                t.deleteAll();
                t.removeCommand(clipboardCommands[2]);
                break;

            }// end switch-for-clipboard

            // Commands from the clipboard List are never forwarded to the chained listener.
            return;
        }// end if for list

        // for editor commands:

        for (int i = 0; i < editLabels.length; i++)
            if ((label.equals(editLabels[i]))) {
                index = i;
                // The screen is cast only on a matching label, so unknown commands from any
                // Displayable fall through to forwarding.
                tb = (TextBox) disp;
                break;
            }// end if

        switch (index) {

        case 0:
            // Offsets are kept, not text: marking at caret 6 in an 11-character text stores 6 and
            // 11.
            markRange[0] = tb.getCaretPosition();
            markRange[1] = tb.getString().length();

            System.out.println(markRange[0]);
            // Swaps Mark for UnMark, Cut and Copy.
            disp.removeCommand(comm);
            for (int i = 1; i <= 3; i++)
                disp.addCommand(editCommands[i]);
            break;

        case 1:

            for (int i = 1; i <= 3; i++)
                disp.removeCommand(editCommands[i]);
            disp.addCommand(editCommands[0]);
            break;

        case 3:
        case 2:
            s = tb.getString();
            int end = tb.getCaretPosition();
            // An empty selection leaves the marked state and its commands as they are.
            if (end == markRange[0])
                break;

            // swap so that the mark is before the caret
            if (end < markRange[0]) {
                // Swaps without a temporary variable: mark 8 and caret 3 give temp 11, then mark 3
                // and end 8.
                int temp = end + markRange[0];
                markRange[0] = temp - markRange[0];
                end = temp - markRange[0];
            }

            // After a Cut or Copy the box returns to the unmarked command set.
            for (int i = 1; i <= 3; i++)
                disp.removeCommand(editCommands[i]);

            disp.addCommand(editCommands[0]);

            // Copies and cuts only when the text length is unchanged since Mark, so offsets taken
            // before an edit are not used on different text.
            if (s.length() == markRange[1]) {
                System.out.println(markRange[0] + " " + end);
                // Example: in "hello world" (length 11), marked at 6 with the caret at 11, this
                // stores "world". A Cut then leaves "hello ".
                clipboard.addElement(s.substring(markRange[0], end));
                if (index == 2)
                    textBox.setString(s.substring(0, markRange[0]) + s.substring(end, s.length()));
            }// end if

            break;
        case 4:

            List lst = new List("Clipboard", List.IMPLICIT);
            // Built fresh from the Vector each time, so row order matches element order.
            for (int i = 0; i < clipboard.size(); i++)
                lst.append((String) clipboard.elementAt(i), null);

            // With an empty clipboard no list is shown and the text box stays current.
            if (clipboard.size() > 0) {

                int cType;

                for (int i = 0; i < clipboardLabels.length; i++) {
                    if (i < 2)
                        cType = (i == 0) ? Command.OK : Command.CANCEL;
                    else
                        cType = Command.ITEM;

                    // Ok is an OK command, Cancel a CANCEL command and the rest ITEM commands, all
                    // with priority 1.
                    clipboardCommands[i] = new Command(clipboardLabels[i],
                            cType, 1);
                    lst.addCommand(clipboardCommands[i]);

                }// end for
                lst.setCommandListener(this);
                display.setCurrent(lst);
            }// end if

            break;

        case 5:
            // Inserts into the box the command came from, at its caret.
            if (clipboard.size() > 0)
                tb.insert((String) clipboard.lastElement(), tb.getCaretPosition());
            break;

        case 6:
            s = tb.getString();
            // Stores the whole text as one entry, with no Mark needed.
            clipboard.addElement(s);
            break;

        }// end switch

        // Any recognised label stops here, so only unrecognised ones reach the chained listener.
        if (index != -1)
            return;

        // chainedListener is cast to CommandListener, so while forwarding is on it must be a
        // non-null listener.
        if (forwardCommands) {
            System.out.println("n==");
            ((CommandListener) chainedListener).commandAction(comm, disp);
        }

    }// evt end

}// class end
