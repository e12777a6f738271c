package ro.dalvetec.diff.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.api.DifferenceType;

/**
 * A Difference is a region of the first document, delimited by [lStart, lEnd),
 * which is different from the equivalent region of the second document, delimited by [rStart, rEnd).
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED,
    fields = SkipLevel.NOT_SPECIFIED,
    methods = SkipLevel.PUBLIC
  )
public class DiffEntry implements Difference, Comparable{

  /**
   * Set only by setIsMerged and never cleared.
   */
  private boolean merged = false;
  
  /**
   * The left diff interval start position.
   */
  protected Position lStart;
  
  /**
   * The left diff interval end position.
   */
  protected Position lEnd;
  
  /**
   * The right diff interval start position.
   */
  protected Position rStart;
  
  /**
   * The right diff interval end position.
   */
  protected Position rEnd;
  
  /**
   * Type set by the comparers.
   */
  private DifferenceType overriddenType = null;
  
  /** 
   * To support nested difference
   */
  private DiffEntry parentDifference;

  /**
   * Constructor.
   * 
   * @param leftDoc Left document.
   * @param lStart Left start offset. 
   * @param lEnd Left end offset.
   * @param rightDoc Right document.
   * @param rStart Right start offset.
   * @param rEnd Right end offset.
   * 
   * @throws BadLocationException If any of the positions is out of range.
   */
  public DiffEntry(Document leftDoc, int lStart, int lEnd, Document rightDoc, int rStart, int rEnd) throws BadLocationException {
    // Swing Positions follow later edits to their documents, so the offsets read back can differ
    // from the ones passed here. An offset the document rejects raises BadLocationException.
    this(leftDoc.createPosition(lStart), leftDoc.createPosition(lEnd), 
         rightDoc.createPosition(rStart), rightDoc.createPosition(rEnd));
  }
  
  /**
   * Constructor.
   * 
   * @param lStart Left start position. 
   * @param lEnd Left end position.
   * @param rStart Right start position.
   * @param rEnd Right end position.
   */
  public DiffEntry(Position lStart, Position lEnd, Position rStart, Position rEnd) {
    this.lStart = lStart;
    this.lEnd = lEnd;
    this.rStart = rStart;
    this.rEnd = rEnd;
  }
  
  /**
   * Get the type of the difference.
   */
  @Override
  public DifferenceType getType() {
    // An enforced type always wins. Otherwise the type comes from the current interval lengths:
    // left [3,7) with right [5,5) is LEFT_CHANGED. When both sides are empty the type falls
    // through to BOTH_CHANGED.
    if (overriddenType != null) {
      return overriddenType;
    }
    DifferenceType type = null;
    if (getLeftIntervalLength() > 0 && getRightIntervalLength() == 0){
      type = DifferenceType.LEFT_CHANGED;
    } else if (getRightIntervalLength() > 0 && getLeftIntervalLength() == 0){
      type = DifferenceType.RIGHT_CHANGED;
    } else {
      type = DifferenceType.BOTH_CHANGED;
    }
    return type;
  }

  /**
   * Enforce a certain difference type.
   * @param newType difference type.
   */
  public void enforceDifferenceType(DifferenceType newType){
    // Passing null restores the type derived from the interval lengths.
    overriddenType = newType;
  }
  
  /**
   * Gets the left interval start offset.
   */
  @Override
  public int getLeftIntervalStart(){
    return lStart.getOffset();
  }
  
  /**
   * Gets the left interval end offset.
   */
  @Override
  public int getLeftIntervalEnd(){
    return lEnd.getOffset();
  }
  
  /**
   * Gets left interval length.
   * 
   * @return The left interval length.
   */
  public int getLeftIntervalLength(){
    return getLeftIntervalEnd() - getLeftIntervalStart();
  }
  
  /**
   * Gets the right interval start offset.
   */
  @Override
  public int getRightIntervalStart() {
    return rStart.getOffset();
  }
  
  /**
   * Gets the right interval end offset.
   */
  @Override
  public int getRightIntervalEnd() {
    return rEnd.getOffset();
  }
  
  /**
   * Gets the right interval length.
   * 
   * @return Right interval length.
   */
  public int getRightIntervalLength(){
    return getRightIntervalEnd() - getRightIntervalStart();
  }
  
  public boolean isMerged() {
    return merged;
  }
  
  /**
   * Making each end the same Position as its start gives zero length on both sides, even after
   * later edits. This cannot be undone, and getType then reports BOTH_CHANGED unless a type was
   * enforced.
   */
  public void setIsMerged() {
    // Set this entry as empty.
    this.lEnd = lStart;
    this.rEnd = rStart;
    this.merged = true;
  }
  
  
  
  @Override
  public String toString(){
	  StringBuffer sb = new StringBuffer("Difference ");
	  sb.append("\nLeft interval [start: ");
	  sb.append(lStart);
	  sb.append(" end:");
	  sb.append(lEnd);
	  sb.append("]");
	  sb.append("\nRight interval [start:");
	  sb.append(rStart);
	  sb.append(" end:");
	  sb.append(rEnd);	  
	  sb.append("]");
	  sb.append("\n");
	  return sb.toString();
  }
  
  @Override
  public boolean equals(Object that) {
	  if (that == this){
		  return true;
	  }
    
	  if (!(that instanceof DiffEntry)){
		  return false;
	  }

	  DiffEntry thatDiff = (DiffEntry) that;
	  // Offsets are read live from Positions, so equality, hashCode and ordering follow edits to
	  // the documents.
	  return (
	      (this.getType() == thatDiff.getType()) &&
	      (this.getLeftIntervalStart() == thatDiff.getLeftIntervalStart()) &&
	      (this.getLeftIntervalEnd() == thatDiff.getLeftIntervalEnd()) &&
	      (this.getRightIntervalStart() == thatDiff.getRightIntervalStart()) &&
	      (this.getRightIntervalEnd() == thatDiff.getRightIntervalEnd()));
  }
  
  
  @Override
  public int hashCode() {
    // Only the type and the two starts are hashed, which keeps hashCode consistent with equals.
    // For example, LEFT_CHANGED, 3, 12 gives "LEFT_CHANGED312".
    String str = "" + getType() + getLeftIntervalStart() + getRightIntervalStart();
    return str.hashCode();
  }
  
  /**
   * Compares two differences taking into account the position in the original document 
   * and the length.
   */
  @Override
  public int compareTo(Object that) {
   
	  // Entries are ordered by right start, then right end, then left start, then left end. Type
	  // is ignored, so a result of 0 does not imply equals. Any non-DiffEntry compares as 0.
	  int rslt = 0;
	  if (that instanceof DiffEntry) {
		DiffEntry thatDiff = (DiffEntry)that;
			
		//Start from the least important criteria
		rslt = this.getRightIntervalStart() - thatDiff.getRightIntervalStart();
				
		if (rslt == 0){
			rslt = this.getRightIntervalEnd() - thatDiff.getRightIntervalEnd();
			if (rslt == 0){
				rslt = this.getLeftIntervalStart() - thatDiff.getLeftIntervalStart();
				if (rslt == 0){
					rslt = this.getLeftIntervalEnd() - thatDiff.getLeftIntervalEnd();					
				}
			}			
		}
	  }
    return rslt;	  
  }

  /**
   * Sets left interval start position.
   * 
   * @param pos Left interval start position.
   */
  public void setLeftIntervalStartPosition(Position pos) {
    lStart = pos;    
  }

  /**
   * Sets right interval start position.
   * 
   * @param pos Right interval start position.
   */
  public void setRightIntervalStartPosition(Position pos) {
    rStart = pos;    
  }
  
  /**
   * Sets left interval end position.
   * 
   * @param pos Left interval end position.
   */
  public void setLeftIntervalEndPosition(Position pos) {
    lEnd = pos;    
  }

  /**
   * Sets right interval end position.
   * 
   * @param pos Right interval end position.
   */
  public void setRightIntervalEndPosition(Position pos) {
    rEnd = pos;    
  }
  
  /**
   * Set the parent difference. 
   */
  public void setParentDifference(DiffEntry diffEntry) {
    this.parentDifference = diffEntry;
  }

  
  /**
   * Return the parent difference, if any. This entry can be 
   * one nested member of a parent difference.
   */
  public DiffEntry getParentDifference() {
    return this.parentDifference;  
  }
}
