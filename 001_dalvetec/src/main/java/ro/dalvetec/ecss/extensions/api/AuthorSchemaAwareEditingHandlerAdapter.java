package ro.dalvetec.ecss.extensions.api;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * An {@link AuthorSchemaAwareEditingHandler} that handles no edit (each method returns
 * <code>false</code>, so the editor does the edit the plain way) and copies fragments as they
 * are: the base of the handlers that handle some of the edits.
 */
public class AuthorSchemaAwareEditingHandlerAdapter implements AuthorSchemaAwareEditingHandler {
  /**
   * Lets the handler change the nodes that a move up or down moves.
   *
   * @param list The nodes to move; the handler may change the list.
   * @return <code>true</code> if the list was changed.
   */
  public boolean changeElementsToMoveUpDown(List<AuthorNode> list) {
    return false;
  }

  @Override
  public boolean handleDelete(int offset, int direction, AuthorAccess access, boolean wordMode)
      throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleDeleteSelection(int startOffset, int endOffset, int contentType,
      AuthorAccess access) throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleDeleteNodes(AuthorNode[] nodes, int contentType, AuthorAccess access)
      throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleDeleteElementTags(AuthorNode node, AuthorAccess access)
      throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleJoinElements(AuthorNode firstNode, List<AuthorNode> secondNodes,
      AuthorAccess access) throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleTyping(int offset, char ch, AuthorAccess access) throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleCodePointTyping(int offset, int codePoint, AuthorAccess access)
      throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleTypingFallback(int offset, char ch, AuthorAccess access)
      throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handleCodePointTypingFallback(int offset, int codePoint, AuthorAccess access)
      throws InvalidEditException {
    return false;
  }

  @Override
  public boolean handlePasteFragment(int offset, AuthorDocumentFragment[] frags, int insertLocType,
      AuthorAccess access) throws InvalidEditException {
    return false;
  }

  @Override
  public AuthorDocumentFragment handleCreateDocumentFragment(int startOffset, int endOffset,
      int contentType, AuthorAccess access) throws BadLocationException {
    return access.getDocumentController().createDocumentFragment(startOffset, endOffset);
  }

  @Override
  public SchemaAwareHandlerResult getLastResult() {
    return null;
  }
}
