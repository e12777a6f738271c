package ro.dalvetec.outline.xml;

/**
 * Tag implementation for comments. Ignored by default.
 */
public class CommentTokenItem extends XmlTokenItemBase{
	
	/**
	 * Default constructor.
	 * @param type The type of the comment
	 * @param name The name of the tag
	 */
	public CommentTokenItem(int type, String name) {
		super(type, name);
	}
  /**
   * Implements the superclass abstract method.
   */
  @Override
  public int getType() {
    // Always COMMENT_TEST, whatever type was passed to the constructor.
    return XmlTokenMaker.COMMENT_TEST;
  }
  /**
   * Get the comment tag name
   */
  @Override
  public String getName() {
    // Every comment has the same fixed name, whatever name was passed in.
    return "comment()"; //$NON-NLS-1$
  } 
  /**
   * The comment is ignorable.
   */
  @Override
  public boolean isIgnorable(){
    // Being ignorable lets a tooltip label start from a comment and keep '<' in its text.
    return true;
  }
}
