package ro.dalvetec.contentcompletion.xml.schema;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * Helps to manage more than one scheme at the same time.
 * The sources that are set are used together with the built-in sources, which follow them.
 */
public abstract class MultiSchemaManager extends SchemaManager {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MultiSchemaManager.class);

  /**
   * Sources set using the {@link #setInputSources(InputSource[])} method.
   */
  protected InputSource[] sourceInputs;

  /**
   * Constructor.
   */
  public MultiSchemaManager() {
    LOG.debug("Multiple schema manager constructor.");
    // This runs from the constructor, so subclass overrides of getBuiltinSources run before
    // subclass fields are initialized and must not depend on them.
    setInputSources(new InputSource[0]);
  }

  /**
   * The builtin sources.
   *
   * @return The builtin sources.
   */
  protected abstract InputSource[] getBuiltinSources();

  /**
   * @see SchemaManager#setInputSources(org.xml.sax.InputSource[])
   */
  @Override
  public void setInputSources(InputSource[] sources) {
    // Only the caller's sources are kept here. The superclass receives them followed by the
    // built-in ones.
    sourceInputs = sources;
    InputSource[] builtins = getBuiltinSources();

    // Call super to continue the initialization
    super.setInputSources(concatSources(sourceInputs, builtins));
  }

  /**
   * Concatenate two input sources arrays.
   *
   * @param sources1 First sources.
   * @param sources2 Sources appended after the first ones.
   *
   * @return The concatenated sources
   */
  protected InputSource[] concatSources(InputSource[] sources1, InputSource[] sources2) {
    // Null arrays count as empty, so the result is never null. For example 2 and 3 sources give 5,
    // with the second array at indices 2 to 4.
    int length1 = 0;
    int length2 = 0;
    if (sources1 != null) {
      length1 = sources1.length;
    }
    if (sources2 != null) {
      length2 = sources2.length;
    }

    InputSource[] result = new InputSource[length1 + length2];

    if (sources1 != null) {
      System.arraycopy(sources1, 0, result, 0, length1);
    }
    if (sources2 != null) {
      System.arraycopy(sources2, 0, result, length1, length2);
    }

    return result;
  }
}
