package ro.dalvetec.exml.indexer.score;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Give score by an element base.
 * 
 */
public class ElementScore implements ScoreResolver {

	/**
	 * The name of the properties for scoring elements file.
	 */
	private static final String SCORING_FILE_PROPS = "scoring.properties";

	/**
	 * Property value, compared case-insensitively, that marks a tag or class as ignored.
	 */
	private static final String IGNORED = "ignored";

	private Properties propFile = new Properties();

	/**
	 * Create a score based on element names.
	 * @param propertiesDir The directory where the properties files is located or
	 * <code>null</code> if the default location should be used.
	 */
	public ElementScore(String propertiesDir) {
		InputStream input = null;

		try {
			// A null or blank directory falls back to the classpath resource.
			if(propertiesDir != null && propertiesDir.trim().length() != 0) {
				File scoringFile = new File(propertiesDir, SCORING_FILE_PROPS);
				if(!scoringFile.exists()){
					// With no file loaded the properties stay empty and every element scores 0.
					System.err.println("Cannot find scoring file: " +
						scoringFile +
						". Using flat scoring model.");
				}
				else{
					System.out.println("Using scoring file: " + scoringFile);
					input = new FileInputStream(scoringFile);
				}
			}
			else {
				System.out.println("Loading scoring from resources. ");
				input = getClass().getResourceAsStream("/etc/" + SCORING_FILE_PROPS);
			}

			if (input != null) {
				// A read failure is only printed, and any properties loaded before it remain.
				propFile.load(input);
				input.close();
			} else {
				System.out.println("Properies dir is null and scoring properties are not available in 'etc' in the java resources!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return the score of a class taking into account all classes.
	 * 
	 * @param tag The name of the HTML tag.
	 * @param classes The list of classes.
	 * @return A score or <code>Integer.MIN_VALUE</code> if the class should be 
	 *         ignored.
	 */
	private int getClsScore(String tag, String classes) {
		int toReturn = 0;
		StringTokenizer st = new StringTokenizer(classes, " ");
		boolean foundClassScore = false;
		boolean ignoredClass = false;
		String clss;
		String strToFind;

		while (st.hasMoreTokens()) {
			clss = st.nextToken();
			// Keys have the form "tag.class", e.g. "div.note".
			strToFind = tag + "." + clss;
			if (propFile.getProperty(strToFind) != null) {
				if (getScore(strToFind) == Integer.MIN_VALUE) {
					ignoredClass = true;
				}
				// Scores of all listed classes add up: with "p.a=2" and "p.b=3", class "a b" on p
				// gives 5.
				toReturn += getScore(strToFind);
				foundClassScore = true;
			}
		}

		// The plain tag score applies only when none of the classes has its own key.
		if (!foundClassScore) {
			toReturn = getScore(tag);
		}

		// One ignored class overrides every other class score, including any wrapped sum from
		// adding Integer.MIN_VALUE.
		if (ignoredClass) {
			toReturn = Integer.MIN_VALUE;
		}

		return toReturn;
	}

	/**
	 * Return an element's score.
	 * 
	 * @param tag The HTML tag.
	 * @return A score or <code>Integer.MIN_VALUE</code> if the tag should be
	 *         ignored.
	 */
	private int getScore(String tag) {
		int toReturn = 0;
		String valStr = propFile.getProperty(tag);
		if (valStr != null) {
			if (valStr.toLowerCase().equals(IGNORED)) {
				toReturn = Integer.MIN_VALUE;
			} else {
				try {
					// A value that is neither numeric nor "ignored" scores 0.
					toReturn = Integer.parseInt(valStr);
				} catch (NumberFormatException e) {
					// just keep the default value
				}
			}
		}
		return toReturn;
	}

	/**
	 * Get the score of an element.
	 * 
	 * @param word
	 *            - the word to get score for(not meaningful here)
	 * @param elementName
	 *            - the current element.
	 * @return The score of an element or <code>Integer.MIN_VALUE</code> if the
	 *         tag should be ignored.
	 */
	@Override
	public int getScore(String word, String elementName) {
		Integer toReturn = 0;
		if (elementName != null) {
			int dotPosition = elementName.toLowerCase().indexOf(".");
			// Without a dot, or with one at index 0, the whole name is looked up as a tag; the
			// rest after the first dot is a space-separated class list.
			if (dotPosition > 0) {
				String tag = elementName.substring(0, dotPosition);
				String clss = elementName.substring(dotPosition + 1);
				toReturn = getClsScore(tag, clss);
			} else {
				toReturn = getScore(elementName);
			}
		}

		return toReturn;

	}

	/**
	 * Update the existing properties with new data.
	 * 
	 * @param scoreProperties A map of key-value pairs.
	 */
	@Override
	public void update(Map<String, String> scoreProperties) {
		Iterator<String> keys = scoreProperties.keySet().iterator();
		while (keys.hasNext()) {
			String elementKey = keys.next();
			// Existing keys are overwritten and are parsed the same way as file entries.
			propFile.setProperty(elementKey, scoreProperties.get(elementKey));
		}
	}
}
