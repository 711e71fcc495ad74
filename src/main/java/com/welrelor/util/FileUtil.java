/*
 * Static file helpers: recursive delete and copy, extension handling, move, age-based deletion,
 * modification-date comparators and retry wrappers. copy streams each file through
 * StreamTransfer's per-thread buffer, and deleteOld picks its files with TimeFileFilter. The retry
 * helpers try up to three times, waiting 3 s and then 7 s between tries. The ...AndException
 * variants turn a false result into an IOException.
 */
package com.welrelor.util;

import com.welrelor.oldutil.TimeFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;

public class FileUtil {

  /**
   * Delete a file or directory (recursively)
   *
   * @throws SecurityException
   */
  public static boolean delete(File df) throws SecurityException {

    // A path that does not exist counts as deleted, so repeated calls succeed.
    if(!df.exists())
      return true;
    boolean res = true;
    if(df.isFile()) {
      res = df.delete();
    }
    else if(df.isDirectory()) {
      String[] lf = df.list();
      // A null listing means the directory could not be read; nothing inside it is attempted.
      if(lf == null)
        return false;
      for(int i=0;i<lf.length;i++) {
        File ff = new File(df, lf[i]);
        // The &= keeps going through the remaining children after a failure, so as much as
        // possible is removed, but the directory itself is then kept.
        res &= delete(ff);
      }
      if(res) {
        // delete the dir only if the former operations were successful
        res = df.delete();
      }
    }
    return res;
  }


  /**
   * Takes the text after the last dot, e.g. "a.tar.gz" gives "gz" and "name." gives an empty
   * string; no dot gives null.
   */
  public static String getFileExtension(String filename) {
    int i = filename.lastIndexOf('.');
    if(i==-1)
      return null;
    return filename.substring(i+1);
  }

  /**
   * Cuts at the last dot, e.g. "a.tar.gz" gives "a.tar"; without a dot the name is returned
   * unchanged.
   */
  public static String stripFileExtension(String filename) {
    int i = filename.lastIndexOf('.');
    if(i==-1)
      return filename;
    return filename.substring(0,i);
  }

  /**
   * Delete a file or directory (recursively)
   *
   * @param path - The file or directory to delete
   * @throws SecurityException
   */
  public static boolean delete(String path) throws SecurityException {
    File f = new File(path);
    return delete(f);
  }


  private static final String NODIRMSG = "Couldn't create dir: ";

  /* The general copy method */
  public static void copy(String src, String dest) throws IOException {
    File fsrc = new File(src);
    File fdest = new File(dest);
    copy(fsrc,src, fdest, dest);
  }

  public static void copy(File fsrc,File fdest) throws IOException {
    String src = fsrc.getAbsolutePath();
    String dest = fdest.getAbsolutePath();
    copy(fsrc,src, fdest, dest);
  }

  /**
   * Recurses by building child paths as text with File.separator. A directory is created at the
   * destination and each entry is copied into it. A file overwrites any existing destination file.
   * A source that exists but is neither file nor directory is passed over without error.
   */
  private static void copy(File fsrc,String src,File fdest, String dest) throws IOException {
    if(!fsrc.exists())
      throw new IOException("Not found: "+fsrc);
    // if directory
    if(fsrc.isDirectory()) {
      // create destination directory
      fdest.mkdirs();
      // mkdirs also returns false for an existing folder, so success is judged by existence.
      if (!fdest.exists())
        throw new IOException(NODIRMSG + fdest.getAbsolutePath());
      // get list
      String list[] = fsrc.list();
      String srcbase = src + File.separator;
      String destbase = dest + File.separator;
      for (int i = 0; i<list.length; i++ ) {
        copy(srcbase+list[i], destbase+list[i]);
      }
    }
    else if(fsrc.isFile()) {
	  // create parent dirs
	  File fdestparent = fdest.getAbsoluteFile().getParentFile();
	  fdestparent.mkdirs();
	  if (!fdestparent.exists())
		throw new IOException(NODIRMSG + fdestparent.getAbsolutePath());


      FileInputStream in = null;
      FileOutputStream out = null;
      try {
        in = new FileInputStream(fsrc);
        out = new FileOutputStream(fdest);
        StreamTransfer.transferDirect(in, out);
      } finally {
        // Close failures are only logged at debug level, so they never replace an exception thrown
        // by the transfer.
        if (in != null) {
          try {
            in.close();
          } catch (IOException ex) {
            VLogger.log(LogConstants.LOG_DEBUG, ex);
          }
        }
        if (out != null) {
          try {
            out.close();
          } catch (IOException ex) {
            VLogger.log(LogConstants.LOG_DEBUG, ex);
          }
        }
      }
    }
  }


  public static void move(String src, String dest) throws Exception {
    File fsrc = new File(src);
    File fdest = new File(dest);
    // Relies on File.renameTo and reports only its false result, with no retry; renameWithRetry is
    // the retrying form.
    if(!fsrc.renameTo(fdest)) {
      throw new IOException("Failed to move "+src+" to "+dest);
    }
  }


