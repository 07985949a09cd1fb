/*
 * Runs a pseudo-3D racing game inside a 176x208 play area centred on the screen, together with
 * title, pause, settings, high-score, help, about and game-over screens. loadResources must run
 * before the game thread starts or anything is painted, because it loads the images, the stored
 * settings and scores, and the track tables. In STATE_RUN the thread from startThread builds a new
 * 20-row road segment whenever rowIndex reaches 20, applies held steering, requests a repaint and
 * sleeps 200 ms. paint then advances speed, fuel and rowIndex, spawns other cars, and draws the
 * road, the cars and the dashboard. Key callbacks change the screen through setState, which keeps
 * a two-step back history, starts and stops the MIDI player, and records high scores.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 游戏的主Canvas。
 *
 */
public final class RacingCanvas extends Canvas implements Runnable {

    /**
     * 游戏界面的宽度。
     */
    private static final int SCREEN_WIDTH = 176;

    /**
     * 游戏界面的高度。
     */
    private static final int SCREEN_HEIGHT = 208;

    /**
     * 返回上一个状态。
     */
    private static final int STATE_BACK = -1;

    /**
     * 标题菜单。
     */
    private static final int STATE_TITLE = 0;

    /**
     * 游戏帮助。
     */
    private static final int STATE_HELP = 1;

    /**
     * 游戏设置。
     */
    private static final int STATE_SETTINGS = 2;

    /**
     * 排行榜。
     */
    private static final int STATE_HIGHSCORES = 3;

    /**
     * 关于游戏。
     */
    private static final int STATE_ABOUT = 4;

    /**
     * 游戏结束。
     */
    private static final int STATE_OVER = 5;

    /**
     * 游戏进行中。
     */
    private static final int STATE_RUN = 6;

    /**
     * 游戏暂停。
     */
    private static final int STATE_PAUSE = 7;

    /**
     * 没有可用的播放器。
     */
    private static final int MUSIC_UNAVAILABLE = 0;

    /**
     * 播放器已准备好但没有播放。
     */
    private static final int MUSIC_PAUSE = 1;

    /**
     * 正在播放音乐。
     */
    private static final int MUSIC_PLAYMUSIC = 2;

    /**
     * 左软键的键码。
     */
    private static final int KEY_SOFT_LEFT = -6;

    /**
     * 右软键的键码。
     */
    private static final int KEY_SOFT_RIGHT = -7;

    /**
     * 设置缓存中声音开关的位置。
     */
    private static final int SETTING_SOUNDS = 0;

    /**
     * RMS记录的名称。
     */
    private static final String RMS_NAME = "rms";

    /**
     * 游戏设置的记录号。
     */
    private static final int RMS_SETTING_INDEX = 1;

    /**
     * 第一条高分的记录号。
     */
    private static final int RMS_HIGHSCORE_INDEX = 2;

    /**
     * 别的车：速度。
     */
    private static final int INDEX_SPEED = 0;

    /**
     * 别的车：距离。
     */
    private static final int INDEX_DISTANCE = 1;

    /**
     * 别的车：横向位置(0～100)。
     */
    private static final int INDEX_POSITION = 2;

    /**
     * 别的车：类型，0为不显示。
     */
    private static final int INDEX_TYPE = 3;

    /**
     * 别的车的类型：车。
     */
    private static final int TYPE_OTHER_CAR = 1;

    /**
     * 向左转(游戏动作LEFT)。
     */
    private static final int DIRECTION_LEFT = 2;

    /**
     * 向右转(游戏动作RIGHT)。
     */
    private static final int DIRECTION_RIGHT = 5;

    /**
     * 车的状态：左转。
     */
    private static final int STAT_LEFT = 31;

    /**
     * 车的状态：半左转。
     */
    private static final int STAT_END_LEFT = 32;

    /**
     * 车的状态：直行。
     */
    private static final int STAT_NORMAL = 33;

    /**
     * 车的状态：半右转。
     */
    private static final int STAT_END_RIGHT = 34;

    /**
     * 车的状态：右转。
     */
    private static final int STAT_RIGHT = 35;

    /**
     * 车的状态：碰撞，碰撞图片画在右下方。
     */
    private static final int STAT_STOPLEFT = 5;

    /**
     * 车的状态：碰撞，碰撞图片画在左上方。
     */
    private static final int STAT_STOPRIGHT = 6;

    /**
     * 车的状态：与别的车正面相撞。
     */
    private static final int STAT_STOPSTRAIGHT = 7;

    /**
     * 踩油门时的油门值。
     */
    private static final int ACCELERATION = 5;

    /**
     * 加油奖励增加的油量。
     */
    private static final int FUEL_BONUS = 400;

    /**
     * 产生随机数的类。
     */
    private static final Random random = new Random();

    /**
     * 程序主类的引用。
     */
    private RacingMidlet midlet;

    /**
     * 主游戏循环的线程。
     */
    private Thread gameThread;

    /**
     * 当前屏幕的宽度。不一定等于屏幕的实际像素数。
     */
    private static int screenWidth;

    /**
     * 当前屏幕的高度。不一定等于屏幕的实际像素数。
     */
    private static int screenHeight;

    /**
     * 游戏界面原点的横坐标。
     */
    private static int originX;

    /**
     * 游戏界面原点的纵坐标。
     */
    private static int originY;

    /**
     * 开机画面的图片引用。
     */
    private Image titleImage;

    /**
     * 图片—— 普通按钮。
     */
    private Image normalButtonImage;

    /**
     * 图片—— 选取时候按钮。
     */
    private Image selectedButtonImage;

    /**
     * 图片—— 分数。
     */
    private Image scoreImage;

    /**
     * 图片—— 时间。
     */
    private Image timeImage;

    /**
     * 树。
     */
    private Image[] treeImages = new Image[10];

    /**
     * 背景图。
     */
    private Image backgroundImage;

    /**
     * 背景图的宽度。
     */
    private int backgroundWidth;

    /**
     * 位图字体。
     */
    private Image digitImage;

    /**
     * 滚动箭头的图片。
     */
    private Image arrowImage;

    /**
     * 位图—— 文字。
     */
    private Image textImage;

    /**
     * 别的车的图片。
     */
    private Image[] otherCarImages = new Image[10];

    /**
     * 车跳起来的图片。
     */
    private Image jumpImage;

    /**
     * 车碰撞的图片。
     */
    private Image collisionImage;

    /**
     * 车内图片。
     */
    private Image inCarImage;

    /**
     * 车方向指示灯图片。
     */
    private Image[] directionImages = new Image[5];

    /**
     * 我的车的图片。
     */
    private Image[] myCarImages = new Image[5];

    /**
     * 音乐播放控制对象。
     */
    private Player player;

    /**
     * 音乐的状态。
     */
    private int musicStatus;

    /**
     * 当前状态。
     */
    private int state;

    /**
     * 上一状态的上一状态。
     */
    private int earlierState;

    /**
     * 上一状态。
     */
    private int previousState;

    /**
     * 排行榜使用的字体。
     */
    private static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * 路面的横向偏移量。
     */
    private int trackOffset;
    /**
     * 车中心的位置。
     */
    private int carCenterX;

    /**
     * 路面的纵坐标基准。
     */
    private int trackBaseY;

    /**
     * 车底的纵坐标。
     */
    private int carY;

    /**
     * 按住的转向键：DIRECTION_LEFT或DIRECTION_RIGHT。
     */
    private int turnDirection;

    /**
     * 用于表明车是否在转动。
     */
    private boolean turning;

    /**
     * 游戏记录。
     */
    private RecordStore recordStore;

    /**
     * RMS系统中保存的游戏设定缓存。
     */
    private byte[] settings;

    /**
     * RMS中保存的高分缓存。
     */
    private int[] highScores;

    /**
     * 当前分数。
     */
    private int score;

    /**
     * 菜单选取的index。
     */
    private int menuIndex;

    /**
     * 游戏暂停时候Menu选取的index。
     */
    private int pauseIndex;

    /**
     * 用于表明车的状态:
     * 31左转，32半左转，33直行，34半右转，35右转，
     * 5、6为碰撞，7为与别的车正面相撞。
     */
    private int animState;

    /**
     * 当前路段中的行号。
     */
    private int rowIndex;

    /**
     * 生成路段的计数。
     */
    private int stageCounter;

    /**
     * 游戏现在的难度。
     */
    private int difficulty;

    /**
     * 当前行内的前进进度。
     */
    private int scrollProgress;

    /**
     * 正面相撞之后的帧计数。
     */
    private int crashFrames;

    /**
     * 加油奖励提示的剩余帧数。
     */
    private int bonusTimer;

    /**
     * 加速的快慢程度。
     */
    private int accelStep;

    /**
     * 能开到的最大速度。
     */
    private int maxSpeed;

    /**
     * 车速。
     */
    private int speed;

    /**
     * 用于粗略的表达加速踏板的力度和刹车的力度。有油门时候为5，没有任何控制时候为0，刹车时候为-8。
     */
    private int throttle;

    /**
     * 车相对路面的横向偏移。
     */
    private int tilt;

    /**
     * 剩余油量。
     */
    private int fuel;

    /**
     * 是否在加速。
     */
    private boolean accelerating;

    /**
     * 能否操控车。
     */
    private boolean alive;

    /**
     * 碰撞时画面上移的高度。
     */
    private int carLift;

    /**
     * 背景图片的X位置。
     */
    private int scrollX;

    /**
     * 下一个要生成的别的车的槽位。
     */
    private int obstacleIndex;

    /**
     * 画每一行的路坐标。
     */
    private int[] laneY;

    /**
     * 当前路段每行的弯道。
     */
    private int[] roadCurve;

    /**
     * 当前路段每行是否出现别的车。
     */
    private int[] roadEvents;

    /**
     * 用于储存路右侧的树和奖品的位置。
     */
    private int[] rowEffects;

    /**
     * 用于储存路左侧的树的位置。
     */
    private int[] rowMarks = new int[32];

    /**
     * 每行路面的起伏。
     */
    private int[] rowShift = new int[300];

    /**
     * 别的车：速度、距离、横向位置(0～100)、类型(0为不显示)。
     */
    private static int[][] obstacles = {
            {0, -100, 0, 0},
            {0, -100, 0, 0},
            {0, -100, 0, 0},
            {0, -100, 0, 0},
            {0, -100, 0, 0}
    };

    /**
     * 路面左右边缘在各行的横坐标，每两行为一组弯道。
     */
    private int[][] laneCurves = {
            {56, 52, 48, 42, 36, 28, 20, 10, 0, -14, -30},
            {66, 70, 74, 80, 86, 94, 102, 112, 122, 136, 152},
            {69, 62, 55, 44, 36, 26, 15, 5, -5, -19, -32},
            {80, 82, 84, 87, 91, 97, 103, 111, 120, 133, 151},
            {83, 75, 67, 57, 48, 36, 25, 13, 0, -15, -31},
            {96, 97, 98, 99, 101, 104, 107, 112, 119, 130, 148},
            {96, 85, 75, 64, 53, 39, 27, 14, 2, -14, -30},
            {113, 113, 113, 114, 115, 116, 118, 121, 125, 134, 149},
            {103, 89, 77, 62, 50, 35, 23, 9, -4, -18, -31},
            {129, 128, 127, 126, 126, 127, 128, 130, 133, 140, 152},
            {120, 106, 94, 79, 65, 49, 36, 20, 6, -12, -30},
            {144, 142, 140, 137, 136, 134, 133, 134, 135, 141, 152},
            {134, 117, 101, 83, 67, 50, 35, 18, 4, -13, -31},
            {158, 152, 147, 141, 136, 131, 127, 127, 129, 135, 149}
    };

    /**
     * 每行路面纵坐标的基础值。
     */
    private int[] laneBase = {31, 33, 35, 38, 41, 45, 49, 54, 59, 66, 74, 80};

    /**
     * 屏幕最下面显示按键名称的文字。
     */
    private static final String[] buttonLabels = {"返回", "确定", "退出", "重新开始"};

    /**
     * 主Menu的菜单项。
     */
    private static final String[] menuItems = {
            "开    始",
            "设    置",
            "排 行 榜",
            "帮    助",
            "关    于",
            "退    出"
    };

    /**
     * 画树时各行的横向偏移。
     */
    private static final int[] treeOffsets = {2, 4, 4, 6, 6, 8, 9, 11, 12, 13};

    /**
     * 弯道表：每行所用laneCurves的组号，负数表示左右镜像。
     */
    private static final int[] roadPattern = new int[299];

