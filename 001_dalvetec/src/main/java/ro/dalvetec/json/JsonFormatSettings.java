/*
 * Collects the JSON formatting settings from the global options: tab use, indent size and key
 * sorting. When indent detection on open is enabled, indentation detected in the document replaces
 * the first two.
 */
package ro.dalvetec.json;

import ro.dalvetec.exml.editor.indent.FormattingPreferences;
import ro.dalvetec.exml.options.Options;

@SuppressWarnings("all")
public class JsonFormatSettings {
  private boolean useTabs;
  
  private int indentSize;
  
  private boolean sortKeys;
  
  public JsonFormatSettings(final FormattingPreferences formattingPreferences) {
    this.useTabs = (Boolean.valueOf(Options.getInstance().getBooleanProperty("editor.use.tabs"))).booleanValue();
    this.indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    boolean _booleanProperty = Options.getInstance().getBooleanProperty("editor.detect.indent.on.open");
    if (_booleanProperty) {
      if (formattingPreferences != null && formattingPreferences.isIndentDetected()) {
        // Kind 0 keeps the tab choice from the options, kind 1 selects tabs, and any other kind
        // selects spaces. The detected size is used whatever the kind.
        if (0 != formattingPreferences.getIndentKind()) {
          this.useTabs = (1 == formattingPreferences.getIndentKind());
        }
        this.indentSize = formattingPreferences.getIndentSize();
      }
    }
    this.sortKeys = Options.getInstance().getBooleanProperty("json.format.sort.keys");
  }
  
  public int getIndentSize() {
    return this.indentSize;
  }
  
  public boolean isUseTabs() {
    return this.useTabs;
  }
  
  public boolean isSortKeys() {
    return this.sortKeys;
  }
}
