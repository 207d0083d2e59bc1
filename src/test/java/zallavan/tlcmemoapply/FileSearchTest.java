/*
 * Checks FileSearch.listFiles on a temporary folder: a pattern must match the whole name, case
 * included, among the folder's direct entries, and a missing folder gives null.
 */
package zallavan.tlcmemoapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class FileSearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Set<String> names(File[] files) {
        Set<String> names = new TreeSet<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void wildcardsMatchWholeNamesDirectlyInTheFolder() throws Exception {
        for (String name : new String[] {"memo_1.png", "memo_12.jpg", "memo_1png", "Memo_2.png", "a.memo_3.png"}) {
            tmp.newFile(name);
        }
        // Makes folder memo_9.d with memo_7.png inside it; the folder itself matches, but the
        // nested entry must not appear.
        tmp.newFolder("memo_9.d", "memo_7.png");
        String dir = tmp.getRoot() + "/";

        // memo_1png lacks the dot, Memo_2.png differs in case and a.memo_3.png has a prefix, so
        // three entries match, the folder among them.
        assertEquals(new TreeSet<>(Arrays.asList("memo_1.png", "memo_12.jpg", "memo_9.d")),
                names(new FileSearch().listFiles(dir, "memo_*.*")));
        assertEquals(new TreeSet<>(Arrays.asList("memo_1.png")), names(new FileSearch().listFiles(dir, "memo_?.png")));
        assertNull(new FileSearch().listFiles(dir + "none/", "memo_*.*"));
    }
}
