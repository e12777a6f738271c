/*
 * Sums the scores of a list of resolvers, with an ElementScore always first and others appended by
 * addResolver; update forwards the same map to each resolver.
 */
package ro.dalvetec.exml.indexer.score;

import java.util.ArrayList;
import java.util.Map;

public class ScoreBuilder implements ScoreResolver {		
	
	private ArrayList<ScoreResolver> resolvers;
	private String propertiesDir;

	public ScoreBuilder(String propertiesDir) { 
		resolvers= new ArrayList<ScoreResolver>();
		// Null becomes an empty string, so ElementScore loads its etc/ resource.
		this.propertiesDir=(propertiesDir==null)?"":propertiesDir;
		resolvers.add(new ElementScore(this.propertiesDir));
	}	
	
	public void addResolver(ScoreResolver resolver){
		resolvers.add(resolver);
	}
	
	@Override
	public int getScore(String path, String element) {
		int score=0;
		for(ScoreResolver resolver:resolvers){
			score+=resolver.getScore(path, element);
		}
		return score;
	}

	@Override
	public void update(Map<String, String> updatedScore) {
		for(ScoreResolver s : resolvers){
			s.update(updatedScore);
		}
	}
}
