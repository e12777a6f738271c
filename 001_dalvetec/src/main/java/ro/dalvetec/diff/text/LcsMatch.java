package ro.dalvetec.diff.text;

/**
 * Descriptor for one Longest Common Segment row found while performing a diff
 * on two texts.
 * 
 */
public class LcsMatch {
	/**
	 * Lenght of this Longest Common Segment row.
	 */
	public final int matchLength;

	
	
	/**
	 * The first text position.
	 */
	public final int firstPosition;
	
	/**
	 * The position on the second text.
	 */
	public final int secondPosition;

	/**
	 * Arguments come length first, then the first and second positions, which differs from the
	 * field order.
	 */
	public LcsMatch(final int length, final int firstPos, final int secondPos) {
		this.matchLength = length;
		this.firstPosition = firstPos;
		this.secondPosition = secondPos;
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder( "LCS Entry \n");
		text.append("[ ").append("First token position:").append(this.firstPosition).append("\n")
				.append(" Second Token Position:").append(this.secondPosition).append("\n")
				.append(" Match length:").append(this.matchLength)
				.append("]");
		
		return text.toString();
	}

}
