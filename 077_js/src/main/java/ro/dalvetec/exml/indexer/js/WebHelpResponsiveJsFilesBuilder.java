/*
 * Writes the search data for a responsive web help as JavaScript AMD modules, each shaped as
 * define(function () { return ... }). Every write method opens its own UTF-8 buffered file with
 * try-with-resources, writes the module header, serializes its items with commas only between
 * them, closes the module, and logs I/O errors instead of throwing them. writeIndex first calls
 * writeStopWords for a stopwords module next to the index, then spreads the score map over three
 * index modules. writeLinkToParent turns the TOC-ID pairs from a properties file into pairs of
 * positions in the infos list.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.keywords.KeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Generate the JSON files needed for the search functionality.
 * It actually generates an AMD module that returns a JavaScript object.
 */
public class WebHelpResponsiveJsFilesBuilder extends JsFilesBuilder {
  /**
   * The logger.
   */
  private static final Logger logger = LogManager.getLogger(WebHelpResponsiveJsFilesBuilder.class.getName());
  /**
   * The names of the properties file with map to parents.
   */
  private static final String SEARCH_LINK_TO_PARENT_PROPERTIES_FILE_NAME = "search-link-to-parent.properties";
  /**
   * The value of the parent of the content TOC entry.
   */
  private static final String MAP_STRING = "MAP";
  /**
   * The -1 value.
   */
  private static final int MAP_INDEX = -1;
  
  /**
   * Constructor.
   */
  public WebHelpResponsiveJsFilesBuilder() {
  }

  @Override
  public void writeHTMLInfoList(String file, List<IndexedFileInfo> infos, boolean doStem) {
    Iterator<IndexedFileInfo> it = null;
    if (infos == null) {
      return;
    }
    if (file == null) {
      return;
    }
    
    it = infos.iterator(); 
    try (OutputStream fOut = new FileOutputStream(file);
         OutputStream bout = new BufferedOutputStream(fOut);
         OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8")) {
      
      out.write("define(function () {\n");
      out.write("return [");
      while (it.hasNext()) {
        IndexedFileInfo tempInfo = it.next();
        // Normalizes platform separators, so a relative path "topics\a.html" on Windows is written
        // as "topics/a.html".
        String tempPath = tempInfo.getRelativePath().replace(File.separatorChar, '/');
        String tempTitle = tempInfo.getTitle();
        String tempShortdesc = tempInfo.getShortdesc();
        if (tempTitle != null) {
          tempTitle = tempTitle.replaceAll("\\s+", " ");
          tempTitle = escapeHtml(tempTitle);
          tempTitle = escapeJavaScript(tempTitle);
        }
        if (tempShortdesc != null) {
          tempShortdesc = escapeHtml(tempShortdesc);
          tempShortdesc = escapeJavaScript(tempShortdesc);
        }
        // With a short description, its stripped text goes before the trailing "..."; without one,
        // "..." follows the second separator directly.
        if (tempShortdesc != null) {
          String stripNonAlphabeticalChars = stripNonAlphabeticalChars(tempShortdesc);
          out.write("\"" + tempPath + "@@@" + tempTitle + "@@@" + stripNonAlphabeticalChars + "...\"");
        } else {
          out.write("\"" + tempPath + "@@@" + tempTitle + "@@@...\"");
        }
        // Writes a comma only when another element follows, so the array has no trailing comma.
        if (it.hasNext()) {
          out.write(",");
        }
      }
      
      out.write("];\n");
      out.write("});");
      
      out.flush();
    } catch (IOException ioException) {
      logger.error(ioException, ioException);
    }
  }

