package ro.dalvetec.diff;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.BaseDiffEditorInterface;
import ro.dalvetec.diff.ui.files.DiffDocumentModel;

/**
 * Diff offset mapper.
 * <p>
 * Used to compute the vertical position in an editor, corresponding to a given offset position in other editor,
 * using the diff entries around that offset.
 */
public class DiffOffsetMapper {

  private static final Logger logger = LoggerFactory.getLogger(DiffOffsetMapper.class.getName());

  /**
   * Translate document offset of a text component to a vertical position in another text component.
   *
   * @param offset Document offset.
   * @param right  <code>true</code> if source offset comes from the right editor, otherwise - <code>false</code>.
   * @param editor Editor interface (source).
   * @param other  Other editor (target).
   * @param model  Model.
   *
   * @return Vertical view coordinate in the target editor.
   */
  public static int translateOffset(
    int offset,
    boolean right,
    BaseDiffEditorInterface editor,
    BaseDiffEditorInterface other,
    DiffDocumentModel model) throws BadLocationException {
    // Both stay -1 unless the scan finds an entry boundary at or past the offset.
    int sortedIntervallOffset = -1;
    int sortedIntervallOtherOffset = -1;
    int sortedIntervallOffsetLowerBound = -1;
    int sortedIntervallOtherOffsetLowerBound = -1;

    // Last boundary below the offset on each side. Starting at 0 covers offsets before the first
    // entry.
    int lb = 0;
    int ob = 0;
    int rgn = model.getEntryCount();
    // The scan relies on entries ordered by ascending source-side offsets. It stops at the first
    // start or end boundary at or past the offset.
    for (int r = 0; r < rgn; r++) {
      DiffEntry me = (DiffEntry) model.getEntry(r).getTarget();
      int sioff = right ? me.getRightIntervalStart() : me.getLeftIntervalStart();
      // An exact hit gives a zero-width interval, and both of its other-side bounds are the same
      // offset.
      if (sioff == offset) {
        sortedIntervallOffset = sioff;
        sortedIntervallOtherOffset = right ? me.getLeftIntervalStart() : me.getRightIntervalStart();
        sortedIntervallOffsetLowerBound = sioff;
        sortedIntervallOtherOffsetLowerBound = right ? me.getLeftIntervalStart() : me.getRightIntervalStart();
        break;
      }
      else if (sioff > offset) {
        sortedIntervallOffsetLowerBound = lb;
        sortedIntervallOtherOffsetLowerBound = ob;
        sortedIntervallOffset = sioff;
        sortedIntervallOtherOffset = right ? me.getLeftIntervalStart() : me.getRightIntervalStart();
        break;
      }
      else {
        lb = sioff;
        ob = right ? me.getLeftIntervalStart() : me.getRightIntervalStart();
      }

      int eioff = right ? me.getRightIntervalEnd() : me.getLeftIntervalEnd();
      if (eioff == offset) {
        sortedIntervallOffset = eioff;
        sortedIntervallOtherOffset = right ? me.getLeftIntervalEnd() : me.getRightIntervalEnd();
        sortedIntervallOffsetLowerBound = eioff;
        sortedIntervallOtherOffsetLowerBound = right ? me.getLeftIntervalEnd() : me.getRightIntervalEnd();
        break;
      }
      else if (eioff > offset) {
        sortedIntervallOffsetLowerBound = lb;
        sortedIntervallOtherOffsetLowerBound = ob;
        sortedIntervallOffset = eioff;
        sortedIntervallOtherOffset = right ? me.getLeftIntervalEnd() : me.getRightIntervalEnd();
        break;
      }
      else {
        lb = eioff;
        ob = right ? me.getLeftIntervalEnd() : me.getRightIntervalEnd();
      }
    }
    if (sortedIntervallOffset == -1 || sortedIntervallOtherOffset == -1) {
      // no interval found: interval is the rest of the document
      sortedIntervallOffsetLowerBound = lb;
      sortedIntervallOtherOffsetLowerBound = ob;
      // An offset past every boundary is interpolated up to the end of both documents.
      sortedIntervallOffset = editor.getDocumentLength();
      sortedIntervallOtherOffset = other.getDocumentLength();
    }

    long y1 = editor.modelToView(sortedIntervallOffsetLowerBound).y;
    long y2 = editor.modelToView(offset).y;
    long y3 = editor.modelToView(sortedIntervallOffset).y;

    Rectangle o1 = other.modelToView(sortedIntervallOtherOffsetLowerBound);
    long sy1 = (o1 != null) ? o1.y : 0;
    Rectangle o2 = other.modelToView(sortedIntervallOtherOffset);
    long sy3 = (o2 != null) ? o2.y : 0;

    // An offset on the same line as the lower bound keeps the lower bound's position.
    long sy2 = sy1;
    // Zero width comes only from an exact hit, where sy1 equals sy3, so this midpoint is that same
    // position.
    if (sortedIntervallOffset - sortedIntervallOffsetLowerBound == 0) {
      sy2 = sy1 + (sy3 - sy1) / 2;
    }
    else if (sy3 == sy1) {
      sy2 = sy3;
    }
    else if (y2 > y1 && y3 > y1) {
      // Linear interpolation: y1=100, y2=130, y3=160, sy1=200 and sy3=260 give 230. Long
      // arithmetic keeps the product from overflowing int.
      sy2 = sy1 + (y2 - y1) * (sy3 - sy1) / (y3 - y1);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Offset: " + offset + ", L1:" + y1 + ", L2:" + y2 + ", L3:" + y3
                     + "\nSL1:" + sy1 + ", SL2:" + sy2 + ", SL3:" + sy3);
    }

    return (int) sy2;
  }
}
