package ro.dalvetec.exml.indexer;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.indexer.score.ScoreRepository;

/**
 * A class for index attributes with text. 
 */
public class AttributeValueIndexer {
	private ArrayList<MetaTagIndexer> tagAttributeExtractor;
	private ScoreRepository scoreRepository;
	
	/**
	 * Constructor.
	 * @param sr ScoreRepository
	 * @param tagAttrHandler ITextIndexer
	 */
	public AttributeValueIndexer(ScoreRepository sr, ITextIndexer tagAttrHandler){
		scoreRepository = sr;
		
		// maintain the list of <meta> content
		tagAttributeExtractor = new ArrayList<MetaTagIndexer>();
		// Only meta names "keywords", "indexterms" and "description" are indexed; the first two
		// are split on commas, "description" on spaces.
		tagAttributeExtractor.add(new MetaTagIndexer("keywords", ",", tagAttrHandler));
		tagAttributeExtractor.add(new MetaTagIndexer("indexterms", ",", tagAttrHandler));
		tagAttributeExtractor.add(new MetaTagIndexer("description", " ", tagAttrHandler));
	}
	
	/**
	 * Index the attribute value.
	 * @param elementName Element name.
	 * @param attributes Attributes.
	 */
	public void indexAttribute(String elementName, Attributes attributes){
		// from the list of meta tag indicated, pick up the ones matching the name
		Iterator<MetaTagIndexer> iterator = tagAttributeExtractor.iterator();
		while(iterator.hasNext()){
			MetaTagIndexer aTag = iterator.next();
			// Every extractor sees every element, but each yields text only for a meta element
			// whose name matches its own, so other elements add no words.
			aTag.index(elementName, attributes, scoreRepository);
		}
	}
}
