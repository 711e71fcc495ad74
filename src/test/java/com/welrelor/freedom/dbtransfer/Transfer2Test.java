package com.welrelor.freedom.dbtransfer;

import static com.welrelor.freedom.dbtransfer.TransferTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.DriverManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.ServerSchema;

class Transfer2Test {

  @Test
  void copiesTablesLongerThanOneBatch(@TempDir File tmp) throws Exception {
    String source = "jdbc:hsqldb:" + tmp + "/source", target = "jdbc:hsqldb:" + tmp + "/target";
    ServerSchema.create(HSQL, source, "sa", "", 25);
    ServerSchema.create(HSQL, target, "sa", "", 0);

    new Transfer2(app(tmp).getPath(), tmp.getPath(), HSQL, source, "sa", "", HSQL, target, "sa", "");

    assertEquals(expected(25, "HYPERSONICSQL1_7"), contents(HSQL, target, "sa", ""));
  }

  @Test
  void refusesTargetWithOtherPatches(@TempDir File tmp) throws Exception {
    String source = "jdbc:hsqldb:" + tmp + "/source", target = "jdbc:hsqldb:" + tmp + "/target";
    ServerSchema.create(HSQL, source, "sa", "", 5);
    ServerSchema.create(HSQL, target, "sa", "", 3);
    DriverManager.getConnection(target, "sa", "").createStatement()
        .execute("DELETE FROM PROPERTIES WHERE pkey = 'com.welrelor.freedom.patch.Patch20040315'");

    Exception e = assertThrows(Exception.class,
        () -> new Transfer2(app(tmp).getPath(), tmp.getPath(), HSQL, source, "sa", "", HSQL, target, "sa", ""));

    assertTrue(e.getMessage().startsWith("The target database does not appear to contain a "), e.getMessage());
    assertTrue(e.getMessage().contains(" schema compatible with the source database."), e.getMessage());
    assertEquals(expected(3, HSQL), contents(HSQL, target, "sa", ""));
  }
}
