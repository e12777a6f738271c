package ro.dalvetec.exml.workspace.editorsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * The editor access given to the plugins.
 */
public class DefaultWSEditorTest {

  /**
   * An editor that is not an editor page host gives the encoding of its content type.
   */
  @Test
  public void encodingForSerializationComesFromTheContentType() {
    SAEditorInterface editor = Mockito.mock(SAEditorInterface.class);
    Mockito.when(editor.getContentType()).thenReturn("text/xml; charset=ISO-8859-1");
    String expected = EncodingDetector.getInstance().getJavaEncodingFromContentType("text/xml; charset=ISO-8859-1");
    assertNotNull(expected);
    assertEquals(expected, new DefaultWSEditor(editor, null, null).getEncodingForSerialization());
  }
}
