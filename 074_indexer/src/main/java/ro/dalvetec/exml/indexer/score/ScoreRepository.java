package ro.dalvetec.exml.indexer.score;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.lucene.analysis.util.CharArraySet;

/**
 * The Score repository is responsible for keeping the score
 * for the elements indexed. 
 * 
 */
public class ScoreRepository {
		
	/**
	 * Internal holder with information about the score & the files where it occurred 
	 * for the word.  
	 */
	public static class WordInfo {
		
		/**
		 * The score
		 */
		private int score;
		
		/**
		 * Indexes of the files where the word was indexed. 
		 */
		private List<Integer> fileIndexes = new ArrayList<Integer>();

		/**
		 * Constructor. 
		 * 
		 * @param score The score.
		 */
		public WordInfo(int score) {
			this.score = score;
		}
		
		/**
		 * Add index to internal collection. 
		 * 
		 * @param idx File index.
		 */
		public void addFileIndex(int idx) {
			this.fileIndexes.add(idx);
		}
	}
	
	/**
	 * Stop words for current language. 
	 */
	private ArrayList<String> stopWords;
	
	/**
	 * The score of words indexed for a file
	 * <p>Key is the word, the value a word info object
	 */
	private TreeMap<String, WordInfo> wordScores;
	
	/**
	 * The score provider for elements 
	 */
	private IScoreProvider scoreProvider;
	
	/**
	 * Holds the parent scores. 
	 * 
	 */
	private Stack<Integer> parentScoreStack;

	/**
	 * The file processed when the method {@link ScoreRepository#startIndexingFile(File)} was called.
	 */
	private File lastIndexedFile;
	
	/**
	 * File index for the file processed when the method {@link ScoreRepository#startIndexingFile(File)} was called.
	 */
	private int fileIndex;
	
	/**
	 * Score collected for all indexed files 
	 * <p>Key is word, value: the score in the following format:
	 * <p>"&lt;file1idx&gt;*&lt;file1score&gt;[*&lt;word indices&gt;],&lt;file2idx&gt;*&lt;file2score&gt;[*&lt;word indices&gt;],...";
	 * 
	 */
	private TreeMap<String, String> accumulatedScores;
	
	/**
	 * All the words indexed will contain info about where each of the words occurred.
	 * <p>Default is true.
	 */
	private boolean writeWordIndices = true;
	
	/**
	 * Constructor. 
	 * 
	 * @param elemScoreProvider Element score provider.
	 * 
	 */
	public ScoreRepository(IScoreProvider elemScoreProvider) {
		scoreProvider = elemScoreProvider;
		wordScores = new TreeMap<String, WordInfo>();
		parentScoreStack = new Stack<Integer>();
		fileIndex = -1;
		accumulatedScores = new TreeMap<String, String>();
	}
	
	/**
	 * Start a new element. 
	 * 
	 * @param elementWClass Element name with class, format is the following:
	 * <p><element_name>.<class_name_1>.<class_name_2>... 
	 * or <element_name> if no class defined.<p>
	 * 
	 * @return <code>true</code> if the element shall be indexed.
	 */
	public boolean startElementScore(String elementWClass) {
		boolean toReturn = true;
		
		int elemScore = 0;
		if(scoreProvider != null) {
			elemScore = scoreProvider.getElementScore(elementWClass);
		}
		
		if(elemScore == Integer.MIN_VALUE) {
			toReturn = false;
		} else {
			int pScore = 0;
			if(!parentScoreStack.isEmpty()) {
				pScore = parentScoreStack.peek().intValue();
			}
			
			// The pushed score is cumulative, e.g. a parent at 5 and an element scored 3 push 8.
			// Ignored elements push nothing, so endElementScore must be called only when this
			// returned true, or it pops the parent's entry or throws EmptyStackException.
			parentScoreStack.push(Integer.valueOf(elemScore + pScore));
		}
		
		return toReturn;
	}
	
	/**
	 * Stop indexing an element. 
	 */
	public void endElementScore() {
		parentScoreStack.pop();
	}
	
	/**
	 * The stop words for current language. 
	 * 
	 * @param stopWordsSet Stop words set.
	 */
	public void setStopWords(CharArraySet stopWordsSet) {
		// Only the first set is kept; later calls are ignored.
		if(stopWords == null) {
			stopWords = new ArrayList<String>();
			
			Iterator<Object> iterator = stopWordsSet.iterator();
			while (iterator.hasNext()) {
				Object nextItem = iterator.next();
				String nextStopWord = null;
				// CharArraySet yields char arrays, which String.valueOf(Object) would not turn
				// into their text.
				if (nextItem instanceof char[]) {
					nextStopWord = String.valueOf((char[])nextItem);
				} else {
					nextStopWord = String.valueOf(nextItem);
				}
				stopWords.add(nextStopWord);
			}
		}
	}
	