  /**
   * Delete old files (according to last modification time)
   *
   * @throws Exception
   */
  public static void deleteOld(File folder, long time) throws Exception {
    // Only direct children with lastModified before time are matched, and each is removed
    // recursively. Individual delete results are ignored.
    File[] toDelete = folder.listFiles(new TimeFileFilter(time));
    if (toDelete == null)
      throw new IOException("Could not list " + folder.getAbsolutePath());
    for (int i = 0; i < toDelete.length; i++) {
      File f = toDelete[i];
      delete(f);
    }
  }


  /////////////////////////////////////////////
  // Comparators
  /////////////////////////////////////////////
  public static final int DIRECTION_NEWEST_FIRST = 1;
  public static final int DIRECTION_OLDEST_FIRST = 2;

  /**
   * Get File comparator
   */
  public static Comparator getFileComparatorByDate(int direction) {
    // Any value other than the two DIRECTION constants throws IllegalArgumentException.
    switch(direction) {
      case DIRECTION_NEWEST_FIRST :
        return newestFirst;
      case DIRECTION_OLDEST_FIRST :
        return oldestFirst;
      default :
        throw new IllegalArgumentException();
    }

  }

  /**
   * Ascending by lastModified; explicit comparisons avoid the overflow that subtracting two longs
   * and casting to int could cause.
   */
  private static Comparator oldestFirst = new Comparator() {
    public int compare(Object o1, Object o2) {
      long l1 = ((File) o1).lastModified();
      long l2 = ((File) o2).lastModified();
      if (l1 < l2)
        return -1;
      if (l1 > l2)
        return 1;
      else return 0;
    }
  };

  /**
   * Same comparisons with the signs swapped, giving descending order.
   */
  private static Comparator newestFirst = new Comparator() {
    public int compare(Object o1, Object o2) {
      long l1 = ((File) o1).lastModified();
      long l2 = ((File) o2).lastModified();
      if (l1 < l2)
        return 1;
      if (l1 > l2)
        return -1;
      else return 0;
    }
  };


  public static void mkdirsWithRetryAndException(File f) throws IOException {
    boolean res = mkdirsWithRetry(f);
    if(!res)
      throw new IOException("Could not create folder "+f.getAbsolutePath());
  }

  /**
   * Create a folder with retry
   */
  public static boolean mkdirsWithRetry(File f) {
    // An existing path counts as success only when it is a directory; a plain file with that name
    // returns false without retrying.
    if(f.exists())
      return f.isDirectory();
    if(!f.mkdirs()) {
      // retry after 3 secs
      try {
        // An interrupt only cuts the wait short; the next attempt still happens.
        Thread.sleep(3*1000);
      } catch (InterruptedException e) {
        // ignore
      }
      if(!f.mkdirs()) {
        // retry after 7 secs
        try {
          Thread.sleep(7*1000);
        } catch (InterruptedException e) {
          // ignore
        }
        return f.mkdirs();
      }
    }
    return true;
  }

  public static void deleteWithRetryAndException(File f) throws IOException {
    boolean res = deleteWithRetry(f);
    if(!res)
      throw new IOException("Could not delete "+f.getAbsolutePath());
  }

  /**
   * Delete a file with retry
   */
  public static boolean deleteWithRetry(File f) {
    // delete already returns true for a missing path, so the retries only run for a real failure.
    if(!delete(f)) {
      // wait 3 secs
      try {
        Thread.sleep(3*1000);
      } catch (InterruptedException e) {
        // ignore
      }
      if(!delete(f)) {
        // wait 7 secs
        try {
          Thread.sleep(7*1000);
        } catch (InterruptedException e) {
          // ignore
        }
        return delete(f);
      }
    }
    return true;
  }

  /**
   * Rename a file with retry
   */
  public static boolean renameWithRetry(File src,File dest) {
    // Identical absolute paths count as renamed without touching the file system.
    if(src.getAbsolutePath().equals(dest.getAbsolutePath()))
      return true;

    if(!src.renameTo(dest)) {
      // wait and retry 3 seconds
      try {
        Thread.sleep(3*1000);
      } catch (InterruptedException e) {
        // ignore
      }
      if(!src.renameTo(dest)) {
        // wait and retry 7 seconds
        try {
          Thread.sleep(7*1000);
        } catch (InterruptedException e) {
          // ignore
        }
        return src.renameTo(dest);
      }
    }
    return true;
  }

  public static void renameWithRetryAndException(File src,File dest) throws IOException {
    boolean res = renameWithRetry(src, dest);
    // The message records whether source and destination exist, which shows whether the rename
    // partly happened.
    if(!res)
      throw new IOException("Could not move "+src.getAbsolutePath()+" to "+dest.getAbsolutePath()
        +" (source exists:"+src.exists()+" dest exists:"+dest.exists()+")");

  }





  /**
   * One Kilobyte (1024 bytes)
   */
  public static final long FILE_SIZE_ONE_KILOBYTE = 1024L;

  /**
   * One Megabyte (1024 kilobytes)
   */
  public static final long FILE_SIZE_ONE_MEGABYTE = FILE_SIZE_ONE_KILOBYTE * 1024L;


}
