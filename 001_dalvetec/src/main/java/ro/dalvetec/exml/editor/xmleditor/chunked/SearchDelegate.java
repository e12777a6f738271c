/*
 * Acts as an EditorFindTarget over the host component and pattern while taking its case setting
 * from a wrapped Searchable.
 */
package ro.dalvetec.exml.editor.xmleditor.chunked;

import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.EditorPlugin;
import ro.dalvetec.find.target.EditorFindTarget;

public class SearchDelegate extends EditorFindTarget implements Searchable {

  private final Searchable toDelegate;

  public SearchDelegate(final Searchable toDelegate, final JTextComponent host, final String searchPattern,
                        final boolean ignoreCase, final EditorPlugin plugin) {
    super(host, searchPattern, ignoreCase, plugin);
    this.toDelegate = toDelegate;
  }

  /**
   * Match case follows the delegate, not the ignoreCase flag passed up.
   */
  @Override
  public boolean isMatchCase() {
    return toDelegate.isMatchCase();
  }

}
