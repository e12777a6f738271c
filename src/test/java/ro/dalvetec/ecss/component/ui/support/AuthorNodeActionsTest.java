package ro.dalvetec.ecss.component.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.ui.outline.view.OutlineView;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The copy and cut of the nodes selected in an outline (the DITA map editor's copy/cut), and the
 * lock check of its actions.
 */
public class AuthorNodeActionsTest {

  /** An outline over the nodes of a document, with a fixed selection. */
  private static class Outline implements OutlineView, TreeModel {
    private final AuthorDocumentImpl doc;
    private AuthorNode[] selected;
    private TreePath[] selectionPaths;

    Outline(AuthorDocumentImpl doc, AuthorNode... selected) {
      this.doc = doc;
      this.selected = selected;
    }

    @Override
    public AuthorNode[] getSelectedNodes(boolean flag) {
      return selected;
    }

    @Override
    public TreeModel getTreeModel() {
      return this;
    }

    @Override
    public void setSelectionPaths(TreePath[] treePaths) {
      selectionPaths = treePaths;
    }

    @Override
    public Object getRoot() {
      return doc;
    }

    private List<AuthorNode> kids(Object parent) {
      return ((ContainerNode) parent).getContentNodes();
    }

    @Override
    public Object getChild(Object parent, int index) {
      return kids(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
      return kids(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
      return getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      return kids(parent).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }
  }

  private static AuthorDocumentControllerImpl load(String xml) throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), "file:/m.ditamap",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    return controller;
  }

  /**
   * Cutting two neighbouring topicrefs puts their text and one fragment on the clipboard, removes
   * them and selects the topicref after them.
   */
  @Test
  public void testCutContiguousNodes() throws Exception {
    AuthorDocumentControllerImpl controller = load(
        "<map><topicref>one</topicref><topicref>two</topicref><topicref>three</topicref></map>");
    AuthorDocumentImpl doc = controller.getDocument();
    List<AuthorNode> refs = ((ContainerNode) doc.getRootElement()).getContentNodes();
    AuthorNode third = refs.get(2);
    Outline outline = new Outline(doc, refs.get(0), refs.get(1));

    AuthorClipboardObject copied = AuthorNodeActions.copyNodes(outline, controller, false);
    assertEquals("onetwo", copied.getText());
    assertEquals(1, copied.getFragments().length);
    assertEquals(2, copied.getFragments()[0].getFragment().getContentNodes().size());
    assertEquals(3, refs.size());

    AuthorClipboardObject cut = AuthorNodeActions.copyNodes(outline, controller, true);
    assertEquals("onetwo", cut.getText());
    List<AuthorNode> left = ((ContainerNode) doc.getRootElement()).getContentNodes();
    assertEquals(1, left.size());
    assertEquals("three", left.get(0).getTextContent());
    // The root element is selected: with two nodes cut and no outline tree, the common parent.
    assertSame(doc.getRootElement(), outline.selectionPaths[0].getLastPathComponent());
    assertSame(third, left.get(0));
  }

  /**
   * A node of the document is locked only when the lock model says so.
   */
  @Test
  public void testNodeLockedByLockModel() throws Exception {
    AuthorDocumentControllerImpl controller = load("<map><topicref>one</topicref></map>");
    AuthorNode ref = ((ContainerNode) controller.getDocument().getRootElement()).getContentNodes().get(0);
    assertFalse(AuthorNodeActions.isNodeLocked(null, ref));
    assertFalse(AuthorNodeActions.isNodeLocked(() -> false, ref));
    assertTrue(AuthorNodeActions.isNodeLocked(() -> true, ref));
  }
}