  /**
   * For an output file "/out/x.js", this writes "/out/stopwordsx.js" and then "/out/index-1x.js"
   * to "/out/index-3x.js". Null arguments return before any file is written.
   */
  @Override
  public void writeIndex(String file, ScoreRepository scoreRepository, String docLanguage) {
    if (scoreRepository == null || file == null) {
      return;
    }
    
    File fileOut = new File(file);
    // Write stopwords.
    String stopwordsFile = fileOut.getParent() + File.separator + "stopwords" + fileOut.getName();
    try (OutputStreamWriter out = new OutputStreamWriter
      (new BufferedOutputStream(new FileOutputStream(stopwordsFile)), "UTF-8")) {
      writeStopWords(out, scoreRepository);
    } catch (IOException ioException) {
      logger.error(ioException, ioException);
    }
    
    // Write the scores.
    TreeMap<String, String> scores = scoreRepository.getScores();
    // The three files share this one iterator, so each file resumes at the word after the last one
    // written to the previous file.
    Iterator<String> wordsIterator = scores.keySet().iterator();
    int indexSize = scores.size();
    
    // Write the scores in 3 js files using an AMD module.
    for (int i = 1; i <= 3; i++) {
      String fOutName = fileOut.getParent() + File.separator + "index-" + i + fileOut.getName();
      try (OutputStreamWriter out = new OutputStreamWriter(
          new BufferedOutputStream(new FileOutputStream(fOutName)), "UTF-8")) {
        out.write("define(function () {\n");
        out.write("// Auto generated index for searching.\n");
        out.write("return {");
        int count = 0;
        while (wordsIterator.hasNext()) {
          String tstr = wordsIterator.next();
          String tstrEscaped = tstr.replace("\\", "\\\\");
          String score = scores.get(tstr);
          // Strip the ending ";" from score.
          if (score != null && score.endsWith(";")) {
            score = score.substring(0, score.length() - 1);
          } 
          String indexEntry = "\"" + tstrEscaped + "\":" + score;
          out.write(indexEntry);
          count++;
          // Integer division decides the split. With 9 words, count 3 gives 9/3=3, which does not
          // break, and count 4 gives 9/4=2, which breaks. Because count restarts in every file
          // while indexSize stays the total, files 1 and 2 each take 4 words and file 3, which
          // never breaks, takes the last one. An empty map gives three empty objects.
          if (((indexSize / count) < 3) && (i < 3)) {
            break;
          } else {
            if (wordsIterator.hasNext()) {
              out.write(",");
            }
          }
        }
        out.write("};\n");
        out.write("});");
        out.flush();
      } catch (IOException ioException) {
        logger.error(ioException, ioException);
      }
    }
    
    logger.info("Generated index files are located in " + fileOut.getParent());
  }

  /**
   * Produces a module returning keywords, an array of {w: word, p: [phrase IDs]}, and ph, an
   * object from phrase ID to a list of integers. Words are JavaScript-escaped but phrase IDs are
   * written as they are.
   */
  @Override
  public void writeKeywords(String keywordsFileName, IKeywordsRepository keywordsRepository) {
    if (keywordsFileName == null || keywordsRepository == null) {
      return;
    }
    File fileOut = new File(keywordsFileName);
    List<KeywordsRepository.KeywordInfo> keywords = keywordsRepository.getKeywords();
    try (OutputStreamWriter out = new OutputStreamWriter(
          new BufferedOutputStream(new FileOutputStream(fileOut)), "UTF-8")){
        out.append("define(function() {");
        out.append("var keywords=[");
        Iterator<KeywordsRepository.KeywordInfo> iterator = keywords.iterator();
        while (iterator.hasNext()) {
          KeywordsRepository.KeywordInfo kw = iterator.next();
          out.append("{w:\"" + escapeJavaScript(kw.word) + "\",p:[");
          Iterator<String> phIdsIter = kw.phraseIDs.iterator();
          while (phIdsIter.hasNext()) {
            String phID = phIdsIter.next();
            out.append("\"" + phID + "\"");
            
            if (phIdsIter.hasNext()) {
              out.append(",");
            }
          }
          out.append("]}");
          
          if (iterator.hasNext()) {
            out.append(",");
          }
          
        }
        out.append("];");
        out.append("\nvar ph={};\n");
        Map<String, List<Integer>> phraseMap = keywordsRepository.getPhraseMap();
        Iterator<String> iterator1 = phraseMap.keySet().iterator();
        while (iterator1.hasNext()) {
          String phID = iterator1.next();
          out.append("ph[\"" + phID + "\"]=");
          // List.toString gives text such as "[3, 7]", which is also a valid JavaScript array
          // literal.
          out.append(phraseMap.get(phID).toString());
          out.append(";\n");
        }
        out.append("     return {\n         keywords: keywords,\n         ph: ph\n     }\n});\n");
        out.flush();
        out.close();
    } catch (IOException ioException) {
      // Only the exception message is logged here, unlike the other writers, which log the whole
      // exception.
      logger.error("Cannot write search keywords: " + ioException.getMessage());
    }
  }

