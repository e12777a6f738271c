package ro.dalvetec.contentcompletion;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;

/**
 * Base class implementing some common functionality for completion items.
 */
public abstract class CompletionItemBase implements CompletionItem {

  /** Characters to be placed on the last ranks */
  private static final char[] SPECIAL_CHARS = new char[] {
      '/', '!', '?'};

  /** 
   * Compares two items.
   * Specializations can override this method to define different sorting strategies.
   * @param o an object that will be casted to CompletionItemBase 
   * 
   * @return -1, 0 or 1 
   */
  public int compareTo(Object o) {
    // The default ordering compares render strings as text, not as numbers.
    return compareTo(o, false);
  }

  /**
   * Compares two items.
   * Specializations can override this method to define different sorting strategies.
   * @param o an object that will be casted to CompletionItemBase
   * @param isNumericSorting <code>true</code> to compare the render strings as numbers
   *
   * @return -1, 0 or 1
   */
  public int compareTo(Object o, boolean isNumericSorting) {
    // Both items must be CompletionItemBase; any other type throws ClassCastException.
    CompletionItemBase ci2 = (CompletionItemBase) o;
    int ci1SortPriority = getSortPriority();
    int ci2SortPriority = ci2.getSortPriority();
    
    int ret = 0;
    // Higher sort priority comes first, so the result is the reverse of the numeric order.
    if (ci1SortPriority < ci2SortPriority) {
      // We have to put ci1 after ci2 in the list
      ret = 1;
    } else if (ci1SortPriority > ci2SortPriority) {
      // We have to put ci1 before ci2 in the list
      ret = -1;
    } else {
      Double firstItemNumberValue = null;
      int firstItemFirstChar = -1;
      String firstItemRenderString = getRenderString();
      // An empty render string keeps -1 as its first char, which is below every real char, so it
      // sorts first within its priority.
      if (firstItemRenderString.length() > 0) {
        firstItemFirstChar = firstItemRenderString.charAt(0);
        if (isNumericSorting) {
          try {
            firstItemNumberValue = NumberParserUtil.valueOfDouble(firstItemRenderString);
          } catch (ro.dalvetec.basic.util.NumberFormatException e){
            // Not a number. firstItemNumberValue will keep its null value.
          }
        }
      }
      Double secondItemNumberValue = null;
      int secondItemFirstChar = -1;
      String secondItemRenderString = ci2.getRenderString();
      if (secondItemRenderString.length() > 0) {
        secondItemFirstChar = secondItemRenderString.charAt(0);
        if (isNumericSorting) {
          try {
            secondItemNumberValue = NumberParserUtil.valueOfDouble(secondItemRenderString);
          } catch (ro.dalvetec.basic.util.NumberFormatException e){
            // Not a number. secondItemNumberValue will keep its null value.
          }
        }
      }
      // Numbers come before non-numbers, and two non-numbers are compared as text. "9" against "10"
      // gives -1 here, whereas text order puts "10" first.
      if (isNumericSorting && firstItemNumberValue != null && secondItemNumberValue != null) {
        ret = Double.compare(firstItemNumberValue, secondItemNumberValue);
      } else if (isNumericSorting && (firstItemNumberValue != null || secondItemNumberValue != null)) {
        ret = firstItemNumberValue != null ? -1 : 1;
      } else {
        ret = compareRenderChars(
            firstItemFirstChar, firstItemRenderString, 
            secondItemFirstChar, secondItemRenderString);
      }
      // On a tie the lower type value comes first.
      if (ret == 0) {
        if (getType() < ci2.getType()) {
          ret = -1;
        } else if (getType() > ci2.getType()) {
          ret = 1;
        }
      }
    }
    return ret;
  }

  /** 
 * @return false by default
 */
@Override
public boolean isEmptyElement() {
	return false;
}

  /**
   * Compare first char of render string
   * @param firstChar first char
   * @param firstRenderString first render string
   * @param secondChar second char
   * @param secondRenderString second render string
   * @return -1 if firstChar < secondChar, 1 if firstChar > secondChar, or firstRenderString.compareTo(secondRenderString)
   */
  protected int compareRenderChars(int firstChar, String firstRenderString, int secondChar, String secondRenderString) {
    // Puts '/' before '!', although '!' has the lower code; every other first char is ordered by
    // its code.
    if (firstChar == '/' && secondChar == '!') {
      return -1;
    } else if(secondChar == '/' && firstChar == '!') {
      return 1;
    } else if (firstChar < secondChar) {
      return -1;
    } else if(firstChar > secondChar) {
      return 1;
    } else {
      // Same first char: the full strings are compared case-sensitively.
      return firstRenderString.compareTo(secondRenderString);
    }
  }

  public boolean equals(Object other) {
    if(! (other instanceof CompletionItemBase )) {
      return false;
    }
    if(this == other) {
      return true;
    }
    // Equal means same sort priority, same render string and same type; insert strings and
    // documentation are not compared.
    return compareTo(other) == 0;
  }

  public int hashCode() {
    // Consistent with equals, which only holds for identical render strings.
    return getRenderString().hashCode();
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Returns the priority of this CompletionItem in the completion list.
   * Higher values indicate higher priority, lower values indicates lower
   * priority. Generally, we have the following situations:
   * <ul>
   * <li> Items with negative priority are at the end
   * <li> Items with 0 as the priority are somewhere in the middle
   *      (they are affected by the compareTo)
   * <li> Items with positive priority are at the top 
   * </ul>
   *
   * By default we return zero UNLESS the render string starts with a special
   * character ('/', '!' or '?'), in which case the priority is -1.
   * For example, let's have two elements abc and /abc, the end
   * user probably would like to receive abc faster than /abc..
   */
  public int getSortPriority() {
    // "/abc" gets -1 and "abc" gets 0, so "abc" is listed first.
    int priority = 0;
    int firstChar = -1;
    String renderString =  getRenderString();
    if (renderString.length() > 0) {
      firstChar = renderString.charAt(0);
    }
    for (int specialChar = 0; specialChar < SPECIAL_CHARS.length; specialChar ++) {
      if (firstChar == SPECIAL_CHARS[specialChar]) {
        priority = -1;
        break;
      }
    }
    return priority;
  }
  
  public String toString() {
    return getRenderString();
  }

  /**
   * @return The caret position, see getCaretPosition() 
   */
  public int getChildCaretPosition() {
    // Items with no separate inner position place the caret at the same offset as after insertion.
    return getCaretPosition();
  }

  @Override
  public int getPresentPosition() {
    return 0;
  }

  @Override
  public EditorCompletionItem getDetails() {
    return null;
  }

  @Override
  public String getStringForFilter() {
    return getRenderString();
  }

  @Override
  public String getTrailingText() {
    return null;
  }

  @Override
  public String getInsertString(boolean isFullInsert) {
    return getInsertString();
  }
}
