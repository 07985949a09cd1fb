/*
 * Drives the racing MIDlet inside MicroEmulator from JUnit, using Phone to press keys, paint
 * frames and read or write the canvas's private fields by reflection. One emulator and one canvas
 * are started for the whole class, with the record store cleared first. Before every test
 * Phone.title presses keys until the state field is back at the title menu, so each test starts on
 * the same screen. Fields such as highScores and the sound setting carry over from test to test.
 * Tests check state numbers, field values and the text that frame() returns, one drawString per
 * line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * 在MicroEmulator里运行的游戏：标题菜单、比赛、暂停、游戏结束、设置、音乐、帮助和关于。
 */
public class GameTest {

    /**
     * These are the raw numbers the canvas keeps in its state field; Phone.title compares against
     * the same numbers 0, 5, 6 and 7.
     */
    private static final int TITLE = 0, HELP = 1, SETTINGS = 2, HIGHSCORES = 3, ABOUT = 4, OVER = 5, RUN = 6, PAUSE = 7;

    @BeforeClass
    public static void launch() throws Exception {
        // true deletes target/phone first, so scores and settings saved by earlier runs do not
        // affect these tests.
        Phone.start(true);
    }

    @Before
    public void toTitle() throws Exception {
        Phone.title();
    }

    /**
     * Returns the canvas's own array reference, so writing into it changes the running game, as
     * the tests do with highScores and rowEffects.
     */
    private static int[] ints(String name) throws Exception {
        return (int[]) Phone.field(name).get(Phone.canvas);
    }

    /** 让一辆速度为100的别的车在下一帧开到我的车所在的第9行，横向位置为num(0～100)。 */
    private static int[] otherCar(int num) throws Exception {
        // obstacles is a static field, so it is read with a null instance; only its first entry is
        // reused, and it is returned so the caller can set element 3 back to 0 after the collision
        // frame.
        int[] car = ((int[][]) Phone.field("obstacles").get(null))[0];
        car[0] = 100;
        car[1] = 95;
        car[2] = num;
        car[3] = 1;
        return car;
    }

    private static int playerState() throws Exception {
        // Music running shows as Player.STARTED; after the player is stopped, MMAPI reports
        // PREFETCHED.
        return ((Player) Phone.field("player").get(Phone.canvas)).getState();
    }

    @Test
    public void splashHandsOverToTitleMenu() throws Exception {
        // Phone.start has already waited past the splash screen, so the first painted frame must
        // show all six menu items plus both soft-key labels.
        assertEquals("RacingCanvas", Phone.canvas.getClass().getName());
        String shown = Phone.frame();
        String[] items = {"开    始", "设    置", "排 行 榜", "帮    助", "关    于", "退    出", "确定", "退出"};
        for (int i = 0; i < items.length; i++) {
            assertTrue(items[i], shown.indexOf(items[i]) >= 0);
        }
    }

