package com.welrelor.oldutil;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files last modified before the given time.
 */
public class TimeFileFilter implements FileFilter {

  long time;

  public TimeFileFilter(long time) {
    this.time = time;
  }

  @Override
  public boolean accept(File file) {
    // Strictly earlier: a file stamped exactly at time is rejected. lastModified() is 0 for a
    // missing file, so it passes for any positive time.
    return (file.lastModified() < time);
  }
}
