package ro.dalvetec.exml.indexer.score;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Compute score from multiple sources.
 * 
 */
public class ScoreBuilder implements ScoreResolver {

	private ArrayList<ScoreResolver> resolvers = new ArrayList<ScoreResolver>();

	/**
	 * Create a score builder.
	 * @param elementPropdir The directory where the property file exists or
	 * <code>null</code> if the default location should be used.
	 */
	public ScoreBuilder(String elementPropdir) {
		// The element-based resolver is always first in the list.
		resolvers.add(new ElementScore(elementPropdir));
	}

	/**
	 * Add a new resolver to this ScoreBuilder
	 * 
	 * @param resolver
	 *            - the new resolver
	 */
	public void addResolver(ScoreResolver resolver) {
		resolvers.add(resolver);
	}

	/**
	 * Get the score of a word in the given element by using the added resolvers
	 * 
	 * @param word
	 *            - the word to get score for
	 * @param elementName
	 *            - the current element
	 * @return The score value
	 */
	@Override
	public int getScore(String word, String elementName) {
		int toReturn = 0;
		ScoreResolver sr;
		for (Iterator<ScoreResolver> iterator = resolvers.iterator(); iterator.hasNext();) {
			sr = (ScoreResolver) iterator.next();
			// ScoreKeeper treats only exactly Integer.MIN_VALUE as ignored, so one resolver's
			// ignore survives only while the others add 0.
			toReturn += sr.getScore(word, elementName);
		}
		return toReturn;
	}

	/**
	 * Update the existing properties with new data.
	 * 
	 * @param scoreProperties
	 *            - a map of key-value pairs
	 */
	@Override
	public void update(Map<String, String> scoreProperties) {
		ScoreResolver sr;
		for (Iterator<ScoreResolver> iterator = resolvers.iterator(); iterator.hasNext();) {
			sr = (ScoreResolver) iterator.next();
			// Every resolver receives the same map.
			sr.update(scoreProperties);
		}
	}
}
