/*
 * Stores named text snippets and lists their names in a List opened by a Template command on a
 * TextBox. Choosing one inserts its value at the caret. A single commandAction drives the TextBox,
 * the template List, an Insert/Edit Form and a clear-confirmation Alert: it picks the branch by
 * screen type and then by label, and it rebuilds the List's commands after each action through
 * updateListCommands. The name/value strings live in the items Vector; the constructor reads them
 * from a RecordStore, one record per string in order, and saveRecords writes them back the same
 * way. listBack remembers the List while a Form or Alert covers it, so those screens can return to
 * it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps named text templates for a TextBox. Each template takes two adjacent slots in items, the
 * name at an even index and the value after it, so list row r maps to items 2r and 2r+1.
 */
public class TemplateEditor implements CommandListener {
    /**
     * Every instance uses this name, so they all open and rewrite the same record store.
     */
    String storeName = "TBHandlerTmpltOp1";
    /**
     * Static, so opening the store in one instance replaces the handle seen by all of them.
     */
    static RecordStore store;
    TextBox textBox;
    List templateList;
    Vector items = new Vector();
    /**
     * The row chosen for Edit, kept until the Form's Ok writes the pair back.
     */
    int selectedIndex = 0;
    /**
     * Slot 0 is the name and slot 1 the value. Both are replaced with new fields each time a Form
     * is built.
     */
    TextField fields[] = new TextField[2];
    String title = "Template";
    /**
     * A label's index here is both its case in the List branch and its slot in listCommands.
     */
    String listLabels[] = new String[] { "Select", "Cancel", "Add", "Edit",
            "Delete from List", "Clear List" };
    /**
     * The text box contents captured when the List was opened, used to prefill the Add form.
     */
    String boxText = "";
    Command templateCommand;
    Command listCommands[];
    Display display;
    Object chainedListener;
    /**
     * The List that was current when a Form or Alert was shown over it.
     */
    Object listBack;
    boolean forwardCommands;

    // constructor
    public TemplateEditor(TextBox tb, Display d, Object listener, boolean chain) {
        install(tb, d, listener, chain);
        // Records load only if the store opened. Otherwise items starts empty.
        if (openStore())
            loadRecords();
    }

    // methods
    public void install(TextBox tb, Display d, Object listener, boolean chain) {
        textBox = tb;
        display = d;
        chainedListener = listener;
        forwardCommands = chain;
        templateCommand = new Command(title, Command.ITEM, 0);
        // All slots stay null until updateListCommands first runs, so its first removal pass does
        // nothing.
        listCommands = new Command[listLabels.length];
        tb.addCommand(templateCommand);
        tb.setCommandListener(this);
    }

    /**
     * Rebinds to a new text box without adding the Template command again, so it must follow an
     * earlier install that added templateCommand.
     */
    public void reattach(TextBox tb, Display d, Object listener, boolean chain) {
        textBox = tb;
        display = d;
        chainedListener = listener;
        forwardCommands = chain;
        tb.setCommandListener(this);
    }

    public void uninstall(TextBox tb) {
        tb.removeCommand(templateCommand);
    }

    public void updateListCommands() {
        // Needs templateList to exist. It is set when the Template command first opens the list.
        for (int i = 0; i < listLabels.length; i++)
            if (listCommands[i] != null)
                templateList.removeCommand(listCommands[i]);

        for (int i = 0; i < listLabels.length; i++) {

            // Select is an OK command and Cancel a CANCEL one. Later entries become ITEM commands.
            int type;

            // Gives OK type to Select and CANCEL type to Cancel, and each command's priority is
            // its index.
            if (i < 2)
                type = (i == 0) ? Command.OK : Command.CANCEL;
            else
                type = Command.ITEM;

            // Select, Cancel and Add are always present. Edit, Delete and Clear appear only while
            // items holds at least one string.
            if (items.size() >= 1 || i <= 2) {
                listCommands[i] = new Command(listLabels[i], type, i);

                // Select becomes the implicit list's select command, so picking a row sends it
                // too.
                if (i == 0)
                    templateList.setSelectCommand(listCommands[i]);
                else
                    templateList.addCommand(listCommands[i]);

            }// end if
        }// end for
    } // end -updateListCommands()

