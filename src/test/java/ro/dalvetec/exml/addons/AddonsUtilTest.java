package ro.dalvetec.exml.addons;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.exml.options.EditionChecker;

/**
 * The add-ons offered by each edition.
 */
public class AddonsUtilTest {

  /**
   * Back to the standard edition.
   */
  @After
  public void tearDown() {
    EditionChecker.setEdition(null);
  }

  /**
   * The main edition leaves out the AI add-ons and keeps the others.
   */
  @Test
  public void mainEditionKeepsTheAddonsThatAreNotAi() {
    EditionChecker.setEdition(EditionChecker.Edition.MAIN);
    ExtensionInfo git = new ExtensionInfo("git.support", "Git", null,
        ExtensionInfo.ExtensionType.PLUGIN, null, null, null, null);
    ExtensionInfo positron = new ExtensionInfo("oxygen.ai.positron.addon", "AI Positron", null,
        ExtensionInfo.ExtensionType.PLUGIN, null, null, null, null);
    assertArrayEquals(new ExtensionInfo[] {git},
        AddonsUtil.filterAiAddons(new ExtensionInfo[] {positron, git}));
  }
}
