/*
 * Checks that DirectoryClassLoader loads classes from jars in a folder and rejects a missing
 * folder. The test compiles a class at run time, packs it into the only jar in lib, and deletes
 * the loose class file, so the class can come only from that jar.
 */
package com.welrelor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryClassLoaderTest {

  @Test
  void loadsClassFromJarInFolderAndRefusesMissingFolder(@TempDir Path tmp) throws Exception {
    Path src = tmp.resolve("Hello.java");
    Files.writeString(src, "public class Hello { public String toString() { return \"hello\"; } }");
    // The system compiler exists only on a JDK, and exit code 0 means it succeeded.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString()));
    File lib = tmp.resolve("lib").toFile();
    lib.mkdirs();
    // A non-jar file sits in the folder, and loading must still succeed.
    Files.writeString(lib.toPath().resolve("notes.txt"), "not a jar");
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "hello.jar")))) {
      jar.putNextEntry(new ZipEntry("Hello.class"));
      jar.write(Files.readAllBytes(tmp.resolve("Hello.class")));
    }
    Files.delete(tmp.resolve("Hello.class"));

    DirectoryClassLoader loader = new DirectoryClassLoader(lib, getClass().getClassLoader());
    assertEquals("hello", loader.loadClass("Hello").getDeclaredConstructor().newInstance().toString());

    File missing = new File(tmp.toFile(), "missing");
    // Even with a null parent, a missing folder raises IOException naming its absolute path.
    IOException e = assertThrows(IOException.class, () -> new DirectoryClassLoader(missing, null));
    assertEquals("Folder not found: " + missing.getAbsolutePath(), e.getMessage());
  }
}
