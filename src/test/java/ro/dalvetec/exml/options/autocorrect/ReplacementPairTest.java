package ro.dalvetec.exml.options.autocorrect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import ro.dalvetec.ecss.autocorrect.ReplacementList;

/**
 * The user's changes to an auto-correct dictionary, applied to the dictionary: one substitution
 * per matched text, the latest one wins, and a deletion removes the match whatever its
 * substitution.
 */
public class ReplacementPairTest {

  /**
   * Additions replace the substitution of a known match; deletions win over additions.
   */
  @Test
  public void changesAppliedToDictionary() {
    Set<ReplacementPair> dictionary = new HashSet<>();
    dictionary.add(new ReplacementPair("teh", "the"));
    dictionary.add(new ReplacementPair("adn", "and"));
    dictionary.add(new ReplacementPair("recieve", "receive"));

    ReplacementList changes = new ReplacementList();
    changes.markAddition(new ReplacementPair("teh", "THE"));
    changes.markAddition(new ReplacementPair("wiht", "with"));
    // Deleted by its match alone: the substitution written in the change file may differ.
    changes.markDeletion(new ReplacementPair("adn", null));
    changes.markAddition(new ReplacementPair("recieve", "receive!"));
    changes.markDeletion(new ReplacementPair("recieve", "receive!"));
    changes.applyTo(dictionary);

    Map<String, String> byMatch = new HashMap<>();
    for (ReplacementPair pair : dictionary) {
      byMatch.put(pair.getMatch(), pair.getSubstitution());
    }
    assertEquals(2, byMatch.size());
    assertEquals("THE", byMatch.get("teh"));
    assertEquals("with", byMatch.get("wiht"));
    assertFalse(byMatch.containsKey("adn"));
    assertFalse(byMatch.containsKey("recieve"));
    assertTrue(changes.getAdditions().contains(new ReplacementPair("wiht", "")));
  }
}
