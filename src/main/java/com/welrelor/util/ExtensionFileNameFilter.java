package com.welrelor.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names whose extension, as FileUtil.getFileExtension gives it, is the one given.
 */
public class ExtensionFileNameFilter implements FilenameFilter {

  private String extension;

  public ExtensionFileNameFilter(String extension) {
    this.extension = extension;
  }

  public boolean accept(File dir, String name) {
    return extension.equals(FileUtil.getFileExtension(name));
  }
}
