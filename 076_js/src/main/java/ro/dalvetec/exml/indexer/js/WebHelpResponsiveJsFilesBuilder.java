/*
 * Writes the JavaScript data files that the responsive WebHelp search reads, each as a named
 * variable holding an array or object literal. The variables are htmlFileInfoList for topics,
 * stopwords in a file of its own, index1 to index3 mapping words to scores, keywords and ph with a
 * keywordsInfo wrapper, and linkToParent. linkToParent holds positions in the same list that
 * writeHTMLInfoList writes, so the two match only when both receive the list in the same order.
 * Writers open their own UTF-8 files and log or swallow IO failures instead of throwing.
 */
package ro.dalvetec.exml.indexer.js;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.keywords.KeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Builds the JS files for index and search tab needed in WebHelp output in case of responsive
 * output.
 */
public class WebHelpResponsiveJsFilesBuilder  extends JsFilesBuilder {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebHelpResponsiveJsFilesBuilder.class.getName());
  
  /**
   * Properties file which stores information about parents.
   */
  private static final String SEARCH_LINK_TO_PARENT_PROPERTIES_FILE_NAME = "search-link-to-parent.properties";

  /**
   * Parent value that marks a topic whose parent is the map.
   */
  private static final String MAP_STRING = "MAP";
  
  /**
   * Represents the table of contents map index. 
   */
  private static final int MAP_INDEX = -1;
	
  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeHTMLInfoList(java.lang.String, java.util.List, boolean)
   */
  @Override
  public void writeHTMLInfoList(String fileO, List<IndexedFileInfo> list, boolean doStem) {
    Iterator<IndexedFileInfo> it=null;
    // A null list or output path returns before the file is opened.
    if(list==null) return;
    if(fileO==null)return;
    it=list.iterator();
    try(OutputStream fOut = new FileOutputStream(fileO);
        OutputStream bout = new BufferedOutputStream(fOut);
        OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8");){
      out.write("var htmlFileInfoList = [");
      while (it.hasNext()) {
        IndexedFileInfo tempInfo = it.next();
        
        // Paths are normalised to forward slashes, e.g. a\b.html on Windows becomes a/b.html.
        String tempPath = tempInfo.getRelativePath().replace(File.separatorChar, '/');
        String tempTitle = tempInfo.getTitle();
        String tempShortdesc = tempInfo.getShortdesc();
        // Escape the strings
        if (tempTitle != null) {
          // Replace whitespace runs (newlines, tabs) with a single space.
          tempTitle = tempTitle.replaceAll("\\s+"," ");
          // HTML escaping comes first, so the JS escaping also covers the text the HTML step
          // produced.
          tempTitle = escapeHtml(tempTitle);
          tempTitle = escapeJavaScript(tempTitle);
        }
        if (tempShortdesc != null) {
          tempShortdesc = escapeHtml(tempShortdesc);
          tempShortdesc = escapeJavaScript(tempShortdesc);
        }
        
        // Each element is one string of the form path@@@title@@@description..., e.g.
        // "a/b.html@@@Intro@@@Some text..."; with no description it ends in @@@...
        if (tempShortdesc != null) {
          String stripNonAlphabeticalChars = stripNonAlphabeticalChars(tempShortdesc);
          out.write("\"" + tempPath + "@@@" + tempTitle + "@@@" + stripNonAlphabeticalChars + "...\"");
        } else {
          out.write("\"" + tempPath + "@@@" + tempTitle + "@@@...\"");
        }

        // Commas go only between elements, so the array literal has no trailing comma.
        if (it.hasNext()) {
          out.write(",");
        }
      }
        
      out.write("];\n");
      out.flush();
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeIndex(java.lang.String, ro.dalvetec.exml.indexer.score.ScoreRepository, java.lang.String)
   */
  @Override
  public void writeIndex(String indexFileName, ScoreRepository sk, String indexerLanguage){ 
    // Nothing is written when the repository or the file name is null.
    if(sk!=null && indexFileName!=null){
      File fileOut=new File(indexFileName);
      // Write the stop words in a separate file next to the index files.
      String stopwordsFile = fileOut.getParent() + File.separator + "stopwords" + fileOut.getName();
      // For out/index.js this file is out/stopwordsindex.js. A failure here is logged, and the
      // index files are still written.
      try (OutputStreamWriter out = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(stopwordsFile)), "UTF-8")) {
        writeStopWords(out, sk);
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
      
      TreeMap<String, String> scores = sk.getScores();
      // One iterator is shared by the three files, so each file resumes where the last one stopped
      // and the words stay in TreeMap sorted order across them.
      Iterator<String> wordsIterator = scores.keySet().iterator();
      int indexSize = scores.size();
      
      String fOutName;
      //Outer loop - per index file
      for (int i = 1; i <= 3 ; i++) {
        // For out/index.js the names run from out/index-1index.js to out/index-3index.js, and file
        // i declares var indexi.
        fOutName = fileOut.getParent() + File.separator + "index-" + i + fileOut.getName();
        try (OutputStreamWriter out = new OutputStreamWriter(new BufferedOutputStream(
          new FileOutputStream(fOutName)), "UTF-8")){
          out.write("// Auto generated index for searching.\n");
          out.write("var index"+i+" = {");

          int count=0;
          while(wordsIterator.hasNext()){
            String tstr = wordsIterator.next();
            //Escape backslashes and quotes that may appear in words.
            String tstrEscaped = tstr.replace("\\", "\\\\");
            // Backslashes are doubled before quotes are escaped; in the reverse order the
            // backslash just added would be doubled too, e.g. a"b must become a\"b, not a\\"b.
            tstrEscaped = tstrEscaped.replace("\"", "\\\"");
            String score = scores.get(tstr);
            // A trailing semicolon is cut from the stored score text, because here the value sits
            // inside an object literal, where a semicolon would end the statement.
            if (score != null && score.endsWith(";")) {
              score = score.substring(0, score.length() - 1);
            }
            String indexEntry = "\"" + tstrEscaped + "\":" + score;
            out.write(indexEntry);
            count++;
            // Files 1 and 2 stop once the total divided by count, in integer division, drops below
            // 3: with 10 words, 10/4 = 2 stops after 4, giving 4, 4 and 2 words. The check comes
            // before the comma, so a file cut here has no trailing comma; file 3 takes the rest.
            if (indexSize / count < 3 && i < 3) {
              break;
            }
            if(wordsIterator.hasNext()){
                out.write(",");
            }
          }
          
          out.write("};\n");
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
    // Nothing is written if either argument is null.
    if(keywordsFileName==null || keywordsRepository==null) return;
    File fileOut= new File(keywordsFileName);
    List<KeywordsRepository.KeywordInfo> keywords=keywordsRepository.getKeywords();
    try (OutputStreamWriter out=new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(fileOut)),"UTF-8")){
      Iterator<KeywordsRepository.KeywordInfo> iterator=keywords.iterator();
      // Produces var keywords=[{w:"word",p:["id1","id2"]},...]; with commas only between items.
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
      // Each phrase ID maps to its list as rendered by List.toString, e.g. ph["p1"]=[3, 8];
      out.append("\nvar ph={};\n");
      Map<String, List<Integer>> phraseMap = keywordsRepository.getPhraseMap();
      Iterator<String> iterator2 = phraseMap.keySet().iterator();
      while(iterator2.hasNext()){
        String phID=iterator2.next();
        out.append("ph[\""+phID+"\"]=");
        out.append(phraseMap.get(phID).toString());
        out.append(";\n");
      }
      // Both variables are grouped into one keywordsInfo object after they are fully defined.
      out.append("var keywordsInfo = {\n"
          + "    keywords: keywords,\n"
          + "    ph: ph\n"
          + "}\n");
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
    // A null writer or repository logs an error and writes nothing. The writer is flushed but left
    // open for its owner, here writeIndex, to close.
    if(sk!=null && osw!=null){
      // Write the stop words as a JS array.
      osw.write("// Auto generated list of analyzer stop words that must be ignored by search.\n");
      osw.write("var stopwords = [");
      
      ArrayList<String> stopWords = sk.getStopWords();
      
      for(Iterator<String> iterator = stopWords.iterator(); iterator.hasNext();) {
        String nextStopWord = iterator.next();
        // Produces var stopwords = ["a","the"]; with commas only between words.
        osw.write("\"" + nextStopWord + "\"");
        if (iterator.hasNext()) {
          osw.write(",");
        }
      }

      osw.write("];\n");
      
      osw.flush();
    } else {
      logger.error("Cannot write stopwords, null parameter.");
    } 

  }
  
  /**
   * @see ro.dalvetec.exml.indexer.js.JsFilesBuilder#writeLinkToParent(java.io.File, java.util.List, java.io.File)
   */
  @Override
  public void writeLinkToParent(File file, List<IndexedFileInfo> list, File parentDirectory) {
    // A null list or output file returns early. A null parentDirectory makes new File resolve the
    // properties name on its own, relative to the working directory.
    if(list == null) return;
    if(file == null) return;
    Properties linkToParent = new Properties();
    File searchLinkToParentFile = new File(parentDirectory, SEARCH_LINK_TO_PARENT_PROPERTIES_FILE_NAME);
    // If the properties file is missing or unreadable, the properties stay empty and the output is
    // just var linkToParent = {};
    try (InputStream in = new FileInputStream(searchLinkToParentFile)) {
      linkToParent.load(in);
    } catch (Exception e) {
      // Ignore this; we cannot load the properties file.
    }
    
    try (OutputStream fOut = new FileOutputStream(file);
      OutputStream bout = new BufferedOutputStream(fOut);
      OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8");) {
      out.write("/*Maps current topic to its parent: \"topicIndex:parentIndex\". -1 represents the map.*/\n");
      out.write("var linkToParent = {");
      // Maps each topic ID from getTopicTocID to its position in the list. A repeated ID keeps its
      // later position, and topics without an ID are left out.
      Map<String, Integer> topicTocIdsToIndex = new HashMap<String, Integer>();
      for(int i = 0; i < list.size(); i++) {
        String topicTocID = list.get(i).getTopicTocID();
        if(topicTocID != null) {
          topicTocIdsToIndex.put(topicTocID, i);
        }
      }
      
      Set<Map.Entry<Object, Object>> entrySet = linkToParent.entrySet();
      boolean firstEntry = true;
      // Each property is topicID=parentID and is written as topicIndex:parentIndex, e.g. 5:2 when
      // the parent sits at position 2, or 5:-1 when the parent is MAP. Entries whose topic or
      // parent ID is not in the list are dropped, and the output order follows the Properties
      // iteration order, not the list order.
      for (Map.Entry<Object, Object> entry : entrySet) {
        Object topicTocID = entry.getKey();
        Object parentTocID = entry.getValue();
        
        Integer topicIndex = topicTocIdsToIndex.get(topicTocID);
        StringBuilder sb = new StringBuilder();
        if(topicIndex != null) {
          sb.append(topicIndex).append(":");
          if(MAP_STRING.equals(parentTocID)) {
            sb.append(MAP_INDEX);
          } else {
            Integer parentTopicIDIndex = topicTocIdsToIndex.get(parentTocID);
            if(parentTopicIDIndex != null) {
              sb.append(parentTopicIDIndex);
            } else {
              // Nulling the builder marks the entry as skipped, since the topic position was
              // already appended to it.
              sb = null;
            }
          }
          if(sb != null) {
            // firstEntry puts commas only between written entries, so skipped entries leave no
            // stray comma.
            if(!firstEntry) {
              out.write(",");              
            } else {
              firstEntry = false;
            }
            out.write(sb.toString());
          }
        }
      }
      out.write("};\n");
      out.flush();
    } catch (Exception e) {
      // Ignore this; we cannot write the link to parent file.
    }
  }
}
