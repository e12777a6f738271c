package ro.dalvetec.exml.indexer.js;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * The js files builder.
 */
public class JsFilesBuilder {
  /**
   * Write link to parent.
   * @param file The file.
   * @param filesDescription The files description.
   * @param parentDirectory The parent directory.
   */
  public void writeLinkToParent(File file, List<IndexedFileInfo> filesDescription, File parentDirectory) {
    // W6 TODO
  }

  /**
   * Write htmlinfo list.
   * @param fileO The file o.
   * @param list The list.
   * @param doStem The do stem.
   */
  public void writeHTMLInfoList(String fileO, List<IndexedFileInfo> list, boolean doStem) {
    // W6 TODO
  }

  /**
   * Write index.
   * @param indexFileName The index file name.
   * @param sk The sk.
   * @param indexerLanguage The indexer language.
   */
  public void writeIndex(String indexFileName, ScoreRepository sk, String indexerLanguage) {
    // W6 TODO
  }

  /**
   * Write keywords.
   * @param keywordsFileName The keywords file name.
   * @param keywordsRepository The keywords repository.
   */
  public void writeKeywords(String keywordsFileName, IKeywordsRepository keywordsRepository) {
    // W6 TODO
  }

  /**
   * Write stop words.
   * @param osw The osw.
   * @param sk The sk.
   */
  public void writeStopWords(OutputStreamWriter osw, ScoreRepository sk) throws IOException {
    // W6 TODO
  }
}
