import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that paints white with an optional image centred on it. setStage loads one of
 * two images or clears it, then forces a repaint and waits for it. The first paint records the
 * screen size in public static fields.
 */
public final class SplashCanvas extends Canvas {
    private Image image;
    /**
     * -1 means the size has not yet been measured; paint fills both fields on its first call.
     */
    public static int screenWidth = -1;
    public static int screenHeight;

    public SplashCanvas() {
        this.setFullScreenMode(true);
    }

    public final void setStage(final int stage) {
        if (stage == 1) {
            this.image = Resources.loadImage("/monternet.png");
        }
        else if (stage == 2) {
            // The old image is released before the next one loads, so both need not be held at
            // once.
            this.image = null;
            this.image = Resources.loadImage("/splogo.png");
        }
        else if (stage == 3) {
            this.image = null;
        }
        System.gc();
        this.repaint();
        // serviceRepaints blocks until paint has run, so the new stage is on screen before the
        // caller continues.
        this.serviceRepaints();
    }

    protected final void paint(final Graphics graphics) {
        if (SplashCanvas.screenWidth == -1) {
            SplashCanvas.screenWidth = this.getWidth();
            SplashCanvas.screenHeight = this.getHeight();
        }
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, SplashCanvas.screenWidth, SplashCanvas.screenHeight);
        if (this.image != null) {
            graphics.drawImage(this.image, SplashCanvas.screenWidth / 2, SplashCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
