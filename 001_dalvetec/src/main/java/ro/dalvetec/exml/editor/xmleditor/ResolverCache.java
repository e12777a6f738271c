package ro.dalvetec.exml.editor.xmleditor;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;

/**
 * The context of a batch validation: it keeps the validators of the last schemas used, so that the
 * files validated against the same schemas do not compile them again.
 */
public class ResolverCache extends CacheBase implements XmlEditorContext {

  /**
   * The validators, by schemas, the least recently used first.
   */
  private final Map<List<SchemaDescriptor>, ValidationScanner> validators;

  /**
   * Constructor.
   *
   * @param capacity How many validators are kept.
   */
  public ResolverCache(int capacity) {
    this.validators = new LinkedHashMap<List<SchemaDescriptor>, ValidationScanner>(16, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<List<SchemaDescriptor>, ValidationScanner> eldest) {
        return size() > capacity;
      }
    };
  }

  /**
   * Returns the validator of some schemas: the kept one, or a new one that is kept.
   *
   * @param schema The schemas.
   * @return The validator.
   */
  public synchronized ValidationScanner createValidator(SchemaDescriptor[] schema) {
    if (!isEnabled() || hasUnsupportedSchemas(schema)) {
      return super.createValidator(schema);
    }
    List<SchemaDescriptor> key = Arrays.asList(schema != null ? schema.clone() : new SchemaDescriptor[0]);
    ValidationScanner validator = validators.get(key);
    if (validator == null) {
      validator = super.createValidator(schema);
      validators.put(key, validator);
    }
    return validator;
  }

  /**
   * @see CacheBase#clearCaches()
   */
  @Override
  protected synchronized void clearCaches() {
    validators.clear();
  }
}
