/*
 * Returns a copy of a Lucene stop-word set without the words in an exclusion list, or the same set
 * when that list is null or empty.
 */
package ro.dalvetec.exml.indexer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.analysis.util.CharArraySet;

public class IndexerUtil {
    public static CharArraySet removeStopWords(CharArraySet stopWords, List<String> stopWordsExclude) {
      CharArraySet output;
      if (stopWordsExclude != null && !stopWordsExclude.isEmpty()) {
        List<Object> newSW = new ArrayList<>();
        for (Iterator iterator = stopWords.iterator(); iterator.hasNext();) {
          Object sw = iterator.next();
          if (sw instanceof char[]) {
            String csw = new String((char[]) sw);
            // Matching is exact, by String equality.
            if (stopWordsExclude != null && !stopWordsExclude.contains(csw)) {
              newSW.add(csw);
            }
          }
        }
        // The new set is case-sensitive, whatever the input set used.
        output = new CharArraySet(newSW, false);
      } else {
        output = stopWords;
      }
      return output;
    }
}
