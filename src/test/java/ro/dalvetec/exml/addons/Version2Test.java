package ro.dalvetec.exml.addons;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Versions of the add-ons.
 */
public class Version2Test {

  /**
   * Equal versions are one entry of a set.
   */
  @Test
  public void equalVersionsAreOneSetEntry() throws Exception {
    Set<Version2> versions = new HashSet<>();
    versions.add(new Version2("1.2.3-rc.1"));
    versions.add(new Version2("1.2.3-rc.1"));
    assertEquals(1, versions.size());
  }
}
