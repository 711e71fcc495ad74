/*
 * Checks Repair.main on a Mckoi database at data/mckoidb. It records the data files' bytes, runs
 * the repair, and then checks a single timestamped backup against them and a mckoidb_repaired copy
 * against expected. A second test captures System.err to read the report for a missing data
 * folder.
 */
package com.welrelor.mckoi;

import static com.welrelor.freedom.dbtransfer.TransferTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.ServerSchema;

class RepairTest {

  @Test
  void backsUpAndWritesRepairedCopy(@TempDir File tmp) throws Exception {
    File data = new File(tmp, "data");
    ServerSchema.create(MCKOI, "jdbc:mckoi:local://" + data + "/mckoidb/db.conf", "desknow_server", "password", 12);
    Map<String, byte[]> before = new HashMap<>();
    for (File f : new File(data, "mckoidb/data").listFiles())
      before.put(f.getName(), Files.readAllBytes(f.toPath()));

    Repair.main(new String[] { app(tmp).getPath(), data.getPath() });

    // The pattern accepts four digits, two, two, then four, so exactly one backup folder of that
    // form must appear.
    String[] backups = data.list((dir, name) -> name.matches("mckoidb_backup_\\d{4}-\\d\\d-\\d\\d_\\d{4}"));
    assertEquals(1, backups.length);
    assertTrue(new File(data, backups[0] + "/db.conf").exists());
    // the backup is taken before the in-place repair
    for (String name : before.keySet())
      assertArrayEquals(before.get(name), Files.readAllBytes(new File(data, backups[0] + "/data/" + name).toPath()), name);
    // The repaired copy keeps all 12 rows per table, with DATABASE rewritten to MCKOI_101.
    assertEquals(expected(12, "MCKOI_101"),
        contents("jdbc:mckoi:local://" + data + "/mckoidb_repaired/db.conf", "desknow_server", "password"));
  }

  @Test
  void reportsMissingDataFolder(@TempDir File tmp) {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush makes the report reach the buffer before it is read.
    System.setErr(new PrintStream(out, true));
    try {
      Repair.main(new String[] { tmp.getPath(), tmp + "/missing" });
    } finally {
      System.setErr(err);
    }
    assertTrue(out.toString().contains("Folder not found: " + tmp + "/missing"), out.toString());
  }
}
