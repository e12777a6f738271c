/*
 * Splits a document into DocumentToken blocks in reading order. initialize must run before
 * computeBlocks, and the same instance can be initialized again for another document.
 */
package ro.dalvetec.diff.plain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffEngine;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.lexer.text.TextToken;
import ro.dalvetec.diff.lexer.text.TextTokenizer;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * This class takes a document as input and computes its tokens.
 * 
 */
public class DocumentTokenizer implements DiffEngine {
	/**
	 * Logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(DocumentTokenizer.class.getName());

	/**
	 * Document read by the next computeBlocks call; each initialize replaces it.
	 */
	private SyntaxDocumentBase document;

	/**
	 * The input properties.
	 */
	private DiffInfo info;
	
	/**
	 * @see ro.dalvetec.diff.DiffEngine#initialize(ro.dalvetec.document.SyntaxDocumentBase, ro.dalvetec.diff.factory.DiffInfo)
	 */
	@Override
	public void initialize(SyntaxDocumentBase document, DiffInfo info) {
		this.document = document;
		this.info = info;
	}

	/**
	 * @see ro.dalvetec.diff.DiffEngine#computeBlocks()
	 */
	@Override
	public List<DiffBlock> computeBlocks() throws DiffException {
		List<DiffBlock> blocks = new ArrayList<DiffBlock>();
		TextTokenizer reader;
		try {
			reader = new TextTokenizer(new DocumentReader(document));
			// Offsets are the running sum of earlier token lengths, so tokens "ab" then " " start
			// at 0 and 2. They match document positions as long as the token texts follow each
			// other without gaps.
			int offset = 0;
			while (reader.hasNext()) {
				TextToken token = reader.next();
				int tokenLength = token.getText().length();
				// Every token gets the whitespace flag from the info given to initialize.
				blocks.add(new DocumentToken(document, offset, tokenLength, info.ignoreWhitespaces, token.isLineEnd()));
				offset += tokenLength;
			}
		} catch (IOException e) {
			// A read failure is logged, and the blocks collected so far are returned instead of an
			// exception.
			log.error(e.getMessage(), e);
		}

		return blocks;
	}
}
