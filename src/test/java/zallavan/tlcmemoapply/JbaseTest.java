/*
 * Tests the static helpers in jbase and JTerminalEnviron: MS932 text files with CRLF line ends,
 * appended records, path splitting, storage root choice, field lookup, the timestamp shape, beeps
 * and dp conversion. Each test writes into its own temporary folder.
 */
package zallavan.tlcmemoapply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JbaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void textFilesAreShiftJisWithCrlfLineEnds() throws Exception {
        String file = tmp.getRoot() + "/a.txt";
        // Each element gets CRLF unless it already ends in one, so "点検\r\n" is not doubled and ""
        // becomes a bare CRLF.
        assertTrue(jbase.SaveTextFileAll(file, new ArrayList<>(Arrays.asList("鉄塔", "点検\r\n", ""))));
        assertArrayEquals("鉄塔\r\n点検\r\n\r\n".getBytes("MS932"), bytes(file));
        ArrayList<String> lines = new ArrayList<>(Arrays.asList("kept"));
        // Loading appends to the list without clearing it, and the empty text after the final CRLF
        // counts as one more line, so three lines read back as four.
        assertTrue(jbase.LoadTextFileAlls(file, lines));
        assertEquals(Arrays.asList("kept", "鉄塔", "点検", "", ""), lines);

        assertTrue(jbase.SaveTextFileAll(file, new String[] {"a", "b"}));
        assertArrayEquals("a\r\nb\r\n".getBytes("MS932"), bytes(file));

        // The single-string save ends its text with CRLF and the append keeps its own; loading
        // into a StringBuilder replaces "old".
        assertTrue(jbase.SaveTextFileAll(file, "メモ"));
        assertTrue(jbase.SaveTextFileAllAppend(file, "y\r\n"));
        StringBuilder whole = new StringBuilder("old");
        assertTrue(jbase.LoadTextFileAlls(file, whole));
        assertEquals("メモ\r\ny\r\n", whole.toString());

        String all = tmp.getRoot() + "/all.txt";
        // Files are joined in the order given, so the same file twice gives its contents twice.
        assertTrue(jbase.LoadsOfAppendSave(Arrays.asList(file, file), all));
        assertArrayEquals("メモ\r\ny\r\nメモ\r\ny\r\n".getBytes("MS932"), bytes(all));

        String records = tmp.getRoot() + "/records.dat";
        // Writes the first n bytes and then '#': "abc" with 2 gives "ab#", then "xyz" with 3
        // appends "xyz#".
        assertTrue(jbase.DataWriteAppend(records, "abc".getBytes(), 2));
        assertTrue(jbase.DataWriteAppend(records, "xyz".getBytes(), 3));
        assertArrayEquals("ab#xyz#".getBytes(), bytes(records));
    }

    @Test
    public void missingFileReadsAsFalse() {
        String missing = tmp.getRoot() + "/none.txt";
        // A failed load still empties the builder; the save into a missing folder fails rather
        // than creating it.
        StringBuilder whole = new StringBuilder("old");
        assertFalse(jbase.LoadTextFileAlls(missing, whole));
        assertEquals("", whole.toString());
        assertFalse(jbase.LoadTextFileAlls(missing, new ArrayList<String>()));
        assertFalse(jbase.SaveTextFileAll(tmp.getRoot() + "/no/dir.txt", "x"));
    }

    @Test
    public void pathsSplitIntoDriveFolderNameAndExtension() {
        String path = "C:\\data/tower.v2\\memo.tar.gz";
        // Both slash kinds separate folders, and only the last dot starts the extension, so
        // "tower.v2" and "memo.tar" stay whole.
        assertArrayEquals(new String[] {"C:", "\\data/tower.v2\\", "memo.tar", ".gz"}, jbase.splitPath(path));
        assertEquals("C:\\data/tower.v2\\", jbase.FileCutter3(path, jbase.FCCUT3_PATHONLY));
        assertEquals("memo.tar.gz", jbase.FileCutter3(path, jbase.FCCUT3_FILEEXT));
        assertEquals("C:\\data/tower.v2\\memo.tar", jbase.FileCutter3(path, jbase.FCCUT3_CUTEXT));
        // An unknown mode gives null.
        assertNull(jbase.FileCutter3(path, 9));
        assertEquals("b/c", jbase.PathSplitOf2FolderLast("/a/b/c/"));
    }

    @Test
    public void storageRootPrefersSdcardDisk0() {
        String root = Environment.getExternalStorageDirectory().toString();
        assertEquals(root + "/", jbase.CheckSDCard());
        assertTrue(new File(root, "sdcard-disk0").mkdir());
        // Once sdcard-disk0 exists under the storage root it is chosen instead of the root.
        assertEquals(root + "/sdcard-disk0/", jbase.CheckSDCard());
    }

    @Test
    public void delimitedFieldIsFoundByNumber() {
        // Fields count from 0, so 1 gives 20; a number past the last field gives 0.
        assertEquals(20, jbase.FindSearchEX_ER2B("10,20,30", ',', 1));
        assertEquals(30, jbase.FindSearchEX_ER2B("10,20,30", ',', 2));
        assertEquals(0, jbase.FindSearchEX_ER2B("10,20,30", ',', 3));
    }

    @Test
    public void localTimeIsDateDashTime() {
        // Only the shape is checked: eight digits, a dash, six digits.
        assertTrue(jbase.GetLocalTimeString().matches("\\d{8}-\\d{6}"));
    }

    /** Counts the generators that are released, which the host's tone generator does not show. */
    @Implements(ToneGenerator.class)
    public static class CountingToneGenerator extends ShadowToneGenerator {
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = CountingToneGenerator.class)
    public void beepPlaysTheToneForItsNumber() {
        // The counter is static, so it is cleared before the beeps.
        CountingToneGenerator.released = 0;
        jbase.Beep2(0);
        jbase.Beep2(1);
        jbase.Beep2(2);
        jbase.Beep2(3);
        // Numbers 0, 1 and 2 play BEEP, NACK and ACK in turn, and 3 plays nothing.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(1).type());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(2).type());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Releases run only after the looper idles, one per call, 3 included.
        assertEquals(4, CountingToneGenerator.released);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpConvertsWithTheScreenDensity() {
        JTerminalEnviron.InitHardInfo(Robolectric.buildActivity(Activity.class).setup().get());
        // InitHardInfo must run first to read the density; xhdpi scales by 2, so 6 dp is 12 pixels
        // and back.
        assertEquals(12f, JTerminalEnviron.DpToPixcel(6), 0f);
        assertEquals(6, JTerminalEnviron.PixcelToDp(12));
    }
}
