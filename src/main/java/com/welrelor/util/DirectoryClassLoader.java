/*
 * Class loader whose search path holds the entries of one folder that ExtensionFileNameFilter
 * accepts for "jar", skipping directories; lookups go to the given parent first, as in
 * URLClassLoader.
 */
package com.welrelor.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

public class DirectoryClassLoader extends URLClassLoader {


  public DirectoryClassLoader(File dir,ClassLoader parent) throws IOException {
    super(new URL[0], parent);
    File[] files = dir.listFiles(new ExtensionFileNameFilter("jar"));
    // listFiles returns null when the folder is missing or cannot be read, which becomes an
    // IOException here.
    if(files==null) {
      throw new IOException("Folder not found: "+dir.getAbsolutePath());
    }
    for(int i=0,len=files.length;i<len;i++) {
      if(!files[i].isDirectory()) {
        URL url = files[i].toURI().toURL();
        addURL(url);
      }
    }
  }

}
