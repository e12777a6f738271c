package ro.dalvetec.exml.workspace.authorpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.css.NodeCssInfo;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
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

  /**
   * A node with a selection style and a marker style: the marker pseudo-element is given the
   * marker style.
   */
  @Test
  public void markerPseudoElementHasTheMarkerStyle() {
    AuthorDocumentControllerImpl controller =
        Mockito.mock(AuthorDocumentControllerImpl.class, Mockito.RETURNS_DEEP_STUBS);
    AuthorComponent4 component = Mockito.mock(AuthorComponent4.class);
    Mockito.when(component.getController()).thenReturn(controller);
    AuthorParentNode node = Mockito.mock(AuthorParentNode.class);
    Styles selection = new Styles();
    Styles marker = new Styles();
    Mockito.when(controller.getDocumentModel().getStylesManager().getNodeCssInfo(node)).thenReturn(
        new NodeCssInfo(null, new Styles(), null, null, null, selection, null, marker, null));
    AuthorPageEditorAccess access = new AuthorPageEditorAccess(null, component, null);
    assertEquals(Collections.singletonList(marker),
        new ArrayList<Styles>(access.getPseudoElementStyles(node).values()));
  }
}
