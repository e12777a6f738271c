/*
 * Holds a description in key and a sheet in value. DescriptionCache.getHintResult fills both, and
 * the description is null when no entry matches.
 */
package ro.dalvetec.ecss.component.editor.hints;

public class HintResult<T> {
  private String key;
  private T value;

  public HintResult() { }

  public HintResult(String key, T value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public T getValue() {
    return value;
  }

  public void setValue(T value) {
    this.value = value;
  }
}
