/*
 * Runs GraphicsHandDrawActivity under Robolectric with native graphics, so the canvas bitmap and
 * saved pictures hold real pixels the tests can read. Helpers start the activity, advance the
 * paused main looper, click views, replay strokes into the canvas at m_view.m_view, and work the
 * memo list dialog. Most tests use the memo folder that folder() names, so the files they make
 * decide which memo number opens first.
 */
package zallavan.tlcmemoapply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsHandDrawActivityTest {
    /**
     * The pen colour a stroke should leave; GREY matches the colour MyView clears a new page to.
     */
    static final int RED = 0xFFEE3333;
    static final int GREY = Color.rgb(170, 170, 170);

    /**
     * The folder used when no projectfullpath extra is given; the path label shows it without the
     * storage root.
     */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "鉄塔点検Data/memo");
    }

    /**
     * setup() runs create, start and resume; the 200 ms idle then runs what the activity posted
     * before any check.
     */
    static GraphicsHandDrawActivity start(Intent intent) {
        GraphicsHandDrawActivity a = Robolectric.buildActivity(GraphicsHandDrawActivity.class, intent).setup().get();
        idle(200);
        return a;
    }

    /**
     * The main looper is paused here, so posted tasks run only when idleFor moves the clock on;
     * idle(0) runs just those already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(GraphicsHandDrawActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(GraphicsHandDrawActivity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * MyView draws from its last point on every event: DOWN moves that point to (x0, y0) and
     * leaves a dot, MOVE draws the line to (x1, y1), UP dots the end.
     */
    static void stroke(GraphicsHandDrawActivity a, float x0, float y0, float x1, float y1) {
        View canvas = a.m_view.m_view;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Reads MyView's bitmap, not the screen, so strokes and loaded memos both show; x and y must
     * lie inside the view size the bitmap took in onSizeChanged.
     */
    static int pixel(GraphicsHandDrawActivity a, int x, int y) {
        return a.m_view.m_view.mBitmap.getPixel(x, y);
    }

    /**
     * A one-colour 20 by 20 PNG, so only pixels in that corner, such as (5, 5), are checked after
     * it loads.
     */
    static void writePicture(File file, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static AlertDialog openList(GraphicsHandDrawActivity a) {
        click(a, R.id.dr_button1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the phone gives the dialog window focus, which fills the list
        dialog.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        return dialog;
    }

    /**
     * Returns the rows as strings in order, such as MEMO1 or MEMO3@Voice.
     */
    static List<String> entries(AlertDialog dialog) {
        ListAdapter adapter = ((ListView) dialog.findViewById(R.id.ListContents)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        return names;
    }

    static void pick(AlertDialog dialog, int position) {
        shadowOf((ListView) dialog.findViewById(R.id.ListContents)).performItemClick(position);
        idle(0);
    }

    /**
     * In window coordinates the canvas bottom must meet the bar top exactly: a canvas at y 0 with
     * height 700 needs the bar at y 700, so any gap or overlap fails.
     */
    static void assertCanvasAboveBar(GraphicsHandDrawActivity a) {
        View canvas = a.m_view.m_view;
        View bar = a.findViewById(R.id.dr_linearLayout3);
        assertSame(a.findViewById(R.id.dr_linearLayout2), canvas.getParent());
        int[] canvasAt = new int[2];
        int[] barAt = new int[2];
        canvas.getLocationInWindow(canvasAt);
        bar.getLocationInWindow(barAt);
        assertEquals(barAt[1], canvasAt[1] + canvas.getHeight());
    }

    @Test
    public void launcherStartListsTheMemoFolder() throws Exception {
        File dir = folder();
        dir.mkdirs();
        for (String name : new String[] {"memo_1.png", "memo_3.png", "memo_3.3gp", "memo_2.txt", "memo_2 (copy).png", "other.png"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        // The package's launch intent must resolve to this activity, so it starts as the launcher
        // would, with no extras.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("zallavan.tlcmemoapply");
        assertEquals(GraphicsHandDrawActivity.class.getName(), launch.getComponent().getClassName());

        GraphicsHandDrawActivity a = start(launch);

        assertEquals("鉄塔点検Data/memo", text(a, R.id.memotextpath));
        assertEquals("memo_4.png(未保存)", text(a, R.id.memotext));
        // dr_button2 is the play button; the new memo_4 has no .3gp, so it starts disabled.
        assertFalse(a.findViewById(R.id.dr_button2).isEnabled());
        assertCanvasAboveBar(a);
        assertEquals(Arrays.asList("MEMO1", "MEMO2", "MEMO3@Voice", "MEMO4"), entries(openList(a)));
    }

    /**
     * On a tall low-density screen every button, the eraser among them, must be shown and the
     * canvas must still end at the bar.
     */
    @Test
    @Config(qualifiers = "w400dp-h976dp-ldpi")
    public void largeScreenShowsEveryButtonBelowTheCanvas() {
        GraphicsHandDrawActivity a = start(null);
        assertCanvasAboveBar(a);
        for (int id : new int[] {R.id.dr_button1, R.id.dr_button2, R.id.dr_button3, R.id.dr_button2a,
                R.id.dr_button3b, R.id.dr_button4, R.id.dr_erase}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    /**
     * projectfullpath, ending in a slash, sets the folder and defaultopen the memo; the label
     * shows the path's last two folders.
     */
    @Test
    public void anotherAppOpensItsNamedMemo() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "site/tower7");
        dir.mkdirs();
        writePicture(new File(dir, "memo_2.png"), Color.BLUE);
        GraphicsHandDrawActivity a = start(new Intent()
                .putExtra("projectfullpath", dir + "/").putExtra("defaultopen", "memo_2.png"));
        assertEquals("site/tower7", text(a, R.id.memotextpath));

        // The named picture loads only after a delay, so the label and pixel checks wait a second.
        idle(1000);

        assertEquals("memo_2.png(保存済み)", text(a, R.id.memotext));
        assertEquals(Color.BLUE, pixel(a, 5, 5));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dr_button1).getVisibility());
    }

    /**
     * The line at y 50 runs from x 20 to 120: (70, 50) is red and the pixel 6 below stays grey, so
     * the pen is under about 12 pixels wide.
     */
    @Test
    public void strokesDrawRedOnGrey() {
        GraphicsHandDrawActivity a = start(null);
        stroke(a, 20, 50, 120, 50);
        assertEquals(RED, pixel(a, 70, 50));
        assertEquals(GREY, pixel(a, 70, 56));
    }

    @Test
    public void eraserPaintsGreyAndPenDrawsRedAgain() {
        GraphicsHandDrawActivity a = start(null);
        stroke(a, 20, 50, 200, 50);
        click(a, R.id.dr_erase);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dr_erasecancel).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dr_erase).getVisibility());

        // The eraser runs down x 100; (114, 50) turning grey while (120, 50) stays red puts its
        // half-width past 14 pixels but under 20.
        stroke(a, 100, 20, 100, 80);
        assertEquals(GREY, pixel(a, 114, 50));
        assertEquals(RED, pixel(a, 120, 50));

        // Cancelling restores the pen: a new line is red again and as narrow as before.
        click(a, R.id.dr_erasecancel);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dr_erase).getVisibility());
        stroke(a, 20, 150, 200, 150);
        assertEquals(RED, pixel(a, 100, 150));
        assertEquals(GREY, pixel(a, 100, 156));
    }

    /**
     * start(null) must make the memo folder; the save writes memo_1.png with the stroke and writes
     * updateinfo.txt in MS932 as one CRLF-ended line holding that path.
     */
    @Test
    public void saveOnAFreshPhoneWritesThePicture() throws Exception {
        GraphicsHandDrawActivity a = start(null);
        assertTrue(folder().isDirectory());
        stroke(a, 20, 50, 120, 50);

        click(a, R.id.dr_button2a);

        File saved = new File(folder(), "memo_1.png");
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(RED, picture.getPixel(70, 50));
        assertEquals(GREY, picture.getPixel(70, 100));
        assertEquals("memo_1.png(保存済み)", text(a, R.id.memotext));
        assertEquals(saved.getPath() + "\r\n",
                new String(Files.readAllBytes(new File(folder(), "updateinfo.txt").toPath()), "MS932"));
    }

    /**
     * The named file is missing, so the delayed load resets the page to grey, wiping the stroke
     * drawn before it.
     */
    @Test
    public void namedMemoWithoutFileIsGreyAndSavesAsJpeg() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "site");
        dir.mkdirs();
        GraphicsHandDrawActivity a = start(new Intent()
                .putExtra("projectfullpath", dir + "/").putExtra("defaultopen", "memo_5.jpg"));
        stroke(a, 0, 5, 50, 5);
        idle(1000);
        assertEquals("memo_5.jpg(未保存)", text(a, R.id.memotext));
        assertEquals(GREY, pixel(a, 20, 5));

        click(a, R.id.dr_button2a);

        byte[] saved = Files.readAllBytes(new File(dir, "memo_5.jpg").toPath());
        // The .jpg name makes the save write JPEG, whose data starts with bytes FF D8.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(saved, 2));
    }

    /**
     * blocker is a plain file, so blocker/memo/ cannot be made and the save must leave the (未保存)
     * label.
     */
    @Test
    public void saveIntoAFolderThatCannotBeMadeStaysUnsaved() throws Exception {
        File blocker = new File(Environment.getExternalStorageDirectory(), "blocker");
        assertTrue(blocker.createNewFile());
        GraphicsHandDrawActivity a = start(new Intent().putExtra("projectfullpath", blocker + "/memo/"));

        click(a, R.id.dr_button2a);

        assertEquals("memo_1.png(未保存)", text(a, R.id.memotext));
    }

    /**
     * With memo_1.png present, memo_2 opens as new. Cancel keeps it and its stroke; row 0 loads
     * the blue memo_1, and row 1 returns to memo_2 as a fresh grey page, as it was never saved.
     */
    @Test
    public void memoListPicksOrCancels() throws Exception {
        folder().mkdirs();
        writePicture(new File(folder(), "memo_1.png"), Color.BLUE);
        GraphicsHandDrawActivity a = start(null);
        stroke(a, 20, 50, 120, 50);

        AlertDialog dialog = openList(a);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("memo_2.png(未保存)", text(a, R.id.memotext));
        assertEquals(RED, pixel(a, 70, 50));

        pick(openList(a), 0);
        assertEquals("memo_1.png(保存済み)", text(a, R.id.memotext));
        assertEquals(Color.BLUE, pixel(a, 5, 5));

        pick(openList(a), 1);
        assertEquals("memo_2.png(未保存)", text(a, R.id.memotext));
        assertEquals(GREY, pixel(a, 70, 50));
    }

    @Test
    public void addAppendsAMemoThatCanBePicked() {
        GraphicsHandDrawActivity a = start(null);
        AlertDialog dialog = openList(a);

        // ListAddBtn appends the next number, MEMO2, to the open list.
        dialog.findViewById(R.id.ListAddBtn).performClick();

        assertEquals(Arrays.asList("MEMO1", "MEMO2"), entries(dialog));
        pick(dialog, 1);
        assertEquals("memo_2.png(未保存)", text(a, R.id.memotext));
    }

    /**
     * Recording first saves the picture, then records into the memo's .3gp with the list, play and
     * record buttons disabled; dr_button3b releases the recorder and re-enables play.
     */
    @Test
    public void recordSavesFirstAndMarksTheVoice() {
        GraphicsHandDrawActivity a = start(null);

        click(a, R.id.dr_button3);

        assertTrue(new File(folder(), "memo_1.png").exists());
        ShadowMediaRecorder recorder = shadowOf(a.m_view.m_recorder);
        assertEquals(new File(folder(), "memo_1.3gp").getPath(), recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        for (int id : new int[] {R.id.dr_button1, R.id.dr_button2, R.id.dr_button3}) {
            assertFalse(a.findViewById(id).isEnabled());
        }

        click(a, R.id.dr_button3b);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(a.findViewById(R.id.dr_button2).isEnabled());
        assertEquals(Arrays.asList("MEMO1@Voice"), entries(openList(a)));
    }

    @Test
    public void playRunsToTheEndOrStopsAndNeedsAFile() throws Exception {
        File voice = new File(folder(), "memo_1.3gp");
        folder().mkdirs();
        assertTrue(voice.createNewFile());
        // The voice file gets a 1000 ms length and no preparation delay, so idling 1100 ms plays
        // it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        GraphicsHandDrawActivity a = start(null);
        assertTrue(a.findViewById(R.id.dr_button2).isEnabled());

        click(a, R.id.dr_button2);
        assertTrue(a.m_view.m_play.isPlaying());
        // dr_button3b reads 再生停止 during playback and returns to 録音停止 once m_play is cleared.
        assertEquals("再生停止", text(a, R.id.dr_button3b));
        idle(1100);
        assertEquals(null, a.m_view.m_play);
        assertEquals("録音停止", text(a, R.id.dr_button3b));

        // Pressing dr_button3b mid-playback stops it early with the same result.
        click(a, R.id.dr_button2);
        click(a, R.id.dr_button3b);
        assertEquals(null, a.m_view.m_play);
        assertEquals("録音停止", text(a, R.id.dr_button3b));

        // With the voice file gone, play shows a toast instead of starting.
        assertTrue(voice.delete());
        click(a, R.id.dr_button2);
        assertEquals("音声ファイルはありません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitEndsTheRecordingAndFinishes() {
        GraphicsHandDrawActivity a = start(null);
        click(a, R.id.dr_button3);
        ShadowMediaRecorder recorder = shadowOf(a.m_view.m_recorder);

        // dr_button4 during a recording must both release the recorder and finish the activity.
        click(a, R.id.dr_button4);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyWhileRecordingReleasesTheRecorder() {
        ActivityController<GraphicsHandDrawActivity> controller =
                Robolectric.buildActivity(GraphicsHandDrawActivity.class).setup();
        idle(200);
        click(controller.get(), R.id.dr_button3);
        ShadowMediaRecorder recorder = shadowOf(controller.get().m_view.m_recorder);

        // Tearing down the activity mid-recording must leave the recorder released.
        controller.pause().stop().destroy();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void optionsMenuShowsTheVersion() {
        GraphicsHandDrawActivity a = start(null);
        assertEquals("ver.2014/06/24", shadowOf(a).getOptionsMenu().getItem(0).getTitle().toString());
    }
}
