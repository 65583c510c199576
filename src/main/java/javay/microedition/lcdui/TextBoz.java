package javay.microedition.lcdui;

import javax.microedition.lcdui.TextBox;

/**
 * The text box that ClipboardEditor and TemplateEditor work on: a TextBox whose insert puts the
 * text just before the given position, as MIDP specifies, without dropping the character there.
 */
public class TextBoz extends TextBox {

    public TextBoz(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }

    public void insert(String src, int position) {
        String s = getString();
        setString(s.substring(0, position) + src + s.substring(position));
    }
}
