package ro.dalvetec.exml.workspace.impl.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The options that plugins of different document types keep through the workspace storage.
 */
public class OptionsStorageTest {

  /**
   * A plugin sees the options of its own document type only, through the class loader storage
   * that wraps the workspace storage.
   */
  @Test
  public void optionsAreKeptApartPerDocumentType() {
    WSOptionsStorageImpl workspace = new WSOptionsStorageImpl();
    ClassLoaderOptionsStorage dita = new ClassLoaderOptionsStorage(getClass().getClassLoader());
    dita.setDelegate(workspace);
    dita.setOptionsDoctypePrefix("dita");
    ClassLoaderOptionsStorage docbook = new ClassLoaderOptionsStorage(getClass().getClassLoader());
    docbook.setDelegate(workspace);
    docbook.setOptionsDoctypePrefix("docbook");

    dita.setOption("output", "pdf");
    assertEquals("pdf", dita.getOption("output", null));
    assertEquals("html", docbook.getOption("output", "html"));
    assertNull("The unprefixed storage does not see it", workspace.getOption("output", null));
  }

  /**
   * Removing, arrays and secrets.
   */
  @Test
  public void arraysSecretsAndRemoval() {
    WSOptionsStorageImpl storage = new WSOptionsStorageImpl();
    String[] values = {"a", "b"};
    storage.setStringArrayOption("list", values);
    values[0] = "changed";
    assertArrayEquals(new String[] {"a", "b"}, storage.getStringArrayOption("list", null));
    storage.setSecretOption("token", "s3");
    assertEquals("s3", storage.getSecretOption("token", null));
    assertNull("Secrets are not plain options", storage.getOption("token", null));
    storage.setOption("k", "v");
    storage.setOption("k", null);
    assertEquals("d", storage.getOption("k", "d"));
    assertEquals(String[].class, storage.getOptionType("list"));
  }
}
