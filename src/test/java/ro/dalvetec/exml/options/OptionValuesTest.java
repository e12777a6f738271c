package ro.dalvetec.exml.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.exml.options.autocorrect.ReplacementPair;

/**
 * Small values kept in the options: auto-correct pairs, media profiles and the edition flags.
 */
public class OptionValuesTest {

  /**
   * Puts the edition back.
   */
  @After
  public void tearDown() {
    EditionChecker.setEdition(null);
  }

  /**
   * A dictionary keeps one substitution per matched text: adding a pair for a known match after
   * removing the old one leaves the new substitution.
   */
  @Test
  public void replacementPairsAreKeyedByMatch() {
    ReplacementPair first = new ReplacementPair("teh", "the");
    ReplacementPair second = new ReplacementPair("teh", "THE");
    assertEquals(first, second);
    assertEquals(first.hashCode(), second.hashCode());
    assertNotEquals(first, new ReplacementPair("adn", "and"));

    Set<ReplacementPair> dictionary = new HashSet<>();
    dictionary.add(first);
    dictionary.remove(second);
    dictionary.add(second);
    assertEquals(1, dictionary.size());
    assertEquals("THE", dictionary.iterator().next().getSubstitution());

    ReplacementPair missing = new ReplacementPair(null, null);
    assertEquals(missing, new ReplacementPair(null, "x"));
    assertFalse(missing.equals(first));
  }

  /**
   * One media profile instance exists per name.
   */
  @Test
  public void mediaProfilesAreShared() {
    assertSame(MediaProfileOption.forName("tv"), MediaProfileOption.forName("tv"));
    assertEquals("css3", MediaProfileOption.forName("css3").getName());
    assertEquals("css3", MediaProfileOption.forName("css3").toString());
  }

  /**
   * A profile needs a name.
   */
  @Test(expected = IllegalArgumentException.class)
  public void mediaProfilesNeedNames() {
    MediaProfileOption.forName(null);
  }

  /**
   * The standard distribution runs until the launcher says otherwise.
   */
  @Test
  public void editionFlags() {
    assertFalse(EditionChecker.isMainEdition());
    assertFalse(EditionChecker.isAlternateEdition());
    EditionChecker.setEdition(EditionChecker.Edition.MAIN);
    assertTrue(EditionChecker.isMainEdition());
    assertFalse(EditionChecker.isAlternateEdition());
    EditionChecker.setEdition(EditionChecker.Edition.ALTERNATE);
    assertTrue(EditionChecker.isAlternateEdition());
    EditionChecker.setEdition(null);
    assertEquals(EditionChecker.Edition.STANDARD, EditionChecker.getEdition());
  }
}
