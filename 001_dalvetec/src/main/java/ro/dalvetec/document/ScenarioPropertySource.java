package ro.dalvetec.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 *  Document that announces the affected region before each modification.
 */
public class ScenarioPropertySource extends EditableSyntaxDocument {
  
  /**
   * Constructor with the default content type.
   * @param singleLine If defined as single line.
   */
  public ScenarioPropertySource(boolean singleLine) {
    // Defaults to "text/xml" with details hidden.
    this("text/xml", singleLine, false);
  }

  /**
   * Constructor.
   * @param contentType The content type.
   * @param isSingleLine If defined as single line.
   * @param showDetails If details need to be shown.
   */
  public ScenarioPropertySource(String contentType, boolean isSingleLine, boolean showDetails) {
    super(contentType, isSingleLine, showDetails);
  }

  /**
   * Announces the inserted region, then inserts.
   */
	@Override
	public void insertString(final int offset, final String str,
        final AttributeSet a) throws BadLocationException 
  {
    // str must not be null, because its length is read before inserting. The region is announced
    // before the change, and onClear runs in finally even when the insertion throws.
    onRegionChanged(offset, offset + str.length());
    try {
      super.insertString(offset, str, a);
	} finally
	{
	  onClear();
	}
  }

	/**
	 * Announces the removed region, then removes.
	 */
	@Override
	public void remove(final int offset, final int length)
  throws BadLocationException {
    // For removal the end comes first. Removing 4 characters at 10 announces (14, 10).
    onRegionChanged(offset + length, offset);
    try {
      super.remove(offset, length);
    } finally
    {
      onClear();
    }
  }

	/**
     * Announces the replaced region, then replaces.
     */
    @Override
    public void replace(final int offset, final int length, final String text, final AttributeSet a)
        throws BadLocationException 
    {
      // A null text announces the empty region (offset, offset). The replaced length is not part
      // of the announced region.
      onRegionChanged(offset, offset + (text != null ? text.length() : 0));

      try {
        super.replace(offset, length, text, a);
      } finally {
        onClear();
      }
    }

    /**
     * Flushes before indenting.
     */
    @Override
    public void indentSection(final int start, final int end)
        throws BadLocationException 
        {
          // These operations flush instead of announcing a region, and still always clear
          // afterwards.
          onFlush();
          try {
            super.indentSection(start, end);
          } finally {
            onClear();
          }
        }

    /**
     * Flushes before inserting.
     */
    @Override
    public void insertString2(final int offset, final String text, final AttributeSet a)
        throws BadLocationException 
    {
      onFlush();
      try {
        super.insertString2(offset, text, a);
      } finally {
        onClear();
      }
    }

    /**
     * Flushes before computing the positioned info.
     */
    @Override
    public DocumentPositionedInfo getPositionedInfoAt(final int start, final int end) {
      onFlush();
      try {
        return super.getPositionedInfoAt(start, end);
      } finally {
        onClear();
      }
    }

    /**
     * Flushes before computing the positioned info.
     */
    @Override
    public DocumentPositionedInfo getPositionedInfoReplacing(final int start, final int end, final String text) {
      onFlush();
      try {
        return super.getPositionedInfoReplacing(start, end, text);
      } finally {
        onClear();
      }
    }

    /**
     * Flushes before merging.
     */
    @Override
    public boolean merge(final CharSequence text)
        throws BadLocationException 
    {
      onFlush();
      try {
        return super.merge(text);
      } finally {
        onClear();
      }
    }
}
