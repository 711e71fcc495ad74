/*
 * Checks Transfer2 copying whole databases between JDBC URLs, with schemas laid down by
 * ServerSchema.create and compared through the contents and expected helpers of TransferTest. Each
 * test builds a source and a target in its own temporary folder. transferFails shares the setup of
 * the two failure cases and changes the target just before the copy runs.
 */
package com.welrelor.freedom.dbtransfer;

import static com.welrelor.freedom.dbtransfer.TransferTest.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.ServerSchema;

class Transfer2Test {

  @Test
  void copiesTablesLongerThanOneBatch(@TempDir File tmp) throws Exception {
    // ServerSchema.create stores the driver class name as the DATABASE property, so expecting
    // HYPERSONICSQL1_7 asserts that this row is rewritten and that all 25 rows of every table
    // arrive.
    String source = "jdbc:hsqldb:" + tmp + "/source", target = "jdbc:hsqldb:" + tmp + "/target";
    ServerSchema.create(HSQL, source, "sa", "", 25);
    ServerSchema.create(HSQL, target, "sa", "", 0);

    new Transfer2(app(tmp).getPath(), tmp.getPath(), HSQL, source, "sa", "", HSQL, target, "sa", "");

    assertEquals(expected(25, "HYPERSONICSQL1_7"), contents(target, "sa", ""));
  }

  /** What Transfer2 throws copying an HSQLDB source into a target that targetSql has changed. */
  private static Exception transferFails(File tmp, int sourceRows, int targetRows, String targetSql) throws Exception {
    String source = "jdbc:hsqldb:" + tmp + "/source", target = "jdbc:hsqldb:" + tmp + "/target";
    ServerSchema.create(HSQL, source, "sa", "", sourceRows);
    ServerSchema.create(HSQL, target, "sa", "", targetRows);
    // The schema step ends with SHUTDOWN on HSQLDB, so targetSql runs on a fresh connection once
    // the tables and patch rows exist.
    DriverManager.getConnection(target, "sa", "").createStatement().execute(targetSql);
    return assertThrows(Exception.class,
        () -> new Transfer2(app(tmp).getPath(), tmp.getPath(), HSQL, source, "sa", "", HSQL, target, "sa", ""));
  }

  @Test
  void refusesTargetWithOtherPatches(@TempDir File tmp) throws Exception {
    // Deleting the Patch20040315 row leaves the target with one patch row against the source's
    // two.
    Exception e = transferFails(tmp, 5, 3, "DELETE FROM PROPERTIES WHERE pkey = 'com.welrelor.freedom.patch.Patch20040315'");

    assertTrue(e.getMessage().startsWith("The target database does not appear to contain a "), e.getMessage());
    assertTrue(e.getMessage().contains(" schema compatible with the source database."), e.getMessage());
    // The target still has its 3 rows and its driver-class DATABASE value, so the refused copy
    // leaves it untouched.
    assertEquals(expected(3, HSQL), contents("jdbc:hsqldb:" + tmp + "/target", "sa", ""));
  }

  @Test
  void failsWhenTargetRefusesRows(@TempDir File tmp) throws Exception {
    // Only USERS gets the index. ACTIVE runs false, true, false, true, false for source rows 1 to
    // 5, so one row of each value fits and 3 are refused, the count in the message.
    Exception e = transferFails(tmp, 5, 0, "CREATE UNIQUE INDEX USERS_ACTIVE ON USERS (ACTIVE)");

    assertEquals("3 records could not be copied, see the errors above", e.getMessage());
  }

  /** TRANSFER_PG_URL: a PostgreSQL database, login in the URL, whose stand-in tables are dropped first. */
  @Test
  void copiesPostgresqlSource(@TempDir File tmp) throws Exception {
    String source = System.getenv("TRANSFER_PG_URL"), target = "jdbc:hsqldb:" + tmp + "/target";
    // The test is skipped rather than failed when the variable is unset. User and password stay
    // empty because the URL carries the login.
    assumeTrue(source != null, "TRANSFER_PG_URL is not set");
    // create issues plain CREATE TABLE statements, so tables left over from an earlier run would
    // make it fail.
    try (Connection conn = DriverManager.getConnection(source)) {
      conn.createStatement().execute("DROP TABLE IF EXISTS PROPERTIES, " + String.join(", ", ServerSchema.TABLES));
    }
    ServerSchema.create("org.postgresql.Driver", source, "", "", 15);
    ServerSchema.create(HSQL, target, "sa", "", 0);

    new Transfer2(app(tmp).getPath(), tmp.getPath(), "org.postgresql.Driver", source, "", "", HSQL, target, "sa", "");

    assertEquals(expected(15, "HYPERSONICSQL1_7"), contents(target, "sa", ""));
  }
}
