/*
 * Wraps a span of a syntax document as a diff block. Two tokens match through overlaps only when
 * both end a line, or neither does, and their texts are equal under the receiving token's
 * whitespace setting.
 */
package ro.dalvetec.diff.plain;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffTextUtil;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Token representation.
 *
 */
public class DocumentToken implements DiffBlock {
	/**
	 * Logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(DocumentToken.class.getName());

	/**
	 * Start offset of the token in its document, returned by getStartLine.
	 */
	private int offset;

	/**
	 * The token length.
	 */
	private int length;

	private boolean ignoreWhitespaces;

	private SyntaxDocumentBase document;

	/**
	 * Whether the token ends a line; tokens that differ in this flag never overlap.
	 */
	private boolean endsLine;

	/**
	 * Constructor.
	 * 
	 * @param document The document.
	 * @param offset The token start offset.
	 * @param length the length of token
	 * @param ignoreWhitespaces Ignore white spaces
	 */
	public DocumentToken(SyntaxDocumentBase document, int offset, int length, boolean ignoreWhitespaces,
			boolean endsLine) {
		if (log.isDebugEnabled()) {
			log.debug("Created token for offset:" + offset + " and length:" + length);
		}

		this.offset = offset;
		this.length = length;
		this.document = document;
		this.ignoreWhitespaces = ignoreWhitespaces;
		this.endsLine = endsLine;
	}

	/**
	 * @see ro.dalvetec.diff.DiffBlock#getStartLine()
	 */
	@Override
	public int getStartLine() {
		return this.offset;
	}
	
	/**
	 * @see ro.dalvetec.diff.DiffBlock#getEndLine()
	 */
	@Override
	public int getEndLine() {
		// Returns the token length, not an end offset: a token at offset 10 with length 3 gives 3.
		return this.length;
	}

	/**
	 * @see ro.dalvetec.diff.DiffBlock#overlaps(ro.dalvetec.diff.DiffBlock)
	 */
	@Override
	public boolean overlaps(DiffBlock block) {
		boolean overlap = false;
		if (block instanceof DocumentToken) {
			DocumentToken dToken = (DocumentToken) block;
			// Line-ending tokens are only compared with other line-ending tokens.
			if (endsLine == dToken.endsLine) {
				try {
					String text = this.document.getText(this.offset, this.length);
					String nText = dToken.document.getText(dToken.offset, dToken.length);

					overlap = DiffTextUtil.textEquals(text, nText, this.ignoreWhitespaces);
				} catch (BadLocationException bl) {
					// If either span lies outside its document, the error is logged and the tokens
					// count as different.
					log.error(bl.getMessage(), bl);
				}
			}
		}
		return overlap;
	}

	/**
	 * @return the endsLine
	 */
	public boolean isEndsLine() {
		return endsLine;
	}
}
