package ro.dalvetec.ecss.component.codeblock;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Use to resolve the codeblock indent operations
 *
 */
public class CodeblockIndenter{
  private AuthorAccess editorAccess;
  private static final Logger logger = LoggerFactory.getLogger(CodeblockIndenter.class.getName());
  private String indentString;
  
  public CodeblockIndenter(AuthorAccess editorAccess) {
    this.editorAccess = editorAccess;
    // The indent string is resolved once per instance, so later option changes are not seen by
    // this instance.
    this.indentString = createIndentStringProvider(this.editorAccess).getIndentString();
  }

  private static IndentStringProvider createIndentStringProvider(AuthorAccess editorAccess) {
    // Requires the editor access to be an IndentOptionsProvider, otherwise a ClassCastException is thrown.
    return new IndentStringProvider(((ro.dalvetec.exml.editor.layout.IndentOptionsProvider)editorAccess.getEditorAccess()));
  }

  public boolean canIndentSelection() {
    return isSelectionInBlock();
  }
  
  /**
   * Unlike indenting, outdent does not require a selection. The node at the caret is enough.
   */
  public boolean canOutdent() {
    boolean inside = false;
    try {
      AuthorNode ancestor = getSelectedAncestor();
      inside = isPreformattedBlock(ancestor);
    } catch (BadLocationException e) {
      logger.debug("Cannot determine if inside outdent", e);
    }
    return inside;
  }

  /**
   * Check if the selection is inside a code block.
   * 
   * @return true if it is
   */
  private boolean isSelectionInBlock() {
    boolean isSelectionInBlock = false;
    if (hasSelection()) {
      try {
        AuthorNode selectedAncestor = getSelectedAncestor();
        isSelectionInBlock = isPreformattedBlock(selectedAncestor);
      } catch (BadLocationException e) {
        logger.debug("Selection outside document: ", e);
      }
    }
    return isSelectionInBlock;
  }
  
  /**
   * Verifies if the node act as a preformatted block 
   * 
   * @param node The {@link AuthorNode} to verify
   * @return True if the node associated styles represents a preformatted block, otherwise returns false
   */
  boolean isPreformattedBlock(AuthorNode node) {
    Styles styles = editorAccess.getEditorAccess().getStyles(node);
    String whiteSpace = styles.getWhitespace();
    // Both pre and pre-wrap count, but only with block display.
    boolean isPreformatted = "pre".equals(whiteSpace) || "pre-wrap".equals(whiteSpace);
    return isPreformatted && "block".equals(styles.getDisplay());
  }

  private boolean hasSelection() {
    AuthorEditorAccess ea = editorAccess.getEditorAccess();
    return ea.hasSelection();
  }

  /**
   * Retrieves the common ancestor of the current selection, or the node at caret
   * when there is no selection.
   * 
   * (visible for testing)
   * @return {@link AuthorNode} selected if it is a valid node,
   * @throws BadLocationException if the selection is outside the document
   */
  @VisibleForTesting
  AuthorNode getSelectedAncestor() throws BadLocationException {
    AuthorDocumentController docController = editorAccess.getDocumentController();
    AuthorEditorAccess ea = editorAccess.getEditorAccess();
    if(ea.hasSelection()) {
      AuthorNode selectionStartNode = getSelectionStartNode();
      AuthorNode selectionEndNode = getSelectionEndNode();
      return docController.getCommonAncestor(selectionStartNode, selectionEndNode);
    }
    return docController.getNodeAtOffset(ea.getCaretOffset());
  }

  private AuthorNode getSelectionStartNode() throws BadLocationException {

    AuthorEditorAccess ea = editorAccess.getEditorAccess();
    OffsetInformation selStartInfo = editorAccess.getDocumentController().getContentInformationAtOffset(ea.getSelectionStart());
    AuthorNode selectionNode = null;
    
    // For position type 1, the node owning the marker is used instead of the node containing the
    // offset.
    if(selStartInfo.getPositionType() == 1) {
      selectionNode = selStartInfo.getNodeForMarkerOffset();
    }else {
      selectionNode = selStartInfo.getNodeForOffset();
    }
    return selectionNode;
  }

