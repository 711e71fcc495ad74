/*
 * Checks that LoggerImpl writes only levels that have a label set, and that clearing
 * Logger.FLAG_LOG_STACK_TRACES reduces an exception to one line. The logger is installed as the
 * default so that VLogger.log reaches it.
 */
package com.welrelor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringWriter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggerTest {

  @AfterEach
  void restore() {
    Logger.FLAG_LOG_STACK_TRACES = true;
    Logger.setDefaultLogger(null);
  }

  @Test
  void flagsGateMessagesAndStackTracesCanBeOneLine() {
    StringWriter out = new StringWriter();
    LoggerImpl logger = new LoggerImpl();
    logger.setWriter(out);
    logger.setFlag(LogConstants.LOG_DEBUG, "DEBUG");
    Logger.setDefaultLogger(logger);

    VLogger.log(LogConstants.LOG_DEBUG, "hello");
    // LOG_INIT has no label set, so nothing is written for it.
    VLogger.log(LogConstants.LOG_INIT, "not shown");
    Logger.FLAG_LOG_STACK_TRACES = false;
    logger.log(LogConstants.LOG_DEBUG, new IOException("Disk full"));

    String nl = System.lineSeparator();
    // The exception line is the exception's toString, with no stack frames.
    assertEquals("DEBUG: hello" + nl + "DEBUG: java.io.IOException: Disk full" + nl, out.toString());
  }
}
