/*
 * Starts the game's MIDlet in MicroEmulator's headless mode and drives it like a handset. Key
 * events go into the emulator's display, and sync() waits until they have been handled by queuing
 * a callSerially marker behind them. frame() paints one frame into an offscreen 176×220 image
 * through a Graphics subclass that records the text of every drawString. field, get and set reach
 * the canvas's private fields by reflection. title, race, finish and toggleSound combine these
 * steps, and all of them need canvas, which start sets.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * 在MicroEmulator里启动游戏，像手机一样按键和重绘，并读出画面上的文字。
 */
final class Phone {

    /** 左软键和右软键的键码。 */
    static final int SOFT_LEFT = -6;
    /**
     * Soft-key codes are negative, which lets code() pass them through unchanged.
     */
    static final int SOFT_RIGHT = -7;

    /** 游戏的Canvas(由模拟器的MIDlet类加载器加载)。 */
    static Canvas canvas;

    /** 画面。 */
    static BufferedImage screen = new BufferedImage(176, 220, BufferedImage.TYPE_INT_RGB);

    /**
     * 在记录保存在target下的手机里启动游戏，等到RacingCanvas显示出来。
     * @param fresh 为true时先清空手机的记录
     */
    static void start(boolean fresh) throws Exception {
        // Pointing user.home at target/phone with the file record store keeps saved records in
        // that folder between starts; fresh deletes the folder first.
        File home = new File("target/phone");
        if (fresh) {
            delete(home);
        }
        System.setProperty("user.home", home.getAbsolutePath());
        Headless.main(new String[] {"--rms", "file", "--appclasspath", "target/classes", "RacingMidlet"});
        // canvas is cleared so a canvas from an earlier start is not reused. Polling runs for up
        // to 100 × 100 ms; if RacingCanvas never appears, canvas stays null and any later field()
        // call throws NullPointerException.
        canvas = null;
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(100);
            MIDletAccess access = MIDletBridge.getMIDletAccess();
            Displayable d = access == null ? null : access.getDisplayAccess().getCurrent();
            if (d != null && d.getClass().getName().equals("RacingCanvas")) {
                canvas = (Canvas) d;
            }
        }
    }

    /**
     * listFiles returns null for a plain file or a missing path, so the loop is skipped and only
     * f.delete runs.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static int code(int key) {
        // Negative codes such as SOFT_RIGHT (-7) pass through unchanged, while positive game
        // actions such as Canvas.FIRE are mapped to this device's key code.
        return key < 0 ? key : canvas.getKeyCode(key);
    }

    /** 按下并放开一个键(游戏动作或软键)，等游戏处理完。 */
    static void key(int key) throws Exception {
        press(key);
        release(key);
    }

    static void press(int key) throws Exception {
        // The sync after each event makes sure the game's key handler has run before the caller
        // reads any field.
        display().keyPressed(code(key));
        sync();
    }

    static void release(int key) throws Exception {
        display().keyReleased(code(key));
        sync();
    }

    /** 等到事件队列里之前的事件都处理完。 */
    static void sync() throws Exception {
        // The marker runs only after the events already queued. The caller holds done until wait
        // releases it, so the notify cannot fire before the wait starts. After 5 s the wait
        // returns anyway, without any error.
        final Object done = new Object();
        synchronized (done) {
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /** 像手机重绘屏幕一样画一帧，返回画出的文字，每个drawString一行。 */
    static String frame() {
        // Each drawString adds its text plus a newline, so tests search for "\ntext\n" to match a
        // whole line; the first line has no leading newline.
        final StringBuffer shown = new StringBuffer();
        Graphics2D awt = screen.createGraphics();
        awt.setClip(0, 0, screen.getWidth(), screen.getHeight());
        display().paint(new J2SEDisplayGraphics(awt, null) {
            public void drawString(String s, int x, int y, int anchor) {
                shown.append(s).append('\n');
                super.drawString(s, x, y, anchor);
            }
        });
        return shown.toString();
    }

    /** 像玩家一样按键回到标题菜单。 */
    static void title() throws Exception {
        // Each pass presses one key and then reads state again, until the title state 0 is
        // reached.
        for (int state = get("state"); state != 0; state = get("state")) {
            if (state == 6 || state == 5) {
                key(SOFT_RIGHT);        // 比赛中暂停，游戏结束后回标题
            } else if (state == 7) {
                set("pauseIndex", 5);   // 暂停菜单的最后一项回标题
                key(Canvas.FIRE);
            } else {
                key(Canvas.FIRE);       // 设置、排行榜、帮助、关于：返回
            }
        }
    }

    /** 在标题菜单的设置里切换声音并保存。 */
    static void toggleSound() throws Exception {
        title();
        set("menuIndex", 1);
        key(Canvas.FIRE);
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
    }

    /**
     * 从标题菜单开始比赛，让路变直、不出现别的车，开到最高速度。
     */
    static void race() throws Exception {
        title();
        set("menuIndex", 0);
        key(Canvas.FIRE);
        set("difficulty", -9);  // 别的车的间隔比一段路还长，也不出现加油奖励
        // roadPattern is static and roadCurve belongs to the instance; zeroing both keeps the road
        // straight.
        Arrays.fill((int[]) field("roadPattern").get(null), 0);
        Arrays.fill((int[]) field("roadCurve").get(canvas), 0);
        accelerate();
    }

    /** 按住上键开到最高速度。 */
    static void accelerate() throws Exception {
        press(Canvas.UP);
        // Stops at the 300 cap or after 100 frames, whichever comes first.
        for (int i = 0; i < 100 && get("speed") < 300; i++) {
            frame();
        }
    }

    /** 踩刹车直到车停下。 */
    static void brake() throws Exception {
        press(Canvas.DOWN);
        for (int i = 0; i < 100 && get("speed") > 0; i++) {
            frame();
        }
    }

    /** 车停下后把分数设为score、油用完，等到游戏结束。 */
    static void finish(int score) throws Exception {
        brake();
        set("score", score);
        set("fuel", 0);
        // The result of until is ignored; callers check the state or table themselves.
        until("state", 5);
        Thread.sleep(300);  // 游戏线程在改变状态之后才排名、保存、停止音乐
    }

    /** 等到字段等于给定的值，最多5秒。 */
    static boolean until(String name, int value) throws Exception {
        // Polls 50 times at 100 ms, then gives the final comparison as its result.
        for (int i = 0; i < 50 && get(name) != value; i++) {
            Thread.sleep(100);
        }
        return get(name) == value;
    }

    static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared in the canvas's own class, not inherited
        // ones.
        Field f = canvas.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static int get(String name) throws Exception {
        return field(name).getInt(canvas);
    }

    static void set(String name, int value) throws Exception {
        field(name).setInt(canvas, value);
    }
}
