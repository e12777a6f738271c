package ro.dalvetec.exml.indexer.score;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The scoring information is kept in a configuration file.
 * 
 */
public class ElementScoreProvider implements IScoreProvider {

	/**
	 * Scoring configuration file.
	 */
	private static final String SCORING_FILE_PROPS = "scoring.properties";
	
	/**
	 * If the element name is found in the scores property file and has this 
	 * value, the indexing will be ignored.
	 */
	private static final String IGNORED = "ignored";
	
	/**
	 * Scoring properties.
	 */
	private Properties scoreCfgProperties;
	
	/**
	 * Constructor.
	 * 
	 * @param propertiesDir Properties dir.
	 */
	public ElementScoreProvider(String propertiesDir) {
		scoreCfgProperties = new Properties();
		
		InputStream isScoreCfg = null;
		try {
			// A null or blank directory falls back to the classpath resource under /etc/.
			if(propertiesDir == null || propertiesDir.trim().length() == 0) {
				System.out.println("Loading scoring from /etc/ folder. ");
				isScoreCfg = getClass().getResourceAsStream("/etc/" + SCORING_FILE_PROPS);
			} else {
				File scoreCfg = new File(propertiesDir, SCORING_FILE_PROPS);
				if (!scoreCfg.exists()) {
					// Properties stay empty, so every element scores 0.
					System.err.println("Cannot find scoring file: " + scoreCfg + ". Using flat scoring model.");
				} else {
					System.out.println("Using scoring configuration file: " + scoreCfg);
					isScoreCfg = new FileInputStream(scoreCfg);
				}			
			}
			if(isScoreCfg != null) {
				scoreCfgProperties.load(isScoreCfg);
				isScoreCfg.close();
			} else {
				System.out.println("Properies dir is null and scoring properties are not available in 'etc' in the java resources!");
			}
		} catch (IOException ioe) {
			// A read failure leaves whatever was loaded; the constructor never throws.
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Get the score of the element with a certain class.
	 * 
	 * @param elementName Elem name.
	 * @param classes Classes of the elem.
	 * 
	 * @return The score.
	 */
	private int getElementWithClassScore(String elementName, String classes) {
		int toReturn = 0;
		
		// Classes are split on spaces only.
		StringTokenizer st = new StringTokenizer(classes, " ");
		boolean foundClassScore = false;
		boolean ignoredClass = false;
		while(st.hasMoreTokens()) {
			String clazz = st.nextToken();
			String strToFind = elementName + "." + clazz;
			
			// Unlisted classes are skipped so they do not count as found, which would block the
			// fallback to the plain element score.
			if(scoreCfgProperties.getProperty(strToFind) == null) {
				continue;
			}
			
			int scoreFromConfigurationFile = getScoreFromConfigurationFile(strToFind);
			// Any ignored class makes the whole element ignored, even when its other classes have
			// numeric scores.
			if(scoreFromConfigurationFile == Integer.MIN_VALUE) {
				ignoredClass = true;
				break;
			} else {
				// Scores of all listed classes are added, e.g. p.a=2 and p.b=3 give 5 for "p.a b".
				toReturn += scoreFromConfigurationFile;
				foundClassScore = true;
			}
		}
		
		if(ignoredClass) {
			toReturn = Integer.MIN_VALUE;
		} else if(!foundClassScore) {
			// No class had an entry, so the plain element name decides the score.
			toReturn = getScoreFromConfigurationFile(elementName);
		}
		
		return toReturn;
	}

	/**
	 * Take the score from configuration file. 
	 * 
	 * @param tag Tag name.
	 * 
	 * @return The score
	 */
	private int getScoreFromConfigurationFile(String tag) {
		int toReturn = 0;
		String valStr = scoreCfgProperties.getProperty(tag);
		if(valStr != null) {
			// "ignored" is matched in any case; a value that is neither this nor an integer gives
			// 0.
			if(valStr.toLowerCase().equals(IGNORED)) {
				toReturn = Integer.MIN_VALUE;
			} else {
				try {
					toReturn = Integer.parseInt(valStr);
				} catch (NumberFormatException nfe) {}
			}
		}
		return toReturn;
	}
	
	/**
	 * @see ro.dalvetec.exml.indexer.score.IScoreProvider#getElementScore(java.lang.String)
	 */
	@Override
	public int getElementScore(String elementName) {
		Integer toReturn = 0;
		if(elementName != null) {
			int dotPosition = elementName.toLowerCase().indexOf(".");
			// A dot at position 0 is not a class separator; the whole name is looked up as is.
			if(dotPosition > 0) {
				String tag = elementName.substring(0, dotPosition);
				String clss = elementName.substring(dotPosition + 1);
				toReturn = getElementWithClassScore(tag, clss);
			} else {
				toReturn = getScoreFromConfigurationFile(elementName);
			}
		}
		return toReturn;
	}

	/**
	 * @see ro.dalvetec.exml.indexer.score.IScoreProvider#addDoNotIndex(java.lang.String)
	 */
	@Override
	public void addDoNotIndex(String doNotIndex) {
		if(doNotIndex != null) {
			StringTokenizer st = new StringTokenizer(doNotIndex, ",");
			while(st.hasMoreElements()) {
				String tag = st.nextToken();
				tag = tag.trim();
				if(tag.length() > 0) {
					// Overrides any configured score, so later lookups of this name return
					// Integer.MIN_VALUE.
					scoreCfgProperties.put(tag, IGNORED);
				}
			}
		}		
	}	
}
