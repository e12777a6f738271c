/*
 * Scores a word within an element and accepts updated scoring properties.
 */
package ro.dalvetec.exml.indexer.score;

import java.util.Map;

public interface ScoreResolver {

	public int getScore(String word, String elementName);
	public void update(Map<String,String> scoreProperties);
}
