package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.edit.EditController;

/**
 * Answers about the content of a document as its styles present it: what can be edited and
 * what is a fixed structure.
 */
public class ContentUtils {
  /**
   * Whether the content at an offset can be edited.
   */
  public interface EditInfo {
    /**
     * @return <code>true</code> when the content can be edited.
     */
    boolean isEditable();
  }

  /**
   * @param editController The controller of the document.
   * @param document The document.
   * @param offset An offset.
   * @return Whether the content at the offset can be edited: the document is not read-only and
   * the styles of the node there do not make it read-only.
   */
  public static EditInfo getEditInfo(EditController editController, AuthorDocumentImpl document,
      int offset) {
    boolean editable = editController.getReadOnlyReason() == null;
    if (editable) {
      ContainerNode node = editController.getContainerNodeAtOffset(offset);
      CssStyleTree styleSheet = document != null ? document.getStyleSheet() : null;
      Styles styles = node != null && styleSheet != null ? styleSheet.getStyles(node) : null;
      editable = styles == null || styles.isEditable();
    }
    final boolean result = editable;
    return () -> result;
  }

  /**
   * A fixed structure is a part of a table grid (row, cell, row group, caption...): it keeps its
   * place, its tags are not removed like those of other elements.
   *
   * @param cssStyleTree The styles of the document, may be <code>null</code>.
   * @param displayMode How the tags are shown; the structure does not depend on it.
   * @param containerNode A node.
   * @return <code>true</code> when the styles make the node a part of a table.
   */
  public static boolean isFixedStructure(CssStyleTree cssStyleTree, int displayMode,
      ContainerNode containerNode) {
    Styles styles = cssStyleTree != null ? cssStyleTree.getStyles(containerNode) : null;
    return styles != null && styles.getDisplay() != null && styles.isInTable();
  }
}
