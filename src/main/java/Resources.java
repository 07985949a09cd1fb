import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Resources {
    private static final String[] resourcePaths;

    static {
        resourcePaths = new String[] { "/help", "/about" };
    }

    public static Image loadImage(final String s) {
        Image image = null;
        try {
            image = Image.createImage(s);
        }
        catch (IOException ex) {}
        return image;
    }

    public static String[] loadWrappedLines(final boolean b, final Font font, final int n) {
        final byte[] array;
        try {
            final InputStream resourceAsStream = Resources.resourcePaths.getClass().getResourceAsStream(Resources.resourcePaths[b ? 0 : 1]);
            array = new byte[b ? 447 : 105];
            resourceAsStream.read(array, 0, array.length);
            resourceAsStream.close();
            int n2 = 0;
        }
        catch (Exception ex) {
            return null;
        }
        final Vector vector = new Vector();
        final byte[] array2 = new byte[1024];
        int n3;
        int i = 0;
        int read;
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
            n3 = 0;
            // Split the text into lines at '\n', skipping '\r'.
            while ((read = byteArrayInputStream.read()) != -1) {
                if (read == 10) {
                    try {
                        vector.addElement(new String(array2, 0, n3, "UTF-8"));
                    }
                    catch (Exception ex3) {}
                    n3 = 0;
                }
                else {
                    if ((byte)read == 13 || (byte)read == 10) {
                        continue;
                    }
                    array2[n3++] = (byte)read;
                }
            }
            byteArrayInputStream.close();
        }
        catch (Exception ex2) {
            return null;
        }
        // Wrap every line that is wider than the given width.
        while (i < vector.size()) {
            final String s = (String) vector.elementAt(i);
            for (int n4 = 0; n4 < s.length(); ++n4) {
                final int substringWidth;
                if ((substringWidth = font.substringWidth(s,0, n4)) >= n) {
                    vector.insertElementAt(s.substring(n4 - 1), i + 1);
                    vector.setElementAt(s.substring(0, n4 - 1), i);
                    break;
                }
            }
            ++i;
        }
        final String[] array3 = new String[vector.size()];
        vector.copyInto(array3);
        // Drop the first character of the first line.
        array3[0] = array3[0].substring(1);
        System.gc();
        return array3;
    }
}
