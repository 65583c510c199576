/*
 * Runs ExampleMIDlet once per JVM inside MicroEmulator's headless mode. It gives tests the
 * soft-key and cursor-key actions: pressing a command by label, firing a given command, listing
 * labels and setting the caret. Each action that can change screens then waits in settle, so
 * assertions see the result.
 */
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts ExampleMIDlet once in-process in MicroEmulator and works its screens the way the soft
 * keys and cursor keys do.
 */
class Phone {
    static ExampleMIDlet midlet;

    /** The started MIDlet, back on its empty box with an empty clipboard and no templates. */
    static ExampleMIDlet start() throws Exception {
        if (midlet == null) {
            // Record stores are kept in memory.
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "ExampleMIDlet" });
            midlet = (ExampleMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        // Every test shares this one MIDlet. Each start therefore clears what earlier tests left:
        // clipboard, templates, box text and current screen.
        midlet.clipboardEditor.clipboard.removeAllElements();
        midlet.templateEditor.items.removeAllElements();
        fire(midlet.clipboardEditor.editCommands[1], midlet.box);
        midlet.box.setString("");
        display().setCurrent(midlet.box);
        settle();
        return midlet;
    }

    static Display display() {
        return Display.getDisplay(midlet);
    }

    static Displayable current() {
        return access().getCurrent();
    }

    /** Presses the command labelled so on the current screen. */
    static void press(String label) throws Exception {
        Displayable d = current();
        Command c = command(d, label);
        if (c == null)
            throw new AssertionError(label + " is not on " + d.getTitle() + ": " + labels(d));
        fire(c, d);
    }

    static void fire(Command c, Displayable d) throws Exception {
        access().commandAction(c, d);
        settle();
    }

    static Vector labels(Displayable d) throws Exception {
        Vector labels = new Vector();
        for (Object c : commands(d))
            labels.addElement(((Command) c).getLabel());
        return labels;
    }

    static void caret(TextBox box, int position) throws Exception {
        // MIDP's TextBox has no public caret setter, so the emulator's declared method is called
        // by reflection.
        Method m = TextBox.class.getDeclaredMethod("setCaretPosition", int.class);
        m.setAccessible(true);
        m.invoke(box, position);
    }

    private static Command command(Displayable d, String label) throws Exception {
        for (Object c : commands(d))
            if (((Command) c).getLabel().equals(label))
                return (Command) c;
        return null;
    }

    private static Vector commands(Displayable d) throws Exception {
        // MIDP gives no public way to list a Displayable's commands, so its declared getCommands
        // is read by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the screen changes queued so far have been made. */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so the latch opens once those are
        // handled. After five seconds the wait ends without failing.
        display().callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }
}
