package ro.dalvetec.ecss.component.callouts.view;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class CalloutsOptions implements PersistentObject {

  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CalloutsOptions.class.getName());
  
  /**
   * The default width of the callouts.
   */
  static final int CALLOUTS_DEFAULT_WIDTH = 250;
  
  /**
   * Display time options. <code>true</code> if the review time should be displayed in callouts.
   */
  private boolean isShowingReviewTime = false;
  
  /**
   * <code>true</code> if the contents of the deleted change should be shown in the callout.
   */
  private boolean isShowingDeletedContent = false;
  
  /**
   * <code>true</code> if the contents of the inserted change should be shown in the callout.
   */
  private boolean isShowingInsertedContent = false;
  
  /**
   * <code>true</code> if the connecting lines are displayed.
   */
  private boolean isShowingConnectingLines = true;
  
  /**
   * The width of the callouts.
   */
  private int calloutsWidth = CALLOUTS_DEFAULT_WIDTH;

  /**
   * The maximum number of characters displayed inside review callout text area.
   * 
   * @deprecated
   */
  @Deprecated
  private int textLimit = 160;
  
  /**
   * The maximum number of lines displayed for each comment inside the comments callouts.
   */
  private int commentLinesLimit = 5;

  /**
   * <code>true</code> if the deletions are displayed.
   */
  private boolean isShowingDeletions = false;

  /**
   * <code>true</code> if the insertions are displayed.
   */
  private boolean isShowingInsertions = false;

  /**
   * <code>true</code> if the comments are displayed.
   */
  private boolean isShowingComments = true;

  /**
   * Constructor using default width.
   */
  public CalloutsOptions() {
    // Delegates so that width has a single assignment point; all other fields keep their
    // initializer values.
    this(CALLOUTS_DEFAULT_WIDTH);
  }
  
  /**
   * Constructor with custom width.
   * 
   * @param calloutsWidth The width of the callouts.
   */
  public CalloutsOptions(int calloutsWidth) {
    // The width is stored without any range check, and checkValid does not validate it either, so
    // zero or negative values pass through.
    this.calloutsWidth = calloutsWidth;
  }

  /**
   * @return <code>true</code> if the time of review should be shown in review callouts.
   */
  public boolean isShowingReviewTime() {
    return isShowingReviewTime;
  }
  
  /**
   * Set display of time.
   * 
   * @param isShowingReviewTime the isShowingReviewTime to set
   */
  public void setShowReviewTime(boolean isShowingReviewTime) {
    this.isShowingReviewTime = isShowingReviewTime;
  }
  
  /**
   * @return <code>true</code> if lines that connect the content with the 
   * right callouts are displayed.
   */
  public boolean isShowingConnectingLines() {
    return isShowingConnectingLines;
  }

  /**
   * Set if connecting lines should be displayed. <code>true</code> by default.
   * 
   * @param isShowingConnectingLines <code>true</code> if the connecting lines 
   * are displayed.
   */
  public void setShowConnectingLines(boolean isShowingConnectingLines) {
    this.isShowingConnectingLines = isShowingConnectingLines;
  }

  /**
   * @return The width of the callouts.
   */
  public int getCalloutsWidth() {
    return calloutsWidth;
  }

  /**
   * The setter also accepts any value without checks.
   */
  public void setCalloutsWidth(int calloutsWidth) {
    this.calloutsWidth = calloutsWidth;
  }
  
  /**
   * Get the maximum number of characters displayed inside review callouts text
   * area.
   * 
   * @return The text limit.
   * 
   * @deprecated
   */
  @Deprecated
  public int getTextLimit() {
    return textLimit;
  }

  /**
   * Set the maximum number of characters displayed inside the review callout 
   * text area.
   * 
   * @param textLimit The text limit to set.
   * 
   * @deprecated
   */
  @Deprecated
  public void setTextLimit(int textLimit) {
    this.textLimit = textLimit;
  }

  /**
   * Get the maximum number of lines for a comment displayed inside the comment
   * review callouts.
   * <code>5</code> is the default.
   *
   * @return the commentLinesLimit The comments limit.
   */
  public int getCommentLinesLimit() {
    return commentLinesLimit;
  }
  
  /**
   * Set the maximum number of lines displayed for a comment inside the 
   * comments review callout.
   * 
   * @param commentLinesLimit The comments limit.
   */
  public void setCommentLinesLimit(int commentLinesLimit) {
    // No bounds are enforced here, and checkValid does nothing with this value.
    this.commentLinesLimit = commentLinesLimit;
  }
  
  /**
   * Validate the current preferences.
   * 
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
    // Nothing to do here
  }

  
  /**
   * Nothing to ignore.
   * 
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    // Nothing to ignore
    return null;
  }

  /**
   * Clone this object.
   * 
   * @return the cloned object.
   */
  public Object clone() {
    Object toReturn = null;
    try {
      // super.clone is a shallow field copy, which is enough because every field is a primitive.
      // If cloning fails, the error is logged and null is returned.
      toReturn = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return toReturn;
  }

  /**
   * @return <code>true</code> if the contents of the deleted change should be displayed.
   */
  public boolean isShowingDeletedContent() {
    return isShowingDeletedContent;
  }
  
  /**
   * @return <code>true</code> if the contents of the inserted change should be displayed.
   */
  public boolean isShowingInsertedContent() {
    return isShowingInsertedContent;
  }
  
  /**
   * Set if the contents of the deleted change should be displayed.
   * 
   * @param isShowingDeletedContent <code>true</code> if the contents of the deleted change should be displayed.
   */
  public void setShowDeletedContent(boolean isShowingDeletedContent) {
    this.isShowingDeletedContent = isShowingDeletedContent;
  }
  
  /**
   * Set if the contents of the inserted change should be displayed.
   * 
   * @param isShowingInsertedContent <code>true</code> if the contents of the inserted change should be displayed.
   */
  public void setShowInsertedContent(boolean isShowingInsertedContent) {
    this.isShowingInsertedContent = isShowingInsertedContent;
  }

  /**
   * 
   * @return <code>true</code> if comments review will be shown.
   */
  public boolean isShowingComments() {
    return isShowingComments;
  }
  
  /**
   * 
   * @return <code>true</code> if deletions tracked changes will be shown.
   */
  public boolean isShowingDeletions() {
    return isShowingDeletions;
  }
  
  /**
   * 
   * @return <code>true</code> if insertions tracked changes will be shown.
   */
  public boolean isShowingInsertions() {
    return isShowingInsertions;
  }

  /**
   * Set if deletions review callouts will be shown or not.
   * 
   * @param isShowingDeletions <code>true</code> if deletions should be shown.
   */
  public void setShowDeletions(boolean isShowingDeletions) {
    this.isShowingDeletions = isShowingDeletions;
  }

  /**
   * Set if insertions review callouts will be shown or not.
   * 
   * @param isShowingInsertions <code>true</code> if insertions should be shown
   */
  public void setShowInsertions(boolean isShowingInsertions) {
    this.isShowingInsertions = isShowingInsertions;
  }

  /**
   * Set if comments review callouts will be shown or not.
   * 
   * @param isShowingComments <code>true</code> if comments should be shown
   */
  public void setShowComments(boolean isShowingComments) {
    this.isShowingComments = isShowingComments;
  }

}