    /**
     * 路左侧树的缺省位置。
     */
    private static final int[] defaultRowMarks = new int[32];

    /**
     * 路右侧的缺省内容：1～10为树，99为加油奖励，100为终点。
     */
    private static final int[] defaultRowEffects = new int[32];

    /**
     * 每行路面起伏的缺省值。
     */
    private static final int[] defaultRowShift = new int[300];

    /**
     * 进入暂停时是否把选择复位到第一项。
     */
    private boolean resetPauseIndex;

    /**
     * 帮助信息的每一行。
     */
    private String[] wrappedText;

    /**
     * 滚动文本字体。
     */
    private Font textFont;

    /**
     * 提示文本起始x坐标。
     */
    private int textX;

    /**
     * 提示文本起始y坐标。
     */
    private int textY;

    /**
     * 提示文本宽度。
     */
    private int textWidth;

    /**
     * 提示文本高度。
     */
    private int textHeight;

    /**
     * 每页的行数。
     */
    private int linesPerPage;

    /**
     * 滚动文本的索引。
     */
    private int scrollLine;

    /**
     * 提示文本中每行的高度。
     */
    private int lineHeight;

    /**
     * 滚动箭头是否显示第一帧。
     */
    private boolean arrowShifted;

    /**
     * 本局取得的名次，-1表示没有上榜。
     */
    private static int rankIndex;

    /**
     * 名次的中文数字。
     */
    private static String[] rankNames = {"一", "二", "三", "四", "五"};

    static {

        // 弯道表
        roadPattern[12] = -1;
        // Each value k chooses rows 2|k| and 2|k|+1 of laneCurves as the left and right road
        // edges, and a negative k mirrors that pair. The magnitude must stay within 0..6 because
        // laneCurves has 14 rows. Unset entries are 0, which is the straight pair in rows 0 and 1.
        roadPattern[13] = -2;
        roadPattern[14] = -2;
        roadPattern[15] = -3;
        roadPattern[16] = -2;
        roadPattern[17] = -1;
        // run copies 20 consecutive entries from a random start of 0 to 14 into roadCurve. A
        // single segment therefore reads indices 0 to 33 of this table.
        roadPattern[26] = 1;
        roadPattern[27] = 2;
        roadPattern[28] = 3;
        roadPattern[29] = 4;
        roadPattern[30] = 3;
        roadPattern[31] = 2;
        roadPattern[32] = 1;
        roadPattern[33] = -1;
        roadPattern[34] = -2;
        roadPattern[35] = -2;
        roadPattern[36] = -3;
        roadPattern[37] = -4;
        roadPattern[38] = -2;
        roadPattern[39] = -1;
        roadPattern[50] = 1;
        roadPattern[51] = 2;
        roadPattern[52] = 3;
        roadPattern[53] = 4;
        roadPattern[54] = 5;
        roadPattern[55] = 6;
        roadPattern[56] = 5;
        roadPattern[57] = 4;
        roadPattern[58] = 3;
        roadPattern[59] = 1;
        roadPattern[73] = -1;
        roadPattern[74] = -2;
        roadPattern[75] = -3;
        roadPattern[76] = -4;
        roadPattern[77] = -3;
        roadPattern[78] = -2;
        roadPattern[79] = -1;
        roadPattern[104] = -1;
        roadPattern[105] = -3;
        roadPattern[106] = -5;
        roadPattern[107] = -6;
        roadPattern[108] = -6;
        roadPattern[109] = -6;
        roadPattern[110] = -6;
        roadPattern[111] = -6;
        roadPattern[112] = -6;
        roadPattern[113] = -6;
        roadPattern[114] = -6;
        roadPattern[115] = -6;
        roadPattern[116] = -5;
        roadPattern[117] = -3;
        roadPattern[118] = -2;
        roadPattern[119] = -1;
        roadPattern[126] = -1;
        roadPattern[127] = -3;
        roadPattern[128] = -5;
        roadPattern[129] = -3;
        roadPattern[130] = -1;
        roadPattern[131] = 1;
        roadPattern[132] = 3;
        roadPattern[133] = 5;
        roadPattern[134] = 3;
        roadPattern[135] = 1;
        roadPattern[146] = 1;
        roadPattern[147] = 1;
        roadPattern[148] = 2;
        roadPattern[149] = 3;
        roadPattern[150] = 4;
        roadPattern[151] = 5;
        roadPattern[152] = 4;
        roadPattern[153] = 3;
        roadPattern[154] = 2;
        roadPattern[155] = 1;
        roadPattern[175] = -1;
        roadPattern[176] = -2;
        roadPattern[177] = -3;
        roadPattern[178] = -2;
        roadPattern[179] = -1;
        roadPattern[209] = 1;
        roadPattern[210] = 2;
        roadPattern[211] = 3;
        roadPattern[212] = 2;
        roadPattern[213] = 1;
        roadPattern[224] = 1;
        roadPattern[225] = 3;
        roadPattern[226] = 5;
        roadPattern[227] = 6;
        roadPattern[228] = 6;
        roadPattern[229] = 6;
        roadPattern[230] = 6;
        roadPattern[231] = 6;
        roadPattern[232] = 6;
        roadPattern[233] = 6;
        roadPattern[234] = 6;
        roadPattern[235] = 6;
        roadPattern[236] = 5;
        roadPattern[237] = 3;
        roadPattern[238] = 2;
        roadPattern[239] = 1;
        roadPattern[250] = 1;
        roadPattern[251] = 2;
        roadPattern[252] = 2;
        roadPattern[253] = 3;
        roadPattern[254] = 4;
        roadPattern[255] = 6;
        roadPattern[256] = 3;
        roadPattern[257] = 2;
        roadPattern[258] = 2;
        roadPattern[259] = 4;
        roadPattern[270] = 6;
        roadPattern[271] = 6;
        roadPattern[272] = 6;
        roadPattern[273] = 6;
        roadPattern[274] = 6;
        roadPattern[275] = 6;
        roadPattern[276] = 5;
        roadPattern[277] = 3;
        roadPattern[278] = 1;
        roadPattern[289] = -1;
        roadPattern[290] = -2;
        roadPattern[291] = -3;
        roadPattern[292] = -4;
        roadPattern[293] = -5;
        roadPattern[294] = -4;
        roadPattern[295] = -3;
        roadPattern[296] = -2;
        roadPattern[297] = -1;

        // 路左侧的树
        defaultRowMarks[1] = 3;
        // drawRoad reads this table through rowMarks[rowIndex + 11 - j] and only tests for
        // non-zero. Values 2 and 3 draw the same left-side tree. With rowIndex 20 and j 0 the
        // index reaches 31, which is why the table has 32 entries.
        defaultRowMarks[3] = 2;
        defaultRowMarks[4] = 3;
        defaultRowMarks[7] = 3;
        defaultRowMarks[9] = 3;
        defaultRowMarks[10] = 3;

        defaultRowMarks[12] = 3;
        defaultRowMarks[14] = 3;
        defaultRowMarks[16] = 2;
        defaultRowMarks[17] = 3;
        defaultRowMarks[19] = 3;
        defaultRowMarks[21] = 2;
        defaultRowMarks[23] = 3;
        defaultRowMarks[25] = 3;
        defaultRowMarks[27] = 2;
        defaultRowMarks[28] = 3;
        defaultRowMarks[30] = 3;

        // 路右侧的树
        defaultRowEffects[0] = 3;
        // Values 1 to 10 put a tree on the right edge. Entry 18 is left at 0 here because run
        // writes 99 or 0 into rowEffects[18] on every new segment.
        defaultRowEffects[2] = 3;
        defaultRowEffects[4] = 3;
        defaultRowEffects[6] = 1;
        defaultRowEffects[7] = 3;
        defaultRowEffects[9] = 3;
        defaultRowEffects[11] = 1;
        defaultRowEffects[13] = 3;
        defaultRowEffects[14] = 1;
        defaultRowEffects[17] = 1;
        defaultRowEffects[19] = 3;
        defaultRowEffects[20] = 3;
        defaultRowEffects[23] = 3;
        defaultRowEffects[24] = 1;
        defaultRowEffects[26] = 3;
        defaultRowEffects[28] = 3;
        defaultRowEffects[31] = 3;

        // 每行路面的起伏
        defaultRowShift[0] = 2;
        // paint reads rowShift[rowIndex + i] for i from 1 to 10 and subtracts 2 from each value,
        // adding the results up from the near row to the far row. A value of 2 leaves the road
        // flat. Larger values lift rows further up the screen. For example, three 4s give x = -2,
        // -4, -6, so laneY[9], laneY[8] and laneY[7] move up by 1, 2 and 3 pixels.
        defaultRowShift[1] = 2;
        defaultRowShift[2] = 2;
        defaultRowShift[3] = 2;
        defaultRowShift[4] = 2;
        defaultRowShift[5] = 2;
        defaultRowShift[6] = 2;
        defaultRowShift[7] = 2;
        defaultRowShift[8] = 2;
        defaultRowShift[9] = 2;
        defaultRowShift[10] = 2;
        defaultRowShift[11] = 2;
        defaultRowShift[12] = 1;
        defaultRowShift[13] = 1;
        defaultRowShift[14] = 0;
        defaultRowShift[15] = 0;
        defaultRowShift[16] = 2;
        defaultRowShift[17] = 2;
        defaultRowShift[18] = 2;
        defaultRowShift[19] = 2;
        defaultRowShift[20] = 2;
        defaultRowShift[21] = 2;
        defaultRowShift[22] = 2;
        defaultRowShift[23] = 2;
        defaultRowShift[24] = 2;
        defaultRowShift[25] = 2;
        defaultRowShift[26] = 2;
        defaultRowShift[27] = 2;
        defaultRowShift[28] = 2;
        defaultRowShift[29] = 1;
        defaultRowShift[30] = 1;
        defaultRowShift[31] = 0;
        defaultRowShift[32] = 0;
        defaultRowShift[33] = 0;
        defaultRowShift[34] = 2;
        defaultRowShift[35] = 2;
        defaultRowShift[36] = 2;
        defaultRowShift[37] = 3;
        defaultRowShift[38] = 3;
        defaultRowShift[39] = 4;
        defaultRowShift[40] = 4;
        defaultRowShift[41] = 4;
        defaultRowShift[42] = 3;
        defaultRowShift[43] = 3;
        defaultRowShift[44] = 2;
        defaultRowShift[45] = 2;
        defaultRowShift[46] = 2;
        defaultRowShift[47] = 2;
        defaultRowShift[48] = 1;
        defaultRowShift[49] = 1;
        defaultRowShift[50] = 1;
        defaultRowShift[51] = 0;
        defaultRowShift[52] = 0;
        defaultRowShift[53] = 0;
        defaultRowShift[54] = 2;
        defaultRowShift[55] = 2;
        defaultRowShift[56] = 2;
        defaultRowShift[57] = 2;
        defaultRowShift[58] = 2;
        defaultRowShift[59] = 2;
        defaultRowShift[60] = 2;
        defaultRowShift[61] = 2;
        defaultRowShift[62] = 2;
        defaultRowShift[63] = 3;
        defaultRowShift[64] = 3;
        defaultRowShift[65] = 3;
        defaultRowShift[66] = 4;
        defaultRowShift[67] = 4;
        defaultRowShift[68] = 4;
        defaultRowShift[69] = 3;
        defaultRowShift[70] = 3;
        defaultRowShift[71] = 3;
        defaultRowShift[72] = 3;
        defaultRowShift[73] = 2;
        defaultRowShift[74] = 2;
        defaultRowShift[75] = 2;
        defaultRowShift[76] = 1;
        defaultRowShift[77] = 1;
        defaultRowShift[78] = 1;
        defaultRowShift[79] = 1;
        defaultRowShift[80] = 2;
        defaultRowShift[81] = 2;
        defaultRowShift[82] = 2;
        defaultRowShift[83] = 2;
        defaultRowShift[84] = 2;
        defaultRowShift[85] = 2;
        defaultRowShift[86] = 2;
        defaultRowShift[87] = 3;
        defaultRowShift[88] = 3;
        defaultRowShift[89] = 3;
        defaultRowShift[90] = 4;
        defaultRowShift[91] = 4;
        defaultRowShift[92] = 4;
        defaultRowShift[93] = 4;
        defaultRowShift[94] = 3;
        defaultRowShift[95] = 3;
        defaultRowShift[96] = 3;
        defaultRowShift[97] = 3;
        defaultRowShift[98] = 2;
        defaultRowShift[99] = 2;
        defaultRowShift[100] = 4;
        defaultRowShift[101] = 4;
        defaultRowShift[102] = 4;
        defaultRowShift[103] = 4;
        defaultRowShift[104] = 3;
        defaultRowShift[105] = 3;
        defaultRowShift[106] = 3;
        defaultRowShift[107] = 3;
        defaultRowShift[108] = 2;
        defaultRowShift[109] = 2;
        defaultRowShift[110] = 2;
        defaultRowShift[111] = 2;
        defaultRowShift[112] = 2;
        defaultRowShift[113] = 2;
        defaultRowShift[114] = 2;
        defaultRowShift[115] = 1;
        defaultRowShift[116] = 1;
        defaultRowShift[117] = 1;
        defaultRowShift[118] = 1;
        defaultRowShift[119] = 1;
        defaultRowShift[120] = 2;
        defaultRowShift[121] = 2;
        defaultRowShift[122] = 2;
        defaultRowShift[123] = 2;
        defaultRowShift[124] = 2;
        defaultRowShift[125] = 2;
        defaultRowShift[126] = 2;
        defaultRowShift[127] = 2;
        defaultRowShift[128] = 2;
        defaultRowShift[129] = 2;
        defaultRowShift[130] = 3;
        defaultRowShift[131] = 3;
        defaultRowShift[132] = 3;
        defaultRowShift[133] = 4;
        defaultRowShift[134] = 4;
        defaultRowShift[135] = 4;
        defaultRowShift[136] = 3;
        defaultRowShift[137] = 3;
        defaultRowShift[138] = 3;
        defaultRowShift[139] = 2;
        defaultRowShift[140] = 2;
        defaultRowShift[141] = 2;
        defaultRowShift[142] = 2;
        defaultRowShift[143] = 2;
        defaultRowShift[144] = 2;
        defaultRowShift[145] = 2;
        defaultRowShift[146] = 1;
        defaultRowShift[147] = 1;
        defaultRowShift[148] = 1;
        defaultRowShift[149] = 1;
        defaultRowShift[150] = 0;
        defaultRowShift[151] = 0;
        defaultRowShift[152] = 1;
        defaultRowShift[153] = 1;
        defaultRowShift[154] = 1;
        defaultRowShift[155] = 1;
        defaultRowShift[156] = 2;
        defaultRowShift[157] = 2;
        defaultRowShift[158] = 2;
        defaultRowShift[159] = 2;
        defaultRowShift[160] = 2;
        defaultRowShift[161] = 2;
        defaultRowShift[162] = 2;
        defaultRowShift[163] = 3;
        defaultRowShift[164] = 3;
        defaultRowShift[165] = 3;
        defaultRowShift[166] = 4;
        defaultRowShift[167] = 4;
        defaultRowShift[168] = 4;
        defaultRowShift[169] = 3;
        defaultRowShift[170] = 3;
        defaultRowShift[171] = 3;
        defaultRowShift[172] = 2;
        defaultRowShift[173] = 2;
        defaultRowShift[174] = 1;
        defaultRowShift[175] = 1;
        defaultRowShift[176] = 0;
        defaultRowShift[177] = 0;
        defaultRowShift[178] = 1;
        defaultRowShift[179] = 1;
        defaultRowShift[180] = 2;
        defaultRowShift[181] = 2;
        defaultRowShift[182] = 2;
        defaultRowShift[183] = 2;
        defaultRowShift[184] = 2;
        defaultRowShift[185] = 2;
        defaultRowShift[186] = 2;
        defaultRowShift[187] = 2;
        defaultRowShift[188] = 3;
        defaultRowShift[189] = 3;
        defaultRowShift[190] = 4;
        defaultRowShift[191] = 4;
        defaultRowShift[192] = 4;
        defaultRowShift[193] = 4;
        defaultRowShift[194] = 3;
        defaultRowShift[195] = 3;
        defaultRowShift[196] = 3;
        defaultRowShift[197] = 3;
        defaultRowShift[198] = 2;
        defaultRowShift[199] = 2;
        defaultRowShift[200] = 4;
        defaultRowShift[201] = 4;
        defaultRowShift[202] = 4;
        defaultRowShift[203] = 4;
        defaultRowShift[204] = 3;
        defaultRowShift[205] = 3;
        defaultRowShift[206] = 3;
        defaultRowShift[207] = 3;
        defaultRowShift[208] = 2;
        defaultRowShift[209] = 2;
        defaultRowShift[210] = 1;
        defaultRowShift[211] = 0;
        defaultRowShift[212] = 1;
        defaultRowShift[213] = 1;
        defaultRowShift[214] = 2;
        defaultRowShift[215] = 2;
        defaultRowShift[216] = 2;
        defaultRowShift[217] = 2;
        defaultRowShift[218] = 2;
        defaultRowShift[219] = 2;
        defaultRowShift[220] = 2;
        defaultRowShift[221] = 2;
        defaultRowShift[222] = 1;
        defaultRowShift[223] = 1;
        defaultRowShift[224] = 1;
        defaultRowShift[225] = 1;
        defaultRowShift[226] = 1;
        defaultRowShift[227] = 2;
        defaultRowShift[228] = 2;
        defaultRowShift[229] = 2;
        defaultRowShift[230] = 2;
        defaultRowShift[231] = 2;
        defaultRowShift[232] = 2;
        defaultRowShift[233] = 2;
        defaultRowShift[234] = 3;
        defaultRowShift[235] = 3;
        defaultRowShift[236] = 3;
        defaultRowShift[237] = 3;
        defaultRowShift[238] = 4;
        defaultRowShift[239] = 4;
        defaultRowShift[240] = 4;
        defaultRowShift[241] = 4;
        defaultRowShift[242] = 3;
        defaultRowShift[243] = 3;
        defaultRowShift[244] = 2;
        defaultRowShift[245] = 2;
        defaultRowShift[246] = 2;
        defaultRowShift[247] = 2;
        defaultRowShift[248] = 2;
        defaultRowShift[249] = 2;
        defaultRowShift[250] = 1;
        defaultRowShift[251] = 0;
        defaultRowShift[252] = 0;
        defaultRowShift[253] = 0;
        defaultRowShift[254] = 0;
        defaultRowShift[255] = 1;
        defaultRowShift[256] = 2;
        defaultRowShift[257] = 2;
        defaultRowShift[258] = 2;
        defaultRowShift[259] = 2;
        defaultRowShift[260] = 2;
        defaultRowShift[261] = 2;
        defaultRowShift[262] = 2;
        defaultRowShift[263] = 3;
        defaultRowShift[264] = 3;
        defaultRowShift[265] = 3;
        defaultRowShift[266] = 4;
        defaultRowShift[267] = 4;
        defaultRowShift[268] = 4;
        defaultRowShift[269] = 3;
        defaultRowShift[270] = 3;
        defaultRowShift[271] = 3;
        defaultRowShift[272] = 2;
        defaultRowShift[273] = 2;
        defaultRowShift[274] = 2;
        defaultRowShift[275] = 2;
        defaultRowShift[276] = 2;
        defaultRowShift[277] = 2;
        defaultRowShift[278] = 1;
        defaultRowShift[279] = 1;
        defaultRowShift[280] = 0;
        defaultRowShift[281] = 0;
        defaultRowShift[282] = 0;
        defaultRowShift[283] = 1;
        defaultRowShift[284] = 1;
        defaultRowShift[285] = 2;
        defaultRowShift[286] = 2;
        defaultRowShift[287] = 2;
        defaultRowShift[288] = 2;
        defaultRowShift[289] = 2;
        defaultRowShift[290] = 4;
        defaultRowShift[291] = 4;
        defaultRowShift[292] = 4;
        defaultRowShift[293] = 4;
        defaultRowShift[294] = 3;
        defaultRowShift[295] = 3;
        defaultRowShift[296] = 3;
        defaultRowShift[297] = 3;
        defaultRowShift[298] = 2;
        // Entries past about index 30 are not reached while rowIndex stays near the 20-row segment
        // length, because the largest index read is rowIndex + 10.
        defaultRowShift[299] = 2;

    }


