package ro.dalvetec.exml.editor.persistance.patcher;

import java.lang.reflect.Field;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.options.ObjectEqualityUtil;

/**
 * Compare if the field corresponding to the position, do have the same
 * value for the field path length.
 */
public class FieldValueComparator implements DiffBlock {

  /**
   * The target to compare.
   */
  private final Object target;

  /**
   * The position. Is expected that this position is always the same
   * for a single field. It is the position where the target is a subject of a patch.
   */
  private final int position;

  /**
   * Constructor.
   * 
   * @param target The target.
   * @param position The position.
   */
  public FieldValueComparator(Object target, int position){
    this.target = target;
    this.position = position;
  }

  @Override
  public boolean overlaps(DiffBlock other) throws BadLocationException {
    // The other block must be a FieldValueComparator, or a ClassCastException is thrown.
    FieldValueComparator otherBloc = (FieldValueComparator)other;

    // Same FieldValue
    if(ObjectEqualityUtil.equal(target, otherBloc.target)) {
      return true;
    }

    if(target == null || otherBloc.target == null) {
      // only one is null
      return false;
    }

    // Compare the values of the key field of the target's class.
    Class<? extends Object> class1 = target.getClass();
    // The key field is looked up on this target's class only. If the other target is not of that
    // class, get throws and the blocks count as different. Without a key field, unequal targets
    // never overlap.
    Field keyField = PatchFieldUtil.getKeyField(class1);
    if(keyField != null) {
      try {
        Object value1 = keyField.get(target);
        Object value2 = keyField.get(otherBloc.target);
        if(ObjectEqualityUtil.equal(value1, value2)) {
          return true;
        }
        return false;
      } catch (Exception e) {
        // Not comparable, treat as different.
      }
    }
    return false;
  }

  @Override
  public int getStartLine() {
    return position;
  }

  @Override
  public int getEndLine() {
    return 1;
  }

}
