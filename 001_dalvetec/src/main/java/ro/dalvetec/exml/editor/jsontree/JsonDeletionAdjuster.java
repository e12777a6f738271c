package ro.dalvetec.exml.editor.jsontree;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Defines the helper method needed to adjust a JSON token item delete offset range.
 */
public class JsonDeletionAdjuster {
  /**
   * Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(JsonDeletionAdjuster.class.getName());
  /**
   * The length of the chunks of text read while searching for a comma.
   */
  private static final int CHUNK_SIZE = 100;
  
  /**
   * Private constructor.
   */
  private JsonDeletionAdjuster() {
    super();
  }
  
  /**
   * Adjust the offset range of a JSON token item to be deleted so that it also covers the separating comma.
   * 
   * @param offsets The initial deleted range.
   * @param document The document.
   * @return The updated range.
   */
  public static int[] adjustDeleteInterval(int[] offsets, SyntaxDocumentBase document) {
    // The range is copied so the caller's array is never changed. On a read failure the original
    // range comes back unchanged.
    int[] deleteInterval = new int[] {offsets[0], offsets[1]};
    try {
      // The comma after the item wins. The one before is used only when none follows. Example: in
      // "[1, 2]", deleting "2" (4..5) finds "]" after it, so the start moves to the comma at 2 and
      // "[1]" remains.
      int indexOfCommaAfter = findCommaAfter(offsets, document);
      if (indexOfCommaAfter != -1) {
        // For "1" (1..2) in "[1, 2]", the end becomes 3, so " 2" remains after "[".
        deleteInterval[1] = indexOfCommaAfter;
      } else {
        int indexOfCommaBefore = findCommaBefore(offsets, document);
        if (indexOfCommaBefore != -1) {
          deleteInterval[0] = indexOfCommaBefore;
        }
      }
    } catch (BadLocationException ble) {
      LOG.error("Could not compute the adjusted offset interval for JSON token item to be deleted: ", ble);
    }
    return deleteInterval;
  }

  /**
   * Find the index of the comma which occurs before a deletable JSON item.
   * 
   * @param forbiddenInterval The offsets of the item to be deleted.
   * @param document The JSON document.
   * @return The index of the comma which precedes the item, or -1.
   * @throws BadLocationException If the document text cannot be read.
   */
  private static int findCommaBefore(int[] forbiddenInterval, SyntaxDocumentBase document)
      throws BadLocationException {
    int indexOfComma = -1;
    int currentOffset = forbiddenInterval[0];
    boolean done = false;
    // Only the first non-whitespace character counts. Anything other than a comma ends the search
    // with -1.
    while (!done && currentOffset > 0) {
      int oldOffset = currentOffset;
      currentOffset -= CHUNK_SIZE;
      // The offset is clamped so the last chunk starts at 0 instead of before the document.
      if (currentOffset < 0) {
        currentOffset = 0;
      }
      String chunk = document.getText(currentOffset, oldOffset - currentOffset);
      int chunkLength = chunk.length();
      for (int i = 0; i < chunkLength; i++) {
        char current = chunk.charAt(chunkLength - i - 1);
        if (!CharacterClassifier.isWhitespace(current)) {
          if (current == ',') {
            // i counts back from the chunk's end, which is oldOffset, so the character sits at
            // oldOffset - i - 1.
            indexOfComma = oldOffset - i - 1;
          }
          done = true;
          break;
        }
      }
    }
    return indexOfComma;
  }

  /**
   * Find the offset right after the comma which occurs after a deletable JSON item.
   * 
   * @param forbiddenInterval The offsets of the item to be deleted.
   * @param document The JSON document.
   * @return The offset after the comma which follows the item, or -1.
   * @throws BadLocationException If the document text cannot be read.
   */
  private static int findCommaAfter(int[] forbiddenInterval, SyntaxDocumentBase document)
      throws BadLocationException {
    int indexOfComma = -1;
    int docLength = document.getLength();
    int currentOffset = forbiddenInterval[1];
    boolean done = false;
    // Reaching the document end with only whitespace gives -1.
    while (!done && currentOffset < docLength) {
      int oldOffset = currentOffset;
      currentOffset += CHUNK_SIZE;
      if (currentOffset > docLength) {
        currentOffset = docLength;
      }
      String chunk = document.getText(oldOffset, currentOffset - oldOffset);
      for (int i = 0; i < chunk.length(); i++) {
        char current = chunk.charAt(i);
        if (!CharacterClassifier.isWhitespace(current)) {
          if (current == ',') {
            // The +1 makes the returned end exclusive, so the comma itself is deleted.
            indexOfComma = oldOffset + i + 1;
          }
          done = true;
          break;
        }
      }
    }
    return indexOfComma;
  }
}
