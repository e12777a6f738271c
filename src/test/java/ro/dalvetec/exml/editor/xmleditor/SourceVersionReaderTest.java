package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Resolving the locations of a scenario against the edited document.
 */
public class SourceVersionReaderTest {

  /**
   * Without an editor location (a new, unsaved document), an absolute URL resolves to itself.
   */
  @Test
  public void absoluteUrlResolvesWithoutEditorLocation() throws Exception {
    assertEquals("file:/tmp/a.xml",
        String.valueOf(SourceVersionReader.resolveUrl("file:/tmp/a.xml", () -> null)));
  }
}
