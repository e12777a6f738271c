/*
 * Maps element names to integer scores from a properties table loaded once in the constructor,
 * either from scoring.properties in a given directory or, when the directory is blank, from an
 * etc/ resource beside this class. Dotted names are scored per space-separated word, the value
 * ignored yields Integer.MIN_VALUE, and update writes new entries into the same table.
 */
package ro.dalvetec.exml.indexer.score;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import ro.dalvetec.exml.indexer.utils.IndexerUtils;

public class ElementScore implements ScoreResolver {

	private static final String SCORING_FILE_PROPS="scoring.properties";
	private static final String IGNORED="ignored";
	private Properties propFile;

	public ElementScore(String propertiesDir) {		
		propFile=new Properties();
		InputStream configFileStream=null;
		String filePath=null;
		// A null or blank directory takes the classpath branch; if no file is found, the table
		// stays empty and every score is 0.
		if(propertiesDir!=null && propertiesDir.trim().length()!=0){
			filePath=propertiesDir.concat("/").concat(SCORING_FILE_PROPS);
			URL url = IndexerUtils.getLocalUrl(2,  filePath);
			try {
				if (url != null) {
					File f=new File(url.toURI());
					if(f.exists()){
						configFileStream=new FileInputStream(f);
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			filePath="etc".concat("/").concat(SCORING_FILE_PROPS);
			configFileStream =getClass().getResourceAsStream(filePath);
		}
		try {
			if(configFileStream!=null){
				propFile.load(configFileStream);
				configFileStream.close();
				System.out.println("Loaded scores from: "+filePath);
			} else {
				System.out.println("Properies dir is null and scoring properties are not available in etc/!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the score of each base.word key that is present. For example, base p with words "note
	 * warning", p.note=3 and p.warning=2 gives 5; with no key present it falls back to the score
	 * of the base name alone.
	 */
	private int getClsScore(String baseName, String element) {
		int score=0;
		StringTokenizer stElement=new StringTokenizer(element," ");
		boolean first=false;
		boolean ignored=false;
		while(stElement.hasMoreTokens()){
			String word=stElement.nextToken();
			String key=baseName+"."+word;
			if(propFile.getProperty(key.toLowerCase())!=null){
				if(getScore(key)==Integer.MIN_VALUE){
					ignored=true;
				}
				score+=getScore(key);
				first=true;
			}
		}
		if(!first){
			score=getScore(baseName);
		}
		// Forcing MIN_VALUE here keeps an ignored word decisive even after adding MIN_VALUE to
		// other scores has wrapped around.
		if(ignored){
			score=Integer.MIN_VALUE;
		}
		return score;
	}

	private int getScore(String name) {
		int score = 0;
		String strScore = propFile.getProperty(name.toLowerCase());
		if (strScore != null) {
			// Matching of ignored is case-insensitive; a value that is not an integer scores 0, as
			// does a missing key.
			if(strScore.toLowerCase().equals(IGNORED)){
				score=Integer.MIN_VALUE;
			} else {
				try{
					score=Integer.parseInt(strScore);
				} catch(NumberFormatException e) {
					
				}
			}
		}
		return score;
	}
	
	@Override
	public int getScore(String path, String element) {
		Integer score=0;
		if(element!=null){
			int ind=element.toLowerCase().indexOf(".");
			if(ind>0){
				String baseName=element.substring(0,ind);
				String specializedElement=element.substring(ind+1);
				score=getClsScore(baseName, specializedElement);
			} else {
				score=getScore(element);
			}
		}
		return score;
	}

	@Override
	public void update(final Map<String, String> updatedScore) {
		Iterator<String> it=updatedScore.keySet().iterator();
		while(it.hasNext()){
			String key=it.next();
			propFile.setProperty(key, updatedScore.get(key));
		}	
	}
}
