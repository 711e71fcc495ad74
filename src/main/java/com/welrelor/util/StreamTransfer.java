package com.welrelor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Transfers a stream from an InputStream to an OutputStream.
 *
 */
public class StreamTransfer {

  /**
   * Transfers using the calling thread's shared instance.
   *
   * @param input an Inputstream of data
   * @param output an OutputStream of data
   * @throws IOException
   */
  public static int transferDirect(final InputStream input, final OutputStream output) throws  IOException {
    // Each thread reuses its own 2048-byte instance, so concurrent copies never share a buffer.
    StreamTransfer t = getThreadLocal();
    return t.transfer(input, output);
  }

  private int size;
  private byte[] byteBuffer;
  private char[] charBuffer;

  private static class ThreadLocalStreamTransfer extends ThreadLocal {
    public Object initialValue() {
      return new StreamTransfer(2048);
    }
  }

  private static ThreadLocalStreamTransfer local = new ThreadLocalStreamTransfer();

  public static StreamTransfer getThreadLocal() {
    return (StreamTransfer)local.get();
  }

  /**
   * Buffers are allocated on first use, and only the kind actually used.
   */
  private void ensureCharBuffer() {
    if (charBuffer == null) {
      charBuffer = new char[size];
    }
  }

  private void ensureByteBuffer() {
    if (byteBuffer == null) {
      byteBuffer = new byte[size];
    }
  }

  /**
   * bufSize must be positive: with 0, every read asks for zero bytes, returns 0 and ends the loop,
   * so nothing is copied.
   */
  public StreamTransfer(int bufSize) {
    size = bufSize;
  }

  public StreamTransfer() {
    this(4 * 1024);
  }

  /**
   * Transfer using the instance's reusable byte array.
   *
   * @param input input stream
   * @param output output stream
   * @throws IOException
   */
  public int transfer(final InputStream input, final OutputStream output)
  throws IOException {
    ensureByteBuffer();
    int bytesRead = 0;
    int totalRead = 0;
    // Stops when read returns 0 or -1.
    while ((bytesRead = input.read(byteBuffer, 0, size)) > 0) {
      output.write(byteBuffer, 0, bytesRead);
      // The total is an int, so counts past Integer.MAX_VALUE wrap negative; the copy itself still
      // completes.
      totalRead += bytesRead;
    }
    // Output is flushed but neither stream is closed; the caller owns both.
    output.flush();
    return totalRead;
  }

  /**
   * Copies at most len bytes and stops early at end of stream, so a result below len means short
   * input. E.g. size 2048 and len 5000 read 2048, 2048, then 904.
   */
  public int transfer(final InputStream input, final OutputStream output, int len) throws IOException {
    ensureByteBuffer();
    // Starts at 1 so the loop runs at least once; len <= 0 copies nothing and returns 0.
    int bytesRead = 1;
    int totalRead = 0;
    while (totalRead < len && bytesRead > 0) {
      // 1- how many bytes to read
      int togo = len - totalRead;
      int psize = size > togo ? togo : size;
      bytesRead = input.read(byteBuffer,0,psize);
      if (bytesRead > 0) {
        output.write(byteBuffer,0,bytesRead);
        totalRead += bytesRead;
      }
    }
    output.flush();
    return totalRead;
  }

  /**
   * Transfer using the instance's reusable char array.
   *
   * @param input input reader
   * @param output output writer
   * @throws IOException
   */
  public int transfer(final Reader input, final Writer output) throws IOException {
    // Same as the byte version, counting chars.
    ensureCharBuffer();
    int charsRead = 0;
    int totalRead = 0;
    while ((charsRead = input.read(charBuffer, 0, size)) > 0) {
      output.write(charBuffer, 0, charsRead);
      totalRead += charsRead;
    }
    output.flush();
    return totalRead;
  }

  /**
   * Same bounded loop as the byte version, counting chars.
   */
  public int transfer(final Reader input, final Writer output, int len) throws IOException {
    ensureCharBuffer();
    int charsRead = 1;
    int totalRead = 0;
    while (totalRead < len && charsRead > 0) {
      // 1- how many chars to read
      int togo = len - totalRead;
      int psize = size > togo ? togo : size;
      charsRead = input.read(charBuffer,0,psize);
      if (charsRead > 0) {
        output.write(charBuffer,0,charsRead);
        totalRead += charsRead;
      }
    }
    output.flush();
    return totalRead;
  }
}
