package com.welrelor.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A category is an index into flags and headers. Values outside 0..maxFlags-1 throw
 * ArrayIndexOutOfBoundsException, except LOG_ALL, which every output method checks first.
 */
public class LoggerImpl extends Logger {

  /** Rising when logging is on.
   */
  protected boolean isLoggingFlag;

  /** Internal writer
   */
  protected PrintWriter writer;

  /** Array of rising flags to select the logging category.
   */
  protected boolean flags[];

  /** Array of log headers.
   */
  protected String headers[];

  /** Maximum number of predefined flags.
   */
  protected int maxFlags;

  /** The logger uses default constructor to get the current time
   * which is used when flag useTimeStamp is raised.
   *
   * @see java.util.Date
   */
  protected boolean useTimeStamp;

  /** Date format pattern to print time stamp
   * (default value is "[yyyy-MM-dd HH:mm:ss]").
   *
   * @see java.text.SimpleDateFormat
   */
  protected SimpleDateFormat dateFormat;

  /** Constant used to provide a dashed line.
   */
  private static String dashLine =
      "----------------------------------------------------------------------";

  private boolean useHeader = true;

  /** Create a Logger object with 256 categories.
   */
  public LoggerImpl() {
    // 256 slots cover every value in LogConstants, the highest being 156.
    init(256);
  }

  /** Create a Logger object with <code>maxFlags</code> categories.
   *
   * @param maxFlags
   */
  public LoggerImpl(final int maxFlags) {
    init(maxFlags);
  }

  void setUseHeader(boolean flag) {
    useHeader = flag;
  }

  /** Allocate the flag and header arrays and set the defaults.
   *
   * @param maxFlags
   */
  private void init(final int maxFlags) {
    this.maxFlags = maxFlags;
    this.flags = new boolean[maxFlags];
    this.headers = new String[maxFlags];

    // Logging starts enabled, but writer stays null, so nothing is printed until setWriter is
    // called.
    setDateFormat("[yyyy-MM-dd HH:mm:ss]");
    setLogging(true);
  }

  // Some utility method
  public void setDateFormat(final String pattern) {
    dateFormat = new SimpleDateFormat(pattern);
  }

  /** Set the output writer.
   *
   * @param writer
   */
  public void setWriter(final Writer writer) {
    // The previous writer is flushed and closed first, together with the stream it wraps.
    this.close();
    this.writer = new PrintWriter(writer);
  }

  /** Set the output stream.
   *
   * @param stream
   */
  public void setWriter(final OutputStream stream) {
    // Encodes with the platform default charset.
    OutputStreamWriter w = new OutputStreamWriter(stream);
    setWriter(w);
  }

  public Writer getWriter() {
    return this.writer;
  }

  public void setLogging(final boolean b) {
    isLoggingFlag = b;
  }

  public void setFlag(final int flag) {
    // -1 enables every index from 0 to flags.length-1 and clears any headers set earlier.
    if(flag==-1) {
      for(int i=0; i<flags.length; i++)
        setFlag(i);
    }
    else {
      setFlag(flag, null);
    }
  }

  public void setFlag(final int flag, final String header) {
    flags[flag] = true;
    // Headers are stored with a ": " suffix, e.g. "SMTP" becomes "SMTP: "; null means no header.
    if(header==null) {
      headers[flag] = null;
    }
    else {
      headers[flag] = header+": ";
    }
  }

  /**
   * Leaves the header in place; a later setFlag(flag) without a header clears it.
   */
  public void resetFlag(int flag) {
    flags[flag] = false;
  }

  /**
   * Throws for LOG_ALL, so callers test flag == LOG_ALL before calling.
   */
  public boolean isFlagSet(final int flag) {
    return flags[flag];
  }

  public void setUseTimeStamp(final boolean use) {
    useTimeStamp = use;
  }

  protected void internalPrintDate() {
    if (useTimeStamp) {
      // Uses LOG_ALL so the timestamp follows the enclosing message's own check rather than a
      // category flag.
      printDate(LOG_ALL);
    }
  }

  public void printDate(final int flag) {
    if ((isLoggingFlag && writer != null)
        && (flag == LOG_ALL || isFlagSet(flag))) {
      Date now = new Date();
      String d;
      // SimpleDateFormat is not thread-safe and the logger is shared.
      synchronized (dateFormat) {
        d = dateFormat.format(now);
      }

      writer.print(d);
      // The thread name follows the date, e.g. [yyyy-MM-dd HH:mm:ss][main].
      writer.print('[' + Thread.currentThread().getName() + ']');
    }
  }


  /**
   * LOG_ALL always gets "ALL: "; a category without a header returns null and prints nothing.
   */
  public String getHeader(final int flag) {
    if(flag==LOG_ALL)
    	return "ALL: ";
    return headers[flag];
  }
  
  protected void printHeader(final int flag) {
    if(useHeader) {
      String h = getHeader(flag);
      if (h != null) {
        // No newline, so the message continues on the same line.
        writer.print(h);
      }
    }
  }

  public void log(final int flag, final String msg) {
    if ((isLoggingFlag && writer != null)
        && (flag == LOG_ALL || isFlagSet(flag))) {
      internalPrintDate();
      printHeader(flag);
      writer.println(msg);
      // Flushed per message so nothing is held back if the process ends.
      writer.flush();
    }
  }
  
  /**
   * Without a message, the class name is used. Exceptions outside the two application package
   * prefixes get a class-name prefix, e.g. "java.io.IOException: Disk full".
   */
  private String getMessage(Throwable t) {
  	String msg = t.getMessage();
    if(msg==null) {
      msg = t.getClass().getName();
    }
    else {
      String className = t.getClass().getName();
      if(!className.startsWith("com.welrelor") && !className.startsWith("com.desknow"))
      	msg = t.getClass().getName()+": "+msg;
    }
    return msg;
  }

  public void log(final int flag, final Throwable t) {
    if ((isLoggingFlag && writer != null)
        && (flag == LOG_ALL || isFlagSet(flag))) {
      internalPrintDate();
      printHeader(flag);
      // LOG_INTERNAL_ERROR always gets the full stack trace, even when FLAG_LOG_STACK_TRACES is
      // false.
      if(FLAG_LOG_STACK_TRACES || flag==LOG_INTERNAL_ERROR) {
        writer.print(stackTraceheader);
        t.printStackTrace(writer);
        writer.println();
      }
      else {
        writer.println(getMessage(t));
      }

      writer.flush();
    }
  }

  public void log(final int flag, final String msg, final Throwable t) {
    if ((isLoggingFlag && writer != null)
        && (flag == LOG_ALL || isFlagSet(flag))) {
      internalPrintDate();
      printHeader(flag);
      // Either argument may be null; with both null, only the date and header are written.
      if(msg!=null)
        writer.println(msg);
      if(t!=null) {
        if(FLAG_LOG_STACK_TRACES || flag==LOG_INTERNAL_ERROR) {
          writer.print(stackTraceheader);
          t.printStackTrace(writer);
        }
        else {
          writer.println(getMessage(t));
        }
      }
      writer.flush();
    }
  }

  public void printSeparator(final int flag) {
    // The separator is written without a date or header.
    if ((isLoggingFlag && writer != null)
        && (flag == LOG_ALL || isFlagSet(flag))) {
      writer.println(dashLine);
      writer.flush();
    }
  }

  /**
   * writer stays non-null afterwards, so later messages go to a closed PrintWriter, which reports
   * no exception.
   */
  public void close() {
    if (writer != null) {
      writer.flush();
      writer.close();
    }
  }

}
