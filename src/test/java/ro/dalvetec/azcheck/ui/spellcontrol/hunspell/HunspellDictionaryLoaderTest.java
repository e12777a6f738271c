package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.azcheck.ui.HighlightPainter2;
import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryException;
import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The spell check with the Hunspell dictionaries: the shipped en_US one, as a text page checks
 * with it, and the dictionaries of a folder.
 */
public class HunspellDictionaryLoaderTest {

  /** The folder of the documents and dictionaries. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A text page that the editor manager opens underlines the words that the shipped English
   * dictionary does not know, and the session suggests their corrections.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void textPageUnderlinesTheWordsTheShippedDictionaryLacks() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("t.xml");
    Files.write(file.toPath(), "<t><!-- teh helo --> The cats don't sleep</t>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    BaseEditorPage page = (BaseEditorPage) editor.getCurrentPage();
    List<String> underlined = new ArrayList<>();
    for (int i = 0; i < 100 && underlined.size() < 2; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
      underlined.clear();
      for (Highlighter.Highlight h : page.getEditorPane().getHighlighter().getHighlights()) {
        if (h.getPainter() instanceof HighlightPainter2) {
          underlined.add(page.getEditorPane().getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
        }
      }
    }
    underlined.sort(null);
    assertEquals(Arrays.asList("helo", "teh"), underlined);
    assertEquals("the", SpellCheckSession.getSuggestions("teh", null)[0]);
    assertEquals("hello", SpellCheckSession.getSuggestions("helo", null)[0]);
  }

  /**
   * A folder's dictionary is found by its language alone and checks the words its affix rules
   * make; a language without a dictionary is refused.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void folderDictionaryByLanguage() throws Exception {
    File dicts = folder.newFolder("dicts");
    Files.write(new File(dicts, "de_DE.aff").toPath(),
        "SET UTF-8\nTRY esianrt\nSFX S Y 1\nSFX S 0 es .\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(dicts, "de_DE.dic").toPath(), "2\nHaus/S\nBaum\n".getBytes(StandardCharsets.UTF_8));
    HunspellDictionaryLoader loader = new HunspellDictionaryLoader(dicts.getPath(), null,
        HunspellDictionaryLoader.SHIPPED_DICTIONARIES);
    List<String> codes = new ArrayList<>();
    for (LanguageInfo language : loader.listLanguages()) {
      codes.add(language.getCode());
    }
    assertEquals(Arrays.asList("de_DE", "en_US"), codes);

    Dictionary german = loader.getDictionary("de");
    assertTrue(german.isCorrect("das Hauses", 4, 6));
    assertFalse(german.isCorrect("Hause", 0, 5));
    assertArrayEquals(new String[] {"Haus", "Hauses"}, german.suggest("Hause", 0, 5));
    try {
      loader.getDictionary("fr-FR");
      fail("No French dictionary");
    } catch (DictionaryException e) {
      // Expected: text in French is not checked.
    }
  }
}
