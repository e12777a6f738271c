package ro.dalvetec.exml.indexer.js;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Writes the JavaScript files the WebHelp search reads: the word index, the list of pages, the
 * links of the topics to their parents, the keywords and the stop words.
 */
public abstract class JsFilesBuilder {

  /**
   * Writes the list of the indexed pages.
   *
   * @param fileName The file to write.
   * @param infos The indexed pages.
   * @param doStem <code>true</code> if the words were stemmed.
   */
  public abstract void writeHTMLInfoList(String fileName, List<IndexedFileInfo> infos, boolean doStem);

  /**
   * Writes the word index.
   *
   * @param indexFileName The file to write.
   * @param scoreRepository The scores of the words.
   * @param indexerLanguage The two-letter language code.
   */
  public abstract void writeIndex(String indexFileName, ScoreRepository scoreRepository, String indexerLanguage);

  /**
   * Writes the links of the topics to their parents.
   *
   * @param file The file to write.
   * @param infos The indexed pages.
   * @param parentDirectory The directory holding the table of contents links.
   */
  public abstract void writeLinkToParent(File file, List<IndexedFileInfo> infos, File parentDirectory);

  /**
   * Writes the keywords.
   *
   * @param keywordsFileName The file to write.
   * @param keywordsRepository The keywords.
   */
  public abstract void writeKeywords(String keywordsFileName, IKeywordsRepository keywordsRepository);

  /**
   * Writes the stop words.
   *
   * @param osw Where to write.
   * @param scoreRepository Holds the stop words.
   * @throws IOException When writing fails.
   */
  public abstract void writeStopWords(OutputStreamWriter osw, ScoreRepository scoreRepository) throws IOException;

  /**
   * @param text A text.
   * @return The text with the HTML special characters written as entities.
   */
  protected String escapeHtml(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * @param text A text.
   * @return The text made fit to stand in a JavaScript string literal.
   */
  protected String escapeJavaScript(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '/': sb.append("\\/"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        default:
          if (c < 0x20) {
            sb.append(String.format("\\u%04X", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /**
   * @param text A text.
   * @return The text without the characters that are neither letters nor digits at its end, so
   *         an ellipsis can follow it.
   */
  protected String stripNonAlphabeticalChars(String text) {
    int end = text.length();
    while (end > 0 && !Character.isLetterOrDigit(text.charAt(end - 1))) {
      end--;
    }
    return text.substring(0, end);
  }
}
