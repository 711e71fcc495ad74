/*
 * Checks StreamTransfer: transferDirect copies a whole stream and returns the byte count, and
 * transfer stops after the given length.
 */
package com.welrelor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class StreamTransferTest {

  @Test
  void copiesWholeStreamAndStopsAtLen() throws Exception {
    byte[] data = new byte[5000];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) i;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(5000, StreamTransfer.transferDirect(new ByteArrayInputStream(data), out));
    assertArrayEquals(data, out.toByteArray());

    out.reset();
    // The 3000 limit is above the 2048 passed to the constructor and below the 5000 available, and
    // only the first 3000 bytes may arrive.
    assertEquals(3000, new StreamTransfer(2048).transfer(new ByteArrayInputStream(data), out, 3000));
    assertArrayEquals(Arrays.copyOf(data, 3000), out.toByteArray());
  }
}