	/**
	 * Adds new words & scores or update the internal score for an existing word.
	 * 
	 * @param word Word indexed.
	 * @param wordIdx Word index in the file being iterated.
	 */
	public void updateWordScore(String word, int wordIdx) {
		int wScore = 0;
		if(!parentScoreStack.isEmpty()) {
			wScore = parentScoreStack.peek().intValue();
		}
		
		if(word != null) {
			if(word.trim().length() > 0) {
				word = word.trim();
				WordInfo wordInfo = wordScores.get(word);
				if(wordInfo != null) {
					// A repeated word adds the current score, or 1 when that score is 0; its first
					// occurrence starts at the score itself, which may be 0.
					wordInfo.score += (wScore == 0 ? 1 : wScore);
					wordInfo.addFileIndex(wordIdx);
				} else {
					WordInfo wi = new WordInfo(wScore);
					wi.addFileIndex(wordIdx);
					wordScores.put(word, wi);
				}
			}
		}
	}

	/**
	 * Get the accumulated scores so far for all the indexed files.
	 * 
	 * @return The accumulated scores so far for all the indexed files.
	 */
	public TreeMap<String, String> getScores() {
		flushAccumulatedScores();
		return accumulatedScores;
	}

	/**
	 * Get the stop words for the current language. 
	 * 
	 * @return The stop words.
	 */
	public ArrayList<String> getStopWords() {
		return stopWords;
	}

	/**
	 * Notify the score repository that the indexing of a new file has began. 
	 * 
	 * @param file File being indexed.
	 */
	public void startIndexingFile(File file) {
		// Restarting the same file does not flush, so its words keep collecting under the same
		// file index.
		if(lastIndexedFile == null || !lastIndexedFile.equals(file)) {
			lastIndexedFile = file;
			flushAccumulatedScores();
		}
	}

	/**
	 * For each of the words being collected flush down the 
	 * temp information and append to the final score string.
	 */
	private void flushAccumulatedScores() {
		if(fileIndex >= 0) {
			Iterator<String> collectedWordsIterator = wordScores.keySet().iterator();
			while(collectedWordsIterator.hasNext()) {
				String word = collectedWordsIterator.next();
				String allScores = accumulatedScores.get(word);
				WordInfo wi = wordScores.get(word);
				
				StringBuilder sbIdx = new StringBuilder();
				for (Iterator<Integer> iterator = wi.fileIndexes.iterator(); iterator.hasNext();) {
					Integer idx = iterator.next();
					// Word positions are written in base 32, e.g. 100 becomes "34", joined by "$".
					String idx64Base = Integer.toString(idx, 32);
					sbIdx.append(idx64Base);
					if(iterator.hasNext()) {
						sbIdx.append("$");
					}
				}
				
				StringBuilder sb = new StringBuilder();
				if(allScores == null) {
					sb.append("\"").append(String.valueOf(fileIndex)).append("*").append(String.valueOf(wi.score));
					if(writeWordIndices) {
						sb.append("*").append(sbIdx.toString());
					}
					sb.append("\";"); 
				} else {
					// Strips the leading quote and the trailing quote and semicolon, then appends
					// this file's entry, e.g. "0*5*a"; becomes "0*5*a,1*3*b";.
					sb.append("\"").append(allScores.substring(1, allScores.length() - 2)).append(",");
					sb.append(String.valueOf(fileIndex)).append("*").append(String.valueOf(wi.score));
					if(writeWordIndices) {
						sb.append("*").append(sbIdx.toString());
					}
					sb.append("\";");
				}
				accumulatedScores.put(word, sb.toString());
			}
			// Cleared so the next file's words start with fresh scores and positions.
			wordScores.clear();
		}
		
		// fileIndex starts at -1, so the first flush writes nothing and the first file gets index
		// 0; every flush, including the one in getScores, advances the index.
		fileIndex++;
	}

	/**
	 * Set whether the positions of each word are written in the scores.
	 * 
	 * @param writeWordIndices <code>true</code> to write the word indices.
	 */
	public void setWriteWordIndices(boolean writeWordIndices) {
		this.writeWordIndices = writeWordIndices;
	}
}
