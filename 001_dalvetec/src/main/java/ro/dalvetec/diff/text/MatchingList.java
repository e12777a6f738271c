package ro.dalvetec.diff.text;

import java.util.ArrayList;
import java.util.List;

/**
 * The matching list between the first and the second document.
 */
public class MatchingList {
	
	private List<Integer> xOffsets = new ArrayList<Integer>();
	
	private List<Integer> yOffsets = new ArrayList<Integer>();
	
	private List<Integer> lengths = new ArrayList<Integer>();
	
	int count = 0;
	
	/**
	 * count always equals the size of each of the three parallel lists.
	 */
	public void add(int xOffset, int yOffset, int length) {
		count++;
		xOffsets.add(xOffset);
		yOffsets.add(yOffset);
		lengths.add(length);
	}
	
	/**
	 * Return the size of the matching list.
	 * 
	 * @return The size.
	 */
	public int size() {
		return count;
	}
	
	/**
	 * Gets the match on the specific index.
	 * 
	 * @param index The index.
	 * 
	 * @return The match.
	 */
	public LcsMatch getMatch(int index) {
		// Indexes are read in reverse: index 0 returns the most recently added match. With count
		// 3, index 0 reads slot 2.
		int i = count - index - 1;
    return new LcsMatch(lengths.get(i), xOffsets.get(i), yOffsets.get(i));
	}
	
	/**
	 * Swap the two word indexes.
	 */
	void swap() {
		// Only the x and y offset lists are exchanged. Lengths and count stay as they are, and
		// later getMatch calls see the swapped sides.
		List temp = xOffsets;
		xOffsets = yOffsets;
		yOffsets = temp;
	}
	
	 /**
   * Debug method.
   */
  @Override
  public String toString(){
 	  StringBuffer sb = new StringBuffer();
 	  for (int i = 0; i < xOffsets.size(); i++) {
	 	  sb.append("(xOffset:").append(xOffsets.get(i));
	 	  sb.append(", yOffset:").append(yOffsets.get(i));
	 	  sb.append(", length:").append(lengths.get(i)).append(")");
 	  }
 	  return sb.toString();
 	  
  }
 

}