  private AuthorNode getSelectionEndNode() throws BadLocationException {
    AuthorEditorAccess ea = editorAccess.getEditorAccess();
    // The selection end is exclusive, so the last selected offset is read.
    OffsetInformation selStartInfo = editorAccess.getDocumentController().getContentInformationAtOffset(ea.getSelectionEnd() -1);
    return selStartInfo.getNodeForOffset();
  }

  public void outdentSelection() throws BadLocationException {
    AuthorEditorAccess editorAccess2 = editorAccess.getEditorAccess();
    SelectionState selectionState = SelectionState.capture(editorAccess2);
    CodeblockLines lines = createCodeblockLines();

    int firtsLineOffset = lines.getFirstLineIndex(editorAccess2.getSelectionStart(), editorAccess2.getSelectionEnd());
    int lastLineOffset = lines.getLastLineIndex(editorAccess2.getSelectionStart(), editorAccess2.getSelectionEnd());
    // All or nothing: if any non-blank line lacks the full indent string, nothing changes and the
    // selection is left as it was.
    if(lines.allLinesMatch(firtsLineOffset, lastLineOffset, indentString)) {
      List<ContentInterval> lineIntervals = lines.getLineIntervals(firtsLineOffset, lastLineOffset);
      // Removes text from the end of the document
      Lists.reverse(lineIntervals).forEach(this::removeIndentFrom);
      // Intervals are processed from last to first so that each deletion does not shift the
      // offsets of the lines still to be processed.
      lines.refresh();
      // Offsets changed, so the range is rebuilt from the same line indexes after refresh().
      selectionState.setInterval(lines.getRangeInterval(firtsLineOffset, lastLineOffset));
      selectionState.restoreSelection(editorAccess2);
    }
  }

  private void removeIndentFrom(ContentInterval interval) {
    AuthorDocumentController docController = editorAccess.getDocumentController();
    int startOffset = interval.getStartOffset();
    // Do not delete past the end of the line
    int endOffset = Math.min(interval.getEndOffset(), startOffset + indentString.length());
    // A line shorter than the indent only loses what it has. For example, a 2-character line with
    // a 4-space indent loses 2 characters.
    if(endOffset > startOffset) {
      // Offset is expected to be inclusive at deletion 
      docController.delete(startOffset, endOffset - 1);
    }
  }

  private CodeblockLines createCodeblockLines() throws BadLocationException {
    AuthorNode ancestor = getSelectedAncestor();
    return new CodeblockLines(ancestor, editorAccess.getDocumentController());
  }
  
  public void indentSelection() throws BadLocationException {
    AuthorEditorAccess editorAccess2 = editorAccess.getEditorAccess();
    SelectionState selectionState = SelectionState.capture(editorAccess2);
    CodeblockLines lines = createCodeblockLines();
    
    int firstLine = lines.getFirstLineIndex(editorAccess2.getSelectionStart(), editorAccess2.getSelectionEnd());
    int lastLine = lines.getLastLineIndex(editorAccess2.getSelectionStart(), editorAccess2.getSelectionEnd());
    
    // Insertions run from the last line to the first, so earlier line starts stay valid.
    AuthorDocumentController docController = editorAccess.getDocumentController();
    // Reverse the list to add characters from the end to the beginning of the document
    Lists.reverse(lines.getLineStartOffsets(firstLine, lastLine)).forEach(offset -> docController.insertText(offset, indentString));
    lines.refresh();
    // The restored selection spans whole lines, from the first to the last indented line.
    selectionState.setInterval(lines.getRangeInterval(firstLine, lastLine));
    selectionState.restoreSelection(editorAccess2);
  }
}
