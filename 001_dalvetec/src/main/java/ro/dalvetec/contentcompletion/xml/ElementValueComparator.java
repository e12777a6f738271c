package ro.dalvetec.contentcompletion.xml;

import java.util.Comparator;

import ro.dalvetec.basic.util.Equaler;

/**
 * CIValue comparator. This compares the values of the given entries. 
 */
public class ElementValueComparator implements Comparator<CIValue>{
  
  /**
   * Unique instance of this comparator.
   */
  private static ElementValueComparator instance = new ElementValueComparator();
  
  /**
   * @return The unique instance of the comparator.
   */
  public static ElementValueComparator getInstance(){
    return instance;
  }

  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(CIValue o1, CIValue o2) {
    // Only detects equality: 0 when both values match, otherwise -1, also when either side is
    // null. It never returns a positive number.
    int result = -1;
    if(o1 != null && o2 != null){
      result = Equaler.verifyEquals(o1.getValue(), o2.getValue()) ? 0 : -1;
    }
    return result;
  }
}
