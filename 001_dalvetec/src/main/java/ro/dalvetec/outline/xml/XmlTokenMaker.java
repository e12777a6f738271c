package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.OutlineParser;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * This class builds XML token items.
 *  
 * @see ro.dalvetec.outline.ITokenItem
 *
 */

public class XmlTokenMaker implements OutlineParser {

	/** 
	 * PI end symbol
	 */
	private static final String PI_END = "?>";
	
	/** 
	 * PI start symbol
	 */
	private static final String PI_START = "<?";
	
	  /**
     * Comment end constant.
     */
    private static final String COMMENT_END = "-->";

    /**
    * Comment start constant.
    */
    private static final String COMMENT_START = "<!--";

	/** 
	 * Tag start symbol.
	 */
	protected static final String TAG_START = "<";

	/** 
	 * End tag start symbol.
	 */
	protected static final String END_TAG_START = "</";

	/** 
	 * Empty tag end symbol.
	 */
	protected static final String EMPTY_TAG_END = "/>";

	/** 
	 * Tag end.
	 */
	protected static final String TAG_END = ">";

	/**
	 * Token Attribute static information.
	 */
	public static final byte ATTRIBUTE = 2;

	/**
	 * Element Start static information.
	 */
	public static final byte ELEMENT_START = 1;

	/**
	 * Tag End static information.
	 */
	public static final byte TAG_END_TOKEN = 3;

	/**
	 * Empty Tag static information.
	 */
	public static final byte EMPTY_TAG_TOKEN = 4;

	/**
	 * Character Data static information.
	 */
	public static final byte TEXT = 5;

	/**
	 * End Element static information.
	 */
	public static final byte END_ELEMENT = 6;
	/**
	 * Start of a comment.
	 */
	public static final byte COMMENT_TEST = 7;

	/**
	 * Comment token type.
	 */
	public static final byte COMMENT = 8;

	/**
	 * Start test of processing instruction.
	 */
	public static final byte PI_TEST = 9;

	/**
	 * Processing instruction token type.
	 */
	public static final byte PROCESSING_INSTRUCTION = 10;

	/**
	 * CDATA section token type, as the XML lexer marks the sections.
	 */
	public static final byte CDATA = 11;

	/**
	 * CDATA section start.
	 */
	private static final String CDATA_START = "<![CDATA[";

	/**
	 * @see ro.dalvetec.outline.OutlineParser#isStopType(byte)
	 */
	@Override
	public boolean isStopType(byte type) {
	  // END_ELEMENT, ELEMENT_START, COMMENT and CDATA are the stop types.
	  return (type == END_ELEMENT || type == ELEMENT_START || type == COMMENT || type == CDATA);
	}
	
    /**
     * Determine if a token text matches a specified type.
     * 
     * @param type The type of the parsing request
     * @param regex The token text
     * @return <code>true</code> if the text matches the type
     */
    @Override
    public boolean matchesType(byte type, String regex) {
      boolean matches = true;
      // For ELEMENT_START only the comment delimiters match; for COMMENT only the
      // processing-instruction delimiters match; every other type matches any text.
      if (type == ELEMENT_START && !COMMENT_START.equals(regex) && !COMMENT_END.equals(regex)) {
        matches = false;
      }
      if (type == COMMENT && !PI_START.equals(regex) && !PI_END.equals(regex)) {
        matches = false;
      }
      return matches;
    }
	
	/**
	 * @see ro.dalvetec.outline.OutlineParser#parseLine(byte, java.lang.String, int, int, 
	 * ro.dalvetec.outline.TokenContext)
	 */
	@Override
	public ITokenItem[] parseLine(byte outlineType, String txt, int positionInfo, int col, 
	    TokenContext context) {
		ITokenItem[] itemArr = null;
		TokenItem token = null;
		// Order matters: exact texts come before the suffix tests, because "-->" and "?>" also end
		// with ">".
		if (outlineType == CDATA) {
		  // Only the line that opens the section gives an item; the markup inside it is text.
		  if (txt.startsWith(CDATA_START)) {
		    token = new CDataTokenItem(col, txt);
		  }
		} else if (TAG_END.equals(txt)) {
			token = new TagEnd(col);
		} else if (EMPTY_TAG_END.equals(txt)) {
			token = new StartTagTokenItem(col);
		} else if (txt.startsWith(END_TAG_START)) {
			// "</" alone yields no token.
			if (txt.length() > END_TAG_START.length()) {
				token = new EndTag(col, txt);
			}
		} else if (txt.endsWith(EMPTY_TAG_END)) {
			// "<a/>" is an empty element; "x/>" without "<" yields nothing.
			if (txt.startsWith(TAG_START)) {
				token = new EmptyElementTag(col, txt);
			}
		} else if (COMMENT_START.equals(txt)) {
	    token = new CommentTokenItem(col, txt);
		} else if (COMMENT_END.equals(txt)) {
	    token = new CommentTest(col, txt);
		} else if (PI_START.equals(txt)) {
	    token = new ProcessingInstructionTokenItem(col, txt);
	  } else if (PI_END.equals(txt)) {
	    token = new PiTest(col, txt);
	  } else if (txt.endsWith(TAG_END)) {
			// At least three characters starting with "<" are needed, e.g. "<a>"; "<>" is
			// rejected.
			if (txt.length() < TAG_START.length() + 2
					|| !txt.startsWith(TAG_START)) {
				// Invalid tag, no token is created.
			} else {
				token = new EndTagTokenItem(col, txt);
			}
	  } else{
			// A lone "<" is rejected.
			if (txt.length() > 1 && txt.startsWith(TAG_START)) {
				token = new StartTag(col, txt);
			}
		}
		if (token != null) {
			itemArr = new ITokenItem[1];
			itemArr[0] = token;
		}
		// Returns null, never an empty array, when no token was built.
		return (itemArr);
	}
	
	/**
	 * @see ro.dalvetec.outline.OutlineParser#setText(java.lang.String)
	 */
	@Override
	public void setText(String txt) {
	  // No text is needed.
	}
	
	/**
	 * @see ro.dalvetec.outline.OutlineParser#applyMarker(ro.dalvetec.syntaxhighlight.marker.TokenMarker,
	 * ro.dalvetec.outline.TokenContext)
	 */
	@Override
	public boolean applyMarker(TokenMarker marker, TokenContext context) {
		// Asks for the next line only when the marker requests it.
		return marker.isNextLineRequested();
	}

}
