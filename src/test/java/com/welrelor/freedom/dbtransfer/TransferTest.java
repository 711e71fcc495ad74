/*
 * Checks Transfer between embedded databases and gives the shared helpers used by the other
 * transfer and repair tests. contents reads a database into a list of strings and expected builds
 * the same shape from a row count, so one assertEquals compares every table and the DATABASE
 * property.
 */
package com.welrelor.freedom.dbtransfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.ServerSchema;

public class TransferTest {

  public static final String HSQL = "org.hsqldb.jdbcDriver";
  public static final String MCKOI = "com.mckoi.JDBCDriver";

  /** The NUM column of every stand-in table, then the DATABASE property. */
  public static List<String> contents(String url, String user, String password) throws Exception {
    // For 2 rows an entry looks like USERS[1, 2], and the DATABASE value comes last.
    List<String> result = new ArrayList<>();
    try (Connection conn = DriverManager.getConnection(url, user, password)) {
      for (String table : ServerSchema.TABLES) {
        List<Integer> nums = new ArrayList<>();
        // ORDER BY makes the comparison independent of insertion order.
        ResultSet rs = conn.createStatement().executeQuery("SELECT NUM FROM " + table + " ORDER BY NUM");
        while (rs.next())
          nums.add(rs.getInt(1));
        result.add(table + nums);
      }
      ResultSet rs = conn.createStatement().executeQuery("SELECT pvalue FROM PROPERTIES WHERE pkey = 'DATABASE'");
      // If the DATABASE row is missing, getString fails on the empty result set.
      rs.next();
      result.add(rs.getString(1));
    }
    return result;
  }

  public static List<String> expected(int rows, String databaseType) {
    List<String> result = new ArrayList<>();
    List<Integer> nums = new ArrayList<>();
    for (int i = 1; i <= rows; i++)
      nums.add(i);
    for (String table : ServerSchema.TABLES)
      result.add(table + nums);
    result.add(databaseType);
    return result;
  }

  public static File app(File tmp) {
    // The tools under test receive this folder, with webapps/desknow/WEB-INF/lib created inside
    // it, as their first argument.
    File app = new File(tmp, "app");
    new File(app, "webapps/desknow/WEB-INF/lib").mkdirs();
    return app;
  }

  @Test
  void copiesEmbeddedHsqldbIntoMckoi(@TempDir File tmp) throws Exception {
    File data = new File(tmp, "data");
    ServerSchema.create(HSQL, "jdbc:hsqldb:" + data + "/hsqldb/hsqldb", "sa", "", 12);
    String target = "jdbc:mckoi:local://" + tmp + "/target/db.conf";
    ServerSchema.create(MCKOI, target, "admin", "secret", 0);

    // Only the data folder is passed, and the source sits under it at hsqldb/hsqldb. The expected
    // MCKOI_101 replaces the driver class name that create stored.
    new Transfer(app(tmp).getPath(), data.getPath(), "HYPERSONICSQL1_7", "MCKOI_101", MCKOI, target, "admin", "secret");

    assertEquals(expected(12, "MCKOI_101"), contents(target, "admin", "secret"));
  }

  @Test
  void refusesExternalSourceType(@TempDir File tmp) {
    // POSTGRESQL_7 is an external source type, which Transfer refuses and sends to Transfer2.
    Exception e = assertThrows(Exception.class, () -> new Transfer(app(tmp).getPath(), tmp.getPath(),
        "POSTGRESQL_7", "HYPERSONICSQL1_7", HSQL, "jdbc:hsqldb:" + tmp + "/t", "sa", ""));
    assertEquals("Use Transfer2 to migrate from an external DB", e.getMessage());
  }
}
