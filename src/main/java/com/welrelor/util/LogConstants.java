package com.welrelor.util;

/**
 * These values are indexes into LoggerImpl's flag and header arrays. Each must be below that
 * logger's maxFlags (256 by default); only LOG_ALL (-1) is handled specially. Two names sharing a
 * value would share one on/off switch and one header.
 */
public interface LogConstants {

  /** Log everything to the current output device. */
  int LOG_ALL = -1;

  /** Log internal error messages */
  int LOG_INTERNAL_ERROR = 0;

  /** Log init messages to the current output device. */
  int LOG_INIT = 1;

  /** Log debug messages to the current output device. */
  int LOG_DEBUG = 2;

  /** Log security messages to the current output device. */
  int LOG_SECURITY = 3;

  /** Log database messages to the current output device. */
  int LOG_DATABASE = 4;

  /** Do not log anything. */
  int LOG_NONE = 5;

  /** Log i18n messages to the current output device. */
  int LOG_I18N = 6;

  /**
   * Values need not be consecutive; gaps leave unused slots in the flag array.
   */
  int LOG_EXTERNAL_POP3 = 129;

  int LOG_EXTERNAL_POP3_DEBUG = 137;

  int LOG_DOWNLOAD = 131;

  int LOG_UPLOAD = 132;

  int LOG_ADMIN = 133;

  int LOG_LOGIN = 134;

  int LOG_REFLECTION = 135;

  int LOG_WOMBAT_LAUNCH = 136;

  // Specialized loggers for the mail-ingestion stuff
  int LOG_MAIL_INGESTION = 140;

  int LOG_MAIL_INGESTION_DEBUG = 141;

  /** Log internal POP3 messages to the current output device. */
  int LOG_POP3 = 142;

  /** XMPP messages. */
  int LOG_XMPP = 15;

  /** XMPP debug messages. */
  int LOG_XMPP_DEBUG = 16;

  /** XMPP NIO debug messages. */
  int LOG_XMPP_NIODEBUG = 17;

  /** XMPP HTTP debug messages. */
  int LOG_XMPP_HTTPDEBUG = 18;

  /** Log POP3 debug messages to the current output device. */
  int LOG_POP3_DEBUG = 148;

  /** Log SMTP inbound messages to the current output device. */
  int LOG_SMTP_IN = 149;

  /** Log SMTP inbound debug messages to the current output device. */
  int LOG_SMTP_IN_DEBUG = 150;

  /** Log SMTP outbound messages to the current output device. */
  int LOG_SMTP_OUT = 151;

  /** Log SMTP outbound debug messages to the current output device. */
  int LOG_SMTP_OUT_DEBUG = 152;

  /** Log SyncML messages to the current output device. */
  int LOG_SYNCML = 153;

  /** Log SyncML debug messages to the current output device. */
  int LOG_SYNCML_DEBUG = 154;

  /** Log SyncML protocol messages to the current output device. */
  int LOG_SYNCML_PROTOCOL = 155;

  /**
   * Sits next to 151 and 152 with the other outbound SMTP categories.
   */
  int LOG_SMTP_OUT_PROTOCOL = 156;

  /**
   * The IMAP group uses 30 to 32, below LOG_USER_BASE.
   */
  int LOG_IMAP = 30;

  /** Log IMAP debug messages to the current output device. */
  int LOG_IMAP_DEBUG = 31;

  /** Log IMAP protocol messages to the current output device. */
  int LOG_IMAP_PROTOCOL = 32;

}
