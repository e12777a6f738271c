package ro.dalvetec.exml.editor.yaml;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.LiveTreeModel;

/**
 * JSON pointers of the caret in YAML documents.
 */
public class YamlPathResolverTest {

  /**
   * With no item at the caret (an empty document), the pointer of the root is given.
   */
  @Test
  public void givesTheRootPointerWhereThereIsNoItem() throws Exception {
    SyntaxDocumentBase document = mock(SyntaxDocumentBase.class);
    when(document.getLiveTreeModel()).thenReturn(new LiveTreeModel(null));
    when(document.getLineOfOffset(0)).thenReturn(1);
    when(document.getColumnOfOffset(0)).thenReturn(0);

    assertEquals("#", YamlPathResolver.resolvePathAtOffset(document, 0, false));
  }
}
