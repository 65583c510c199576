/*
 * Drives the ClipboardEditor installed on the running MIDlet's box through Phone. Each test
 * presses its commands by label and places the caret as the cursor keys would, then checks the box
 * text and the editor's clipboard Vector. Phone.start empties the clipboard and the box before
 * each test, so the only entries present are those the test adds. The last test builds editors on
 * a separate box to show how the forwarding flag decides whether an unhandled command reaches the
 * next listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class ClipboardEditorTest {
    ExampleMIDlet midlet;
    TextBox box;
    Vector clipboard;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
        box = midlet.box;
        clipboard = midlet.clipboardEditor.clipboard;
    }

    /** Types text and puts the caret where the cursor keys would. */
    void type(String text, int caret) throws Exception {
        box.setString(text);
        Phone.caret(box, caret);
    }

    @Test
    public void installReattachAndUninstall() throws Exception {
        assertTrue(Phone.labels(box).containsAll(
                Arrays.asList("Mark", "Paste-Clipboard", "Paste Latest", "Copy All")));

        TextBox first = new TextBox("A", "", 100, TextField.ANY);
        TextBox second = new TextBox("B", "", 100, TextField.ANY);
        // A null listener and no forwarding keep the editor on its own; after reattach the second
        // box must carry the menu, as the Mark check shows.
        ClipboardEditor editor = new ClipboardEditor(first, Phone.display(), null, false);
        editor.reattach(second, Phone.display(), null, false);
        assertTrue(Phone.labels(second).contains("Mark"));
        editor.uninstall(second);
        // The second box had no commands of its own, so zero means uninstall took off every
        // command the editor had added.
        assertEquals(0, Phone.labels(second).size());
    }

    @Test
    public void markThenCopyInEitherOrderAndUnMark() throws Exception {
        type("hello world", 6);
        Phone.press("Mark");
        Phone.caret(box, 11);
        Phone.press("Copy");
        // The same span is marked from the other end. The selection runs between mark and caret in
        // either order, so both copies are world, the text from index 6 to 11.
        type("hello world", 11);
        Phone.press("Mark");
        Phone.caret(box, 6);
        Phone.press("Copy");
        assertEquals(Arrays.asList("world", "world"), clipboard);
        assertTrue(Phone.labels(box).contains("Mark"));

        // Mark then UnMark drops the selection without copying: the menu returns to Mark, Copy is
        // gone and the clipboard keeps its two entries.
        Phone.press("Mark");
        Phone.press("UnMark");
        assertTrue(Phone.labels(box).contains("Mark"));
        assertFalse(Phone.labels(box).contains("Copy"));
        assertEquals(2, clipboard.size());
    }

    @Test
    public void copyCopiesNothingWithoutSelectionOrAfterAnEdit() throws Exception {
        type("hello world", 6);
        Phone.press("Mark");
        // Mark and caret both at 6 give an empty selection, so Copy adds nothing and the box stays
        // marked, still offering Copy.
        Phone.press("Copy");
        assertTrue(Phone.labels(box).contains("Copy"));

        // The text changes after the mark, and Copy still adds nothing, so the clipboard stays
        // empty.
        type("hello world!", 0);
        Phone.press("Copy");
        assertEquals(0, clipboard.size());
    }

    @Test
    public void cutMovesTheSelectionToTheClipboard() throws Exception {
        type("hello world", 0);
        Phone.press("Mark");
        Phone.caret(box, 6);
        Phone.press("Cut");
        assertEquals("world", box.getString());
        assertEquals(Arrays.asList("hello "), clipboard);

        type("hello world", 2);
        Phone.press("Mark");
        // The text shrinks after the mark at 2, so Cut leaves the box as typed and the clipboard
        // keeps only the earlier entry.
        type("hello worl", 10);
        Phone.press("Cut");
        assertEquals("hello worl", box.getString());
        assertEquals(1, clipboard.size());
    }

    @Test
    public void copyAllCopiesTheWholeText() throws Exception {
        type("all of it", 3);
        Phone.press("Copy All");
        assertEquals(Arrays.asList("all of it"), clipboard);
    }

    @Test
    public void pasteLatestInsertsTheNewestEntryAtTheCaret() throws Exception {
        type("ac", 1);
        Phone.press("Paste Latest");
        assertEquals("ac", box.getString());

        clipboard.addElement("x");
        clipboard.addElement("b");
        Phone.caret(box, 1);
        // The newest entry is the last one added, b, so with the caret at 1 the text ac becomes
        // abc.
        Phone.press("Paste Latest");
        assertEquals("abc", box.getString());
    }

    @Test
    public void pasteClipboardListsEntriesToPasteDeleteOrClear() throws Exception {
        Phone.press("Paste-Clipboard");
        assertSame(box, Phone.current());

        clipboard.addElement("one");
        clipboard.addElement("two");
        type("<>", 1);
        Phone.press("Paste-Clipboard");
        List list = (List) Phone.current();
        assertEquals(2, list.size());
        list.setSelectedIndex(1, true);
        Phone.press("Ok");
        assertEquals("<two>", box.getString());

        Phone.press("Paste-Clipboard");
        Phone.press("Cancel");
        assertSame(box, Phone.current());

        Phone.press("Paste-Clipboard");
        Phone.press("Clear List");
        assertEquals(0, clipboard.size());
        assertEquals(0, ((List) Phone.current()).size());
    }

    @Test
    public void deleteFromListRemovesTheSelectedRowOfRepeatedTexts() throws Exception {
        clipboard.addElement("a");
        clipboard.addElement("b");
        clipboard.addElement("a");
        Phone.press("Paste-Clipboard");
        List list = (List) Phone.current();
        list.setSelectedIndex(2, true);
        // Rows 0 and 2 hold equal texts. Only the selected row goes, so the first a survives ahead
        // of b.
        Phone.press("Delete from List");
        assertEquals(Arrays.asList("a", "b"), clipboard);

        Phone.press("Cancel");
        // The box is empty after start, so getting b shows b is now the newest entry once the
        // trailing a is gone.
        Phone.press("Paste Latest");
        assertEquals("b", box.getString());
    }

    @Test
    public void forwardsUnhandledCommandsOnlyWhenForwardingIsOn() throws Exception {
        final Vector heard = new Vector();
        CommandListener listener = (c, d) -> heard.addElement(c);
        TextBox other = new TextBox("A", "", 100, TextField.ANY);
        Command command = new Command("Other", Command.SCREEN, 1);
        // The same unhandled command is sent with forwarding off, then on; only the second editor
        // passes it to the listener.
        new ClipboardEditor(other, Phone.display(), listener, false).commandAction(command, other);
        assertEquals(0, heard.size());
        new ClipboardEditor(other, Phone.display(), listener, true).commandAction(command, other);
        assertEquals(Arrays.asList(command), heard);
    }
}
