/*
 * Builds the text inserted at each line start when a code block is indented. A value set for the
 * "codeblock.indent.string" option takes precedence. Otherwise the editor's indent options choose
 * between one tab and a run of spaces, falling back to four spaces when there is no editor or no
 * options.
 */
package ro.dalvetec.ecss.component.codeblock;

import com.google.common.base.Strings;

import java.util.Optional;

import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.layout.IndentOptionsProvider;
import ro.dalvetec.exml.options.Options;

/**
 * Use to provide the string that is inserted on each line when indenting
 *
 */
public class IndentStringProvider{
  private IndentOptionsProvider editor;

  public IndentStringProvider(IndentOptionsProvider editor) {
    this.editor = editor;
  }

  public String getIndentString() {
    String indentString = Options.getInstance().getStringProperty("codeblock.indent.string");
    if(indentString != null) {
      return indentString;
    }
    // Example: with indent size 2 and tabs off this returns two spaces; with tabs on, the size is
    // ignored and a single tab is returned.
    return useTabs() ? "\t" : Strings.repeat(" ", getIndentWidth());
  }

  private int getIndentWidth(){
    return getIndentOptions().map(options -> options.getIndentSize()).orElse(4);
  }

  private boolean useTabs(){
    return getIndentOptions().map(options -> options.isIndentWithTabs()).orElse(false);
  }

  private Optional<EditorLayoutInfo> getIndentOptions() {
    if(editor != null) {
      return Optional.ofNullable(editor.getIndentOptions());
    }
    return Optional.empty();
  }
}
