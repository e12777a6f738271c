package ro.dalvetec.document;

import java.util.EventListener;

import javax.swing.event.DocumentEvent;

/**
 * Defines the interface for an object that listens
 * to changes in a Document.
 */
public interface DocumentChangeListener extends EventListener {

    /**
     * Gives notification that there were insertions into the document.  The
     * range given by the DocumentEvent bounds the freshly inserted region.
     *
     * @param e the event responsible for the update
     */
    void insertUpdate(DocumentEvent e);
    
    /**
     * Gives notification that a portion of the document has been 
     * removed.  The range is given in terms of what the view last
     * saw (that is, before updating sticky positions).
     *
     * @param e the event responsible for the update
     */
    void removeUpdate(DocumentEvent e);
    
    /**
     * Gives notification that an attribute or set of attributes changed.
     *
     * @param e the event responsible for the update
     */
    void changedUpdate(DocumentEvent e);
    
    /**
     * Gives notification that the document content has been modified.
     *
     * @param e the event responsible for the update
     */
    void contentUpdate(DocumentEvent e);


    /**
     * Called before the document is changed.
     *
     * @param e The change about to be made: its type, offset and length.
     */
    default void changeStarted(DocumentEvent e) {
    }

    /**
     * Called once the document was changed.
     *
     * @param e The change made.
     */
    default void changeFinished(DocumentEvent e) {
    }
}
