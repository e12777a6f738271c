package ro.dalvetec.diff.markup;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffTextUtil;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * A token of text.
 *
 *
 */
public class MarkerToken implements DiffBlock {

    private static final Logger logger = LoggerFactory.getLogger(MarkerToken.class.getName());

    /**
     * Length of the token.
     */
    private int length;
    /**
     * Type of the token.
     */
    private byte type;
    /**
     * The offset of the token in the document.
     */
    private int offset;

    private SyntaxDocumentBase document;

    private DiffInfo diffInfo;


    /**
     * Create a MarkerToken.
     *
     * @param type The type of token.
     * @param offset The start offset of token.
     * @param length The length of token.
     */
    public MarkerToken(SyntaxDocumentBase document, byte type, int offset, int length, DiffInfo diffInfo) {
        if (logger.isDebugEnabled()){
            logger.debug("Created token:" + type + " for offset:" + offset + " and length:" + length);
        }
        this.type = type;
        this.offset = offset;
        this.length = length;

        this.document = document;
        this.diffInfo = diffInfo;
    }

    /**
     * Gets the start line
     *
     * @return Start line of block
     */
    @Override
    public int getStartLine() {
        // Returns the character offset in the document, not a line number.
        return offset ;
    }

    /**
     * Gets the length of the token
     *
     * @return length
     */
    @Override
    public int getEndLine() {
        // Returns the token length, not an end line.
        return length;
    }

    /**
     * @param block MarkerToken to compare with current
     * @return true if block overlaps with current MarkerToken, otherwise false
     * @see ro.dalvetec.diff.DiffBlock#overlaps(ro.dalvetec.diff.DiffBlock)
     */
    @Override
    public boolean overlaps(DiffBlock block) {
    	boolean result = false;
        if(block instanceof MarkerToken) {
            MarkerToken b = (MarkerToken)block;
            if(this.type == b.type) {
            	// Same-type tokens of a type ignored by diffInfo match without reading any text.
            	// Tokens of different types never match.
            	if(DiffTextUtil.isIgnored(diffInfo, this.type)) {
            		result = true;
            	} else {
                String tokenA = null;
                String tokenB = null;
                try {
                	// A zero-length token is read as null rather than asking the document for zero
                	// characters.
                	tokenA = length > 0? document.getText(offset, length) : null;
                	// Each token reads from its own document, which is how a left token is
                	// compared with a right one.
                	tokenB = b.length > 0? b.document.getText(b.offset, b.length) : null;
					// A null diffInfo means whitespace is not ignored.
					if(DiffTextUtil.textEquals(tokenA, tokenB, diffInfo == null? false : diffInfo.ignoreWhitespaces)) {
                       result = true;
                    }
				} catch (BadLocationException e) {
					// On a bad offset, result stays false and the tokens count as different.
					logger.error(e.getMessage(), e);
				}
                }
            }
        }

        return result;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString(){
        return "Marker token:" + this.type + " for offset:" + this.offset + " and length:" + this.length;
    }
}
