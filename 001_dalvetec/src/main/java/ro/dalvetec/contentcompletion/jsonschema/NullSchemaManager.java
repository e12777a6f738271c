/*
 * A schema manager that has no schema: isReady reports false, every query returns null, and
 * setSchemaUrl, setSchemaUrls, setInputSources and refresh do nothing. EditorSchemaProvider
 * returns an anonymous subclass of it when no schema is found, so callers always get a manager but
 * must still handle null results.
 */
package ro.dalvetec.contentcompletion.jsonschema;

import java.net.URL;
import java.util.List;

import org.everit.json.schema.Schema;
import org.xml.sax.InputSource;

import ro.dalvetec.contentcompletion.context.CompletionContext;

/**
 * Null schema manager.
 *
 */
public class NullSchemaManager implements SchemaManager {

  @Override
  public URL[] getSchemaUrls() {
    return null;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void setSchemaUrl(URL schemaUrl) {
    // Noop
  }

  @Override
  public void setSchemaUrls(URL[] schemaUrls) {
    // Noop
  }

  @Override
  public void refresh() {
    // Noop
  }

  @Override
  public void setInputSources(InputSource[] sources) {
    // Noop
  }

  @Override
  public Exception getError() {
    return null;
  }

  @Override
  public String getStatusMessage() {
    return null;
  }

  /**
   * Returns null rather than an empty list, which the SchemaManager contract reads as "none
   * available", so callers must check for null before iterating.
   */
  @Override
  public List<CompletionData> getChildEntries(CompletionContext context) {
    return null;
  }

  @Override
  public List<CompletionData> getAttributeEntries(CompletionContext context) {
    return null;
  }

  @Override
  public String getDocumentation(String elementpath) {
    return null;
  }

  @Override
  public Schema getSchemaFor(String nodePath) {
    return null;
  }

  @Override
  public String getSchemaId() {
    return null;
  }

  @Override
  public String getSchemaLocation(String path) {
    return null;
  }

  @Override
  public String getSystemId2() {
    return null;
  }
}
