package ro.dalvetec.ecss.autocorrect;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.exml.options.autocorrect.ReplacementPair;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Saves the user's auto-correct edits as a patch file and loads them back.
 */
public class DictionaryManagerTest {

  /** The folder of the patches. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The patch written in the custom folder of the options is found by its language code and
   * replays the deletions, then the additions, escaped characters included.
   */
  @Test
  public void userReplacementsSurviveSaving() throws Exception {
    AdditionalDirectoriesConfig.setAdditionalDirectory(folder.newFolder("prefs").getPath());
    File patches = folder.newFolder("patches");
    ReplacementList list = new ReplacementList();
    list.markAddition(new ReplacementPair("teh", "the"));
    list.markAddition(new ReplacementPair("(c)", "\u00a9 \"&<"));
    list.markDeletion(new ReplacementPair("teh", "the"));
    list.markAddition(new ReplacementPair("adn", "and"));
    list.markDeletion(new ReplacementPair("dont", "don't"));
    list.writeToFile(patches.getPath(), "en-US" + DictionaryLocator.PATCH_SUFFIX);

    DefaultOptions options = new DefaultOptions(false, new Object[][] {
        {"autocorrect.load.user.defined.replacements.fromdefault.folder", Boolean.FALSE},
        {"autocorrect.user.defined.replacements.custom.folder", patches.getPath()}});
    List<String> events = new ArrayList<>();
    new DictionaryManager(options).loadUserReplacements(new LanguageInfo("en_US"),
        new ReplacementHandler() {
          @Override
          public void addBlock(String abbreviatedName, String name) {
          }

          @Override
          public boolean hasPatch(String code) {
            return true;
          }

          @Override
          public void addReplacement(String code, ReplacementPair pair) {
            events.add("+" + code + " " + pair.getMatch() + "=" + pair.getSubstitution());
          }

          @Override
          public void removeReplacement(String code, ReplacementPair pair) {
            events.add("-" + code + " " + pair.getMatch() + "=" + pair.getSubstitution());
          }
        });

    events.subList(0, 2).sort(null);
    events.subList(2, 4).sort(null);
    assertEquals("[-en_US dont=don't, -en_US teh=the, +en_US (c)=\u00a9 \"&<, +en_US adn=and]",
        events.toString());
  }
}
