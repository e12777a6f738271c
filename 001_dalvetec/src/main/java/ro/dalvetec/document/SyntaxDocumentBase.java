/*
 * Declares the syntax-aware operations a line document adds: a token marker, an outline tree
 * model, token items looked up left or right of an offset, line-delimiter and tab-string helpers,
 * and a replaceable ghost text provider.
 */
package ro.dalvetec.document;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public interface SyntaxDocumentBase extends LineDocumentBase {

  String corectLineDelimiters(String line);

  String computeTabString();

  LiveTreeModel getLiveTreeModel();

  ITokenItem getLeftTokenItem(int offset) throws BadLocationException;

  TokenMarker getTokenMarker();

  boolean isXmlAware();

  int getLeftStartTokenItemOffset(int leftPos);

  ITokenItem getRightStartTokenItem(int rightPos) throws BadLocationException;

  GhostTextProvider getGhostTextProvider();

  void setGhostTextProvider(GhostTextProvider ghostTextProvider);
}
