package ro.dalvetec.diff.ui.files;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.component.BlockRangeProvider;
import ro.dalvetec.ecss.component.OffsetMapper;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;

/**
 * The content of an Author document seen as a document to compare. The content holds one marker
 * character at the start and one at the end of each node; the "lines" are the blocks given by the
 * block range provider. An Author document has no text document behind it, so
 * {@link #getDocument()} gives <code>null</code>.
 */
public class DiffDocument implements DiffDocumentView {

  /**
   * Gives the blocks.
   */
  private final BlockRangeProvider blocks;

  /**
   * The controller of the document.
   */
  private final AuthorDocumentController controller;

  /**
   * The formatting preferences of the document.
   */
  private final FormattingPreferences formatting;

  /**
   * Constructor.
   * 
   * @param blocks Gives the blocks.
   * @param controller The controller of the document.
   * @param formatting The formatting preferences of the document.
   */
  public DiffDocument(BlockRangeProvider blocks, AuthorDocumentControllerImpl controller,
      FormattingPreferences formatting) {
    this.blocks = blocks;
    this.controller = controller;
    this.formatting = formatting;
  }

  /**
   * Constructor, with the blocks given by an offset mapper (no insets).
   * 
   * @param mapper Gives the start and end of the block around an offset.
   * @param controller The controller of the document.
   * @param formatting The formatting preferences of the document.
   */
  public DiffDocument(final OffsetMapper mapper, AuthorDocumentControllerImpl controller,
      FormattingPreferences formatting) {
    this(new BlockRangeProvider() {
      @Override
      public int getTrailingInset(int offset) {
        return 0;
      }
      @Override
      public int getLeadingInset(int offset) {
        return 0;
      }
      @Override
      public int getBlockStart(int offset) {
        return mapper.getBlockStartOffset(offset);
      }
      @Override
      public int getBlockEnd(int offset) {
        return mapper.getBlockEndOffset(offset);
      }
    }, controller, formatting);
  }

  /**
   * @return The formatting preferences of the document.
   */
  public FormattingPreferences getFormattingPreferences() {
    return formatting;
  }

  @Override
  public int getLength() {
    return controller.getContentCharSequence().length();
  }

  @Override
  public Position createPosition(int offset) throws BadLocationException {
    return controller.createPositionInContent(offset);
  }

  @Override
  public int getLineOfOffset(int offset) throws BadLocationException {
    checkOffset(offset);
    int line = 0;
    int start = 0;
    int length = getLength();
    while (start < length) {
      int end = Math.max(blocks.getBlockEnd(start), start);
      if (offset <= end) {
        break;
      }
      start = end + 1;
      line++;
    }
    return line;
  }

  @Override
  public int getLineStart(int index) throws BadLocationException {
    int start = 0;
    for (int i = 0; i < index; i++) {
      start = Math.max(blocks.getBlockEnd(start), start) + 1;
      if (start > getLength()) {
        throw new BadLocationException("No block " + index, start);
      }
    }
    return start;
  }

  @Override
  public int getLineEnd(int index) throws BadLocationException {
    int start = getLineStart(index);
    return Math.min(Math.max(blocks.getBlockEnd(start), start) + 1, getLength());
  }

  @Override
  public SyntaxDocumentBase getDocument() throws IOException {
    return null;
  }

  @Override
  public CharSequence getText(int start, int len) throws BadLocationException {
    Segment segment = new Segment();
    controller.getChars(start, len, segment);
    return segment.toString();
  }

  /**
   * @param start The start offset.
   * @param len The length.
   * @return The content of the interval, node markers included.
   * @throws BadLocationException When the interval is outside the content.
   */
  public CharSequence getMarkedText(int start, int len) throws BadLocationException {
    return getText(start, len);
  }

  @Override
  public boolean isBlankRange(int start, int len) throws BadLocationException {
    CharSequence text = controller.getFilteredText(start, start + len);
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isWhitespace(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isEmpty() {
    return getLength() == 0;
  }

  @Override
  public Position mapOffset(int offset) throws BadLocationException {
    return createPosition(offset);
  }

  /**
   * Gives the node whose marker or text is at an offset.
   * 
   * @param offset The offset.
   * @return The reference, <code>null</code> if no node is there.
   * @throws BadLocationException When the offset is outside the content.
   */
  public AuthorNodeRef getNodeRefAt(int offset) throws BadLocationException {
    checkOffset(offset);
    AuthorNode node = offset + 1 <= getLength() ? controller.getNodeAtOffset(offset + 1) : null;
    final boolean start = node != null && node.getStartOffset() == offset;
    if (!start) {
      node = controller.getNodeAtOffset(offset);
    }
    if (node == null) {
      return null;
    }
    final AuthorNode found = node;
    final boolean end = !start && found.getEndOffset() == offset;
    final boolean element = found.getType() == AuthorNode.NODE_TYPE_ELEMENT;
    return new AuthorNodeRef() {
      @Override
      public ContainerNode getNode() {
        return found instanceof ContainerNode ? (ContainerNode) found : null;
      }
      @Override
      public boolean isAtStart() {
        return start;
      }
      @Override
      public boolean isElementStart() {
        return start && element;
      }
      @Override
      public boolean isInsideText() {
        return !start && !end;
      }
      @Override
      public boolean isResolved() {
        return true;
      }
      @Override
      public boolean isStart() {
        return start;
      }
      @Override
      public boolean isStartTag() {
        return start && element;
      }
    };
  }

  /**
   * @param offset An offset.
   * @throws BadLocationException When it is outside the content.
   */
  private void checkOffset(int offset) throws BadLocationException {
    if (offset < 0 || offset > getLength()) {
      throw new BadLocationException("Offset outside the content", offset);
    }
  }
}