    /**
     * 加载游戏资源、音乐和游戏记录，并进入标题界面。
     */
    public final void loadResources() {

        // The order matters here. The images load first because initTrack reads backgroundImage's
        // width. Records load before setState so that settings[SETTING_SOUNDS] exists when the
        // game later reaches STATE_RUN.
        int i;

        // 加载背景图片
        backgroundImage = Resources.loadImage("/bg.png");

        // 加载车内图片
        inCarImage = Resources.loadImage("/incar.png");

        // 加载树和别的车的图片
        for (i = 0; i <= 9; i++) {
            // 加载树的图片
            treeImages[i] = Resources.loadImage("/tree" + i + ".png");

            // 加载别的车的图片
            otherCarImages[i] = Resources.loadImage("/othercar" + i + ".png");
        }

        // 加载车方向指示灯图片和我的车的图片
        for (i = 0; i <= 4; i++) {
            // 加载车方向指示灯图片
            directionImages[i] = Resources.loadImage("/cardire" + i + ".png");
            // 加载我的车的图片
            myCarImages[i] = Resources.loadImage("/mycar" + i + ".png");
        }

        // The jump picture is drawn by drawCar for a head-on hit (STAT_STOPSTRAIGHT).
        jumpImage = Resources.loadImage("/jump.png");

        // The collision picture is drawn for one frame on side hits and off-road bumps.
        collisionImage = Resources.loadImage("/coll.png");

        // 加载开机画面的图片引用
        titleImage = Resources.loadImage("/title.png");

        // 加载位图—— 文字
        textImage = Resources.loadImage("/wenzi.png");

        // 加载图片—— 普通按钮
        normalButtonImage = Resources.loadImage("/normal.png");

        // 加载图片—— 选取时候按钮
        selectedButtonImage = Resources.loadImage("/choice.png");

        // 加载位图字体
        digitImage = Resources.loadImage("/num.png");

        // 加载图片—— 时间
        timeImage = Resources.loadImage("/time.png");

        // 加载图片—— 分数
        scoreImage = Resources.loadImage("/score.png");

        // 加载滚动文本的箭头图片
        arrowImage = Resources.loadImage("/arrow.png");

        // 加载音乐
        musicStatus = MUSIC_UNAVAILABLE;

        // If any step of creating or preparing the player fails, musicStatus stays
        // MUSIC_UNAVAILABLE. setState, stopMusic and releaseResources then leave the player alone.
        try {
            // 创建播放控制对象
            player = Manager.createPlayer(getClass().getResourceAsStream("/mus.mid"), "audio/midi");
            // The MMAPI lifecycle requires realize before prefetch. Prefetching loads the MIDI
            // data ahead of time so that start in setState has little to do.
            player.realize();
            player.prefetch();
            // A prepared but silent player is marked MUSIC_PAUSE. setState only starts the music
            // from this status.
            musicStatus = MUSIC_PAUSE;
        } catch (IOException e) {
        } catch (Exception e) {
        }


        // 加载游戏记录
        loadRecords();

        // 初始化地图
        initTrack();

        // 设置开机界面为当前状态
        setState(STATE_TITLE);
    }

    /**
     * 停止播放音乐。
     */
    private void stopMusic() {

        // The call does nothing unless music is playing, so setState can call it on every pause,
        // game over or sound-off without checking first.
        if (musicStatus != MUSIC_PLAYMUSIC) {
            return;
        }

        try {
            player.stop();
            // A stopped player stays prefetched, so the status goes back to MUSIC_PAUSE and a
            // later setState(STATE_RUN) can start it again.
            musicStatus = MUSIC_PAUSE;
        } catch (Exception e) {
        }
    }

