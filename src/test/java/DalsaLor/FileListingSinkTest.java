/*
 * Tests that FileListingSink turns file, folder and path-only callbacks into listing entries,
 * recorded through a lambda that flattens each entry to path|dir|size|mime. The instance
 * initializer binds the job to the sink before any test runs. A cancelled job suppresses every
 * entry.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FileListingSinkTest {

    private final List<String> entries = new ArrayList<>();
    private final ListingJob job = new ListingJob("docs/");
    private final FileListingSink sink = new FileListingSink(new ListingContext(
            (path, dir, size, mime, extra) -> entries.add(path + "|" + dir + "|" + size + "|" + mime)));

    {
        sink.setSettings(job);
    }

    private void report() {
        // The base folder, reported both as a file entry and as a path only, produces no entry.
        // The file and the subfolder come out relative to it, as "a.txt" and "sub".
        sink.onFile("docs/", "docs", 0, "id0", 0, "", "", "", "", false, false, 0);
        sink.onFile("docs/a.txt", "a.txt", 0, "id1", 12, "", "", "text/plain", "", false, false, 0);
        sink.onPathOnly("docs/sub/");
        sink.onPathOnly("docs/");
    }

    @Test
    void entriesAreRelativeToTheBasePathWhichIsSkipped() {
        report();
        // A folder reported through onFolder keeps its full path "docs/sub2", unlike the relative
        // names produced by onFile and onPathOnly.
        sink.onFolder("docs/sub2", "sub2", "id2", false, 0);
        assertEquals(List.of("a.txt|false|12|text/plain", "sub|true|0|", "docs/sub2|true|0|"), entries);
    }

    @Test
    void cancelledJobReportsNothing() {
        job.cancelled = true;
        report();
        assertEquals(List.of(), entries);
    }
}
