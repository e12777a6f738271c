/*
 * Browses the non-XML documents stored under one root element at a database location, paging
 * through them with a scrollable server cursor. openCursor builds a query from the root element
 * and an optional filter, opens a cursor of fetchSize items at position 1, and keeps the cursor
 * info item and an iterator over that first page. getItem2 compares a requested position with the
 * current page and refetches pages through fetchCursorPage, then takes the next iterator element
 * through nextItem, which wraps it as a BinaryResource. streamAccessor, cursorItem and
 * resultIterator are shared state: openCursor must run before paging, and closeCursor releases the
 * server handle and clears them. The class also supplies a non-XML insert action, a bulk delete
 * and a lazily loaded map from file extensions to media types.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TCursorException;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TScroll;
import com.softwareag.tamino.db.api.accessor.TStreamAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.io.TInputStream;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMAdapter;
import com.softwareag.tamino.db.api.response.TCursorContentItem;
import com.softwareag.tamino.db.api.response.TInputStreamInterpreter;
import com.softwareag.tamino.db.api.response.TStreamInterpretException;
import com.softwareag.tamino.db.api.response.dom.TDOMInputStreamInterpreter;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.InsertAction;
import ro.dalvetec.db.actions.InsertNonXmlActionType;
import ro.dalvetec.db.core.ActionException;
import ro.dalvetec.db.exceptions.DbException;
import ro.dalvetec.db.nxd.NxdDataSource;
import ro.dalvetec.util.Resource;

public class TaminoNonXmlBrowser extends TaminoNonXmlContainer {

    private static Logger LOG2 = Logger.getLogger(TaminoNonXmlBrowser.class.getName());
    /**
     * Maps file extensions to media types.
     * It is loaded from /builtin/extensionToContentType.xml.
     */
    private static Map extensionMediaTypes;
    /**
     * Classpath resource that loadExtensionMediaTypes parses the first time it is called.
     */
    private static String extensionMapResource = "/builtin/extensionToContentType.xml";

    /**
     * Iterator over the query content of the current page; it is null before openCursor and after
     * closeCursor, which is how isClosed tells whether a cursor is open.
     */
    private Iterator resultIterator = null;
    /**
     * Accessor that owns the open scrollable cursor; fetchCursorPage and closeCursor both go
     * through it together with the handle held in cursorItem.
     */
    private TStreamAccessor streamAccessor;

    /**
     * Cursor information of the currently fetched page.
     */
    private TCursorContentItem cursorItem;
    public static final String NON_XML_TYPE = "ino:nonXML";
	/**
	 * Fixed path segment that nextItem places between the root element and the document id when it
	 * builds a locator.
	 */
	public static final String NON_XML_SEGMENT = "nonXML";
    
    public TaminoNonXmlBrowser(NxdDataSource dataSource, TConnection connection, String tagName, String dbName) {
        super(dataSource, connection, tagName, dbName);
		this.doctype = "nonXmlDoctype";
    }

    public boolean isAvailable() {    	
        // Availability comes from the session, which decides from this location and root element;
        // the insert action's enabled state reads this same call.
        return  ((TaminoSession)getDataSource()).importNonXMLFiles(location, rootElement);
    }
    
    /**
     * The map is created once and cached in the static field, and later calls return that same
     * instance. The field is assigned before parsing starts, so when a parse or I/O error is
     * logged the map keeps whatever entries were read and is not loaded again.
     */
    static Map loadExtensionMediaTypes() {
        if (extensionMediaTypes == null) {
            extensionMediaTypes = new HashMap();
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                URL mediaResource = Resource.getResource(extensionMapResource);
                Document mediaDocument = db.parse(new InputSource(mediaResource.openStream()));
                // Only direct children of the document element are walked; whitespace text and
                // other nodes between them fall through because their name is not type-map.
                Node mediaNode = mediaDocument.getDocumentElement().getFirstChild();
                while (mediaNode != null) {
                    if (mediaNode.getNodeName().equals("type-map")) {
                        Element typeMapElement = (Element)mediaNode;
                        // Each type-map contributes the text of its first extension and first
                        // media-type child; a later entry for the same extension replaces an
                        // earlier one.
                        extensionMediaTypes.put(
                                typeMapElement.getElementsByTagName("extension").item(0).getFirstChild().getNodeValue(),
                                typeMapElement.getElementsByTagName("media-type").item(0).getFirstChild().getNodeValue());
                    }
                    mediaNode = mediaNode.getNextSibling();
                }
            } catch (SAXException e) {
                LOG2.error(e, e);
            } catch (IOException e) {
                LOG2.error(e, e);
            } catch (ParserConfigurationException e) {
                LOG2.error(e, e);
            }
        }
        return extensionMediaTypes;
    }

    @Override
    public Action getAction(Class actionClass) {
        // The non-XML insert gets its own action and the plain insert action is switched off by
        // returning null; every other type goes to the container.
        if (InsertNonXmlActionType.class.equals(actionClass)) {
            return new InsertNonXmlAction();
        } else if (InsertAction.class.equals(actionClass)) {
            return null;
        } else {
            return super.getAction(actionClass);
        }
    }

    /**
     * An inner class, so the label and enabled state read the enclosing browser's messages and
     * isAvailable each time they are asked.
     */
    private class InsertNonXmlAction implements InsertNonXmlActionType{

        public int getOrder() {
            return 8;
        }

        public String getLabel() {
            return messages.getMessage("Insert_non_xml_instance") + "...";
        }

        public String getActionId() {
            return "Insert_non_xml_instance";
        }

        public String getIconName() {           
            return null;
        }

        public boolean isEnabled() {
            return isAvailable();
        }

    }
    /**
     * A non-XML container uses no batching.
     */
    protected int getBatchSize() {
    	return -1;
    }

    /**
     * Deletes all the items matching the root element of this container.
     */
    public void deleteAll() throws DbException {
        // Uses the session's main connection rather than the browse connection used for cursors;
        // the query is the bare root element, so every instance under it is targeted, and a delete
        // failure is rethrown as a DbException tied to this node.
        TNonXMLObjectAccessor nonXmlAccessor = ((TaminoSession)getDataSource()).connection.newNonXMLObjectAccessor(
        		TAccessLocation.newInstance(location));
        TQuery deleteQuery = TQuery.newInstance(rootElement);
        try {
			nonXmlAccessor.delete(deleteQuery);
		} catch (TDeleteException e) {
			if(LOG2.isDebugEnabled()){
				LOG2.debug(e, e);
			}
			throw new DbException(e, this);
		}
    }


    public Object nextItem() {
        if (resultIterator.hasNext()) {
            TDOMAdapter item = (TDOMAdapter)resultIterator.next();
            String id = item.getId();
            String name = item.getDocname();
            if(LOG2.isDebugEnabled()){
            	LOG2.debug(" Id :"+id+ " docname :"+name);
            }
            String pathName;
            if(name!=null &&!name.equals("")){
                pathName = DbUtil.toPathSegment(name); 
            }
            else{
                 pathName = "@" + id;
            }
            String http = location+"/"+rootElement+"/"+NON_XML_SEGMENT+"/"+id+"/"+pathName;
            // This local variable hides the location field; the session turns the path built above
            // into the locator handed to the resource.
            String location = (((TaminoSession) getDataSource()).createNXDLocator(http));

            TaminoResourceItem binaryResource= new BinaryResource((NxdDataSource)getDataSource(), location, id);
            binaryResource.setContainer(this);
            return binaryResource;
        } else {
            return null;
        }
    }

    /**
     * True while the current page still has elements, or when the cursor info reports a non-empty
     * next position; always false before openCursor.
     */
    public boolean hasMore() {
        boolean hasMore = false;
        if (resultIterator != null) {
            hasMore = resultIterator.hasNext();
            if (! hasMore) {
                hasMore = (cursorItem.getNext() != null && cursorItem.getNext().length() > 0);
            }
        }
        return hasMore;
    }

    /**
     * The filter is wrapped as a predicate on the root element: root "img" with query "x" gives
     * "img[x]", while a null or empty query gives "img". The cursor is registered with the session
     * only after the first page has been interpreted; a cursor error message gets a hint to
     * refresh the session.
     */
    public void openCursor(String query) throws DbException, ActionException{
        try {
            TaminoSession session = (TaminoSession)getDataSource();
            streamAccessor = session.getBrowseConnection().newStreamAccessor(TAccessLocation.newInstance(location));
            // A scrollable cursor is needed so fetchCursorPage can reposition backward as well as
            // forward.
            streamAccessor.setScrollType(TScroll.YES);
            StringBuffer q = new StringBuffer(rootElement);
            if (query != null && query.length() > 0) {
                q.append("[").append(query).append("]");
            }
            TQuery nxmlQuery = TQuery.newInstance(q.toString());
            TInputStream responseStream = streamAccessor.openCursor(nxmlQuery, 1 , fetchSize);
            TInputStreamInterpreter streamInterpreter = new TDOMInputStreamInterpreter();
            streamInterpreter.interpret(responseStream);
            // The first cursor info item carries the handle, current position, quantity and next
            // position that hasMore and getItem2 read.
            cursorItem = (TCursorContentItem)streamInterpreter.getResponseInfoContent().getItem(0, TCursorContentItem.SPECIFIER);
            resultIterator = streamInterpreter.getResponseQueryContent().iterator();
            session.addCursor(this);
        }catch (TStreamInterpretException e) {
            if(LOG2.isDebugEnabled()){
            	LOG2.debug(e, e);
            }
            throw new DbException(TaminoSession.obtainErrorMessage(e));
        } catch (TCursorException e) {
            if(LOG2.isDebugEnabled()){
            	LOG2.debug(e, e);
            }
            String message =  TaminoSession.obtainErrorMessage(e);
            message+="\n" + "Please try to refresh the session.";
        	throw new DbException(message);
        	
        }
    }

    protected boolean canFetchMore() throws DbException {
        return hasMore();
    }

    /**
     * Replaces both the page iterator and the cursor info with up to fetchSize items starting at
     * skip; the handle is read from cursorItem, and the handle argument appears only in the log
     * message.
     */
    private void fetchCursorPage(String handle, int skip) throws DbException {
        if(LOG2.isDebugEnabled()){
        	LOG2.debug("Fetch for handle "+ handle +" from position "+ skip +" a number of "+fetchSize);
        }
        try {
            TInputStream r = streamAccessor.fetchCursor(cursorItem.getHandle(), skip, fetchSize);

            TInputStreamInterpreter streamInterpreter = new TDOMInputStreamInterpreter();
            streamInterpreter.interpret(r);
            cursorItem = (TCursorContentItem)streamInterpreter.getResponseInfoContent().getItem(0, TCursorContentItem.SPECIFIER);
            resultIterator = streamInterpreter.getResponseQueryContent().iterator();
        } catch (TCursorException e) {
            throw new DbException(TaminoSession.obtainErrorMessage(e));
        } catch (TStreamInterpretException e) {
            throw new DbException(TaminoSession.obtainErrorMessage(e));
        }
    }

    /**
     * Returns null when no cursor is open. With current 1 and quantity 10, position 5 fetches
     * nothing, position 11 fetches from the reported next position if hasMore, and position 0
     * fetches from 0. The item returned is the iterator's next element rather than one looked up
     * by i, so positions are expected to be requested in order.
     */
    protected Object getItem2(int i) throws DbException {
        Object o = null;
        if (cursorItem != null) {
            // Compare current page index with i
            int currentIndex = Integer.parseInt(cursorItem.getCurrent());
            int available = Integer.parseInt(cursorItem.getQuantity());
            if(LOG2.isDebugEnabled()){
            	LOG2.debug("Get item at position "+i);
            	LOG2.debug("Item count "+cursorItem.getCount());
            	LOG2.debug("Current item "+cursorItem.getCurrent());
            	LOG2.debug("Quantity in cursor "+cursorItem.getQuantity());
            	LOG2.debug("Next fetch position "+cursorItem.getNext());
            }

            // Going backward restarts the page exactly at the requested position.
            if (i < currentIndex) {
                // Need to go back
                fetchCursorPage(cursorItem.getHandle(), i);
            } else if (i < currentIndex || i >= currentIndex + available) {
                // When nothing more is reported, no fetch happens and nextItem returns whatever is
                // left on the current page, or null.
                if (hasMore()) {
                    // Need to go forward.
                    fetchCursorPage(cursorItem.getHandle(), Integer.parseInt(cursorItem.getNext()));
                }
            }
            // Get item from iterator
            o = nextItem();
        }
        return o;
    }

    protected boolean isClosed() {
        return resultIterator == null;
    }

    /**
     * Acts only when both the accessor and the cursor info exist; a close failure is logged and
     * the state is still cleared, so isClosed then reports true.
     */
    public void closeCursor() {
        if (streamAccessor != null && cursorItem != null) {
            try {
                streamAccessor.closeCursor(cursorItem.getHandle());
            } catch (TCursorException e) {
                LOG2.error(e, e);
            }
            resultIterator = null;
            cursorItem = null;
            streamAccessor = null;
        }
    }
}
