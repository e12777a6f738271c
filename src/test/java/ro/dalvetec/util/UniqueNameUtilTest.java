package ro.dalvetec.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A duplicated entry gets a name no other entry has.
 */
public class UniqueNameUtilTest {

  @Test
  public void copiesGetTheFirstFreeCounter() {
    List<String> names = Arrays.asList("FOP", "FOP (2)", "Saxon");
    UniqueNameUtil.NameProvider<String> provider = s -> s;
    assertEquals("FOP (3)", UniqueNameUtil.generateUniqueName("FOP", names, provider));
    assertEquals("FOP (3)", UniqueNameUtil.generateUniqueName("FOP (2)", names, provider));
    assertEquals("XEP", UniqueNameUtil.generateUniqueName("XEP", names, provider));
  }
}
