/*
 * Drives the TemplateEditor on the running MIDlet's box through its screens: the list of names,
 * the Insert and Edit forms, the Clear List alert, and selection into the box. The editor's items
 * Vector is flat, each name followed by its value; the add helper keeps that layout and the
 * assertions compare against it. Phone.start clears items before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class TemplateEditorTest {
    ExampleMIDlet midlet;
    TextBox box;
    Vector items;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
        box = midlet.box;
        items = midlet.templateEditor.items;
    }

    void add(String name, String value) {
        items.addElement(name);
        items.addElement(value);
    }

    /** The fire key on the template list: its select command. */
    void select() throws Exception {
        Phone.fire(midlet.templateEditor.listCommands[0], Phone.current());
    }

    TextField field(int i) {
        return (TextField) ((Form) Phone.current()).get(i);
    }

    @Test
    public void templateOpensTheListOfNames() throws Exception {
        Phone.press("Template");
        assertEquals("Template", Phone.current().getTitle());
        // Among these commands an empty list offers only Cancel and Add; Edit appears once a name
        // exists.
        assertTrue(Phone.labels(Phone.current()).containsAll(Arrays.asList("Cancel", "Add")));
        assertFalse(Phone.labels(Phone.current()).contains("Edit"));
        Phone.press("Cancel");

        add("name", "value");
        Phone.press("Template");
        List list = (List) Phone.current();
        assertEquals("name", list.getString(0));
        assertTrue(Phone.labels(list).containsAll(Arrays.asList("Edit", "Delete from List", "Clear List")));
    }

    @Test
    public void addAndEditStoreNameAndValueButNotEmptyOnes() throws Exception {
        box.setString("text");
        Phone.press("Template");
        Phone.press("Add");
        assertEquals("Insert Template", Phone.current().getTitle());
        // The Add form starts with the box text in both the name field and the value field.
        assertEquals("text", field(0).getString());
        assertEquals("text", field(1).getString());
        field(0).setString("");
        Phone.press("Ok");
        // An empty name stores nothing.
        assertEquals(0, items.size());

        Phone.press("Add");
        field(0).setString("greet");
        field(1).setString("hi");
        Phone.press("Ok");
        assertEquals(Arrays.asList("greet", "hi"), items);
        // Ok goes back to the list, which now shows the new name.
        assertEquals("greet", ((List) Phone.current()).getString(0));

        Phone.press("Edit");
        assertEquals("Edit Template", Phone.current().getTitle());
        assertEquals("hi", field(1).getString());
        field(1).setString("");
        Phone.press("Ok");
        // An empty value in the Edit form leaves the stored pair as it was.
        assertEquals(Arrays.asList("greet", "hi"), items);

        Phone.press("Edit");
        field(1).setString("hello");
        Phone.press("Ok");
        // A non-empty value replaces the old one in place and keeps the name.
        assertEquals(Arrays.asList("greet", "hello"), items);
    }

    @Test
    public void selectInsertsTheValueAtTheCaret() throws Exception {
        add("n", "v");
        box.setString("ab");
        Phone.caret(box, 1);
        Phone.press("Template");
        select();
        assertSame(box, Phone.current());
        // Selecting v with the caret at 1 turns ab into avb and brings the box back.
        assertEquals("avb", box.getString());
    }

    @Test
    public void deleteFromListRemovesTheSelectedRowOfRepeatedNames() throws Exception {
        add("S", "b");
        add("S", "a");
        Phone.press("Template");
        ((List) Phone.current()).setSelectedIndex(1, true);
        Phone.press("Delete from List");
        // Both rows are named S. Deleting row 1 removes its own pair, S and a, not the first
        // match.
        assertEquals(Arrays.asList("S", "b"), items);

        select();
        // The box is empty after start, so getting b confirms that the remaining row selects the
        // pair that was kept.
        assertEquals("b", box.getString());
    }

    @Test
    public void clearListEmptiesOnlyWhenAnsweredYes() throws Exception {
        add("n", "v");
        Phone.press("Template");
        List list = (List) Phone.current();
        Phone.press("Clear List");
        assertTrue(Phone.current() instanceof Alert);
        assertTrue(Phone.current().getTitle().startsWith("Are you sure"));
        Phone.press("No");
        // No returns to the same list object with both items kept.
        assertSame(list, Phone.current());
        assertEquals(2, items.size());

        Phone.press("Clear List");
        Phone.press("Yes");
        assertEquals(0, items.size());
        // Yes empties both the items and the list already on screen.
        assertEquals(0, list.size());
    }

    @Test
    public void savedTemplatesAreLoadedByTheNextEditor() throws Exception {
        add("n", "v");
        add("m", "w");
        // A new editor on another box loads the saved pairs, in their order, from the emulator's
        // in-memory record store.
        midlet.templateEditor.saveRecords();
        TemplateEditor next = new TemplateEditor(new TextBox("B", "", 100, TextField.ANY),
                Phone.display(), null, false);
        assertEquals(Arrays.asList("n", "v", "m", "w"), next.items);
    }

    @Test
    public void forwardsUnhandledCommandsOnlyWhenChainingIsOn() throws Exception {
        final Vector heard = new Vector();
        CommandListener listener = (c, d) -> heard.addElement(c);
        TextBox other = new TextBox("A", "", 100, TextField.ANY);
        Command command = new Command("Other", Command.SCREEN, 1);
        // Chaining is off, then on: only the second editor passes the unhandled command to the
        // listener.
        new TemplateEditor(other, Phone.display(), listener, false).commandAction(command, other);
        assertEquals(0, heard.size());
        new TemplateEditor(other, Phone.display(), listener, true).commandAction(command, other);
        assertEquals(Arrays.asList(command), heard);
    }
}
