package com.welrelor.util;

/**
 * Wrapper class for Logger.
 */
public class VLogger implements LogConstants {

    /**
     * Logs the message.
     */
    public static void log(String message) {
        // The default logger is looked up on each call, not cached, so replacing it affects the
        // next call. A bare log(null) will not compile because both this and log(Throwable) match;
        // cast the argument.
        Logger.getDefaultLogger().log(message);
    }
    
    /**
     * Passes the flag and the message to the default logger.
     */
    public static void log(int flag, String message) {
        Logger.getDefaultLogger().log(flag, message);
    }
    
    /**
     * Passes the flags and the message to the default logger.
     */
    public static void log(int flags1, int flags2, String message) {
        Logger.getDefaultLogger().log(flags1, flags2, message);
    }
    
    /**
     * Passes the flags, the message and the exception to the default logger.
     */
    public static void log(int flags1, int flags2, String message, Throwable e) {
        Logger.getDefaultLogger().log(flags1, flags2, message, e);
    }
    
    /**
     * Passes the flags and the message to the default logger.
     */
    public static void log(int flags1, int flags2, int flags3, String message) {
        Logger.getDefaultLogger().log(flags1, flags2, flags3, message);
    }
    
    /**
     * Passes the flags, the message and the exception to the default logger.
     */
    public static void log(int flags1, int flags2, int flags3, String message, Throwable e) {
        Logger.getDefaultLogger().log(flags1, flags2, flags3, message, e);
    }
    
    /**
     * Logs the exception.
     */
    public static void log(Throwable e) {
        Logger.getDefaultLogger().log(e);
    }
    
    /**
     * Passes the flag and the exception to the default logger.
     */
    public static void log(int flags, Throwable e) {
        Logger.getDefaultLogger().log(flags, e);
    }
    
    /**
     * Passes the flag, the message and the exception to the default logger.
     */
    public static void log(int flags, String message, Throwable e) {
        Logger.getDefaultLogger().log(flags, message, e);
    }
    
    /**
     * Passes the flags and the exception to the default logger.
     */
    public static void log(int flags1, int flags2, Throwable e) {
        // A null third argument cannot pick between this and log(int, int, String); cast it.
        Logger.getDefaultLogger().log(flags1, flags2, e);
    }
    
    /**
     * Passes the flags and the exception to the default logger.
     */
    public static void log(int flags1, int flags2, int flags3, Throwable e) {
        Logger.getDefaultLogger().log(flags1, flags2, flags3, e);
    }
    
    
    /**
     * Returns whether the flag is set on the default logger.
     */
    public static boolean isFlagSet(int flag) {
        // The check and a later log call each fetch the default logger, so they may reach
        // different loggers if it is replaced in between.
        return Logger.getDefaultLogger().isFlagSet(flag);
    }

}
