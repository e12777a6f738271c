package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorEdit;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * The edits made in the content of references.
 */
public class ReferenceEditTrackerTest {

  /**
   * A node whose parent is given; identity equality.
   */
  private static <T> T node(Class<T> type, AuthorNode parent) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getParent": return parent;
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "node";
            default: return null;
          }
        }));
  }

  /**
   * Undoing an edit of two nodes of the same reference leaves the reference unmodified.
   */
  @Test
  public void undoOfAnEditOfTwoNodesOfAReference() {
    AuthorReferenceNode reference = node(AuthorReferenceNode.class, null);
    List<AuthorNode> changed = Arrays.asList(node(AuthorNode.class, reference), node(AuthorNode.class, reference));
    AuthorEdit edit = new Edit(changed);
    ReferenceEditTracker tracker = new ReferenceEditTracker(null);
    tracker.recordEdit(edit);
    assertTrue(tracker.hasCollectedEdits());
    tracker.onUndo(edit);
    assertFalse(tracker.hasCollectedEdits());
  }

  /** An edit of nodes. */
  private static class Edit extends AbstractUndoableEdit implements AuthorEdit {
    private final List<AuthorNode> nodes;

    Edit(List<AuthorNode> nodes) {
      this.nodes = nodes;
    }

    @Override
    public List<AuthorNode> getChangedNodes() {
      return nodes;
    }

    @Override
    public boolean isNodeEdit() {
      return true;
    }

    @Override
    public boolean isReadOnly() {
      return false;
    }
  }
}