    /**
     * 构造函数。
     * @param m 程序的主类。
     */
    public RacingCanvas(RacingMidlet m) {
        // The constructor only sets up geometry and buffers. Images, music and records wait for
        // loadResources.
        super();

        // 设置成全屏模式
        setFullScreenMode(true);

        // midlet is used only to end the application after releaseResources.
        midlet = m;

        // 获取屏幕的宽度和高度
        screenWidth = SplashCanvas.screenWidth > getWidth() ? SplashCanvas.screenWidth : getWidth();
        // Takes the larger of the size recorded in SplashCanvas and this canvas's own size, in
        // each dimension.
        screenHeight = SplashCanvas.screenHeight > getHeight() ? SplashCanvas.screenHeight : getHeight();

        // 获取游戏界面原点坐标
        originX = Math.max((screenWidth - SCREEN_WIDTH) / 2, 0);
        // Centres the fixed play area. For example, a 240x320 screen gives originX 32 and originY
        // 56. A screen smaller than 176x208 clamps the origin to 0.
        originY = Math.max((screenHeight - SCREEN_HEIGHT) / 2, 0);

        turning = false;

        // initTrack adds this offset to every laneCurves entry, and drawRoad and drawObstacles use
        // it again when mirroring. A 176-pixel-wide screen gives 28.
        trackOffset = (screenWidth - 120) / 2;
        carCenterX = screenWidth / 2;
        // The road rows are drawn at trackBaseY + laneY. With originY 0 this is 69.
        trackBaseY = originY + SCREEN_HEIGHT - 139;

        // carY is the bottom edge of the player's car. With trackBaseY 69 it is 152.
        carY = trackBaseY + 78 + 5;

        // 初始化缓存数组
        settings = new byte[4];
        // The four settings bytes match the record layout, and byte 0 is the sound switch. The
        // five scores match RMS records 2 to 6 and are kept in descending order by setState.
        highScores = new int[5];

        animState = 0;

        // laneY holds the on-screen offset of each road sample row. initTrack seeds it from
        // laneBase, and paint rewrites indices 0..9 whenever a row passes.
        laneY = new int[12];
        // run fills indices 0..19 for each segment. drawRoad and drawObstacles read the entry at
        // rowIndex.
        roadCurve = new int[300];
        // spawnObstacle reads roadEvents[rowIndex] after paint has already incremented rowIndex,
        // so rowIndex can reach 20 and 21 entries are needed.
        roadEvents = new int[21];
        rowEffects = new int[32];
        // This replaces the array from the field initialiser. initTrack fills it from
        // defaultRowMarks.
        rowMarks = new int[32];
        rowShift = new int[300];

        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // loadTextPage divides the 150-pixel text box by this height to get linesPerPage.
        lineHeight = textFont.getHeight();

    }

    /**
     * 启动主游戏循环的线程。
     */
    public final void startThread() {
        // 启动游戏循环
        gameThread = new Thread(this);
        // run never returns. When the state is not STATE_RUN it just sleeps in 200 ms steps, so
        // the thread can start before the first game.
        gameThread.start();
    }

    /**
     * 暂停游戏。
     */
    public final void pauseGame() {

        // Only a running game can be paused. Setting resetPauseIndex makes setState put the pause
        // menu back on its first item.
        if (state == STATE_RUN) {
            resetPauseIndex = true;
            setState(STATE_PAUSE);
        }
    }

    /**
     * 程序结束时候释放资源。
     */
    private void releaseResources() {

        // Drops every image, buffer and the player, then asks the midlet to exit. Nothing may be
        // painted or played after this.
        int i;

        // 释放所有的图片
        titleImage = null;
        normalButtonImage = null;
        selectedButtonImage = null;
        scoreImage = null;
        timeImage = null;

        for (i = 0; i <= 9; i++) {
            treeImages[i] = null;
            otherCarImages[i] = null;
        }

        treeImages = null;
        otherCarImages = null;

        backgroundImage = null;

        digitImage = null;
        arrowImage = null;

        textImage = null;
        jumpImage = null;
        collisionImage = null;
        inCarImage = null;

        for (i = 0; i <= 4; i++) {
            directionImages[i] = null;
            myCarImages[i] = null;
        }

        directionImages = null;
        myCarImages = null;


        // MUSIC_PLAYMUSIC falls through into default, so a playing player is stopped and then
        // closed. A MUSIC_PAUSE player is closed directly, and an unavailable one is skipped.
        switch (musicStatus) {
            case MUSIC_UNAVAILABLE:
                break;
            case MUSIC_PLAYMUSIC:
                stopMusic();
            default:
                try {
                    player.close();
                    player = null;
                } catch (Exception e) {
                }
                break;
        }

        // 释放游戏缓存
        settings = null;
        highScores = null;

        // 释放游戏地图缓存
        laneY = null;
        roadCurve = null;
        roadEvents = null;
        rowEffects = null;

        rowMarks = null;
        rowShift = null;

        gameThread = null;
        // The garbage-collection hint runs after all references are cleared, so the images can be
        // reclaimed before exit.
        System.gc();

        // Control leaves the canvas here; exitApp belongs to the midlet.
        midlet.exitApp();
    }

    /**
     * 设置游戏的状态值。
     *
     * @param s 下一个目标状态，或STATE_MID以返回上一个状态。
     */
    private void setState(int s) {

        // Two levels of history are kept. For example, RUN to PAUSE to HELP leaves previousState
        // PAUSE and earlierState RUN. STATE_BACK then returns to PAUSE and makes RUN the previous
        // state. A second BACK reads the shifted value, so at most two steps can be undone.
        if (s == STATE_BACK) {
            // 返回到上一个状态
            state = previousState;
            previousState = earlierState;
        } else {
            // 进入下一个状态
            earlierState = previousState;
            previousState = state;
            state = s;
        }

        // These side effects run for a STATE_BACK return as well. Coming back to STATE_PAUSE from
        // help or settings stops the music again, and coming back to STATE_RUN can start it.
        if (state == STATE_PAUSE) {
            // 游戏暂停
            stopMusic();

            // The pause menu only uses items 1 to 5, so its cursor resets to 1 rather than 0.
            // After a STATE_BACK return, resetPauseIndex is false and the old selection is kept.
            if (resetPauseIndex) {
                pauseIndex = 1;
            }
            resetPauseIndex = false;

        } else if (state == STATE_RUN) {
            // 开始游戏
            if (settings[SETTING_SOUNDS] == 0) {
                // A sound byte of 0 means on; the settings screen shows "开" for 0. Music starts
                // only from MUSIC_PAUSE, so a player that is already playing or unavailable is
                // left as it is.
                if (musicStatus == MUSIC_PAUSE) {
                    // 播放背景音乐
                    try {
                        // In MMAPI a loop count of -1 repeats the MIDI without end.
                        player.setLoopCount(-1);
                        player.start();
                        musicStatus = MUSIC_PLAYMUSIC;
                    } catch (Exception e) {
                    }
                }
            } else {
                // 不需要播放背景音乐
                stopMusic();
            }

        } else if (state == STATE_OVER) {
            // 游戏结束
            stopMusic();

            // The score is inserted into the descending list at the first entry it strictly beats.
            // For example, {50,40,30,20,10} with score 35 gives i = 2. The entries 30 and 20 shift
            // to indices 3 and 4, the old 10 is dropped, and rankIndex becomes 2. A score equal to
            // an entry ranks below it, so a score of 0 never enters a table of zeros.
            rankIndex = -1;

            for (int i = 0; i < 5; i++) {
                if (highScores[i] < score) {
                    if (4 != i) {
                        // The 4 - i entries from i onward are copied out and written back one
                        // place lower, which pushes the last score off the end.
                        int buf[] = new int[4 - i];
                        System.arraycopy(highScores, i, buf, 0, buf.length);
                        System.arraycopy(buf, 0, highScores, i + 1, buf.length);
                    }
                    highScores[i] = score;
                    rankIndex = i;
                    break;
                }
            }

            // 保存游戏记录
            saveRecords();
        }

        // 重新绘制游戏界面
        repaint();
    }

