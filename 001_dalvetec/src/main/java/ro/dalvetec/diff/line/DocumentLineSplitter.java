package ro.dalvetec.diff.line;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffEngine;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Splits a document into text lines.
 *
 */
public class DocumentLineSplitter implements DiffEngine {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentLineSplitter.class.getName() );
  
  /**
   * Diff document.
   */
  private SyntaxDocumentBase document;
  
  /**
   * Information used by the diff process.
   */
  private DiffInfo diffInfo;

  /**
   * @see ro.dalvetec.diff.DiffEngine#initialize(ro.dalvetec.document.SyntaxDocumentBase, ro.dalvetec.diff.factory.DiffInfo)
   */
  @Override
  public void initialize(SyntaxDocumentBase document, DiffInfo diffInfo) {
    // Each call replaces both the document and the info, so one instance can be reused for several
    // documents.
    this.document = document;
    this.diffInfo = diffInfo;
  }

  /**
   * Compute blocks.
   *
   * @throws DiffException
   */
  @Override
  public List<DiffBlock> computeBlocks() throws DiffException {
    int lines = document.getLineCount();
    List dataV = new ArrayList(lines);

    // Line numbers run from 1 to getLineCount inclusive.
    for (int i = 1; i <= lines; i++) {
        try{
          int offset = document.getOffsetOfLineStart(i);
          int end = document.getOffsetOfLineEnd(i);

          // Example: a line from offset 10 to 15 gives size 5. On the last line this drops to 4,
          // and a last line of size 1 is skipped.
          int size = end - offset;
          if (i == lines) {
            // Drop the last char of the last line, stop if nothing remains.
            if (--size <= 0) {
              break;
            }
          }
          // diffInfo must be set before this call, because ignoreWhitespaces is read from it.
          dataV.add(new TextLineSegment(document, offset, size, diffInfo.ignoreWhitespaces));
        }catch(BadLocationException ex){
          // A bad line is logged and skipped, so the list can hold fewer entries than lines.
          LOG.error(ex.getMessage(), ex);
        }
    }

    return dataV;
  }

}
