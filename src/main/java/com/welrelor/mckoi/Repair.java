/*
 * Command-line repair for the database folder "mckoidb" inside a data folder, which main drives in
 * a fixed order. It first copies the folder to a backup named with a minute-resolution timestamp.
 * Unless the third argument is "-nonative", it then runs the Mckoi conglomerate repair tool on the
 * "data" subfolder. Finally it replaces any old "mckoidb_repaired" with a fresh copy and passes
 * Transfer2 JDBC URLs for the source and the copy. The static fields are set only by main and must
 * be set before repairNative or clone is called.
 */
package com.welrelor.mckoi;

import com.mckoi.tools.DBConglomerateRepairTool;
import com.welrelor.freedom.dbtransfer.Transfer2;
import com.welrelor.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Repair {

  /**
   * The "mckoidb" folder under the data folder, set by main and read by both repairNative and
   * clone to find "data" and "db.conf".
   */
  private static File mckoiDir;
  private static File desknowdata;
  private static File desknowApp;


  /**
   * Repairs mckoidb/data in place. main runs this after the backup, so the backup holds the files
   * as they were and the clone the repaired ones.
   */
  static void repairNative() throws Exception {
    File mckoiData = new File(mckoiDir, "data");
    String dataPath = mckoiData.getAbsolutePath();
    DBConglomerateRepairTool.main(new String[] {"-path", dataPath});
  }

  /**
   * Builds two local JDBC URLs from the "db.conf" files of the destination and of mckoiDir, then
   * hands both, with driver class, user and password, to Transfer2 along with the application and
   * data folders.
   */
  static void clone(File destMckoi) throws Exception {
    destMckoi.mkdirs();
    File conf = new File(destMckoi, "db.conf");
    String toUrl = "jdbc:mckoi:local://"+conf.getAbsolutePath().replace('\\','/');

    conf = new File(mckoiDir, "db.conf");
    String fromUrl = "jdbc:mckoi:local://"+conf.getAbsolutePath().replace('\\','/');

    new Transfer2(desknowApp.getAbsolutePath(), desknowdata.getAbsolutePath(), "com.mckoi.JDBCDriver", fromUrl,
                                    "desknow_server", "password",
                                    "com.mckoi.JDBCDriver", toUrl,
                                    "desknow_server", "password");
  }



  /**
   * args[0] is the application folder and args[1] the data folder. A missing argument raises
   * ArrayIndexOutOfBoundsException, which the catch below prints like any other failure.
   */
  public static void main(String[] args) {
    try {
      // check arguments
      desknowApp = new File(args[0]);
      if(!desknowApp.exists()) {
        throw new Exception("Folder not found: "+desknowApp.getAbsolutePath());
      }
      desknowdata = new File(args[1]);
      if(!desknowdata.exists()) {
        throw new Exception("Folder not found: " + desknowdata.getAbsolutePath());
      }
      mckoiDir = new File(desknowdata, "mckoidb");
      // backup mckoidb
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HHmm");
      // The name has minute resolution, so two runs in the same minute copy into the same backup
      // folder.
      File mckoidirBackup = new File(desknowdata, "mckoidb_backup_"+df.format(new Date()));
      System.out.println("Creating backup copy to "+mckoidirBackup.getAbsolutePath()+" ...");
      FileUtil.copy(mckoiDir, mckoidirBackup);
      // With only two arguments, or a third that is anything but "-nonative" in any letter case,
      // the native repair runs.
      if(args.length<=2 || !args[2].equalsIgnoreCase("-nonative")){
        repairNative();
      }
      // clone mckoi
      File mckoidirRepaired = new File(desknowdata, "mckoidb_repaired");
      System.out.println("Creating clean copy to "+mckoidirRepaired.getAbsolutePath()+" ...");
      // remove any previous repaired copy
      if(mckoidirRepaired.exists())
        if(!FileUtil.delete(mckoidirRepaired))
          throw new Exception("Could not delete folder "+mckoidirRepaired);
      // The repaired folder starts as a file copy of mckoidb, so clone sees its db.conf and data
      // before the transfer.
      FileUtil.copy(mckoiDir, mckoidirRepaired);
      clone(mckoidirRepaired);
      System.out.println("REPAIR COMPLETED - The repaired database is stored in "+ mckoidirRepaired.getAbsolutePath()
              + ".\nPlease rename it to mckoidb before restarting DeskNow.\nYou can delete the old mckoidb.");

    } catch(Throwable ex) {
      // Every Throwable ends here, so a failure at any step skips the later ones and only prints a
      // stack trace.
      ex.printStackTrace();
    }
  }

}
