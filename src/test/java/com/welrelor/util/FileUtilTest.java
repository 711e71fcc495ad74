/*
 * Checks the static helpers of FileUtil: tree copy, move and delete, age-based deletion, date
 * comparators, and extension parsing. The first test chains its steps, so the tree that is moved
 * is the copy made just before it.
 */
package com.welrelor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

  @Test
  void treeIsCopiedMovedAndDeleted(@TempDir Path tmp) throws Exception {
    File src = tmp.resolve("src").toFile();
    new File(src, "a/b").mkdirs();
    Files.writeString(new File(src, "a/b/c.txt").toPath(), "data");
    File copy = tmp.resolve("copy").toFile();
    FileUtil.copy(src, copy);
    assertEquals("data", Files.readString(new File(copy, "a/b/c.txt").toPath()));

    File moved = tmp.resolve("moved").toFile();
    FileUtil.move(copy.getPath(), moved.getPath());
    // The move removes the source tree.
    assertFalse(copy.exists());
    assertEquals("data", Files.readString(new File(moved, "a/b/c.txt").toPath()));

    assertTrue(FileUtil.delete(moved));
    assertFalse(moved.exists());
    // Deleting the moved tree leaves the original source intact.
    assertTrue(new File(src, "a/b/c.txt").exists());

    // a bare file name lands in the working directory
    File bare = new File("FileUtilTest.copy");
    try {
      FileUtil.copy(new File(src, "a/b/c.txt").getPath(), bare.getName());
      assertEquals("data", Files.readString(bare.toPath()));
    } finally {
      bare.delete();
    }
  }

  @Test
  void deleteOldRemovesOnlyOlderEntries(@TempDir Path tmp) throws Exception {
    File old = tmp.resolve("old").toFile();
    new File(old, "inner").mkdirs();
    File recent = Files.writeString(tmp.resolve("recent.txt"), "x").toFile();
    long now = System.currentTimeMillis();
    // The time is set after inner exists, because creating inner would otherwise update old's
    // timestamp. old ends 100000 ms before now and the cutoff is 50000 ms before now, so old and
    // inner go while recent stays.
    old.setLastModified(now - 100000);
    recent.setLastModified(now);
    FileUtil.deleteOld(tmp.toFile(), now - 50000);
    assertFalse(old.exists());
    assertTrue(recent.exists());
  }

  @Test
  void comparatorsSortAsNamed(@TempDir Path tmp) throws Exception {
    File older = Files.writeString(tmp.resolve("older"), "").toFile();
    File newer = Files.writeString(tmp.resolve("newer"), "").toFile();
    // The two times differ by 100000000000 ms, so either comparator gives a strict order.
    older.setLastModified(1000000000000L);
    newer.setLastModified(1100000000000L);
    List files = new ArrayList(Arrays.asList(older, newer));
    Collections.sort(files, FileUtil.getFileComparatorByDate(FileUtil.DIRECTION_NEWEST_FIRST));
    assertEquals(Arrays.asList(newer, older), files);
    Collections.sort(files, FileUtil.getFileComparatorByDate(FileUtil.DIRECTION_OLDEST_FIRST));
    assertEquals(Arrays.asList(older, newer), files);
  }

  @Test
  void extensionHelpers() {
    // Only the part after the last dot counts as the extension.
    assertEquals("gz", FileUtil.getFileExtension("a.tar.gz"));
    assertEquals("a.tar", FileUtil.stripFileExtension("a.tar.gz"));
    // A trailing dot gives an empty extension and is stripped, while a name with no dot gives null
    // and comes back unchanged.
    assertEquals("", FileUtil.getFileExtension("name."));
    assertEquals("name", FileUtil.stripFileExtension("name."));
    assertNull(FileUtil.getFileExtension("README"));
    assertEquals("README", FileUtil.stripFileExtension("README"));
  }
}
