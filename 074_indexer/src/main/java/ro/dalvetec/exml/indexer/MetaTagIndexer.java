package ro.dalvetec.exml.indexer;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.indexer.score.ScoreRepository;

/**
 * A class for index <meta> tags.
 */
public class MetaTagIndexer {
	private String attrName;
	private String wordSeparator;
	private ITextIndexer textIndexer;
	
	/**
	 * Constructor.
	 * 
	 * @param name Meta tag name.
	 * @param wordSeparator Word separator.
	 * @param textIndexer Indexer that receives the words.
	 */
	public MetaTagIndexer(String name, String wordSeparator, ITextIndexer textIndexer){
		this.attrName = name;
		this.wordSeparator = wordSeparator;
		this.textIndexer = textIndexer;
	}
	
	/**
	 * Returns the content of the attribute with the value provided in 
	 * the constructor.
	 * @param qName Element full name.
	 * @param attributes Element attributes.
	 * @return Content, "" if no content.
	 */
	private String getTextToIndex(String qName, Attributes attributes){
		String toReturn = null;
		// Only meta elements whose name attribute matches, ignoring case, give text. Everything
		// else returns "", which yields no tokens.
		if (qName != null && qName.equalsIgnoreCase("meta"))
		{
			String mAttrName = attributes.getValue("name");
			if(mAttrName != null && mAttrName.equalsIgnoreCase(this.attrName)){
				toReturn = attributes.getValue("content");
			}
		}
		if(toReturn == null){
			toReturn = "";
		}
		return toReturn;
	}

	/**
	 * Index text from attributes.
	 * @param tagName Tag name.
	 * @param attributes Attributes.
	 * @param scoreRepository Score Repository.
	 */
	public void index(String tagName, Attributes attributes, ScoreRepository scoreRepository){
		String text = this.getTextToIndex(tagName, attributes);
		// For example, content "xml, dita" split on "," gives "xml" and " dita", which is trimmed
		// to "dita".
		StringTokenizer st = new StringTokenizer(text,this.wordSeparator);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			// Each token gets its own meta_<name> scoring context. The text is indexed only when
			// that start is accepted, and endElementScore follows either way.
			if (scoreRepository.startElementScore("meta_".concat(attrName))) {
				textIndexer.indexText(token, true);
			}
			scoreRepository.endElementScore();
		}
	}
}
