/*
 * Checks, across emulator restarts, that a high score and the sound setting saved through the file
 * record store are read back at the next start. Also checks that both the right soft key on the
 * title menu and the last title item end the MIDlet. Each test begins with start(true) and
 * restarts with start(false), so saved records stay on disk.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/**
 * 退出游戏，以及下次启动时读回保存在记录里的高分和设置。
 */
public class RecordsTest {

    /** 按下一个键，等到游戏结束、模拟器回到它的MIDlet列表。 */
    private static boolean endedBy(int key) throws Exception {
        // Sends only a press, with no release or sync. It then polls for up to 5 s until the
        // emulator's Launcher is the current MIDlet.
        Phone.display().keyPressed(Phone.code(key));
        for (int i = 0; i < 50 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
            Thread.sleep(100);
        }
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    @Test
    public void scoresAndSettingsAreReadBackAtTheNextStart() throws Exception {
        Phone.start(true);
        Phone.race();
        Phone.finish(1234);
        Phone.toggleSound();
        assertTrue(endedBy(Phone.SOFT_RIGHT));

        Phone.start(false);
        // Item 2 is the high-score screen; 1234 must appear there as its own line.
        Phone.set("menuIndex", 2);
        Phone.key(Canvas.FIRE);
        assertTrue(Phone.frame().indexOf("\n1234\n") >= 0);
        Phone.key(Canvas.FIRE);
        Phone.set("menuIndex", 1);
        Phone.key(Canvas.FIRE);
        assertTrue(Phone.frame().indexOf("\n关\n") >= 0);
    }

    @Test
    public void rightSoftKeyAndExitItemEndTheMidlet() throws Exception {
        Phone.start(true);
        assertTrue(endedBy(Phone.SOFT_RIGHT));

        Phone.start(false);
        // UP from item 0 wraps to item 5, the exit item, which FIRE then selects.
        Phone.key(Canvas.UP);
        assertTrue(endedBy(Canvas.FIRE));
    }
}
