/*
 * Loads images and text resources. The image loader returns null when a file cannot be read. The
 * text loader reads a fixed number of bytes from one of two resources and splits them at newlines
 * into UTF-8 strings. It then wraps each string to a pixel width in the given font and returns the
 * lines as an array, or null if reading or splitting fails.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Resources {
    private static final String[] resourcePaths;

    static {
        // Index 0 is used when helpText is true, index 1 otherwise.
        resourcePaths = new String[] { "/help", "/about" };
    }

    public static Image loadImage(final String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        }
        catch (IOException ex) {}
        return image;
    }

    public static String[] loadWrappedLines(final boolean helpText, final Font font, final int width) {
        final byte[] text;
        try {
            final InputStream resourceAsStream = Resources.resourcePaths.getClass().getResourceAsStream(Resources.resourcePaths[helpText ? 0 : 1]);
            // The buffer size is fixed per resource and is filled by a single read call.
            text = new byte[helpText ? 447 : 105];
            resourceAsStream.read(text, 0, text.length);
            resourceAsStream.close();
        }
        catch (Exception ex) {
            // A missing resource gives a null stream, and the exception from using it ends up
            // here.
            return null;
        }
        final Vector lines = new Vector();
        // Holds one line's bytes; a line over 1024 bytes throws and is caught below, returning
        // null.
        final byte[] line = new byte[1024];
        int length;
        int i = 0;
        int read;
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(text);
            length = 0;
            // Split the text into lines at '\n', skipping '\r'.
            while ((read = byteArrayInputStream.read()) != -1) {
                if (read == '\n') {
                    try {
                        // Bytes are decoded only when a newline arrives, so text after the last
                        // newline is not added.
                        lines.addElement(new String(line, 0, length, "UTF-8"));
                    }
                    catch (Exception ex3) {}
                    length = 0;
                }
                else {
                    if (read == '\r') {
                        continue;
                    }
                    line[length++] = (byte) read;
                }
            }
            byteArrayInputStream.close();
        }
        catch (Exception ex2) {
            return null;
        }
        // Wrap every line that is wider than the given width.
        while (i < lines.size()) {
            final String s = (String) lines.elementAt(i);
            for (int end = 0; end < s.length(); ++end) {
                // Example: if the first prefix to reach the width ends at end = 5, characters 0 to
                // 3 stay and the text from index 4 becomes the next line.
                if (font.substringWidth(s, 0, end) >= width) {
                    lines.insertElementAt(s.substring(end - 1), i + 1);
                    lines.setElementAt(s.substring(0, end - 1), i);
                    break;
                }
            }
            ++i;
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        // Drop the first character of the first line.
        result[0] = result[0].substring(1);
        System.gc();
        return result;
    }
}
