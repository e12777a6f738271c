package ro.dalvetec.exml.workspace.authorpreview;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPageEditorAccess;

/**
 * The Author editor access given to the plugins.
 */
public class AbstractAuthorEditorAccessTest {

  /**
   * The access of the Author page, which has no parent access for the indent options, tells that
   * a problem it cannot place has no offsets.
   */
  @Test
  public void startEndOffsetsWithoutParentAccess() {
    AuthorComponent4 component = Mockito.mock(AuthorComponent4.class);
    Mockito.when(component.getController()).thenReturn(Mockito.mock(AuthorDocumentControllerImpl.class));
    AuthorPageEditorAccess access = new AuthorPageEditorAccess(null, component, null);
    assertNull(access.getStartEndOffsets(
        new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "m", "file:/a.xml", 2, 1)));
  }
}
