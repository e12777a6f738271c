package ro.dalvetec.exml.indexer.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.indexer.StopWordsPreferences;
import ro.dalvetec.exml.indexer.score.ElementScoreProvider;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Indexing a WebHelp page for the search: its title, short description and TOC id, and the words
 * of its text without the stop words.
 */
public class SaxDocFileParserTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void indexesTitleDescriptionAndWords() throws Exception {
    File page = tmp.newFile("topic.html");
    Files.write(page.toPath(), ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"x.dtd\">"
        + "<html><head><title>Install  the\n Kit</title><meta name=\"wh-toc-id\" content=\"t1\"/></head>"
        + "<body><p class=\"shortdesc\">How to set up.</p><p>The bicycle needs oiling.</p>"

        + "</body></html>").getBytes(StandardCharsets.UTF_8));

    ScoreRepository scores = new ScoreRepository(new ElementScoreProvider(tmp.getRoot().getPath()));
    SaxDocFileParser parser = new SaxDocFileParser(scores, "en", null, false, null,
        new StopWordsPreferences(null, null));
    IndexedFileInfo info = parser.parseDocument(page, "topic.html");

    assertEquals("Install the Kit", info.getTitle());
    assertEquals("How to set up.", info.getShortdesc());
    assertEquals("t1", info.getTopicTocID());
    TreeMap<String, String> words = scores.getScores();
    assertTrue(words.toString(), words.containsKey("bicycle"));
    assertFalse(words.toString(), words.containsKey("the"));
  }
}
