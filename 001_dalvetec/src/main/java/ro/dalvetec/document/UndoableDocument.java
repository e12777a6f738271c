package ro.dalvetec.document;


import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An undoable document. 
 * 
 * Contains a thread safe flag; when set, insertions are done under the
 * document write lock.
 */
public class UndoableDocument extends GatedDocument implements
        DocumentEventListener {

    // Debugging.
    private static final Logger log = LoggerFactory.getLogger(UndoableDocument.class.getName());
    
    /**
     * When true, insertString takes the locked path. setEnabled toggles it at runtime.
     */
    private boolean threadSafe = false;
    
    /**
     * @see ro.dalvetec.document.DocumentEventListener#onFlush()
     */
    @Override
    public void onFlush() {
      // -1 marks "no region", so onRegionChanged falls back to a plain beginUpdate.
      onRegionChanged(-1, -1);
    }

    /**
     * @see ro.dalvetec.document.DocumentEventListener#onRegionChanged(int, int)
     */
    @Override
    public void onRegionChanged(int offset, int length) {
        UndoableEditSupport support = UndoSupportUtil.getUndoSupport(this);

        if (support != null) {
            // A compound edit is begun only for a real region with compound support. Otherwise a
            // plain update level is opened.
            if (offset != -1 && (support instanceof CompoundEditSupport)) {
                ((CompoundEditSupport) support).beginCompoundEdit(offset, length);
            } else {
                support.beginUpdate();
            }
        } else {
            log.debug("Undo support is not activated.");
        }
    }

    /**
     * @see ro.dalvetec.document.DocumentEventListener#onTextChanged(int, int[], int, int[])
     */
    @Override
    public void onTextChanged(int offset, int[] removePositions, int insertOffset, int[] insertPositions) {
        boolean beginUpdate = true;
        UndoableEditSupport support = UndoSupportUtil.getUndoSupport(this);
        if (support != null) {
            if (support instanceof CompoundEditSupport) {
                // Sparse position arrays carry the detailed undo data, so they take precedence
                // over the plain offsets.
                if (removePositions != null || insertPositions != null) {
                    // We have sparse data for undo support.
                    ((CompoundEditSupport) support).beginCompoundEditWithPositions(offset, removePositions,
                            insertOffset, insertPositions);
                    beginUpdate = false;
                } else {
                    // When both offsets are -1 nothing changes, so a plain update level is opened
                    // instead.
                    if (offset != -1 || insertOffset != -1) {
                        // Only if there is something that changes.
                        ((CompoundEditSupport) support).beginCompoundEdit(offset, insertOffset);
                        beginUpdate = false;
                    }
                }
            }
            // With undo support present, each call begins exactly one edit or update level.
            if (beginUpdate) {
                support.beginUpdate();
            }
        } else {
            log.debug("Undo support is not activated.");
        }
    }

    /**
     * @see ro.dalvetec.document.DocumentEventListener#onClear()
     */
    @Override
    public void onClear() {
        UndoableEditSupport support = UndoSupportUtil.getUndoSupport(this);

        if (support != null) {
            // This must balance the begin calls made in onRegionChanged and onTextChanged, or undo
            // grouping stays open.
            support.endUpdate();
        } else {
            log.debug("Undo support is not activated.");
        }
    }

    /**
     * Begins an edit that groups the changes made until {@link #endCompoundEdit()} into one
     * undoable edit. The calls may nest.
     */
    public void beginCompoundEdit() {
        UndoableEditSupport support = UndoSupportUtil.getUndoSupport(this);
        if (support != null) {
            support.beginUpdate();
        }
    }

    /**
     * Ends the edit begun by {@link #beginCompoundEdit()}.
     */
    public void endCompoundEdit() {
        UndoableEditSupport support = UndoSupportUtil.getUndoSupport(this);
        if (support != null) {
            support.endUpdate();
        }
    }

    /**
     * @see ro.dalvetec.document.DocumentEventListener#getState()
     */
    @Override
    public PositionState getState() {
        return UndoSupportUtil.getUndoManager(this);
    }
    
    /**
     * @return The undo manager of the document, <code>null</code> when its undo support is not
     * installed.
     */
    public PositionState getUndoManager() {
        return UndoSupportUtil.getUndoManager(this);
    }

    /**
     * Constructor.
     * @param undoable <code>true</code> to install the undo support.
     * @param createPrimary selects the content implementation used when no file content is created.
     * @param threadSafe given threadSafe parameter, also requests the file based content.
     */
    public UndoableDocument(boolean undoable, boolean createPrimary, boolean threadSafe) {
        // threadSafe also requests file based content.
        super(createContent(createPrimary, threadSafe));
        this.threadSafe = threadSafe;
        if(undoable){
            UndoSupportUtil.installUndoSupport(this);
        }
    }

    /**
     * Constructor.
     */
    protected UndoableDocument() {
        // Uses the non-primary content together with an attribute context that never shares
        // attribute sets.
        super(createContent(false, false), new CopyingAttributeContext());
    }
    
    /**
     * Create the content for the current document.
     * 
     * @param createPrimary <code>true</code> for the content of a primary (editor) document.
     * @param fileContent <code>true</code> to use the file content.
     * @return A gap buffer: the primary, secondary and file backed contents all use one, as no
     * other content storage is part of this code base.
     */
    private static Content createContent(boolean createPrimary, boolean fileContent) {
      return new GapContent();
    }


    /**
     * Constructor.
     * @param undoable <code>true</code> to install the undo support.
     * @param fileContent set to true if you want to have documents backed by the default file 
     * based content.    
     */
    public UndoableDocument(boolean undoable, boolean fileContent) {
        // This constructor always uses the primary content implementation.
        this(undoable, true, fileContent);
    }
    
    /**
     * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      if (threadSafe){
        // Null or empty text is ignored before taking the lock, so nothing is locked or fired for
        // it.
        if ((str == null) || (str.length() == 0)) {
            return;
        }
        
        // The lock covers the content change, the element update and all event firing.
        writeLock();
        try{
          insertUndoable(offs, str, a);          
        }finally{
          writeUnlock();
        }      
      } else {
        super.insertString(offs, str, a);
      }
    }

    @Override
    public void setEnabled(boolean threadSafe) {
      this.threadSafe = threadSafe;
    }
    
    /**
     * Inserts the string into the content and fires the insert and undoable edit events.
     * 
     * @param offset the offset into the document to insert the content >= 0.
     *      All positions that track change at or after the given location
     *      will move. 
     * @param insertString the string to insert; does nothing with null/empty strings.
     * @param attributes the attributes for the inserted content.
     * @exception BadLocationException  the given insert position is not a valid
     *      position within the document.
     */
    private void insertUndoable(int offset, String insertString, AttributeSet attributes) throws BadLocationException {
      if ((insertString == null) || (insertString.length() == 0)) {
        return;
      }
            
      // The content may return no edit, in which case only the document event is fired.
      UndoableEdit edit = getContent().insertString(offset, insertString);
      DefaultDocumentEvent evt =  new DefaultDocumentEvent(offset, insertString.length(), DocumentEvent.EventType.INSERT);
      if(edit != null){
        evt.addEdit(edit);
      }
      // update DefaultDocumentEvent with the undo
      insertUpdate(evt, attributes);
    
      // Update lengths
      evt.end();
    
      // Send events about what happened
      fireInsertUpdate(evt);
      // Composed input method text is not reported as an undoable edit.
      if ( (edit != null) 
          // Composed text is not reported as an undoable edit.
          && ((attributes == null) || !((attributes.isDefined(StyleConstants.ComposedTextAttribute) )))){
        fireUndoableEditUpdate(new UndoableEditEvent(this, evt));
      }
    }
}