  /**
   * The caller owns the writer. This method flushes but does not close it, and writeIndex closes
   * it through its own try-with-resources. Stop words are quoted but not escaped.
   */
  @Override
  public void writeStopWords(OutputStreamWriter writer, ScoreRepository scoreRepository) throws IOException {
    if (scoreRepository == null || writer == null) {
      logger.error("Cannot write stopwords, null parameter.");
      return;
    }
    writer.write("define(function() {\n");
    writer.write("// Auto generated list of analyzer stop words that must be ignored by search.\n"
        + "return [");
      ArrayList<String> stopWords = scoreRepository.getStopWords();
      Iterator<String> iterator = stopWords.iterator();
      while (iterator.hasNext()) {
        String nextStopWord = iterator.next();
        writer.write("\"" + nextStopWord + "\"");
        if (iterator.hasNext()) {
          writer.write(",");
        }
      }
    writer.write("];\n");
    writer.write("});");
    writer.flush();
  }
  
  /**
   * Properties keys are topic TOC IDs and values are parent TOC IDs or "MAP". The output maps each
   * topic's position in infos to its parent's position, or to -1 when the parent is "MAP".
   */
  @Override
  public void writeLinkToParent(File outputFile, List<IndexedFileInfo> infos, File webhelpDir) {
    if (infos == null) {
      return;
    }
    if (outputFile == null) {
      return;
    }
    Properties linkToParent = new Properties();
    // With a null webhelpDir the File constructor resolves the name against the working directory.
    File searchLinkToParentFile = new File(webhelpDir, SEARCH_LINK_TO_PARENT_PROPERTIES_FILE_NAME);
    // A missing or unreadable file leaves the properties empty, which produces a module that
    // returns an empty object.
    try (InputStream in = new FileInputStream(searchLinkToParentFile)) {
      linkToParent.load(in);
    } catch (Exception e) {
      // Properties file cannot be read, continue with no mappings.
    }
    
    try (OutputStream fOut = new FileOutputStream(outputFile);
         OutputStream bout = new BufferedOutputStream(fOut);
         OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8")) {
      out.write("/*Maps current topic to its parent: \"topicIndex:parentIndex\". -1 represents the map.*/\n");
      out.write("define(function () {\n");
      out.write("return {");
      
      // When two infos share a TOC ID, put overwrites, so the later position wins.
      Map<String, Integer> topicTocIdsToIndex = new HashMap<String, Integer>();
      for (int i = 0; i < infos.size(); i++) {
        String topicTocID = infos.get(i).getTopicTocID();
        if (topicTocID != null) {
          topicTocIdsToIndex.put(topicTocID, i);
        }
      }

      Set<Map.Entry<Object, Object>> entrySet = linkToParent.entrySet();
      boolean firstEntry = true;
      // Properties iterates in hash order, not file order. With infos [a, b] and properties a=MAP
      // and b=a, the output holds the pairs 0:-1 and 1:0 in either order.
      for (Map.Entry<Object, Object> entry : entrySet) {
        Object topicTocID = entry.getKey();
        Object parentTocID = entry.getValue();
        Integer topicIndex = topicTocIdsToIndex.get(topicTocID);
        StringBuilder sb = new StringBuilder();
        // A pair is dropped when the topic is not among the infos, or when the parent is neither
        // "MAP" nor a known TOC ID (sb is set to null).
        if (topicIndex != null) {
          sb.append(topicIndex).append(":");
          if (MAP_STRING.equals(parentTocID)) {
            sb.append(MAP_INDEX);
          } else {
            Integer parentTopicIDIndex = topicTocIdsToIndex.get(parentTocID);
            if (parentTopicIDIndex != null) {
              sb.append(parentTopicIDIndex);
            } else {
              sb = null;
            }
          }
          if (sb != null) {
            // Dropped pairs make hasNext useless for placing commas, so a first-entry flag decides
            // whether a comma is written.
            if (!firstEntry) {
              out.write(",");
            } else {
              firstEntry = false;
            }
            out.write(sb.toString());
          }
        }
      }

      out.write("};\n");
      
      out.write("});");
      out.flush();
    } catch (Exception e) {
      // Do nothing.
    }
  }
}
