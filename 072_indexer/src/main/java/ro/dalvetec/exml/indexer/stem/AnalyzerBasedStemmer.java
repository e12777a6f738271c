/*
 * Reduces text to stemmed form by passing it through a Lucene analyzer chosen by language code in
 * the constructor. The stem method then joins every token the analyzer emits. One analyzer is kept
 * per stemmer and reused on each stem call, and an unsupported code makes construction throw, so
 * stem always has an analyzer.
 */
package ro.dalvetec.exml.indexer.stem;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.br.BrazilianAnalyzer;
import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.el.GreekAnalyzer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.es.SpanishAnalyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.hu.HungarianAnalyzer;
import org.apache.lucene.analysis.hy.ArmenianAnalyzer;
import org.apache.lucene.analysis.it.ItalianAnalyzer;
import org.apache.lucene.analysis.pt.PortugueseAnalyzer;
import org.apache.lucene.analysis.ro.RomanianAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * A stemmer based on an analyzer. 
 */
public class AnalyzerBasedStemmer implements Stemmer {

	/**
	 * Analyzer.
	 */
	private Analyzer analyzer = null;
	
	/**
	 * Constructor.
	 * @param lang The language.
	 * @throws StemmerLanguageNotSupportedException The language is not supported.
	 */
	public AnalyzerBasedStemmer(String lang) throws StemmerLanguageNotSupportedException{
		if("en".equals(lang)){
			analyzer = new EnglishAnalyzer();
		} else if("ar".equals(lang)){
			analyzer = new ArmenianAnalyzer();
		} else if("br".equals(lang)){
			analyzer = new BrazilianAnalyzer();
		} else if("cs".equals(lang)){
			analyzer = new CzechAnalyzer();
		} else if("de".equals(lang)){
			analyzer = new GermanAnalyzer();
		} else if("es".equals(lang)){
			analyzer = new SpanishAnalyzer();
		} else if("fr".equals(lang)){
			analyzer = new FrenchAnalyzer();
		} else if("gr".equals(lang)){
			analyzer = new GreekAnalyzer();
		} else if("hu".equals(lang)){
			analyzer = new HungarianAnalyzer();
		}else if("it".equals(lang)){
			analyzer = new ItalianAnalyzer();
		} else if("pt".equals(lang)){
			analyzer = new PortugueseAnalyzer();
		} else if("ro".equals(lang)){
		  analyzer = new RomanianAnalyzer();
		} else if("ru".equals(lang)){
      analyzer = new RussianAnalyzer();
    } else {
			// Any other code, null included, lands here, since each test calls equals on the
			// literal.
			throw new StemmerLanguageNotSupportedException();
		}
	}
	
	@Override
	public String stem(String in) {
		StringBuilder result = new StringBuilder();
		
		try {
			TokenStream tStream = analyzer.tokenStream("contents", new StringReader(in));
			
			CharTermAttribute charTermAttribute =  tStream.addAttribute(CharTermAttribute.class);
			// Lucene requires reset before the first incrementToken, or the stream throws an
			// IllegalStateException.
			tStream.reset();
			while (tStream.incrementToken()) {
			  // Tokens are joined with no separator: with English, "running dogs" becomes "run"
			  // and "dog", giving "rundog". Stop words the analyzer drops add nothing.
			  result.append(charTermAttribute.toString());
			}
			// Closing the stream lets the shared analyzer hand out a stream again on the next stem
			// call.
			tStream.close();
		} catch (IOException e){
			// Ignored, the collected result is returned
		}
		// After an IOException this holds only the tokens read before the failure, and empty input
		// gives "".
		return result.toString();
	}

}
