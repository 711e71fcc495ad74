/*
 * Stand-in for the groupware server's first run on a database. The server is a host program that
 * is not rebuilt here; this lays down only what the transfer tools read of its schema, in its
 * plainest form: PROPERTIES with two patch rows and the DATABASE row, and each table of the current
 * naming scheme with an integer, a text and a boolean column, optionally filled with rows made from
 * the row number.
 *
 * java -cp "target/lib/*" stubs/ServerSchema.java DRIVER URL USER PASSWORD ROWS
 */
package stubs;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class ServerSchema {

  public static final String[] TABLES = { "USERDOMAIN", "COMMUNITY", "USERS", "POP3ACCOUNTS", "POP3IDS",
      "DCONTACTFOLDERDATUM", "DCONTACTDATUM", "DMAILFOLDERDATUM", "DMAILDATUM", "MAIL_DATUM_BODY", "DCALENDARDATUM",
      "DCALENDAREVENTDATUM", "DCALENDARREMINDERDATUM", "DMESSAGEBOARDDATUM", "DMESSAGETOPICDATUM", "DMESSAGEDATUM",
      "MESSAGE_DATUM_BODY", "MESSAGETOPICDATUM_READINFO", "DMAILFILTERDATUM", "DMAILFILTERACTIONDATUM",
      "DMAILFILTERMATCHDATUM" };

  public static void main(String[] args) throws Exception {
    if (args.length != 5) {
      System.out.println("Usage: ServerSchema DRIVER URL USER PASSWORD ROWS");
      System.exit(-1);
    }
    create(args[0], args[1], args[2], args[3], Integer.parseInt(args[4]));
    System.out.println("Schema created");
  }

  public static void create(String driver, String url, String user, String password, int rows) throws Exception {
    boolean hsql = driver.indexOf("hsql") != -1;
    boolean mckoi = driver.indexOf("mckoi") != -1;
    if (mckoi) {
      // a local Mckoi database keeps its files beside db.conf and is created on first connection
      File conf = new File(url.substring("jdbc:mckoi:local://".length()));
      conf.getAbsoluteFile().getParentFile().mkdirs();
      if (!conf.exists()) {
        FileWriter w = new FileWriter(conf);
        w.write("root_path=configuration\ndatabase_path=./data\nlog_path=./log\n");
        w.close();
      }
      url += "?create=true";
    }
    Class.forName(driver);
    Connection conn = DriverManager.getConnection(url, user, password);
    String text = hsql ? "VARCHAR_IGNORECASE" : "VARCHAR(200)";
    conn.createStatement().execute("CREATE TABLE PROPERTIES (pkey " + text + ", pvalue " + text + ")");
    PreparedStatement property = conn.prepareStatement("INSERT INTO PROPERTIES VALUES (?, ?)");
    String[][] properties = { { "com.welrelor.freedom.patch.Patch20030222", "done" },
        { "com.welrelor.freedom.patch.Patch20040315", "done" }, { "DATABASE", driver } };
    for (String[] p : properties) {
      property.setString(1, p[0]);
      property.setString(2, p[1]);
      property.executeUpdate();
    }
    for (String table : TABLES) {
      conn.createStatement().execute("CREATE TABLE " + table + " (NUM INTEGER, LABEL " + text + ", ACTIVE BOOLEAN)");
      PreparedStatement insert = conn.prepareStatement("INSERT INTO " + table + " VALUES (?, ?, ?)");
      for (int i = 1; i <= rows; i++) {
        insert.setInt(1, i);
        insert.setString(2, table + " row " + i);
        insert.setBoolean(3, i % 2 == 0);
        insert.executeUpdate();
      }
    }
    // an embedded database writes all of its files on shutdown
    if (hsql || mckoi)
      conn.createStatement().execute("SHUTDOWN");
    conn.close();
  }
}
