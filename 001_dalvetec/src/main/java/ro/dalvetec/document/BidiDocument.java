package ro.dalvetec.document;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.exml.options.Options;

/**
 * Plain text document with one element per line, notifying bidi support changes.<br/>
 */
@SuppressWarnings("javadoc")
public class BidiDocument 
  extends AbstractDocument 
{
	/** 
	 * Node property name for the tab size attribute.
	 */
	public static final String TAB_SIZE_KEY = "tabSize";

	/**
	 * The listeners interested in property changes for this document.
	 */
  private ConcurrentLinkedQueue<PropertyChangeListener> listeners = new ConcurrentLinkedQueue<PropertyChangeListener>();

	/**
 * True if the document length reached the bidi limit.
 */
private boolean bidiLimitReached;

  /**
   * The property used when the bidi limit is reached/no more reached.
   */
  public static final String BIDI_LIMIT_REACHED_PROPERTY = "bidi_limit_reached_property";    
  
  /**
   * The property used when the bidi support is activated.
   */
  public static final String BIDI_SUPPORT_ACTIVATED_PROPERTY = "bidi_support_activated";
  
  /**
   * A limit of 0 turns bidi off entirely in the constructor. A limit of -1 turns off the limit
   * check in updateBidiState.
   */
  int bidiLimit;

	/**
	 * Cache bidi support option value.
	 */
	boolean bidiEnabled;

  /**
   * True once the bidi support activation was notified.
   */
	private boolean bidiActivated;  
  
    /**
     * The root element of the documents element structure.
     */
    private AbstractElement rootElement;

    /**
     * Reused buffer for the new elements.
     */
    private Vector newElements = new Vector();

    /**
     * Reused buffer for the replaced elements.
     */
    private Vector replacedElements = new Vector();

    public BidiDocument() {
        this(new GapContent());
    }

    public BidiDocument(Content content) {
        this(content, StyleContext.getDefaultStyleContext());
    }

    public BidiDocument(Content content, AttributeContext attributeContext) {
      super(content, attributeContext);
      // The tab size is stored as a document property, like the "filterNewlines" and "i18n"
      // properties read elsewhere.
      putProperty(TAB_SIZE_KEY, NumberParserUtil.valueOfInteger(8));
      rootElement = createRootElement();
      // Options are read once here. Later option changes do not affect an existing document.
      bidiLimit = Options.getInstance().getIntegerProperty("editor.open.bidi.limit.v12");
      int bidiSupportSetting = Options.getInstance().getIntegerProperty("bidi.support"); 
      // Bidi is enabled only when the limit is not 0 and the bidi.support setting is 0 or 2.
      bidiEnabled = bidiLimit == 0 ? false : bidiSupportSetting == 0
              || bidiSupportSetting == 2;
    }

    /**
     * Filter out all newlines inserted into the document if 'filterNewlines'
     * property is set to {@link Boolean#TRUE}.
     * 
     * @see javax.swing.text.Document#insertString(int,java.lang.String,AttributeSet)
     */
    @Override
    public void insertString(int offset, final String newStr,
            AttributeSet attributeSet) throws BadLocationException {

        Object filter = getProperty("filterNewlines");
        // Only '\n' is replaced, and by a single space, so the inserted length and the offsets
        // stay unchanged. '\r' is kept.
        if ((filter instanceof Boolean) && filter.equals(Boolean.TRUE)
                && (newStr != null) && (newStr.indexOf('\n') >= 0)) {

            // Replace any newline characters with space.
            StringBuffer filteredStrBuff = new StringBuffer(newStr);
            for (int counter = 0, maxCounter = filteredStrBuff.length(); counter < maxCounter; counter += 1) {
                if (filteredStrBuff.charAt(counter) == '\n') {
                    filteredStrBuff.setCharAt(counter, ' ');
                }
            }
            super.insertString(offset, filteredStrBuff.toString(),
                    attributeSet);
        } else {
            super.insertString(offset, newStr, attributeSet);
        }
    }
    
    @Override
    protected void fireInsertUpdate(DocumentEvent e) {
      super.fireInsertUpdate(e);
      // The bidi state is updated after the document listeners have seen the change.
      updateBidiState();
    }

    
    @Override
    protected void fireRemoveUpdate(DocumentEvent e) {
      super.fireRemoveUpdate(e);
      updateBidiState();
    }
    
    /**
	 * Checks if limit is reached and fires an event. Also checks if bidi support should be activated.
	 */
	protected void updateBidiState() 
	{ 
		// use bidi only if the option 'Bidirectional Text Support' is not deactivated
		if(bidiEnabled){
		
		Object i18n = getProperty("i18n");

  		// check if bidi support is activated
      if (Boolean.TRUE.equals(i18n) && !bidiActivated) {
        // Activation is announced once per document. The flag is never reset.
        bidiActivated = true;
        firePropertyChange(new PropertyChangeEvent(this,
                 BIDI_SUPPORT_ACTIVATED_PROPERTY, false, true));
        
      }
		// Act only if the bidi support is activated and the limit is not disabled
		if (Boolean.TRUE.equals(i18n) &&  
		
        ((bidiLimit != -1 && getLength() >= bidiLimit && !this.bidiLimitReached)
        || (getLength() < bidiLimit && this.bidiLimitReached) ) ){
			// The flag is flipped first, so the event carries the old value and then the new one.
			this.bidiLimitReached = !this.bidiLimitReached;  
			firePropertyChange(new PropertyChangeEvent(this, BIDI_LIMIT_REACHED_PROPERTY, !this.bidiLimitReached, this.bidiLimitReached));  
		} 
		}
	}

    
  /**
	 * Remove a portion of the content of the document and update the bidi state.
	 */
	@Override
	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		// fireRemoveUpdate has already run this check. Repeating it changes nothing, because the
		// state only flips when the length crosses the limit.
		updateBidiState();
	}

  /**
   * Add a listener for property changes
   * @param listener the listener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  	// Adds and removes wait while another thread is delivering an event under the same lock.
  	synchronized (listeners) {
          listeners.add(listener);
      }
  }
  
  /**
   * Remove a listener for property changes
   * @param listener the listener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
  	synchronized (listeners) {
          listeners.remove(listener);
      }
  }
  
  /**
   * Notifies all listeners for property changes
   * @param evt a PropertyChangeEvent object describing the
   * event source and the property that has changed.
   */
  public void firePropertyChange(PropertyChangeEvent evt) {
  	synchronized (listeners) {
              for (PropertyChangeListener listener : listeners) {
                  // Listeners are called in registration order while the lock is held.
                  listener.propertyChange(evt);
              }
          }
  }
  
    /**
     * Returns the root element.
     * 
     * @return the root element
     */
    @Override
    public Element getDefaultRootElement() {
        return rootElement;
    }

    protected AbstractElement createRootElement() {
        // A single line element covers 0..1, the one newline that a new GapContent already holds.
        AbstractDocument.BranchElement docElem = (AbstractDocument.BranchElement) createBranchElement(null, null);
        Element paragraph = createLeafElement(docElem, null, 0, 1);
        Element[] paragraphs = new Element[1];
        paragraphs[0] = paragraph;
        docElem.replace(0, 0, paragraphs);
        return docElem;
    }

    @Override
    protected Element createBranchElement(Element parent, AttributeSet a) {
        // Index lookups on branch elements are serialized on the element's monitor.
        return new BranchElement(parent, a) {
            @Override
            public synchronized int getElementIndex(int offset) {
                return super.getElementIndex(offset);
            }
        };
    }

    /**
     * Gets the paragraph element at the offset <code>pos</code>.
     * 
     * @param pos
     *            the starting offset >= 0
     * @return the element
     * @see javax.swing.text.Document#getParagraphElement
     */
    @Override
    public Element getParagraphElement(int pos) {
        Element root = getDefaultRootElement();
        int index = root.getElementIndex(pos);
        return root.getElement(index);
    }

    @Override
    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr) {
        // The buffers are shared between calls, so they are emptied before each update.
        replacedElements.removeAllElements();
        newElements.removeAllElements();

        AbstractDocument.BranchElement rootElem = (AbstractDocument.BranchElement) getDefaultRootElement();
        int offset0 = chng.getOffset();
        int length0 = chng.getLength();

        // find the affected region
        if (offset0 > 0) {
            offset0 -= 1;
            length0 += 1;
        }

        int index0 = rootElem.getElementIndex(offset0);
        Element rmvElem = rootElem.getElement(index0);

        int offs0 = rmvElem.getStartOffset();
        int offs1 = rmvElem.getEndOffset();
        int breakPoint = offs0;

        try {
            // split the interval that was affected
            Segment s = new Segment();
            s.setPartialReturn(true);
            boolean hasNL = false;
            int n;
            for (int counter = 0; counter < length0; counter += n) {
                // find the next newline
                int offset = offset0 + counter;
                // With partial return, fewer characters than requested may arrive, so the loop
                // advances by s.count.
                getContent().getChars(offset, length0 - counter, s);
                n = s.count;
                for (int i = 0; i < n; i++) {
                    // Each '\n' closes a line element that ends just after it.
                    if (s.array[s.offset + i] == '\n') {
                        int p1 = offset + i + 1;
                        newElements.addElement(createLeafElement(rootElem,
                                null, breakPoint, p1));
                        breakPoint = p1;
                        hasNL = true;
                    }
                }
            }
            if (hasNL) {
                // added at least one newline
                replacedElements.addElement(rmvElem);

                // Detect if last new Element is to be merged with
                // following Element.
                if ((offset0 + length0) == offs1 && breakPoint != offs1
                        && (index0 + 1) < rootElem.getElementCount()) {
                    rmvElem = rootElem.getElement(index0 + 1);
                    replacedElements.addElement(rmvElem);
                    offs1 = rmvElem.getEndOffset();
                }
                if (breakPoint < offs1) {
                    // last piece of content was not a newline and end element
                    // needs recreating.
                    newElements.addElement(createLeafElement(rootElem, null,
                            breakPoint, offs1));
                }

                // Reset the elements that will be part of the line element.
                Element[] newElem = new Element[newElements.size()];
                newElements.copyInto(newElem);
                Element[] poldElem = new Element[replacedElements.size()];
                replacedElements.copyInto(poldElem);
                // update the tree.
                ElementEdit ee = new ElementEdit(rootElem, index0, poldElem,
                        newElem);
                // The edit is recorded before the tree changes, so the event holds the removed and
                // added lines.
                chng.addEdit(ee);
                rootElem.replace(index0, poldElem.length, newElem);
            }

            if (isComposedText(attr)) {
                insertComposedElement(chng, attr);
            }
        } catch (BadLocationException ble) {
            // Line elements and content offsets disagreeing here cannot be recovered from, so an
            // Error is thrown.
            throw new Error("Internal error: " + ble.toString(), ble);
        }
        super.insertUpdate(chng, attr);
    }

    @Override
    protected void removeUpdate(DefaultDocumentEvent chng) {
        replacedElements.removeAllElements();

        AbstractDocument.BranchElement root = (AbstractDocument.BranchElement) getDefaultRootElement();

        int p0 = chng.getOffset();
        int p1 = p0 + chng.getLength();
        int i0 = root.getElementIndex(p0);
        // A removal that crosses line boundaries merges lines i0 through i1 into a single element.
        int i1 = root.getElementIndex(p1);
        if (i0 != i1) {
            // merge the elements and get rid of the unnecessary ones
            for (int i = i0; i <= i1; i += 1) {
                replacedElements.addElement(root.getElement(i));
            }
            int offs0 = root.getElement(i0).getStartOffset();
            int offs1 = root.getElement(i1).getEndOffset();
            Element[] addedElems = new Element[1];
            addedElems[0] = createLeafElement(root, null, offs0, offs1);

            Element[] removedElems = new Element[replacedElements.size()];
            replacedElements.copyInto(removedElems);
            chng.addEdit(new ElementEdit(root, i0, removedElems, addedElems));

            // update the tree
            root.replace(i0, removedElems.length, addedElems);
        } else {
            Element elem = root.getElement(i0);
            // Within one line, a branch holding composed text collapses back into a single leaf.
            if (!elem.isLeaf()) {
                Element rmbElem = elem.getElement(elem.getElementIndex(p0));
                if (isComposedElement(rmbElem)) {
                    Element[] addedElems = new Element[1];
                    addedElems[0] = createLeafElement(root, null, elem.
                        getStartOffset(), elem.getEndOffset());
                    Element[] removedElems = new Element[1];
                    removedElems[0] = elem;
                    chng.addEdit(new ElementEdit(root, i0, removedElems,
                                                 addedElems));
                    root.replace(i0, 1, addedElems);
                }
            }
        }
        super.removeUpdate(chng);
    }


    private static boolean isComposedElement(Element elem) {
        return isComposedText(elem.getAttributes());
    }
    
    private static boolean isComposedText(AttributeSet attr) {
        return attr != null &&
            attr.isDefined(StyleConstants.ComposedTextAttribute);
    }

    /**
     * Replaces the line element at the change offset with a branch holding the composed text.
     *
     * @param chng The DefaultDocumentEvent
     * @param attr The AttributeSet for this element
     */
    private  void insertComposedElement(DefaultDocumentEvent
                                                       chng, AttributeSet attr) {
        newElements.removeAllElements();

        AbstractDocument.BranchElement rootElement =
            (AbstractDocument.BranchElement) getDefaultRootElement();
        int offset = chng.getOffset();
        int length = chng.getLength();

        int index = rootElement.getElementIndex(offset);
        Element rootChild = rootElement.getElement(index);
        int start = rootChild.getStartOffset();
        int end = rootChild.getEndOffset();

        BranchElement ce = (BranchElement)createBranchElement
            (rootElement, null);
        Element[] removed = new Element[1];
        removed[0] = rootChild;

        Element leaf;
        // A leading plain leaf exists only when the insertion does not start at the line start.
        // The trailing leaf below follows the same rule at the line end.
        if(start != offset) {
            leaf = createLeafElement(ce, null, start, offset);
            newElements.addElement(leaf);
        }
        leaf = createLeafElement(ce, attr, offset, offset + length);
        newElements.addElement(leaf);
        if(end != (offset + length)) {
            leaf = createLeafElement(ce, null, offset + length, end);
            newElements.addElement(leaf);
        }

        Element[] added = new Element[newElements.size()];
        newElements.copyInto(added);

        ElementEdit ee = new ElementEdit(rootElement, index, removed,
                                         new Element[] {ce} );
        chng.addEdit(ee);
        // The children are attached after the edit is recorded, and the branch then replaces the
        // line in the root.
        ce.replace(0, 0, added);
        rootElement.replace(index, 1, new Element[] { ce });
    }
}
