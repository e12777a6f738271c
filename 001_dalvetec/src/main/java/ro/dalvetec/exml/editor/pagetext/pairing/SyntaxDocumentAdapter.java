/*
 * Adapts the inherited document field to the RenameHandler contract. Text, line, column, position
 * and live-tree queries are forwarded directly to the document. Region-change and clear
 * notifications reach the document only when it is an EditableSyntaxDocument; otherwise they are
 * dropped.
 */
package ro.dalvetec.exml.editor.pagetext.pairing;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import ro.dalvetec.document.AnchorSupport;
import ro.dalvetec.document.EditableSyntaxDocument;
import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.LiveTreeModel;

/**
 * Exposes a rename eligible view for a editable syntax document.
 * @see EditableSyntaxDocument
 */
public class SyntaxDocumentAdapter extends RenameHandler {

	@Override
	protected SyntaxDocumentBase getDocument() {
		return document;
	}

	@Override
	protected void notifyRegionChanged(int offset, int length) {
		// Documents that are not editable ignore region changes without any error.
		if (document instanceof EditableSyntaxDocument) {
			((EditableSyntaxDocument) document).onRegionChanged(offset, length);
		}
	}

	@Override
  protected CharSequence getCharSequence(int startOffset, int length) throws BadLocationException {
	  // The range ends at startOffset + length; for example, offset 10 and length 5 give an end of
	  // 15.
	  return new SegmentRange(document, startOffset, startOffset + length);
  }

	@Override
	protected LiveTreeModel getLiveTreeModel() {
		return document.getLiveTreeModel();
	}

	@Override
	protected AnchorSupport.Anchor2 createPosition(final int offset) throws BadLocationException {
	  // The anchor follows the document position.
	  final Position position = document.createPosition(offset);
	  return new AnchorSupport.Anchor2(position) {
	    
	    @Override
	    public int getOffset() {
	      // The Position is read on each call instead of storing the int, so the anchor reports
	      // the current offset after the document shifts it. For example, an anchor created at 20
	      // reads 23 after three characters are inserted before it.
	      return position.getOffset();
	    }
	  };
	}

	@Override
	protected int getLineStartOffset(int lineIndex) throws BadLocationException {

		return document.getOffsetOfLineStart(lineIndex);
	}

	@Override
	protected int getColumnOfOffset(int offset) throws BadLocationException {

		return document.getColumnOfOffset(offset);
	}

	@Override
	protected int getLineOfOffset(int offset) throws BadLocationException {

		return document.getLineOfOffset(offset);
	}

	@Override
	protected void notifyCleared() {
		// Follows the same rule as region changes: only an editable document is told that it was
		// cleared.
		if (document instanceof EditableSyntaxDocument) {
			((EditableSyntaxDocument) document).onClear();
		}
	}
}
