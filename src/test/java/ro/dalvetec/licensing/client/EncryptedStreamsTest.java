package ro.dalvetec.licensing.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The licence server channel: what one side writes through its cipher the other reads back,
 * whether read byte by byte or in blocks, and the bytes on the wire are not the plain text.
 */
public class EncryptedStreamsTest {

  @Test
  public void readsBackWhatWasWritten() throws Exception {
    byte[] key = {3, 1, 4, 1, 5};
    byte[] message = "REQUEST user=ann; seats=1".getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    try (OutputStream out = new EncryptedOutputStream(wire, key)) {
      out.write(message, 0, 7);
      out.write(message[7]);
      out.write(message, 8, message.length - 8);
    }
    assertFalse(Arrays.equals(message, wire.toByteArray()));

    EncryptedInputStream in = new EncryptedInputStream(new ByteArrayInputStream(wire.toByteArray()), key);
    byte[] back = new byte[message.length];
    back[0] = (byte) in.read();
    new DataInputStream(in).readFully(back, 1, back.length - 1);
    assertEquals(new String(message, StandardCharsets.UTF_8), new String(back, StandardCharsets.UTF_8));
    assertEquals(-1, in.read());
  }
}
