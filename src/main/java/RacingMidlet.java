/*
 * Shows a splash screen as soon as the MIDlet is built, then loads the game on a background
 * thread. That thread builds the racing canvas and loads its resources as two splash stages, each
 * held for at least a second. It then makes the game canvas current, starts its thread and
 * releases the splash.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RacingMidlet extends MIDlet implements Runnable {
    private RacingCanvas rc;
    private SplashCanvas splash;
    /**
     * Set in the constructor and cleared by exitApp.
     */
    private static Display display = null;

    public RacingMidlet() {
        RacingMidlet.display = Display.getDisplay(this);
        this.splash = new SplashCanvas();
        RacingMidlet.display.setCurrent(this.splash);
        // Loading runs on its own thread, so the constructor returns while the splash is on
        // screen.
        new Thread(this).start();
    }

    protected void startApp() {
    }

    protected void pauseApp() {
        // rc stays null until run has built it, so a pause during loading does nothing.
        if (this.rc != null) {
            this.rc.pauseGame();
        }
    }

    protected void destroyApp(final boolean unconditional) {
    }

    public void run() {
        this.splash.setStage(1);
        long currentTimeMillis = System.currentTimeMillis();
        this.rc = new RacingCanvas(this);
        this.waitRemaining(currentTimeMillis);
        this.splash.setStage(2);
        currentTimeMillis = System.currentTimeMillis();
        this.rc.loadResources();
        this.waitRemaining(currentTimeMillis);
        // The game canvas is shown only after loadResources returns; its thread starts after that.
        RacingMidlet.display.setCurrent(this.rc);
        this.rc.startThread();
        // Stage 3 drops the splash image, and clearing the field lets the canvas itself be
        // collected.
        this.splash.setStage(3);
        this.splash = null;
        System.gc();
    }

    // Keeps each splash stage on screen for at least one second.
    private void waitRemaining(final long startTime) {
        final long stageTime = 1000L;
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < stageTime) {
            synchronized (this) {
                try {
                    // No code here calls notify, so this wait lasts until the timeout unless the
                    // thread is interrupted.
                    this.wait(stageTime - elapsed);
                }
                catch (InterruptedException ex) {}
            }
        }
    }

    public final void exitApp() {
        // References are released before the platform is told the MIDlet has ended.
        RacingMidlet.display = null;
        this.rc = null;
        this.destroyApp(false);
        this.notifyDestroyed();
    }
}
