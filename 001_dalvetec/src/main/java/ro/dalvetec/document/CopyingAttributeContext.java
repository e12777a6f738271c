/*
 * Implements a Swing document attribute context in which each add or remove copies the given set
 * into a new SimpleAttributeSet and changes only that copy, so the caller's set stays as it was.
 * reclaim has nothing to release, because no set is pooled or shared. Callers must keep the
 * returned set, since the input never receives the change.
 */
package ro.dalvetec.document;

import java.util.Enumeration;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * <code>AttributeContext</code> implementation that never shares attribute sets:
 * every operation creates a new instance of <code>AttributeSet</code>.
 */
class CopyingAttributeContext implements AbstractDocument.AttributeContext {

    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#removeAttributes(javax.swing.text.AttributeSet, javax.swing.text.AttributeSet)
     */
    @Override
    public AttributeSet removeAttributes(AttributeSet old, AttributeSet attrs) {
        // The copy constructor takes old's attributes, so the removal below changes only newSet
        // and any document element still holding old keeps its attributes.
        SimpleAttributeSet newSet = new SimpleAttributeSet(old);
        newSet.removeAttributes(attrs);
        return newSet;
    }

    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#removeAttributes(javax.swing.text.AttributeSet, java.util.Enumeration)
     */
    @Override
    public AttributeSet removeAttributes(AttributeSet old, Enumeration<?> names) {
        // Each name is removed on its own; a name that old does not hold is skipped, not reported.
        SimpleAttributeSet newSet = new SimpleAttributeSet(old);
        newSet.removeAttributes(names);
        return newSet;
    }

    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#removeAttribute(javax.swing.text.AttributeSet, java.lang.Object)
     */
    @Override
    public AttributeSet removeAttribute(AttributeSet old, Object name) {
        SimpleAttributeSet newSet = new SimpleAttributeSet(old);
        newSet.removeAttribute(name);
        return newSet;
    }

    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#reclaim(javax.swing.text.AttributeSet)
     */
    @Override
    public void reclaim(AttributeSet attr) {
        // do nothing

    }
    
    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#getEmptySet()
     */
    @Override
    public AttributeSet getEmptySet() {
        // The shared empty constant is returned rather than a new set, so this is the one method
        // that hands back the same instance on every call.
        return SimpleAttributeSet.EMPTY;
    }

    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#addAttributes(javax.swing.text.AttributeSet, javax.swing.text.AttributeSet)
     */
    @Override
    public AttributeSet addAttributes(AttributeSet old, AttributeSet attr) {
        SimpleAttributeSet newSet = new SimpleAttributeSet(old);
        newSet.addAttributes(attr);
        return newSet;
    }

    /* (non-Javadoc)
     * @see javax.swing.text.AbstractDocument.AttributeContext#addAttribute(javax.swing.text.AttributeSet, java.lang.Object, java.lang.Object)
     */
    @Override
    public AttributeSet addAttribute(AttributeSet old, Object name, Object value) {
        SimpleAttributeSet newSet = new SimpleAttributeSet(old);
        // A name already in old gets the new value: old holding bold=false plus (bold, true)
        // yields bold=true.
        newSet.addAttribute(name, value);
        return newSet;
    }

}
