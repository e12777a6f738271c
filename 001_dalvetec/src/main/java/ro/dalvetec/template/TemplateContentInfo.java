package ro.dalvetec.template;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Contains information about the template content, comprising the 
 * generated initial content from the template location source, and
 * the position of the caret when the document opens in the editor.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class TemplateContentInfo {
	
    /**
     * Both fields are set only by the constructor and never change afterwards.
     */
    private String content;
    private int imposedCaretOffset;

	/**
	 * Constructor. 
	 * 
	 * @param content The file content.
	 * @param imposedCaretOffset The caret offset (if found) or otherwise -1.
	 */
	public TemplateContentInfo(String content, int imposedCaretOffset) {
	    this.content = content;
		// The offset is stored unchecked. The value -1 means no caret marker, and no bounds check
		// against the content length is made.
		this.imposedCaretOffset = imposedCaretOffset;
	}

	/**
	 * Get the file content.
	 * @return The file content.
	 */
    public String getContent() {
        return content;
    }

    /**
	 * The imposed caret offset.
	 * 
	 * @return The imposed caret offset.
	 */
	public int getImposedCaretOffset() {
		return imposedCaretOffset;
	}


}
