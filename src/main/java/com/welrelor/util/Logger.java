/*
 * Abstract base for category-flag logging. The overloads that take several flags call the
 * single-flag log once per flag, so a message enabled under two flags is printed twice. It also
 * holds the process-wide default logger, built on first use as a LoggerImpl on System.out with
 * every category on. setDefaultLogger can replace it at any time.
 */
package com.welrelor.util;

public abstract class Logger implements LogConstants {

  /** Constant used to provide a dashed line.
   */
  private static String dashLine =
      "----------------------------------------------------------------------";

  protected static Logger defaultLogger = null;

  public static final int LOG_USER_BASE = 128;

  /**
   * Read by LoggerImpl for every Throwable: true prints the full stack trace, and false prints
   * only the message unless the flag is LOG_INTERNAL_ERROR.
   */
  public static boolean FLAG_LOG_STACK_TRACES = true;

  /**
   * LoggerImpl prints this text just before each stack trace it writes.
   */
  protected static String stackTraceheader = "";

  public static void setStackTraceHeader(final String s) {
    stackTraceheader = s;
  }

  public abstract void setDateFormat(final String pattern);

  public abstract void setLogging(final boolean enabled);

  public abstract void setFlag(final int flag);

  public abstract void setFlag(final int flag, final String header);

  public abstract void resetFlag(int flag);

  public abstract boolean isFlagSet(final int flag);

  public abstract void setUseTimeStamp(final boolean use);

  public abstract void printDate(final int flag);

  /**
   * LOG_ALL bypasses the category check in LoggerImpl, so these messages print whenever logging is
   * on and a writer is set.
   */
  public void log(final String msg) {
    log(LOG_ALL, msg);
  }

  public abstract void log(final int flag, final String msg);

  public void log(final int flag1, final int flag2, final String msg) {
    log(flag1, msg);
    log(flag2, msg);
  }

  public void log(final int flag1, final int flag2, final String msg, 
          final Throwable t) {
    log(flag1, msg, t);
    log(flag2, msg, t);
  }

  public void log(final int flag1, final int flag2, final int flag3,
      final String msg) {
    log(flag1, msg);
    log(flag2, msg);
    log(flag3, msg);
  }

  public void log(final int flag1, final int flag2, final int flag3,
      final String msg, final Throwable t) {
    log(flag1, msg, t);
    log(flag2, msg, t);
    log(flag3, msg, t);
  }

  public void log(final Throwable t) {
    log(LOG_ALL, t);
  }

  public abstract void log(final int flag, final Throwable t);

  public abstract void log(final int flag, final String msg, final Throwable t);

  public void log(final int flag1, final int flag2, final Throwable t) {
    log(flag1, t);
    log(flag2, t);
  }

  public void log(final int flag1, final int flag2, final int flag3,
      final Throwable t) {
    log(flag1, t);
    log(flag2, t);
    log(flag3, t);
  }

  /**
   * Does nothing here; LoggerImpl flushes and closes its writer.
   */
  public void close() {
  }

  public abstract void printSeparator(final int flag);

  /** Return the default logger associated to the system output. Every log
   * message is printed.
   *
   * @return the default logger.
   */
  public static Logger getDefaultLogger() {
    // Setting the default to null makes the next call build a fresh System.out logger.
    if (defaultLogger == null) {
      LoggerImpl dl = new LoggerImpl();
      dl.setLogging(true);
      dl.setWriter(System.out);
      // LoggerImpl treats LOG_ALL (-1) as setting every one of its flags, 256 with the default
      // constructor.
      dl.setFlag(LOG_ALL);
      defaultLogger = dl;
    }
    return defaultLogger;
  }

  public static void setDefaultLogger(Logger defLogger) {
    defaultLogger = defLogger;
  }

}
