package ro.dalvetec.diff.plain;

import java.util.List;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.text.AbstractTextDiffer;

/**
 * Using this model you can compare two texts.
 * 
 *
 */
public class FileComparisonModel extends AbstractTextDiffer {

	/**
	 * Default Constructor for file comparison
	 */
	public FileComparisonModel() {
		super();
	}
	
	/**
	 * @see ro.dalvetec.diff.text.AbstractTextDiffer#compute()
	 */
	@Override
	public List compute() throws DiffException {
		// Tokenize first document
		DocumentTokenizer textTokenizer = new DocumentTokenizer();
		// One tokenizer serves both sides. The left blocks must be computed before initialize
		// switches it to the right document.
		textTokenizer.initialize(leftDocument, diffInfo);
		List leftBlocks = textTokenizer.computeBlocks();
		reportProgress(2);
		
		// Runs after the left side is tokenized and before the right side is.
		execute();
		
		// Tokenize second document
		textTokenizer.initialize(rightDocument, diffInfo);
		List rightBlocks = textTokenizer.computeBlocks();
		return computeDiffEntries(leftBlocks, rightBlocks);
	}
	
	/**
	 * @see ro.dalvetec.diff.text.AbstractTextDiffer#getType()
	 */
	@Override
	public int getType() {
		return 2;
	}
}
