/*
 * Writes the JavaScript data files that the classic WebHelp search reads: a fil array of indexed
 * topics, word scores split over three index-N files, and a keywords array with a phrase map. The
 * first index file also starts with the stop words and the indexer language, because writeIndex
 * calls writeStopWords on that file's writer. Each writer opens its own UTF-8 file, builds JS
 * statements by string concatenation, and logs any IOException instead of throwing it.
 */
package ro.dalvetec.exml.indexer.js;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.keywords.KeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Builds the JS files for index and search tab needed in WebHelp output in case of classic
 * output.
 */
public class WebHelpClassicJsFilesBuilder extends JsFilesBuilder {

  private static final Logger logger = LoggerFactory.getLogger(WebHelpClassicJsFilesBuilder.class.getName());

  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeLinkToParent(java.io.File, java.util.List, java.io.File)
   */
  @Override
  public void writeLinkToParent(File file, List<IndexedFileInfo> filesDescription, File parentDirectory) {
      // Nothing to write for the classic output.
  }
	
  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeHTMLInfoList(java.lang.String, java.util.List, boolean)
   */
  @Override
  public void writeHTMLInfoList(String fileO, List<IndexedFileInfo> list, boolean doStem){
    // Running key for the fil entries; it rises once per topic, so the keys are "0", "1", ... in
    // list order.
    int i=0;
    Iterator<IndexedFileInfo> it=null;
    // A null list or output path returns before any file is created or truncated.
    if(list==null) return;
    if(fileO==null) return;
    it=list.iterator();
    try(OutputStream fOut = new FileOutputStream(fileO);
        OutputStream bout = new BufferedOutputStream(fOut);
        OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8");){
	    out.write("fil = new Array();\n");
	    while(it.hasNext()){
	      IndexedFileInfo tempInfo = it.next();

	      // Paths are normalised to forward slashes, e.g. a\b.html on Windows becomes a/b.html.
	      String tempPath = tempInfo.getRelativePath().replace(File.separatorChar, '/');
	      String tempTitle = tempInfo.getTitle();
	      String tempShortdesc = tempInfo.getShortdesc();
	      // Escape the strings
	      if (tempTitle != null) {
	        // Replace whitespace runs (newlines, tabs) with a single space.
	        tempTitle = tempTitle.replaceAll("\\s+"," ");
	        // HTML escaping runs before JavaScript escaping, so the JS step also covers the text
	        // the HTML step produced.
	        tempTitle = escapeHtml(tempTitle);
	        tempTitle = escapeJavaScript(tempTitle);
	      }
	      if (tempShortdesc != null) {
	        tempShortdesc = escapeHtml(tempShortdesc);
	        tempShortdesc = escapeJavaScript(tempShortdesc);
	      }
  	     
	      // Path, title and description are packed into one string split by @@@, and the
	      // description is always followed by "..."; e.g. fil["0"]= "a/b.html@@@Intro@@@Some
	      // text..."; while a missing description leaves just @@@...
	      if(tempShortdesc!=null){
	        String stripNonAlphabeticalChars = stripNonAlphabeticalChars(tempShortdesc);
	          
	        stripNonAlphabeticalChars = stripNonAlphabeticalChars + "...";

	        out.write("fil[\""+i+"\"]= \""+tempPath+"@@@"+tempTitle+"@@@"+stripNonAlphabeticalChars+"\";\n");
	        i++;
	      }else{
	        out.write("fil[\""+i+"\"]= \""+tempPath+"@@@"+tempTitle+"@@@...\";\n");
	        i++;
	      }
	    }
  	    
      // These statements are written after all entries; they set the stemming flag and mark the
      // search data as loaded.
      out.write("var doStem = " + doStem + ";");
	    
	    out.write("searchLoaded = true;");
	    out.flush();
    }catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeIndex(java.lang.String, ro.dalvetec.exml.indexer.score.ScoreRepository, java.lang.String)
   */
  @Override
  public void writeIndex(String indexFileName, ScoreRepository sk, String indexerLanguage){
    if(sk!=null && indexFileName!=null){
        TreeMap<String, String> scores=sk.getScores();
		// One iterator is shared by all three files, so each file resumes at the word where the
		// previous one stopped and each word is written at most once, in the TreeMap's sorted
		// order.
		Iterator<String> wordsIterator = scores.keySet().iterator();
		int indexSize=scores.size();
    	File fileOut=new File(indexFileName);
        String fOutName;
        //Outer loop - per index file
        for (int i = 1; i <= 3 ; i++) {
        	// The names prefix the given file name, e.g. out/index.js gives out/index-1index.js,
        	// out/index-2index.js and out/index-3index.js.
        	fOutName = fileOut.getParent() + File.separator + "index-" + i + fileOut.getName();
        	try(OutputStreamWriter out = new OutputStreamWriter(new BufferedOutputStream(
        			new FileOutputStream(fOutName)), "UTF-8")){
        		int count=0;
        		//Write the stop words only in the first index file.
        		if (i == 1) {
        			// Only the first file carries the stop words and the indexer language.
        			writeStopWords(out, sk);
        			out.write("\nvar indexerLanguage=\"" + indexerLanguage + "\";\n");
        		}
        		out.write("\n// Auto generated index for searching.\n");
        		while(wordsIterator.hasNext()){
        				String tstr = wordsIterator.next();
        				//Escape backslashes and quotes that may appear in words.
        				String tstrEscaped = tstr.replace("\\", "\\\\");
        				// Backslashes are doubled before quotes are escaped; in the other order
        				// the backslash just added would be doubled too, e.g. a"b must become
        				// a\"b, not a\\"b.
        				tstrEscaped = tstrEscaped.replace("\"", "\\\"");
        				// The score text from the repository is written verbatim as the assigned
        				// value.
        				String indexEntry = "w[\""+tstrEscaped+"\"]="+scores.get(tstr)+"\n";
        				out.write(indexEntry);
        				count++;
        				// Integer division ends files 1 and 2 once count passes about a third of
        				// the total: with 10 words, 10/4 = 2 < 3 stops after 4 words, so the files
        				// get 4, 4 and 2. File 3 never breaks and takes the rest; an empty map
        				// writes only the headers.
        				if (indexSize / count < 3 && i < 3) {
        					break;
        				}
        		}
        		out.write("\n");
        		out.flush();
        	}catch (IOException e) {
        		logger.error(e.getMessage(), e);
        	}
        }
        

        
        logger.info("Generated index files are located in " + fileOut.getParent());
    }
  } 
  
  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeKeywords(java.lang.String, ro.dalvetec.exml.indexer.keywords.IKeywordsRepository)
   */
  @Override
  public void writeKeywords(String keywordsFileName, IKeywordsRepository keywordsRepository) {
    if(keywordsFileName==null || keywordsRepository==null) return;
    File fileOut= new File(keywordsFileName);
    List<KeywordsRepository.KeywordInfo> keywords=keywordsRepository.getKeywords();
    try (OutputStreamWriter out=new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(fileOut)),"UTF-8")){
      Iterator<KeywordsRepository.KeywordInfo> iterator=keywords.iterator();
      // Produces var keywords=[{w:"word",p:["id1","id2"]},...]; commas go only between items, so
      // neither array ends with one.
      out.append("var keywords=[");
      while(iterator.hasNext()){
        KeywordsRepository.KeywordInfo kw =iterator.next();
        out.append("{w:\""+escapeJavaScript(kw.word)+"\",p:[");
        Iterator<String> phIdsIter=kw.phraseIDs.iterator();
        while(phIdsIter.hasNext()){
          String phID=phIdsIter.next();
          out.append("\""+phID+"\"");
          if(phIdsIter.hasNext())out.append(",");
        }
        out.append("]}");
        if(iterator.hasNext())out.append(",");
      }
      out.append("];");
      // Each phrase ID then maps to its list as rendered by List.toString, e.g. ph["p1"]=[3, 8];
      out.append("\nvar ph={};\n");
      Map<String, List<Integer>> phraseMap = keywordsRepository.getPhraseMap();
      Iterator<String> iterator2 = phraseMap.keySet().iterator();
      while(iterator2.hasNext()){
        String phID=iterator2.next();
        out.append("ph[\""+phID+"\"]=");
        out.append(phraseMap.get(phID).toString());
        out.append(";\n");
      }
      out.flush();
      out.close();
    } catch (IOException e) {
    	logger.error("Cannot write search keywords: " + e.getMessage());
    }

  }

  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeStopWords(java.io.OutputStreamWriter, ro.dalvetec.exml.indexer.score.ScoreRepository)
   */
  @Override
  public void writeStopWords(OutputStreamWriter osw, ScoreRepository sk) throws IOException{
    // A null writer or repository logs an error and writes nothing. The writer is flushed but not
    // closed, because the caller still owns the stream.
    if(sk!=null && osw!=null){
      osw.write("// Auto generated list of analyzer stop words that must be ignored by search.\n");
      osw.write("stopWords = new Array();\n");
      ArrayList<String> stopWords = sk.getStopWords();
      int stopWordsCounter = 0;
      for(Iterator<String> iterator = stopWords.iterator(); iterator.hasNext();) {
        String nextStopWord = iterator.next();
        // Emits one indexed assignment per word, e.g. stopWords[0]= "the";
        osw.write("stopWords[" + stopWordsCounter + "]= \"" + nextStopWord + "\";\n");
        stopWordsCounter++;
      }
      osw.flush();
    } else {
      logger.error("Cannot write stopwords, null parameter.");
    } 
  }

}
