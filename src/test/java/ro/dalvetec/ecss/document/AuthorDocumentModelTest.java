package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.NodeChangeEvent;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.model.AuthorDocumentModel;
import ro.dalvetec.ecss.model.ModelChange;

/**
 * The author controller as the web author's editor access uses it, through its document model.
 */
public class AuthorDocumentModelTest {

  /** A loaded document in a controller. */
  private static AuthorDocumentControllerImpl load() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root><p>one</p></root>"), "file:/t.xml", null, null, null, null,
        null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    return controller;
  }

  /**
   * A refresh of a node (invalidate, then a node change) reaches the document listeners with the
   * node.
   */
  @Test
  public void testNodeChangeReachesListeners() throws Exception {
    AuthorDocumentControllerImpl controller = load();
    ContainerNode[] changed = new ContainerNode[1];
    controller.addDocumentChangeListener(new DocumentChangeListener() {
      @Override
      public void nodeStyleChanged(NodeStyleHolder nodeStyle) {
        changed[0] = nodeStyle.getNode();
      }
    });
    AuthorDocumentModel model = controller;
    ContainerNode root = (ContainerNode) controller.getDocument().getRootElement();
    model.invalidateNode(root);
    model.fireNodeChanged(new NodeChangeEvent(root, ModelChange.Kind.UNKNOWN));
    assertSame(root, changed[0]);
  }

  /**
   * The compound edit support's update level counts the open compound edits (the web author
   * asks it before reading or setting the save point).
   */
  @Test
  public void testCompoundEditLevel() throws Exception {
    AuthorDocumentModel model = load();
    model.beginCompoundEdit();
    model.beginCompoundEdit();
    assertEquals(2, model.getCompoundEditSupport().getUpdateLevel());
    model.endCompoundEdit();
    model.endCompoundEdit();
    assertEquals(0, model.getCompoundEditSupport().getUpdateLevel());
  }

  /**
   * The document is modified after an edit, not after the save point is set, and again modified
   * once the saved edit is undone (the web author's isModified/setModified).
   */
  @Test
  public void testSavePoint() throws Exception {
    AuthorDocumentControllerImpl controller = load();
    AuthorDocumentModel model = controller;
    assertTrue(model.getUndoManager().isAtSavePoint());
    int offset = model.getAuthorDocumentNode().getRootElement().getStartOffset() + 2;
    controller.insertText(offset, "x");
    assertFalse(model.getUndoManager().isAtSavePoint());
    model.getUndoManager().setSavePoint();
    assertTrue(model.getUndoManager().isAtSavePoint());
    model.getUndoManager().undo();
    assertFalse(model.getUndoManager().isAtSavePoint());
    model.getUndoManager().redo();
    assertTrue(model.getUndoManager().isAtSavePoint());
  }
}