    /**
     * 处理开机Menu的选择功能。
     */
    private void handleMenuAction(int menuIndex) {

        // Both the title menu and the pause menu use this handler, with menuIndex or pauseIndex.
        // From the pause menu, index 5 returns to the title and does not quit.
        switch (menuIndex) {
            case 0: // 开始游戏
                resetGame();
                break;

            case 1: // 游戏设置
                setState(STATE_SETTINGS);
                break;

            case 2: // 排行榜
                setState(STATE_HIGHSCORES);
                break;

            case 3: // 游戏帮助
                loadTextPage(true);
                // The help arrow starts on the frame that scrollText also selects when the text is
                // at its top.
                arrowShifted = true;
                setState(STATE_HELP);
                break;

            case 4: // 关于游戏
                loadTextPage(false);
                setState(STATE_ABOUT);
                break;

            case 5: // 退出游戏
                // The right soft key and this item quit only from the title screen.
                if (state == STATE_TITLE) {
                    // 释放资源并退出游戏
                    releaseResources();
                } else {
                    // 返回标题界面
                    setState(STATE_TITLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 准备帮助或关于页面的文本。
     */
    private void loadTextPage(boolean helpText) {
        // Help and about share one text box, 176 pixels wide and 150 high, that starts 35 pixels
        // below the play-area top.
        textX = originX;
        textY = originY + 35;
        textWidth = SCREEN_WIDTH;
        textHeight = 150;
        // Integer division gives the number of whole lines that fit. A 20-pixel line height gives
        // 7.
        linesPerPage = textHeight / lineHeight;
        scrollLine = 0;
        // Resources returns the chosen text already broken into lines no wider than textWidth for
        // textFont. helpText chooses help over about.
        wrappedText = Resources.loadWrappedLines(helpText, textFont, textWidth);
    }

    /**
     * 重新开始游戏。
     */
    private void resetGame() {

        // Puts the race back to its starting values and enters STATE_RUN, which starts the music
        // if sound is on.
        int i;

        score = 0;

        // A slot of type 0 counts as free in spawnObstacle and is skipped by drawObstacles.
        for (i = 0; i < 5; i++) {
            obstacles[i][INDEX_SPEED] = 0;
            obstacles[i][INDEX_DISTANCE] = -100;
            obstacles[i][INDEX_POSITION] = 0;
            obstacles[i][INDEX_TYPE] = 0;
        }

        animState = STAT_NORMAL;
        tilt = 0;
        speed = 0;
        throttle = 0;
        // rowIndex restarts at 0, so the first 20 rows use whatever roadCurve and roadEvents still
        // hold. In the first game these are all zeros: a straight road with no cars.
        rowIndex = 0;
        stageCounter = 0;
        // difficulty starts at 5 and run raises it by one on each fuel bonus, up to 9.
        difficulty = 5;
        // Clears a fuel bonus left over from the last game's segment.
        rowEffects[18] = 0;
        score = 0;
        scrollProgress = 0;
        crashFrames = 0;
        bonusTimer = 0;
        // The first paint replaces accelStep with 10 + speed/40.
        accelStep = 3;
        maxSpeed = 300;
        // 500 fuel units show on the dashboard as "50", a divider glyph and "0".
        fuel = 500;
        accelerating = false;
        alive = true;
        obstacleIndex = 0;

        // 设置当前的游戏状态
        setState(STATE_RUN);
    }

    /**
     * 滚动文本。
     *
     * @param direction 滚动方向；true为向上，false为向下。
     */
    private void scrollText(boolean direction) {
        // arrowShifted chooses which 9-pixel frame of arrowImage is shown. Scrolling up at the
        // top, or down with lines still left, shows one frame. Any other scroll shows the other.
        if (direction) {
            // 向上滚动
            if (scrollLine <= 0) {
                arrowShifted = true;
            } else {
                scrollLine--;
                arrowShifted = false;
            }
        } else {
            // 向下滚动
            if (scrollLine + linesPerPage < wrappedText.length) {
                // Down scrolling is allowed while the line after the visible page exists. For
                // example, 10 lines with 7 per page stop at scrollLine 3.
                scrollLine++;
                arrowShifted = true;
            } else {
                arrowShifted = false;
            }
        }

        // 重新绘制
        repaint();
    }

    /**
     * 处理按键事件。
     *
     * @param keyCode 被按下的按键编码。
     */
    public final void keyPressed(int keyCode) {

        // Each screen reads the soft keys first. A soft key that means "confirm" or "back" calls
        // keyPressed again with FIRE's key code, so it takes the same path as the fire key.
        switch (state) {
            case STATE_TITLE:
                // 标题屏幕
                if (isSoftKey(keyCode, true)) {
                    // 左软键
                    keyPressed(getKeyCode(FIRE));
                } else if (isSoftKey(keyCode, false)) {
                    // 右软键
                    releaseResources();
                } else {

                    // toGameAction returns 0 for keys the device cannot map, which matches no
                    // case.
                    switch (toGameAction(keyCode)) {
                        case UP:    // 向上
                            // The cursor wraps from the first item to the last and back again.
                            if (menuIndex > 0) {
                                menuIndex--;
                            } else {
                                menuIndex = menuItems.length - 1;
                            }
                            repaint();
                            break;

                        case DOWN:  // 向下
                            if (menuIndex < menuItems.length - 1) {
                                menuIndex++;
                            } else {
                                menuIndex = 0;
                            }
                            repaint();
                            break;

                        case FIRE:  // 选取
                            // FIRE acts on the highlighted item, so starting a game or opening a
                            // sub-screen comes straight from menuIndex.
                            handleMenuAction(menuIndex);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_HELP:
                // 游戏帮助
                if (isSoftKey(keyCode, false)) {
                    // 右软键
                    keyPressed(getKeyCode(FIRE));
                } else {
                    // Help scrolls with UP and DOWN. FIRE and the right soft key return to the
                    // earlier screen.
                    switch (toGameAction(keyCode)) {
                        case UP:    // 向上
                            scrollText(true);
                            break;

                        case DOWN:  // 向下
                            scrollText(false);
                            break;

                        case FIRE:  // 选取
                            // The wrapped lines are released on leaving. loadTextPage rebuilds
                            // them the next time help or about opens.
                            wrappedText = null;
                            setState(STATE_BACK);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_SETTINGS:
                // 游戏设置
                if (isSoftKey(keyCode, false)) {
                    // 右软键
                    keyPressed(getKeyCode(FIRE));
                } else {
                    switch (toGameAction(keyCode)) {
                        case LEFT:
                        case RIGHT:
                            // 改变音乐设置
                            settings[SETTING_SOUNDS] = (byte) ((settings[SETTING_SOUNDS] + 1) % 2);

                            // 重新绘制
                            repaint();
                            // LEFT and RIGHT both toggle byte 0 between 0 and 1, so there is no
                            // separate on and off key.
                            break;

                        case FIRE:
                            // The record is written before leaving, so the sound choice persists
                            // even if the game never ends.
                            saveRecords();
                            setState(STATE_BACK);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_HIGHSCORES:
                // 显示高分记录
                if (isSoftKey(keyCode, false)) {
                    // 右软键
                    keyPressed(getKeyCode(FIRE));
                } else {
                    switch (toGameAction(keyCode)) {
                        case FIRE:  // 选取
                            setState(STATE_BACK);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_ABOUT:
                // 关于游戏
                if (isSoftKey(keyCode, false)) {
                    // 右软键
                    keyPressed(getKeyCode(FIRE));
                } else {
                    switch (toGameAction(keyCode)) {
                        case FIRE:  // 选取
                            wrappedText = null;
                            setState(STATE_BACK);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_OVER:
                // 游戏结束
                if (isSoftKey(keyCode, true)) {
                    // 左软键
                    keyPressed(getKeyCode(FIRE));
                } else if (isSoftKey(keyCode, false)) {
                    // 右软键
                    setState(STATE_TITLE);
                } else {
                    switch (toGameAction(keyCode)) {
                        case FIRE:
                            // 重新开始
                            resetGame();
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_PAUSE:
                // 暂停
                if (isSoftKey(keyCode, true)) {
                    // 左软键
                    keyPressed(getKeyCode(FIRE));
                } else if (isSoftKey(keyCode, false)) {
                    // 右软键
                    setState(STATE_RUN);
                } else {
                    switch (toGameAction(keyCode)) {
                        case UP:    // 向上
                            // The pause menu wraps within items 1 to 5. Item 0, start, is neither
                            // drawn nor selectable here.
                            if (pauseIndex > 1) {
                                pauseIndex--;
                            } else {
                                // menuItems.length - 1 is 5, the last pause item, which leads back
                                // to the title.
                                pauseIndex = menuItems.length - 1;
                            }
                            repaint();
                            break;

                        case DOWN:  // 向下
                            if (pauseIndex < menuItems.length - 1) {
                                pauseIndex++;
                            } else {
                                // Wrapping down returns to item 1, not item 0.
                                pauseIndex = 1;
                            }
                            repaint();
                            break;

                        case FIRE:  // 选取
                            // Items 1 to 4 open settings, scores, help or about from the pause
                            // menu. STATE_BACK from those screens returns to the pause menu.
                            handleMenuAction(pauseIndex);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_RUN:
                // 游戏界面
                if (isSoftKey(keyCode, false)) {
                    // 右软键
                    resetPauseIndex = true;
                    // resetPauseIndex makes setState move the pause cursor to item 1.
                    setState(STATE_PAUSE);
                } else {
                    // alive is false for the frame after a head-on hit, so steering and pedals are
                    // ignored until drawCar sets it back.
                    if (alive) {
                        switch (toGameAction(keyCode)) {
                            case LEFT:
                                if (speed > 0) {
                                    // Slower cars turn more sharply per key press. Speed 100 adds
                                    // 2 + 1000/300 = 5 to tilt, while speed 300 adds 2 + 2 = 4. A
                                    // stopped car does not turn at all.
                                    tilt += 2 + 1000 / (speed + 200);
                                    // The background moves one pixel against the turn, and
                                    // clampScroll re-centres it if an edge would show.
                                    scrollX++;
                                    turnDirection = DIRECTION_LEFT;
                                    animState = STAT_END_LEFT;
                                    turning = true;
                                }
                                // Re-centres the background before the next paint if it has slid
                                // out of range.
                                clampScroll();
                                break;

                            case UP:
                                accelerating = true;
                                throttle = ACCELERATION;
                                clampScroll();
                                break;

                            case DOWN:
                                if (speed > 0) {
                                    // Braking needs motion, so a stopped car keeps throttle at 0
                                    // and does not count as braking.
                                    throttle = -8;
                                }
                                clampScroll();
                                break;

                            case RIGHT:
                                if (speed > 0) {
                                    tilt -= 2 + 1000 / (speed + 200);
                                    scrollX--;
                                    turnDirection = DIRECTION_RIGHT;
                                    animState = STAT_END_RIGHT;
                                    turning = true;
                                }
                                clampScroll();
                                break;

                            default:
                                break;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 处理按键长按事件。
     *
     * @param keyCode 被按下的按键编码。
     */
    public final void keyRepeated(int keyCode) {
        // 处理游戏按钮长按
        if (state != STATE_RUN) {
            // In a race, hardware key repeat is ignored. Held keys keep working because turning
            // and throttle stay set until keyReleased. Menus and text screens do get repeated
            // scrolling.
            keyPressed(keyCode);
        }
    }

    /**
     * 处理按键释放事件。
     *
     * @param keyCode 被释放的按键编码。
     */
    public final void keyReleased(int keyCode) {
        // 按键放开
        if (state == STATE_RUN) {
            // Releasing any key during a race ends the turn and straightens the car graphic, even
            // when the key released was UP or DOWN.
            turning = false;
            animState = STAT_NORMAL;
        }

        // 放开油门或刹车，车辆滑行
        int action = toGameAction(keyCode);
        // Only the pedal keys clear throttle and accelerating, so a released turn key leaves the
        // throttle as it was.
        if (action == UP || action == DOWN) {
            accelerating = false;
            throttle = 0;
        }
    }

    /**
     * 运行主线程循环。
     */
    public final void run() {
        // The game loop runs on this thread. It creates road segments and applies held steering,
        // while the physics and drawing happen in paint.
        int carGap;
        int patternIndex;
        int rightSegments;

        while (true) {
            // Outside a race the thread only polls the state every 200 ms.
            if (state != STATE_RUN) {
                sleep(200);
            } else {
                while (state == STATE_RUN) {

                    // 生成新的路段
                    if (rowIndex >= 20) {

                        // The start offset is 0 to 14, so each new segment is a 20-row slice of
                        // roadPattern starting there.
                        patternIndex = Math.abs(random.nextInt()) % 15;
                        rightSegments = 0;
                        // The gap between cars is 13 - difficulty + 0..3 rows. Difficulty 5 gives
                        // 8 to 11 empty rows before a car, and difficulty 9 gives 4 to 7.
                        carGap = Math.abs(random.nextInt()) % 4 + 13 - difficulty;

                        // rightSegments counts empty rows since the last car. When it reaches
                        // carGap the row gets a car, the count resets and a new gap is drawn.
                        for (int i = 0; i < 20; i++) {
                            roadCurve[i] = roadPattern[patternIndex + i];

                            if (rightSegments < carGap) {
                                roadEvents[i] = 0;
                                rightSegments++;
                            } else {
                                roadEvents[i] = 1;
                                rightSegments = 0;
                                carGap = Math.abs(random.nextInt()) % 4 + 13 - difficulty;
                            }
                        }


                        // The counter is checked before it is incremented. Starting from 0, the
                        // first fuel bonus comes on the sixth segment. Later bonuses come after 6,
                        // 7, 8, 9, 9... more segments, because each bonus raises difficulty and
                        // the count restarts at 1.
                        if (stageCounter == difficulty) {
                            // Marks row 18 of the new segment with the fuel-bonus line that
                            // drawRoad draws and collects.
                            rowEffects[18] = 99;

                            if (difficulty < 9) {
                                difficulty++;
                            }
                            stageCounter = 0;
                        } else {
                            rowEffects[18] = 0;
                        }

                        // Resetting rowIndex restarts all per-row lookups at the top of the new
                        // segment.
                        rowIndex = 0;
                        stageCounter++;
                    }


                    // Running out of fuel alone does not end the game. paint halves the speed on
                    // every frame with no fuel, so 300 falls through 150, 75, 37, 18, 9, 4, 2 and
                    // 1 to 0, and only then does the game end.
                    if (fuel <= 0 && speed == 0) {
                        setState(STATE_OVER);
                        repaint();
                    }

                    // Each repaint makes paint run one physics and scrolling step.
                    repaint();

                    // While a turn key is held, each tick turns further and shows the full-turn
                    // frame. The else branches add one smaller step and the half-turn frame when
                    // the full-turn frame is still set without turning, for example when the speed
                    // has dropped to 0 with a turn key held.
                    if (turning && speed > 0) {
                        if (turnDirection == DIRECTION_LEFT) {
                            tilt += 2 + 1000 / (speed + 200);
                            animState = STAT_LEFT;
                            scrollX++;
                        } else if (turnDirection == DIRECTION_RIGHT) {
                            tilt -= 2 + 1000 / (speed + 200);
                            animState = STAT_RIGHT;
                            scrollX--;
                        }
                    } else if (animState == STAT_LEFT) {
                        tilt += 1 + 1000 / (speed + 200);
                        animState = STAT_END_LEFT;
                        scrollX++;
                    } else if (animState == STAT_RIGHT) {
                        tilt -= 1 + 1000 / (speed + 200);
                        animState = STAT_END_RIGHT;
                        scrollX--;
                    }

                    // sleep ignores its argument and always waits 200 ms.
                    sleep(200);

                    // Holding the accelerator at 60 or more earns 2 points per 200 ms tick, which
                    // is 10 points a second.
                    if (accelerating && speed >= 60) {
                        addScore(true, 2);
                    }
                }
            }
        }
    }

    /**
     * 显示软键名称。
     *
     * @param g     绘图对象
     * @param left  true表示令软键显示在屏幕左下角，false表示软键显示在右下角
     * @param index 软键标签在buttonLabels中的索引值
     */
    private void drawSoftKey(Graphics g, boolean left, int index) {
        // Label 3 ("重新开始") sits 10 pixels further right on the left side than the other left
        // labels. Right-side labels are always centred 20 pixels inside the right edge.
        int x = left ? (index == 3 ? originX + 30 : originX + 20) : originX + SCREEN_WIDTH - 20;

        // The label's baseline is 10 pixels above the play-area bottom, with white text and a
        // black outline.
        drawOutlinedString(g, 0xFFFFFF, 0, x, originY + SCREEN_HEIGHT - 10, buttonLabels[index], Graphics.BASELINE | Graphics.HCENTER);
    }

    /**
     * 绘制描边字符串。
     *
     * @param g           绘图对象
     * @param fillColor   文字的颜色
     * @param strokeColor 描边的颜色
     * @param x           锚点的横坐标
     * @param y           锚点的纵坐标
     * @param str         要绘制的字符串
     * @param anchor      锚点
     */
    private void drawOutlinedString(Graphics g, int fillColor, int strokeColor, int x, int y, String str, int anchor) {

        // Drawing the text shifted one pixel left, down, right and up in the stroke colour, then
        // once in place in the fill colour, leaves a one-pixel outline.
        g.setColor(strokeColor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x, y - 1, anchor);

        g.setColor(fillColor);
        g.drawString(str, x, y, anchor);
    }

    /**
     * 绘制当前页的滚动文本。
     * @param g 绘图对象
     */
    private void drawHelpText(Graphics g) {

        int row = 0;

        // The clip stops text beyond the box from showing. drawHelpText leaves this clip in place,
        // so callers must reset it before drawing anything else.
        g.setClip(textX, textY, textWidth, textHeight);

        g.setFont(textFont);

        // Draws up to linesPerPage lines starting at scrollLine, and stops early at the end of the
        // text.
        for (int j = scrollLine; j <= scrollLine + linesPerPage - 1 && j < wrappedText.length; j++) {
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 3, textY + row * lineHeight, wrappedText[j], Graphics.TOP | Graphics.LEFT);
            row++;
        }
    }

    /**
     * 判断一个按键是否为某一指定的软键。
     *
     * @param keyCode 被按下按键的键码
     * @param left    true测试左软键，false测试右软键
     * @return 按键为指定的软键时返回true；否则返回false
     */
    private boolean isSoftKey(int keyCode, boolean left) {

        // Returns true only when the code equals the fixed left (-6) or right (-7) soft-key code,
        // whichever was asked for.
        if (left) {
            if (keyCode == KEY_SOFT_LEFT) {
                return true;
            }
        } else {
            if (keyCode == KEY_SOFT_RIGHT) {
                return true;
            }
        }

        return false;
    }

    /**
     * 将键码转换为游戏动作。
     *
     * @param keyCode 被按下按键的键码
     * @return 游戏动作编号，或0表示无效
     */
    private int toGameAction(int keyCode) {

        int gameAction = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key.
            // The 0 returned then matches no MIDP game action.
            gameAction = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            System.out.println("RacingCanvas.toGameAction(int keyCode) Exception:" + e);
        }

        return gameAction;
    }

    /**
     * 设置Menu底色。
     */
    private void setPanelColor(Graphics g, int panelType) {

        // Type 0 is the light page background and type 1 the dark title bars. Any other value
        // leaves the current colour unchanged.
        switch (panelType) {
            case 0:
                g.setColor(192, 192, 192);
                break;
            case 1:
                g.setColor(55, 55, 55);
                break;
            default:
                break;
        }
    }

    /**
     * 显示当前游戏状态的游戏图像。
     */
    public final void paint(Graphics g) {

        int i, x, rowHeight;

        // Every paint in STATE_RUN, whatever asked for it, performs one step of speed, fuel and
        // row advance before drawing. Extra repaints from key presses therefore speed up the game.
        if (state == STATE_RUN) {

            drawBackground(g);

            // 判断当前是否有油
            if (fuel <= 0) {
                // 没有油，则车速变得正常速度的一半
                speed /= 2;
            } else {
                // 加速度会随着速度的增大而略有变化
                if (speed < maxSpeed) {
                    // Acceleration grows with speed; at 120 a step adds 13. At maxSpeed the last
                    // value is kept.
                    accelStep = 10 + (speed / 40);
                }

                // Positive throttle accelerates. Zero throttle coasts by speed/15 + 1, so 150
                // drops to 139. Negative throttle brakes by a fixed 5 per frame.
                if (throttle > 0) {
                    // 加速
                    speed += accelStep;
                } else if (throttle == 0 && speed != 0) {
                    // 没有油门
                    speed -= (speed / 15) + 1;
                } else if (throttle < 0) {
                    // 刹车
                    speed -= 5;
                }
            }

            // 保证速度值在正常范围内
            if (speed < 0) {
                // Speed is kept within 0..maxSpeed (300) before it is used to scroll.
                speed = 0;
            } else if (speed > maxSpeed) {
                speed = maxSpeed;
            }

            // 移动背景
            scrollProgress += speed / 10;

            // 消耗油量
            if (accelerating) {
                // Fuel drops 2 per frame while the accelerator is held, so 500 lasts 250 frames of
                // acceleration.
                fuel -= 2;
            }
            if (fuel < 0) {
                fuel = 0;
            }

            // 路面
            if (scrollProgress > 30) {

                // A row passes when more than 30 progress units build up. Speed 150 adds 15 per
                // frame, so a row passes about every second frame.
                scrollProgress -= 30;
                rowIndex++;

                // x adds up the rise of each upcoming row from the near sample (laneY[9]) to the
                // far one (laneY[0]), and half of it is added to the base height. laneY[10] and
                // laneY[11] keep their initTrack values.
                x = 0;
                for (i = 1; i < 11; i++) {
                    x -= rowShift[rowIndex + i] - 2;
                    laneY[10 - i] = laneBase[10 - i] + x / 2;
                }



                // A car can only appear when a new row arrives, so spawning is tied to distance
                // and not to time.
                spawnObstacle();

                // 弯道使车横向偏移
                tilt += roadCurve[rowIndex] * 3;

                // The background moves against the curve without clampScroll, so a long curve can
                // carry it out of range until the next key press re-centres it.
                scrollX -= roadCurve[rowIndex];
            }

            // The order sets the layering: road and edge objects, then other cars, then the
            // player's car and dashboard, then the bonus text.
            drawRoad(g);
            drawObstacles(g);
            drawCar(g);
            drawBonus(g);

            //  已经暂停
        } else if (state == STATE_PAUSE) {
            // Redraws the race scene without the speed, fuel and row step that STATE_RUN performs.
            // The boxes below then sit on top of it.
            drawScene(g);

            // Five boxes, 19 pixels apart, line up with pauseIndex 1 to 5. The highlight at 23 +
            // pauseIndex*19 falls inside the chosen box.
            for (i = 1; i < 6; i++) {
                g.setColor(0, 0, 0);
                g.drawRect(originX + 45, originY + 21 + i * 19, 78, 19);
                g.setColor(110, 110, 110);
                g.fillRect(originX + 45 + 1, originY + 21 + i * 19 + 1, 77, 18);
            }

            g.setColor(154, 154, 154);
            g.fillRect(originX + 47, originY + 23 + pauseIndex * 19, 75, 16);

            // The pause item labels come from a pre-drawn image, not from menuItems strings.
            g.drawImage(textImage, originX + 64, originY + 43, Graphics.TOP | Graphics.LEFT);

            drawSoftKey(g, true, 1);
            drawSoftKey(g, false, 0);

            // 开始游戏界面
        } else if (state == STATE_TITLE) {

            // Clears the whole physical screen, because the 176x208 play area may not cover it.
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            // 绘制标题图片
            g.drawImage(titleImage, originX, originY, Graphics.TOP | Graphics.LEFT);

            // 绘制主菜单项
            for (i = menuItems.length - 1; i >= 0; i--) {
                // 绘制按钮
                if (menuIndex != i) {
                    // Buttons stand 20 pixels apart starting 47 pixels down. Each label's baseline
                    // is 15 pixels lower, centred at x + 88.
                    g.drawImage(normalButtonImage, originX + 39, originY + 47 + 20 * i, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(selectedButtonImage, originX + 39, originY + 47 + 20 * i, Graphics.TOP | Graphics.LEFT);
                }

                // 绘制文本标签
                drawOutlinedString(g, (menuIndex == i) ? 0x0000FF : 0, 0xFFFFFF, originX + 88, originY + 62 + 20 * i, menuItems[i], Graphics.BASELINE | Graphics.HCENTER);
            }

            drawSoftKey(g, true, 1);
            drawSoftKey(g, false, 2);

            // 游戏结束显示成绩
        } else if (state == STATE_OVER) {
            // A grey vertical line on every second column dims the final race scene behind the
            // result text.
            drawScene(g);

            g.setColor(0xC0C0C0);
            for (i = 0; i <= SCREEN_WIDTH; i += 2) {
                g.drawLine(originX + i, originY, originX + i, originY + SCREEN_HEIGHT);
            }

            drawOutlinedString(g, 0xFF0000, 0xFFFFFF, originX + 88, originY + 30, "游戏结束", Graphics.TOP | Graphics.HCENTER);
            drawOutlinedString(g, 0xFF0000, 0xFFFFFF, originX + 88, originY + 70, "您的积分：" + score, Graphics.TOP | Graphics.HCENTER);

            // The rank line appears only when setState placed the score in the top five. rankIndex
            // 0 to 4 picks the Chinese numeral.
            if (rankIndex != -1) {
                drawOutlinedString(g, 0xFF0000, 0xFFFFFF, originX + 88, originY + 110, "您获得第" + rankNames[rankIndex] + "名!", Graphics.TOP | Graphics.HCENTER);
            }

            // The left soft key, labelled restart, is routed to FIRE, which calls resetGame. The
            // right key returns to the title.
            drawSoftKey(g, true, 3);
            drawSoftKey(g, false, 0);

            // 显示游戏帮助
        } else if (state == STATE_HELP) {

            // 绘制背景
            setPanelColor(g, 0);
            g.fillRect(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            // 绘制深色面板
            setPanelColor(g, 1);
            g.fillRect(originX, originY, SCREEN_WIDTH, 35);
            g.fillRect(originX, originY + 179, SCREEN_WIDTH, 30);

            // 显示菜单标题
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 88, originY + 30, menuItems[3], Graphics.BASELINE | Graphics.HCENTER);

            drawHelpText(g);

            // The 9x7 clip shows one frame of arrowImage. Shifting the image 9 pixels left shows
            // its second frame. The full play-area clip is restored afterwards.
            g.setClip(originX + 84, originY + 189, 9, 7);
            g.drawImage(arrowImage, originX + 84 - (arrowShifted ? 0 : 9), originY + 189, Graphics.TOP | Graphics.LEFT);
            g.setClip(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            drawSoftKey(g, false, 0);

            // 高分
        } else if (state == STATE_HIGHSCORES) {
            // 绘制背景
            setPanelColor(g, 0);
            g.fillRect(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            // 显示菜单标题
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 88, originY + 30, menuItems[2], Graphics.BASELINE | Graphics.HCENTER);

            // 绘制深色面板
            setPanelColor(g, 1);
            g.fillRect(originX, originY + 39, SCREEN_WIDTH, 20);

            // 绘制标题
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 53, originY + 40, "名次", Graphics.TOP | Graphics.RIGHT);
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 105, originY + 40, "得分", Graphics.TOP | Graphics.LEFT);

            // 绘制高分
            g.setFont(defaultFont);
            // Rows are spaced by the font height plus 5 pixels, beginning 60 pixels down, with the
            // rank right-aligned at 50 and the score left-aligned at 105.
            rowHeight = defaultFont.getHeight() + 5;

            for (i = 0; i < 5; i++) {
                drawOutlinedString(g, 0, 0xFFFFFF, originX + 50, originY + 60 + i * rowHeight, String.valueOf(i + 1), Graphics.TOP | Graphics.RIGHT);
                drawOutlinedString(g, 0, 0xFFFFFF, originX + 105, originY + 60 + i * rowHeight, String.valueOf(highScores[i]), Graphics.TOP | Graphics.LEFT);
            }

            drawSoftKey(g, false, 0);

            // 设置
        } else if (state == STATE_SETTINGS) {
            // 绘制背景
            setPanelColor(g, 0);
            g.fillRect(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            // 显示菜单标题
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 88, originY + 30, menuItems[1], Graphics.BASELINE | Graphics.HCENTER);

            // 绘制深色面板
            setPanelColor(g, 1);
            g.fillRect(originX + 20, originY + 47, 129, 23);

            // 绘制声音设置
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 46, originY + 50, "声音：", Graphics.TOP | Graphics.LEFT);
            // Byte value 0 shows "开" (on) and 1 shows "关" (off), matching how setState reads the
            // byte.
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 100, originY + 50,
                    settings[SETTING_SOUNDS] == 0 ? "开" : "关", Graphics.TOP | Graphics.LEFT);

            g.setClip(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            drawSoftKey(g, false, 0);

            // 关于游戏
        } else if (state == STATE_ABOUT) {

            // 绘制背景
            setPanelColor(g, 0);
            g.fillRect(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            // 显示深色面板和字符串
            setPanelColor(g, 1);
            // The about screen uses a thinner top bar than help, and its title baseline is 33
            // pixels down.
            g.fillRect(originX, originY, SCREEN_WIDTH, 17);
            setPanelColor(g, 1);
            g.fillRect(originX, originY + 180, SCREEN_WIDTH, 30);
            drawOutlinedString(g, 0, 0xFFFFFF, originX + 88, originY + 33, menuItems[4], Graphics.BASELINE | Graphics.HCENTER);

            drawHelpText(g);

            g.setClip(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

            drawSoftKey(g, false, 0);
        }
    }

     /**
     * 使当前游戏线程中止一段时间。
     *
     * @param millis 未使用，总是中止200毫秒
     */
    private void sleep(int millis) {
        try {
           // The 200 ms delay is fixed, so the frame rate of a race is about five frames per
           // second.
           Thread.sleep(200);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 加载地图数据。
     */
    private void initTrack() {

        int i, j;

        // scrollX starts centred. With originX 0 and a 352-pixel image it is (176 - 352)/2 = -88.
        backgroundWidth = backgroundImage.getWidth();
        scrollX = (originX + SCREEN_WIDTH - backgroundWidth) / 2;

        // Adds trackOffset to the shared table in place, turning it into screen coordinates. The
        // table is not copied, so each call adds the offset again.
        for (i = 0; i < 14; i++) {
            for (j = 0; j < 11; j++) {
                laneCurves[i][j] += trackOffset;
            }
        }

        for (i = 0; i < 12; i++) {
            // laneBase is also shifted in place by 10 pixels, and laneY starts equal to it.
            laneBase[i] = laneBase[i] + 10;
            laneY[i] = laneBase[i];
        }

        // The working track tables start as copies of the defaults. Later writes such as
        // rowEffects[18] do not change the defaults.
        for (i = 0; i < 300; i++) {
            rowShift[i] = defaultRowShift[i];
        }
        for (i = 0; i < 32; i++) {
            rowEffects[i] = defaultRowEffects[i];
            rowMarks[i] = defaultRowMarks[i];
        }
    }

    /**
     * 加载游戏记录。
     */
    private void loadRecords() {

        // 打开游戏记录；没有的话则自动创建空记录
        try {
            // Passing true creates the store if it does not exist yet.
            recordStore = RecordStore.openRecordStore(RMS_NAME, true);

            // A new store gets six 4-byte records. RMS numbers them 1 to 6, so record 1 holds
            // settings and records 2 to 6 hold the five scores.
            if (recordStore.getNumRecords() == 0) {
                // 没有游戏记录
                // 更新游戏设置记录
                encodeInt(settings, 0);
                recordStore.addRecord(settings, 0, settings.length);

                // 更新高分记录
                for (int i = 0; i < 5; i++) {
                    recordStore.addRecord(settings, 0, settings.length);
                }
            } else {
                // 转换成int的值
                settings = recordStore.getRecord(RMS_SETTING_INDEX);
                for (int i = 0; i < 5; i++) {
                    byte[] record = recordStore.getRecord(RMS_HIGHSCORE_INDEX + i);
                    // Rebuilds each score from four big-endian bytes, the reverse of encodeInt.
                    // For example, 0,0,1,44 gives 300.
                    highScores[i] = (record[0] & 0xFF) << 24 | (record[1] & 0xFF) << 16 | (record[2] & 0xFF) << 8 | (record[3] & 0xFF);
                }
            }

            // 关闭游戏记录
            recordStore.closeRecordStore();
            // Any RecordStoreException is swallowed, and settings and scores keep their zero
            // defaults.
            recordStore = null;
        } catch (RecordStoreException e) {
        }
    }

    /**
     * 保存游戏记录。
     */
    private void saveRecords() {

        // 打开游戏记录
        try {
            // Every save rewrites all six records in place. The records must already exist, which
            // loadRecords ensures on first run.
            recordStore = RecordStore.openRecordStore(RMS_NAME, true);

            // 保存游戏设置
            recordStore.setRecord(RMS_SETTING_INDEX, settings, 0, settings.length);

            // One 4-byte buffer is reused for all five scores. Each setRecord call stores the
            // bytes that are in it at that moment.
            final byte[] buffer = new byte[4];

            // 保存高分
            for (int i = 0; i < 5; i++) {
                // Each score is stored in the same big-endian layout that loadRecords decodes.
                encodeInt(buffer, highScores[i]);
                recordStore.setRecord(RMS_HIGHSCORE_INDEX + i, buffer, 0, buffer.length);
            }

            // 关闭游戏记录
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (RecordStoreException e) {
        }
    }

    /**
     * 将32位整数编码为4个字节。
     * @param b 用于存储编码
     * @param n 要编码的整数
     */
    private void encodeInt(byte[] b, int n) {
        // 将int转换成byte[]
        b[0] = (byte) (n >> 24);
        // Most significant byte first. For example, 300 becomes 0, 0, 1, 44.
        b[1] = (byte) (n >> 16);
        b[2] = (byte) (n >> 8);
        b[3] = (byte) (n >> 0);
    }

    /**
     * 背景超出范围时回到中间。
     */
    private void clampScroll() {
        // The allowed range is originX + 176 - backgroundWidth up to 0, which keeps the image
        // covering the play area. A value outside the range jumps back to the centre rather than
        // stopping at the edge. For example, width 352 gives a range of -176..0 and a centre of
        // -88.
        if (scrollX > 0) {
            scrollX = (originX + SCREEN_WIDTH - backgroundWidth) / 2;
        } else if (scrollX < originX + SCREEN_WIDTH - backgroundWidth) {
            scrollX = (originX + SCREEN_WIDTH - backgroundWidth) / 2;
        }
    }

    /**
     * 加分或扣分。
     *
     * @param add true加2分，false扣2分(最低为0)
     * @param points 未使用
     */

    private void addScore(boolean add, int points) {
        // points is ignored, and every call adds or removes exactly 2. A deduction from 2 or less
        // gives 0.
        if (add) {
            score += 2;
        } else {
            if (score > 2) {
                score -= 2;
            } else {
                score = 0;
            }
        }
    }

    /**
     * 绘制游戏场景。
     */
    private void drawScene(Graphics g) {
        // Draws the race layers without the physics step in paint, for the pause and game-over
        // screens.
        drawBackground(g);
        drawRoad(g);
        drawObstacles(g);
        drawCar(g);
        drawBonus(g);
    }

    /**
     * 在当前行需要时生成一辆别的车。
     */
    private void spawnObstacle() {

        try {
            // A 0 in roadEvents means no car on this row, and the slot cursor does not move.
            if (roadEvents[rowIndex] == 0) {
                return;
            }

            // The five slots form a ring; obstacleIndex wraps from 5 to 0.
            if (obstacleIndex == 5) {
                obstacleIndex = 0;
            }

            // If the next slot is still in use, this spawn is dropped and the cursor stays put, so
            // at most five cars exist at once.
            if (obstacles[obstacleIndex][INDEX_TYPE] != 0) {
                return;
            }

            // Other cars drive at 100 to 199 and start at distance 330, which drawObstacles maps
            // to lane 11 - 11 = 0, the farthest sample row. Their position is 10 to 89 percent
            // across the road.
            obstacles[obstacleIndex][INDEX_SPEED] = 100 + Math.abs(random.nextInt()) % 100;
            obstacles[obstacleIndex][INDEX_DISTANCE] = 330;
            obstacles[obstacleIndex][INDEX_POSITION] = Math.abs(random.nextInt()) % 80 + 10;
            obstacles[obstacleIndex][INDEX_TYPE] = roadEvents[rowIndex];

            // The next spawn goes into the following slot.
            obstacleIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * 绘制玩家的车、车内画面和仪表，并处理偏出路面和碰撞的状态。
     */
    private void drawCar(Graphics g) {

        // carLift raises the dashboard 3 pixels during a collision frame, giving a jolt. Every
        // other frame resets it to 0.
        carLift = 0;

        // 偏出路面
        if (tilt > 41) {
            // Going past the edge (tilt above 41 or below -42) cuts speed to two thirds, for
            // example 240 to 160, and bounces tilt back to 31 or -32 before the bump is drawn
            // below.
            speed = speed * 2 / 3;
            throttle = 0;
            tilt = 31;
            animState = STAT_STOPRIGHT;
        } else if (tilt < -42) {
            speed = speed * 2 / 3;
            throttle = 0;
            tilt = -32;
            animState = STAT_STOPLEFT;
        }

        // 撞车
        if (animState == STAT_STOPRIGHT) {
            // The collision picture is shown for one frame only, because animState goes straight
            // back to STAT_NORMAL. Each bump costs 2 points.
            g.drawImage(collisionImage, carCenterX - 10, carY - 5, Graphics.BOTTOM | Graphics.HCENTER);
            animState = STAT_NORMAL;
            carLift = 3;
            addScore(false, 2);
        } else if (animState == STAT_STOPLEFT) {
            g.drawImage(collisionImage, carCenterX + 10, carY + 5, Graphics.BOTTOM | Graphics.HCENTER);
            animState = STAT_NORMAL;
            carLift = 3;
            addScore(false, 2);
        } else if (animState == STAT_STOPSTRAIGHT) {
            // The head-on picture replaces the car for this frame, and crashFrames counts up to 5.
            g.drawImage(jumpImage, carCenterX - 16, carY, Graphics.BOTTOM | Graphics.HCENTER);

            if (crashFrames < 5) {
                crashFrames++;
            }

            // Setting alive back to true means keys are ignored for only the one frame between the
            // hit in drawObstacles and this draw.
            alive = true;
            animState = STAT_NORMAL;
            carLift = 3;
            addScore(false, 2);

        } else {
            // With animState from 31 (full left) to 35 (full right), subtracting STAT_LEFT gives
            // indices 0 to 4 of myCarImages.
            g.drawImage(myCarImages[animState - STAT_LEFT], carCenterX, carY, Graphics.BOTTOM | Graphics.HCENTER);
        }

        // 绘制车内图片
        g.drawImage(inCarImage, originX, originY + SCREEN_HEIGHT - 5 - carLift, Graphics.BOTTOM | Graphics.LEFT);
        // The direction lamp uses the same 0 to 4 index as the car picture. It is drawn at x = -1
        // and not relative to originX.
        g.drawImage(directionImages[animState - STAT_LEFT], -1, originY + SCREEN_HEIGHT - 4 - carLift, Graphics.BOTTOM | Graphics.LEFT);

        if (state == STATE_RUN) {
            // 绘制位图字体
            g.drawImage(scoreImage, originX + SCREEN_WIDTH - 30, originY + 10, Graphics.TOP | Graphics.LEFT);
            g.drawImage(timeImage, originX + 2, originY + 10, Graphics.TOP | Graphics.LEFT);
            // Speed is right-aligned at x 142 and moves with the dashboard jolt. Score is
            // right-aligned at the play-area's right edge.
            drawNumber(g, originX + 142, originY + 174 - carLift, speed, 1);
            drawNumber(g, originX + SCREEN_WIDTH - 4, originY + 25, score, 1);
            // Fuel shows as fuel/10, then the 8-pixel glyph at offset 10*8 in the digit strip,
            // then fuel%10. For example, 437 shows "43", the glyph and "7".
            drawNumber(g, originX + 30, originY + 25, fuel / 10, 1);
            g.setClip(originX + 30, originY + 25, 8, 11);
            g.drawImage(digitImage, originX + 30 - 10 * 8, originY + 25, Graphics.TOP | Graphics.LEFT);
            drawNumber(g, originX + 47, originY + 25, fuel % 10, 1);
            g.setClip(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    /**
     * 用位图字体绘制右对齐的数字。
     *
     * @param g         绘图对象
     * @param x         数字右边缘的横坐标
     * @param y         数字上边缘的纵坐标
     * @param n         要绘制的数字
     * @param direction 未使用
     */
    private void drawNumber(Graphics g, int x, int y, int n, int direction) {
        // Digits are drawn from the last one backwards, each in its own 8x11 clip stepping 9
        // pixels left from x.
        String digits = String.valueOf(n);

        final int maxCharacters = digits.length();

        for (int i = maxCharacters - 1; i >= 0; i--) {
            g.setClip(x - (maxCharacters - i) * 9, y, 8, 11);
            // Moving the strip left by digit*8 brings that digit's glyph under the clip. For
            // example, 305 at x 100 puts '5' at 91, '0' at 82, and '3' at 73 with the strip at 73
            // - 24 = 49.
            g.drawImage(digitImage, x - (maxCharacters - i) * 9 - (Character.digit(digits.charAt(i), 10) << 3), y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 绘制车要经过的路面。
     */
    private void drawRoad(Graphics g) {
        // Walks the 11 sample rows from j 0 (far) to j 10 (near), joining each to the one before
        // it through prevStart and prevEnd. Edge objects for row rowIndex + 11 - j are drawn at
        // each sample, so objects move toward the car as rowIndex rises.
        int prevStart = 0;
        int prevEnd = 0;

        g.setColor(0, 0, 0);

        try {

            int j;

            for (j = 0; j < 11; j++) {
                int start;
                int end;

                // Mirrored curves reflect each edge x to 122 + 2*trackOffset - x and swap the two
                // edge rows, so the same table bends the road the other way.
                if (roadCurve[rowIndex] < 0) {

                    int index = -roadCurve[rowIndex];

                    // The tilt term moves near rows more than far ones. With tilt 10, the near row
                    // at laneY 84 moves 54*10/30 = 18 pixels, while the far row at 41 moves 3.
                    end = 122 - laneCurves[index << 1][j] + 2 * trackOffset + (laneY[j] - 30) * tilt / 30;
                    start = 122 - laneCurves[(index << 1) + 1][j] + 2 * trackOffset + (laneY[j] - 30) * tilt / 30;
                } else {

                    int index = roadCurve[rowIndex];

                    start = laneCurves[index << 1][j] + (laneY[j] - 30) * tilt / 30;
                    end = laneCurves[(index << 1) + 1][j] + (laneY[j] - 30) * tilt / 30;
                }

                if (j != 0) {

                    // Each strip gets a grey that lightens toward the car and shifts slightly with
                    // rowIndex. For example, j 10 at rowIndex 0 gives 0x969696.
                    g.setColor(rowIndex * 0x010101 + j * 0x0F0F0F);

                    // The first strip sits scrollProgress/30 of the way from the previous sample
                    // to this one. The second sits 15 units further on, so both slide toward the
                    // car as progress builds.
                    g.fillRect((start * scrollProgress + prevStart * (30 - scrollProgress)) / 30, trackBaseY + (laneY[j] * scrollProgress + laneY[j - 1] * (30 - scrollProgress)) / 30, prevEnd - prevStart + (end - start - (prevEnd - prevStart)) * scrollProgress / 30, (laneY[j] - laneY[j - 1] + 2) / 2);

                    g.fillRect((start * (15 + scrollProgress) + prevStart * (15 - scrollProgress)) / 30, trackBaseY + (laneY[j] * (15 + scrollProgress) + laneY[j - 1] * (15 - scrollProgress)) / 30, prevEnd - prevStart + (end - start - (prevEnd - prevStart)) * (15 + scrollProgress) / 30, 4 + (laneY[j] - laneY[j - 1] + 2) / 2);

                    g.setColor(0xFFFFFF);

                    // Each edge is drawn as three one-pixel lines, inside the left edge and inside
                    // the right edge.
                    g.drawLine(start - 1, trackBaseY + laneY[j], prevStart - 1, trackBaseY + laneY[j - 1]);
                    g.drawLine(start, trackBaseY + laneY[j], prevStart, trackBaseY + laneY[j - 1]);
                    g.drawLine(start + 1, trackBaseY + laneY[j], prevStart + 1, trackBaseY + laneY[j - 1]);

                    g.drawLine(end - 1, trackBaseY + laneY[j], prevEnd - 1, trackBaseY + laneY[j - 1]);
                    g.drawLine(end - 2, trackBaseY + laneY[j], prevEnd - 2, trackBaseY + laneY[j - 1]);
                    g.drawLine(end - 3, trackBaseY + laneY[j], prevEnd - 3, trackBaseY + laneY[j - 1]);
                }

                g.setColor(0);

                // The nearest sample (j 10) gets no tree. The sprite index j makes near trees use
                // the larger images.
                if (j != 10 && rowMarks[rowIndex + 11 - j] != 0) {
                    g.drawImage(treeImages[j], start - treeOffsets[j] - j / 2, trackBaseY + laneY[j], Graphics.BOTTOM | Graphics.LEFT);
                }

                // Only values 1 to 10 are trees. The bonus (99) and finish (100) markers are drawn
                // as lines across the road that thicken toward the car.
                if (j != 10 && rowEffects[rowIndex + 11 - j] != 0 && rowEffects[rowIndex + 11 - j] <= 10) {
                    // 路右侧的树
                    g.drawImage(treeImages[j], end - treeOffsets[j] + j / 2, trackBaseY + laneY[j], Graphics.BOTTOM | Graphics.LEFT);

                } else if (rowEffects[rowIndex + 11 - j] == 99) {
                    // 加油奖励
                    g.setColor(0xFFFF00);

                    for (int k = 0; k < j / 3 + 1; k++) {
                        g.drawLine(start - k, laneY[j] + k + trackBaseY, end + k, laneY[j] + k + trackBaseY);
                    }

                     // The bonus is collected when its line reaches the nearest sample. It adds
                     // 400 fuel, shows "+ 40" for five frames, and clears rowEffects[rowIndex +
                     // 1], the entry just read (rowIndex + 11 - 10).
                     if (j == 10) {
                        if (bonusTimer == 0) {
                            bonusTimer = 5;
                            fuel += FUEL_BONUS;
                            rowEffects[rowIndex + 1] = 0;
                        }
                    }
                } else if (rowEffects[rowIndex + 11 - j] == 100) {
                    // 终点
                    g.setColor(0xFF0000);

                    for (int k = 0; k < j / 2 + 1; k++) {
                        g.drawLine(start - k, laneY[j] + k + trackBaseY, end + k, laneY[j] + k + trackBaseY);
                    }

                    g.setColor(0);

                    // Reaching the finish marker at the nearest sample ends the race through
                    // setState.
                    if (j == 10) {
                        setState(STATE_OVER);
                        repaint();
                    }

                }

                // 路中间的标线
                g.setColor(0xFFFFFF);
                // A centre dash is drawn at samples where rowIndex % 11 equals j or (j + 5) % 11,
                // so two dashes move one sample per row passed.
                if (j != 0 && rowIndex % 11 == j) {

                    g.drawLine((start + end) / 2, trackBaseY + laneY[j], (prevStart + prevEnd) / 2, trackBaseY + laneY[j - 1]);
                    g.drawLine((start + end) / 2 + 1, trackBaseY + laneY[j], (prevStart + prevEnd) / 2 + 1, trackBaseY + laneY[j - 1]);
                } else if (j != 0 && rowIndex % 11 == (j + 5) % 11) {
                    g.drawLine((start + end) / 2, trackBaseY + laneY[j], (prevStart + prevEnd) / 2, trackBaseY + laneY[j - 1]);

                    g.drawLine((start + end) / 2 + 1, trackBaseY + laneY[j], (prevStart + prevEnd) / 2 + 1, trackBaseY + laneY[j - 1]);
                }

                prevStart = start;
                prevEnd = end;
            }

            g.setColor(0);

            // After the loop j is 11, so this is the screen y of the nearest sample. Everything
            // below it is filled black for the dashboard.
            j = laneY[j - 1] + trackBaseY;

            g.fillRect(originX, j, originX + SCREEN_WIDTH, originY + SCREEN_HEIGHT - j);

        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * 绘制别的车并检测碰撞。
     */
    private void drawObstacles(Graphics g) {

        int lane;

        // Goes through the five slots from the newest spawn backwards, and (i + 5) % 5 keeps
        // negative i in 0..4. Newer cars are usually farther away, so nearer cars are drawn over
        // them.
        for (int i = obstacleIndex - 1; i > obstacleIndex - 6; i--) {
            int index = (i + 5) % 5;

            if (obstacles[index][INDEX_TYPE] == 0) {
                continue;
            }

            // Distance changes by the speed difference. For example, player 200 against other 150
            // closes the gap by 5 per frame, while a faster other car moves away.
            obstacles[index][INDEX_DISTANCE] -= (speed - obstacles[index][INDEX_SPEED]) / 10;

            // Lane is 11 - distance/30. Distance 330 gives lane 0 and 30 gives lane 10. A car at
            // distance 29 (lane 11), or beyond 360 (negative lane), leaves the view.
            lane = 11 - (obstacles[index][INDEX_DISTANCE] / 30);

            // A car out of view frees its slot by going back to the type-0 reset values.
            if (lane < 0 || lane > 10) {
                obstacles[index][INDEX_SPEED] = 0;
                obstacles[index][INDEX_DISTANCE] = -100;
                obstacles[index][INDEX_POSITION] = 0;
                obstacles[index][INDEX_TYPE] = 0;
                continue;
            }

            int right;
            int left;

            // Uses the same edge calculation as drawRoad, at the car's lane row.
            if (roadCurve[rowIndex] < 0) {
                int idx = -roadCurve[rowIndex];

                right = 122 - laneCurves[idx << 1][lane] + 2 * trackOffset + (laneY[lane] - 30) * tilt / 30;
                left = 122 - laneCurves[(idx << 1) + 1][lane] + 2 * trackOffset + (laneY[lane] - 30) * tilt / 30;
            } else {
                int idx = roadCurve[rowIndex];

                left = laneCurves[idx << 1][lane] + (laneY[lane] - 30) * tilt / 30;
                right = laneCurves[(idx << 1) + 1][lane] + (laneY[lane] - 30) * tilt / 30;
            }

            // The car's position is a percentage of the road width. For example, edges at 40 and
            // 140 with position 50 give x 90.
            int obstacleX = obstacles[index][INDEX_POSITION] * Math.abs(right - left) / 100 + left;
            int obstacleY = laneY[lane] + trackBaseY;

            // 绘制别的车
            switch (obstacles[index][INDEX_TYPE]) {
                case 0:
                    // 画障碍
                    g.drawLine(obstacleX + lane, obstacleY, obstacleX + lane - 1, obstacleY);
                    break;

                case TYPE_OTHER_CAR:
                    // 画它为车
                    if (lane == 10) {
                        // Lane 10 reuses the nearest of the ten car images and lifts it 10 pixels.
                        g.drawImage(otherCarImages[9], obstacleX, obstacleY - 10, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawImage(otherCarImages[lane], obstacleX, obstacleY - lane, Graphics.TOP | Graphics.HCENTER);
                    }

                    break;

                default:
                    break;
            }

            // 检测与别的车的碰撞
            if (lane == 9) {
                // A car in lane 9 within 10 pixels of the player's centre is a head-on hit. It
                // stops the car, blocks control for a frame and triggers the jump picture in
                // drawCar.
                if (Math.abs(carCenterX - obstacleX) < 10) {

                    speed = 0;
                    throttle = 0;
                    crashFrames = 0;
                    alive = false;

                    animState = STAT_STOPSTRAIGHT;
                } else if (Math.abs(carCenterX - obstacleX) < 24) {
                    // 擦碰
                    speed -= 50 + obstacles[index][INDEX_SPEED];

                    // When the player is to the right of the other car, tilt drops (with speed 50:
                    // 4 + 1000/250 = 8) and the bump picture is drawn on the upper-left side. When
                    // the player is to the left, tilt rises and the bump picture is drawn on the
                    // lower-right side.
                    if (carCenterX - obstacleX > 0) {
                        // 碰到左边
                        animState = STAT_STOPRIGHT;
                        tilt -= 4 + 1000 / (speed + 200);
                    } else {
                        // 碰到右边
                        animState = STAT_STOPLEFT;
                        tilt += 4 + 1000 / (speed + 200);
                    }
                }
            }
        }
    }

    /**
     * 绘制背景和草地。
     */
    private void drawBackground(Graphics g) {
        // Clears the play area and fixes the clip to it, so every race layer after this is drawn
        // inside 176x208.
        g.setClip(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

        g.setColor(0);
        g.fillRect(originX, originY, SCREEN_WIDTH, SCREEN_HEIGHT);

        // The sky image is bottom-anchored 45 pixels below trackBaseY and slides horizontally with
        // scrollX.
        g.drawImage(backgroundImage, scrollX, trackBaseY + 45, Graphics.BOTTOM | Graphics.LEFT);

        g.setColor(89, 158, 59);

        // Grass fills from the far road row (laneY[0]) downward, and a black line marks the
        // horizon.
        g.fillRect(originX, laneY[0] + trackBaseY, originX + SCREEN_WIDTH, originY + SCREEN_HEIGHT - laneY[0] - trackBaseY);
        g.setColor(0);
        g.drawLine(originX, laneY[0] + trackBaseY, originX + SCREEN_WIDTH, laneY[0] + trackBaseY);
    }

    /**
     * 显示加油奖励的提示。
     */
    private void drawBonus(Graphics g) {
        // bonusTimer is set to 5 on pickup, so the text shows for five painted frames. "+ 40"
        // matches the dashboard's fuel/10 scale for the 400-unit bonus.
        if (bonusTimer != 0) {
            bonusTimer--;
            drawOutlinedString(g, 0xFF0000, 0xFFFFFF, originX + 88, originY + 104, "+ 40", Graphics.TOP | Graphics.HCENTER);
        }
    }

}