    /**
     * One listener serves four screens: the clear confirmation Alert, the Insert/Edit Form, the
     * template List and the TextBox. The screen type picks the branch.
     */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        int index = -1;
        TextBox tb = null;
        if (d instanceof Alert) {
            // Only Yes clears. Any other answer just returns to the list.
            if (label.equals("Yes")) {
                items.removeAllElements();
                ((List) listBack).deleteAll();
                ((List) listBack).removeCommand(listCommands[3]);
                ((List) listBack).removeCommand(listCommands[4]);
            }
            display.setCurrent((List) listBack);

        } else if (d instanceof Form) {
            // Ok with either field empty changes nothing and returns to the list.
            if (label.equals("Ok") && fields[0].getString().length() > 0
                    && fields[1].getString().length() > 0) {
                // Tells Insert from Edit by the first letter of the form title, which is built
                // from formTitles below.
                if (d.getTitle().charAt(0) == 'I') {
                    // Inserts the value and then the name, both at 0, so the new pair lands on top
                    // in name-then-value order. Items [a, 1] with name b and value 2 become [b, 2,
                    // a, 1], and row 0 shows b.
                    items.insertElementAt(fields[1].getString(), 0);
                    items.insertElementAt(fields[0].getString(), 0);
                    ((List) listBack).insert(0, fields[0].getString(), null);
                } else {
                    // Overwrites the pair for the row saved by the Edit case, at 2r and 2r+1.
                    items.setElementAt(fields[0].getString(), selectedIndex * 2);
                    items.setElementAt(fields[1].getString(),
                            selectedIndex * 2 + 1);
                    ((List) listBack).set(selectedIndex, fields[0].getString(),
                            null);
                }

            }
            display.setCurrent((List) listBack);
            // A null d still counts as not a TextBox in the final check, so the list commands are
            // rebuilt after the Form closes.
            d = null;
        }// end if
        else if (d instanceof List) {
            String formTitles[] = new String[] { "Insert", "Edit" };
            List t = (List) d;
            for (int i = 0; i < listLabels.length; i++)
                if (label.equals(listLabels[i])) {
                    index = i;
                    break;
                }

            // The Form is built before the switch so that cases 2 and 3 can fill its fields.
            if (index == 2 || index == 3) {
                Form form = new Form(formTitles[index - 2]
                        + " Template");
                fields[0] = new TextField("Name:", "", 300, TextField.ANY);
                fields[1] = new TextField("Value:", "", 300, TextField.ANY);
                form.append(fields[0]);
                form.append(fields[1]);
                form.addCommand(new Command("Ok", Command.OK, 1));
                form.addCommand(new Command("Cancel", Command.CANCEL, 1));
                form.setCommandListener(this);
                // Here the current screen is the List itself, because this code runs only in the
                // List branch.
                listBack = display.getCurrent();
                display.setCurrent(form);

            }// end if
            switch (index) {
            case 0:
                // Row r's value is item 2r+1. The insert goes at the text box caret.
                if (t.size() > 0)
                    textBox.insert((String) items.elementAt(t.getSelectedIndex()
                            * 2 + 1), textBox.getCaretPosition());

                display.setCurrent(textBox);
                break;
            case 1:
                display.setCurrent(textBox);
                break;
            case 2:

                fields[0].setString(boxText);
                fields[1].setString(boxText);

                break;

            case 3:
                fields[0].setString((String) items.elementAt(t
                        .getSelectedIndex() * 2));
                fields[1].setString((String) items.elementAt(t
                        .getSelectedIndex() * 2 + 1));

                // Saved for the Form branch, which cannot read the List's selection.
                selectedIndex = t.getSelectedIndex();
                break;
            case 4:

                // Removing the element at 2r twice drops the name and then the value that slid
                // into its place.
                items.removeElementAt(t.getSelectedIndex() * 2);
                items.removeElementAt(t.getSelectedIndex() * 2);
                t.delete(t.getSelectedIndex());
                // Takes Add off once the list is empty, before the rebuild at the end of this
                // method runs.
                if (t.size() < 1)
                    t.removeCommand(listCommands[2]);
                break;

            case 5:

                // The answer is handled in the Alert branch at the top of this method.
                Alert al = new Alert("Are you sure want to clear the Template?");
                al.addCommand(new Command("Yes", Command.OK,
                        1));
                al.addCommand(new Command("No", Command.CANCEL,
                        1));
                al.setCommandListener(this);
                listBack = display.getCurrent();
                display.setCurrent(al);
                break;

            } // end switch
        } else {
            // Only the Template command is handled on the text box. Any other label keeps index at
            // -1 and may be forwarded.
            if (label.equals(title)) {
                index = 0;
                tb = (TextBox) d;
            }
            switch (index) {
            case 0:
                // Keeps the current text box content in boxText, which case 2 then puts into the
                // Add form fields.
                boxText = tb.getString();
                // A new List each time, so rows always reflect the current items.
                templateList = new List("Template", List.IMPLICIT);

                // items.size() / 2 rounds down, so a trailing unpaired string gets no row.
                for (int i = 0; i < items.size() / 2; i++)
                    templateList.append((String) items.elementAt(i * 2), null);

                templateList.setCommandListener(this);
                display.setCurrent(templateList);
                break;

            }// end switch for d=TextBox
            // Rebuilds the new list's commands when the Template command has just opened it.
            if (((d instanceof TextBox) && label.equals(title))
                    || (!(d instanceof TextBox))) {
                updateListCommands();

            }

        // -------------------------------------------------------
            if (index != -1)
                return;

            // Forwards only labels this class did not handle, and only to a non-null listener.
            if (forwardCommands) {
                System.out.println("Overide==");
                if (chainedListener != null)
                    ((CommandListener) chainedListener).commandAction(c, d);
            }
        }// end if
        // Reached after the Alert, Form and List branches, so after each action there the list's
        // commands again match whether items is empty.
        if (((d instanceof TextBox) && label.equals(title))
                || (!(d instanceof TextBox))) {
            updateListCommands();

        }
    } // evt end commandAction()

    public void loadRecords() {
        int num = 0;
        try {

            // Reads record IDs 1 through the record count in order, which matches how saveRecords
            // lays records out on a freshly created store.
            int numItems = store.getNumRecords();

            items.removeAllElements();
            // Each record becomes one string through the platform's default character encoding.
            for (num = 1; num <= numItems; num++)
                items.addElement(new String(store.getRecord(num)));

        } // end try
        catch (Exception e) {
            System.out.println("error" + e + " " + num);
            // If reading stops partway, an odd count means a name without its value, so the last
            // string is dropped to keep pairs aligned.
            if (items.size() % 2 == 1)
                items
                        .removeElement(items.elementAt(items.size()
                                - 1));
        }

    } // method loadRecords()

    public void saveRecords() {
        try {
            // The store must be closed before deleteRecordStore can remove it.
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
            // Recreates an empty store under the same name and updates the static handle.
            openStore();
            byte data[];

            int size = items.size();
            int indx = 1;

            // On the freshly created store the count is zero, so this update loop does nothing and
            // indx stays 1. The add loop that follows then appends every string in order as
            // records 1 to size.
            for (indx = 1; indx <= store.getNumRecords(); indx++)
                if (indx <= size) {
                    data = ((String) items.elementAt(indx - 1)).getBytes();
                    try {
                        store.setRecord(indx, data, 0, data.length);
                    } catch (Exception se) {
                        break;

                    }// end catch
                }// end if
                // add

            for (int j = indx; j <= size; j++) {
                data = ((String) items.elementAt(j - 1)).getBytes();
                store.addRecord(data, 0, data.length);
            }
            // Any records beyond the string count are deleted from the highest ID down.
            int ts = store.getNumRecords();
            for (int h = size; h < ts; h++) {
                try {
                    store.deleteRecord(store.getNumRecords());
                } catch (Exception e) {
                    System.out.println("Failed Delete Record...");
                }// end catch

            }// end for
            // Closes and reopens so the static handle stays usable after saving.
            store.closeRecordStore();
            openStore();

        } catch (Exception e) {
            System.out.println("error:" + e);
        }
    } // end saveRecords()

    public boolean openStore() {
        try {
            // Opens the named store, creating it if it does not exist.
            store = RecordStore.openRecordStore(storeName, true);
            return true;

        } catch (RecordStoreException e) {
            // False makes the constructor skip loading records.
            return false;
        }
    } // method openStore()
}
