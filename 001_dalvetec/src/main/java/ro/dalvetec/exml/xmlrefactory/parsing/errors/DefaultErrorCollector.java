package ro.dalvetec.exml.xmlrefactory.parsing.errors;

import java.util.List;

/**
 * The default error collector.
 */
public class DefaultErrorCollector implements ErrorCollector {

  @Override
  public void flush() {
    // W6 TODO
  }

  @Override
  public Object setCallback(ErrorCallback errorCallback) {
    // W6 TODO
    return null;
  }

  @Override
  public List<String> getFailedFiles() {
    // W6 TODO
    return null;
  }
}
