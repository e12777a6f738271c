package ro.dalvetec.ecss.component.codeblock;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The offsets list holds the node start, then each '\n' offset, then the node end, and line i
 * spans offsets[i] + 1 up to offsets[i + 1]. For example, start 10, newlines at 15 and 20, and end
 * 25 give [10, 15, 20, 25] and three lines.
 */
public class CodeblockLines{
  private AuthorDocumentController controller;
  private List<Integer> offsets;
  private AuthorNode node;

  public CodeblockLines(AuthorNode ancestor, AuthorDocumentController controller) {
    this.node = ancestor;
    this.controller = controller;
    offsets = computeLineOffsets(node, controller);
  }

  /**
   * Compute the offsets where the lines starts inside the codeblock
   * 
   * @param node Current code block
   * @param controller Current document controller
   * @return A list containing the line offsets
   */
  private static List<Integer> computeLineOffsets(AuthorNode node, AuthorDocumentController controller) {
    try {
      List<Integer> lineOffsets = new ArrayList<>();
      // add the node start offset
      lineOffsets.add(node.getStartOffset());
      CharSequence content = controller.getContentCharSequence();
      // Scanning starts after the node's start offset, and the end offset itself is never scanned.
      for(int index = node.getStartOffset() + 1 ; index < node.getEndOffset(); index++) {
        if(content.charAt(index) == '\n') {
          lineOffsets.add(index);
        }
      }
      // add the warden
      lineOffsets.add(node.getEndOffset());
      return lineOffsets;
    } catch(IndexOutOfBoundsException e) {
      // Any index failure surfaces as an IllegalStateException without message or cause.
      throw new IllegalStateException();
    }
  }

  /**
   * Refresh the codeblock lines.
   */
  public void refresh() {
    offsets = computeLineOffsets(node, controller);
  }


  /**
   * Check if all the given lines text starts with the given prefix.
   * Blank lines are accepted as well.
   * 
   * @param firstLine The first line index to check
   * @param lastLine The last line index to check
   * @param prefix Text to check at the beginning of the line
   * @return true if all the lines match
   * @throws BadLocationException if a line is outside the document
   */
  public boolean allLinesMatch(int firstLine, int lastLine, String prefix) throws BadLocationException {
    boolean allLinesMatch = true;

    // lastLine is inclusive. There is no early exit, so every line is read, and a
    // BadLocationException on any line aborts the check.
    for(int i = firstLine ; i <= lastLine ; i++) {
      String lineText = getLinePrefix(prefix.length(), i);
      boolean isBlank = lineText.trim().isEmpty();
      if(!prefix.equals(lineText) && !isBlank) {
        allLinesMatch = false;
      }
    }
    return allLinesMatch;
  }

  /**
   * Get first line characters
   * 
   * @param length the number of characters to return
   * @param lineIndex the line index to return the chars from
   * @return The first characters of the line, up to the next new line
   * @throws BadLocationException if the line is outside the document
   */
  private String getLinePrefix(int length, int lineIndex) throws BadLocationException {
    int lineStart = offsets.get(lineIndex);
    // The read begins after the line's start offset. Text past a '\n' is cut off, so a line
    // shorter than the prefix fails unless it is blank.
    String lineText = controller.getFilteredText(lineStart + 1, length);
    int index = lineText.indexOf("\n");
    return index != -1 ? lineText.substring(0, index) : lineText;
  }

  /**
   * Find the index of a line by offset
   * 
   * @param offset The offset to check if it is on a line
   * @return The index of the line
   * @throws BadLocationException if the offset is not inside the codeblock
   */
  private int findLineIndex(int offset) throws BadLocationException {
    for(int i = 0 ; i < offsets.size() ; i++) {
      // An offset equal to a newline belongs to the line before it. With [10, 15, 20, 25], offset
      // 16 gives 1, offset 15 gives 0, and offset 10 or less gives -1.
      if(offset <= offsets.get(i)) {
        return i - 1;
      }
    }
    throw new BadLocationException("Offset not inside codeblock", offset);
  }

  public List<Integer> getLineStartOffsets(int firstLine, int lastLine){
    return getLineIntervals(firstLine, lastLine).stream().map(iv -> iv.getStartOffset()).collect(Collectors.toList());
  }

  public List<ContentInterval> getLineIntervals(int firstLine, int lastLine){
    List<ContentInterval> intervals = new ArrayList<>();
    for(int i = firstLine ; i <= lastLine ; i++) {
      intervals.add(getLineInterval(i));
    }
    return intervals;
  }

  private ContentInterval getLineInterval(int lineIndex){
    // Needs lineIndex + 1 to exist, so the largest valid index is offsets.size() - 2.
    return new ContentInterval(offsets.get(lineIndex) + 1, offsets.get(lineIndex + 1));
  }

  public ContentInterval getRangeInterval(int firstLine, int lastLine) {
    return new ContentInterval(getLineInterval(firstLine).getStartOffset(), getLineInterval(lastLine).getEndOffset());
  }

  public int getFirstLineIndex(int fromOffset, int toOffset) throws BadLocationException {
    OffsetInformation contentInformationAtOffset = controller.getContentInformationAtOffset(fromOffset);
    // toOffset is not used here. For position type 1, the lookup uses the following offset.
    fromOffset = contentInformationAtOffset.getPositionType() == 1 ?
        fromOffset + 1 : fromOffset;
        return findLineIndex(fromOffset);
  }

  public int getLastLineIndex(int fromOffset, int toOffset) throws BadLocationException {
    OffsetInformation contentInformationAtOffset = controller.getContentInformationAtOffset(toOffset - 1);
    toOffset = contentInformationAtOffset.getPositionType() == 2 ?
        toOffset - 1 : toOffset;
        int lastLine = findLineIndex(toOffset);

        // A non-empty selection that ends exactly at the start of a line leaves that line out.
        // With [10, 15, 20, 25], the selection 12..16 covers line 0 only.
        boolean isStartOfLine = toOffset == offsets.get(lastLine) + 1;
        boolean emptySelection = fromOffset == toOffset;
        boolean onEmptyLine = isStartOfLine && !emptySelection;
        lastLine = onEmptyLine ? lastLine - 1 : lastLine;
        return lastLine;
  }
}