    @Test
    public void titleMenuWrapsAndOpensTheChosenScreen() throws Exception {
        // The title menu has items 0 to 5: UP from 0 wraps to 5 and DOWN from 5 wraps back to 0.
        Phone.set("menuIndex", 0);
        Phone.key(Canvas.UP);
        assertEquals(5, Phone.get("menuIndex"));
        Phone.key(Canvas.DOWN);
        assertEquals(0, Phone.get("menuIndex"));
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        assertEquals(SETTINGS, Phone.get("state"));
        assertTrue(Phone.frame().indexOf("声音：") >= 0);
        // FIRE leaves settings, DOWN moves from item 1 to item 2, and the left soft key opens that
        // item just as FIRE does.
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.DOWN);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(HIGHSCORES, Phone.get("state"));
        assertTrue(Phone.frame().indexOf("名次") >= 0);
    }

    @Test
    public void raceAcceleratesBrakesAndSteers() throws Exception {
        // race leaves UP held on a straight, empty road. Speed is capped at 300, and the extra
        // frame checks that it stays there.
        Phone.race();
        assertEquals(300, Phone.get("speed"));
        Phone.frame();
        assertEquals(300, Phone.get("speed"));
        int score = Phone.get("score");
        // The score rises while the test only sleeps, so the game's own thread advances it without
        // any frame() call.
        Thread.sleep(600);
        assertTrue(Phone.get("score") > score);
        // With UP released, a frame lowers the speed but burns no fuel.
        Phone.release(Canvas.UP);
        int fuel = Phone.get("fuel");
        Phone.frame();
        assertTrue(Phone.get("speed") < 300);
        assertEquals(fuel, Phone.get("fuel"));
        Phone.accelerate();

        // A LEFT tap raises tilt, and animState rests at 33 once no steering key is held. Holding
        // RIGHT lowers tilt and lifts animState above 33.
        int tilt = Phone.get("tilt");
        Phone.key(Canvas.LEFT);
        assertTrue(Phone.get("tilt") > tilt);
        assertEquals(33, Phone.get("animState"));
        tilt = Phone.get("tilt");
        Phone.press(Canvas.RIGHT);
        assertTrue(Phone.get("tilt") < tilt);
        assertTrue(Phone.get("animState") > 33);
        Phone.release(Canvas.RIGHT);
        assertEquals(33, Phone.get("animState"));

        // Ten frames with DOWN held take the speed from 300 to 250 or below.
        Phone.press(Canvas.DOWN);
        for (int i = 0; i < 10; i++) {
            Phone.frame();
        }
        assertTrue(Phone.get("speed") <= 250);
        // After a full stop, releasing DOWN leaves throttle at 0, and the next frame keeps speed
        // at 0.
        Phone.brake();
        Phone.release(Canvas.DOWN);
        assertEquals(0, Phone.get("throttle"));
        Phone.frame();
        assertEquals(0, Phone.get("speed"));
        tilt = Phone.get("tilt");
        // At speed 0, steering leaves tilt unchanged.
        Phone.key(Canvas.LEFT);
        assertEquals(tilt, Phone.get("tilt"));
    }

    @Test
    public void crashesSlowOrStopTheCar() throws Exception {
        Phone.race();
        // accelerating is cleared directly while UP stays pressed, before the crash frames are
        // read.
        Phone.field("accelerating").setBoolean(Phone.canvas, false);
        // Starting at 100 makes the penalties exact: the side hit leaves 98 and the head-on hit
        // leaves 96.
        Phone.set("score", 100);
        // A car at lateral position 59 strikes from the side: speed drops to 200 or less and tilt
        // turns positive.
        int[] car = otherCar(59);   // 在车的右边
        Phone.frame();
        car[3] = 0;
        assertTrue(Phone.get("speed") <= 200);
        assertEquals(98, Phone.get("score"));
        assertTrue(Phone.get("tilt") > 0);

        Phone.accelerate();
        Phone.set("tilt", 0);
        // A car at 49 hits head-on: after one more frame, speed and throttle are both 0.
        car = otherCar(49);   // 正前方
        Phone.frame();
        car[3] = 0;
        Phone.frame();
        assertEquals(0, Phone.get("speed"));
        assertEquals(0, Phone.get("throttle"));
        assertEquals(96, Phone.get("score"));

        Phone.accelerate();
        Phone.press(Canvas.LEFT);
        // Holding LEFT with UP still pressed is polled in real time, up to 5 s, until throttle
        // reaches 0; speed then ends at 200 or less.
        for (int i = 0; i < 50 && Phone.get("throttle") != 0; i++) {
            Thread.sleep(100);
        }
        Phone.release(Canvas.LEFT);
        assertEquals(0, Phone.get("throttle"));
        assertTrue(Phone.get("speed") <= 200);
    }

    @Test
    public void fuelRunsDownRefillsAndEndsTheRace() throws Exception {
        Phone.race();
        int fuel = Phone.get("fuel");
        Phone.frame();
        // One frame at top speed burns at least 2 fuel.
        assertTrue(Phone.get("fuel") <= fuel - 2);

        Phone.set("fuel", 100);
        Phone.set("rowIndex", 0);
        // Row 18 is marked as a refuel bonus. Frames run, up to 40, until the "+ 40" text is
        // drawn, and fuel must then exceed 300 from a start of 100.
        ints("rowEffects")[18] = 99;
        String shown = "";
        for (int i = 0; i < 40 && shown.indexOf("+ 40") < 0; i++) {
            shown = Phone.frame();
        }
        assertTrue(shown.indexOf("+ 40") >= 0);
        assertTrue(Phone.get("fuel") > 300);
        Phone.release(Canvas.UP);
        Phone.set("speed", 0);
        Phone.set("fuel", 100);
        // With the car stopped and the bonus row under it, twenty frames refuel from 100 to
        // exactly 500, where refueling stops.
        Phone.set("rowIndex", 17);
        ints("rowEffects")[18] = 99;    // 停在加油奖励上
        for (int i = 0; i < 20; i++) {
            Phone.frame();
        }
        assertEquals(500, Phone.get("fuel"));

        // An empty tank ends the race on the game thread, so the test polls for state OVER instead
        // of reading it at once.
        Phone.set("fuel", 0);
        assertTrue(Phone.until("state", OVER));
        assertEquals(0, Phone.get("speed"));
        assertTrue(Phone.frame().indexOf("游戏结束") >= 0);
    }

    @Test
    public void gameOverRanksTheScoreAndRestarts() throws Exception {
        // The five slots are written in place and kept in descending order. A score of 35 enters
        // third place and pushes the lowest entry, 10, out.
        int[] high = {50, 40, 30, 20, 10};
        System.arraycopy(high, 0, ints("highScores"), 0, 5);
        Phone.race();
        Phone.finish(35);
        assertEquals("[50, 40, 35, 30, 20]", Arrays.toString(ints("highScores")));
        String shown = Phone.frame();
        assertTrue(shown.indexOf("您的积分：35") >= 0);
        assertTrue(shown.indexOf("您获得第三名!") >= 0);

        // FIRE on the game-over screen starts a fresh race with score 0.
        Phone.key(Canvas.FIRE);
        assertEquals(RUN, Phone.get("state"));
        assertEquals(0, Phone.get("score"));
        // A score of 5 is below the lowest entry of 20, so the table stays the same and no rank
        // line is drawn.
        Phone.finish(5);
        assertEquals("[50, 40, 35, 30, 20]", Arrays.toString(ints("highScores")));
        assertFalse(Phone.frame().indexOf("名!") >= 0);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(TITLE, Phone.get("state"));
    }

    @Test
    public void settingsToggleSound() throws Exception {
        Phone.set("menuIndex", 1);
        Phone.key(Canvas.FIRE);
        // The sound value is matched as a whole drawString line, between newlines, so it cannot
        // match inside a menu label. RIGHT switches it, LEFT switches it back, and FIRE returns to
        // the title.
        assertTrue(Phone.frame().indexOf("\n开\n") >= 0);
        Phone.key(Canvas.RIGHT);
        assertTrue(Phone.frame().indexOf("\n关\n") >= 0);
        Phone.key(Canvas.LEFT);
        assertTrue(Phone.frame().indexOf("\n开\n") >= 0);
        Phone.key(Canvas.FIRE);
        assertEquals(TITLE, Phone.get("state"));
    }

    @Test
    public void musicPlaysOnlyWhileRacingWithSoundOn() throws Exception {
        Phone.race();
        assertEquals(Player.STARTED, playerState());
        Phone.key(Phone.SOFT_RIGHT);
        // Pausing with the right soft key stops the music, and resuming starts it again; game over
        // stops it too.
        assertEquals(Player.PREFETCHED, playerState());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(Player.STARTED, playerState());
        Phone.finish(0);
        assertEquals(Player.PREFETCHED, playerState());

        // With sound switched off, a new race leaves the player stopped. The final toggle restores
        // sound for later tests that share this canvas.
        Phone.toggleSound();
        Phone.race();
        assertEquals(Player.PREFETCHED, playerState());
        Phone.toggleSound();
    }

    @Test
    public void helpAndAboutShowTheirTexts() throws Exception {
        Phone.set("menuIndex", 3);
        Phone.key(Canvas.FIRE);
        assertEquals(HELP, Phone.get("state"));
        // Every wrapped help line must fit inside the 176-pixel screen width in the medium system
        // font.
        String[] lines = (String[]) Phone.field("wrappedText").get(Phone.canvas);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) < 176);
        }
        String first = "\n上键：加速\n", last = "排行榜保存前五名的成绩。\n";
        String shown = Phone.frame();
        assertTrue(shown.indexOf(first) >= 0);
        assertFalse(shown.indexOf(last) >= 0);
        // Pressing DOWN lines.length times is more than enough, so scrollLine must stop at
        // lines.length - linesPerPage. Pressing UP the same number of times must stop it at 0.
        for (int i = 0; i < lines.length; i++) {
            Phone.key(Canvas.DOWN);
        }
        assertEquals(lines.length - Phone.get("linesPerPage"), Phone.get("scrollLine"));
        shown = Phone.frame();
        assertFalse(shown.indexOf(first) >= 0);
        assertTrue(shown.indexOf(last) >= 0);
        for (int i = 0; i < lines.length; i++) {
            Phone.key(Canvas.UP);
        }
        assertEquals(0, Phone.get("scrollLine"));
        Phone.key(Canvas.FIRE);
        assertEquals(TITLE, Phone.get("state"));

        // Item 4 is About, and the right soft key leaves it.
        Phone.set("menuIndex", 4);
        Phone.key(Canvas.FIRE);
        shown = Phone.frame();
        assertTrue(shown.indexOf("\n赛车\n版本：1.0\n") >= 0);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(TITLE, Phone.get("state"));
    }

    @Test
    public void pauseMenuOpensScreensAndResumes() throws Exception {
        Phone.race();
        // The pause menu opens on item 1. UP from 1 wraps to 5, and DOWN from 5 comes back to 1.
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(PAUSE, Phone.get("state"));
        assertEquals(1, Phone.get("pauseIndex"));
        Phone.key(Canvas.UP);
        assertEquals(5, Phone.get("pauseIndex"));
        Phone.key(Canvas.DOWN);
        assertEquals(1, Phone.get("pauseIndex"));
        // Items 1 to 4 open these screens in order with the left soft key, and FIRE on each
        // returns to the pause menu.
        int[] screens = {SETTINGS, HIGHSCORES, HELP, ABOUT};
        for (int i = 0; i < screens.length; i++) {
            Phone.key(Phone.SOFT_LEFT);
            assertEquals(screens[i], Phone.get("state"));
            Phone.key(Canvas.FIRE);
            assertEquals(PAUSE, Phone.get("state"));
            Phone.key(Canvas.DOWN);
        }
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(RUN, Phone.get("state"));

        // When the emulator pauses the MIDlet during a race, the game goes into its pause state.
        // Pause item 5 then leads back to the title.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(PAUSE, Phone.get("state"));
        Phone.set("pauseIndex", 5);
        Phone.key(Canvas.FIRE);
        assertEquals(TITLE, Phone.get("state"));
    }
}
