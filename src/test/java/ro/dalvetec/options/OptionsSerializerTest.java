package ro.dalvetec.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Persistent objects kept in the options are saved encrypted where they say so and read back.
 */
public class OptionsSerializerTest {

  @Test
  public void persistentObjectsRoundTrip() throws Exception {
    DefaultOptions options = new DefaultOptions(false, null);
    options.setEncryptedStringProperty("proxy.password", new EncryptedString("s3cret"));
    options.setObjectArrayProperty("passwords", new PersistentObject[] {new EncryptedString("a"), new EncryptedString("b")});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    options.store(out);
    String xml = new String(out.toByteArray(), StandardCharsets.UTF_8);
    assertFalse(xml, xml.contains("s3cret"));

    DefaultOptions loaded = new DefaultOptions(false, null);
    loaded.load(new ByteArrayInputStream(out.toByteArray()));
    assertEquals("s3cret", loaded.getEncryptedStringProperty("proxy.password").getDecryptedValue());
    PersistentObject[] array = loaded.getObjectArrayProperty("passwords", EncryptedString.class);
    assertEquals(2, array.length);
    assertEquals("b", ((EncryptedString) array[1]).getDecryptedValue());
  }
}
