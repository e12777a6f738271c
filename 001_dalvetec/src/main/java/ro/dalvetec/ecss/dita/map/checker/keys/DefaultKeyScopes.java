package ro.dalvetec.ecss.dita.map.checker.keys;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The profiling attributes every DITA document can filter on, whatever its domains declare.
 */
public interface DefaultKeyScopes {
  /** The DITA filtering attributes. */
  Set<String> DEFAULT_SCOPES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
      "audience", "platform", "product", "otherprops", "props", "deliveryTarget")));
}
