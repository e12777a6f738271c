package ro.dalvetec.exml.editor.yaml;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Collections;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.tokens.TokenFactory;

/**
 * JSON pointers into YAML documents become XPath expressions over the XML form of the document.
 */
public class YamlPointerConverterTest {

  /**
   * Keys become steps under the YAML root, array items get their one based index, a root array
   * gets the generic array wrapper, and escaped pointer steps are decoded before the names are
   * made legal in XML.
   */
  @Test
  public void testPointerToPathWithoutModel() {
    assertEquals("/YAML/servers[1]/url",
        YamlPointerConverter.pointerToPath("#/servers/0/url", true, null));
    assertEquals("/YAML/servers/url",
        YamlPointerConverter.pointerToPathWithoutModel("#/servers/0/url", false));
    assertEquals("/array/array[2]/array[1]",
        YamlPointerConverter.pointerToPathWithoutModel("#/1/0", true));
    assertEquals("/YAML/paths/a_x002F_b/x_x007E_y",
        YamlPointerConverter.pointerToPathWithoutModel("#/paths/a~1b/x~0y", false));
    assertEquals("", YamlPointerConverter.pointerToPath("#", true, null));
  }

  /**
   * An index past the items of a sequence in the document matches nothing: the result is empty.
   */
  @Test
  public void testPointerToPathPastTheItemsOfASequence() {
    ITokenItem sequence = mock(ITokenItem.class);
    when(sequence.getType()).thenReturn((int) TokenFactory.TYPE_START_FLOW_SEQUENCE);
    LiveTreeModel model = mock(LiveTreeModel.class);
    when(model.getRoot()).thenReturn(sequence);
    when(model.getChildren(sequence)).thenReturn(Collections.emptyList());
    SyntaxDocumentBase document = mock(SyntaxDocumentBase.class);
    when(document.getLiveTreeModel()).thenReturn(model);

    assertEquals("", YamlPointerConverter.pointerToPath("#/0", true, document));
  }
}
