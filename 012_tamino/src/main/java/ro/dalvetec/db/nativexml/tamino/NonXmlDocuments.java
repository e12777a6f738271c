/*
 * Represents one Tamino doctype of non-XML objects inside a collection. Its children come from
 * querying the doctype and wrapping each object as a resource, and new objects are added from
 * files the user picks, each tagged with a media type. Media types come from a file-extension map
 * that is read once from a bundled XML resource and kept in a static field shared by all
 * instances. The insert action for this node just runs the file-adding routine and records its
 * result.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.common.instrumentation.contract.ViolatedPrecondition;
import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchNonXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObjectIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

import ro.dalvetec.db.NameUtil;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.InsertInstanceAction;
import ro.dalvetec.db.actions.RenameAction;
import ro.dalvetec.db.core.DbException;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.errors.DatabaseAccessException;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.util.Resource;
import ro.dalvetec.basic.util.URLUtil;

/**
 * <p>Tree leaf node represent a non xml documents collections.</p>
 *
 */
public class NonXmlDocuments extends AbstractNonXmlItem {
	/**
	 * Logger for logging. 
	 */
	private static Logger log2 = Logger.getLogger(NonXmlDocuments.class.getName());
	/**
	 * Mapping file extension to content type
	 */
	private static Map extensionMap;
	/**
	 * The mapping file path.
	 */
	private static String EXTENSION_MAP_RESOURCE = "/builtin/extensionToContentType.xml";
	/**
	 * Tamino non xml prefix.
	 */
	public static final String TAMINO_NON_XML_PREFIX = "ino:nonXML";
	/**
	 * Non xml tamino model element type name.
	 */
	public static final String NON_XML_TYPE = "nonXML";
	
	public NonXmlDocuments(NxdResource root, TConnection conn, String doctype, String location) {
		super(root, conn, doctype, location);
        // Set after the super constructor so this node reports its own type rather than a generic
        // one.
        nodeType = "nonXmlDoctype";
	}
	
	/**
	 * Open dialog file chooser and forward the files to Tamino database.
	 */
	public boolean addFiles() {
	    final TaminoSession session = (TaminoSession) getRoot();
	    File[] files = session.getDialogsProvider().chooseFiles(0);
	    // A cancelled or empty selection is a failure with nothing inserted.
	    if (files == null || files.length < 1) {
	        return false;
	    }
	    // One accessor bound to the collection serves every selected file.
	    TNonXMLObjectAccessor nxa = connection.newNonXMLObjectAccessor(TAccessLocation.newInstance(location));
	    for (int i = 0; i < files.length; i++) {
	        // Unreadable files are skipped silently and do not change the returned result.
	        if (!files[i].canRead()) {
	            continue;
	        }
	        String mediaType = (String) loadExtensionMap().get(URLUtil.getExtension(files[i].getName()));
	        // A media type that is missing, empty or starts with "text" is replaced. For example,
	        // if the map gives "text/plain" for a file, it is stored as application/octet-stream.
	        if (mediaType == null || "".equals(mediaType) || mediaType.startsWith("text")) {
	            //unknown and textual media types are stored with the octet-stream media type
	            mediaType = "application/octet-stream";
	        }
	        try {
	            TNonXMLObject nxo = TNonXMLObject.newInstance(new FileInputStream(files[i]), location, this.name, files[i].getName(), mediaType);
	            // The duplicate check uses the doctype of the new object and the bare file name.
	            if (TaminoContainer.hasDocument(nxa, nxo.getDoctype(), files[i].getName())) {
	                presentMessage(new Message(2, 
	                        TaminoMessages.getMessage("Resource_already_exists") + ": " + files[i].getName(), "Add resource"));
	                // A duplicate ends the whole loop. Files earlier in the selection stay
	                // inserted, and later ones are not attempted.
	                return false;
	            }
	            nxa.insert(nxo);
	        } catch (TInsertException e) {
	            reportError(e);
	        } catch (FileNotFoundException e) {
	            presentMessage(new Message(e, "Tamino"));
	            if (log2.isDebugEnabled()) {
	                log2.debug(e, e);
	            }
	        } catch (ViolatedPrecondition e) {
	            presentMessage(new Message(e, "Tamino"));
	            if (log2.isDebugEnabled()) {
	                log2.debug(e, e);
	            }
	        } catch (TQueryException e) {
	            reportError(e);
	        } catch (TNoSuchXMLObjectException e) {
	            log2.error(e, e);
	        } catch (TIteratorException e) {
	            reportError(e);
	        } catch (TNoSuchNonXMLObjectException e) {
	            reportError(e);
	        }
	    }
	    // True even when some files were skipped or failed; only a cancelled selection or a
	    // duplicate gives false.
	    return true;
	}
	
	/**
	 * Querying for all non xml documents of this doctype.
	 */
  public java.util.List getInternalList(boolean fromCache) throws DatabaseAccessException, DbException {
    java.util.List nodes = new ArrayList();
    TNonXMLObjectAccessor nxa = connection.newNonXMLObjectAccessor(TAccessLocation.newInstance(location));
    // The query expression is just the doctype name, so it selects every object of this doctype in
    // the collection.
    TQuery query = TQuery.newInstance(name);
    TNonXMLObjectIterator iter;
    try {
      iter = nxa.query(query).getNonXMLObjectIterator();
      while (iter.hasNext()) {
                TNonXMLObject nxo = iter.next();
        if (log2.isDebugEnabled()) {
          log2.debug("Iterate over non xml id:" + nxo.getId() + " name :" + nxo.getDocname());
        }
        // Objects with a name get an encoded form of it. Unnamed ones fall back to "@" plus the
        // object id.
        String docName = null;
                if (nxo.getDocname() != null && !nxo.getDocname().equals("")) {
                  docName = NameUtil.encodeName(nxo.getDocname()); 
                } else {
                  docName = "@" + nxo.getId();
                }
        // The locator path is location/doctype/nonXML/docName. For example, collection "c",
        // doctype "d" and an unnamed object with id 5 give "c/d/nonXML/@5".
        TaminoResource item = new TaminoNonXmlResource((NxdResource) getRoot(), 
            ((TaminoSession) getRoot()).createNXDLocator(location + "/" + name + "/" + NON_XML_TYPE + "/" 
                + docName), nxo.getId());
              // Parent is set so each child resource can reach this doctype node.
              item.setParent(this);
        nodes.add(item);
      }
    } catch (TQueryException e) {
      if (log2.isDebugEnabled()) {
        log2.debug(e, e);
      }
      presentMessage(new Message(e, "Tamino"));
    } catch (TNoSuchNonXMLObjectException e) {
      if (log2.isDebugEnabled()) {
        log2.debug(e, e);
      }
      presentMessage(new Message(e, "Tamino"));
    } catch (TIteratorException e) {
      if (log2.isDebugEnabled()) {
        log2.debug(e, e);
      }
      presentMessage(new Message(e, "Tamino"));
    }
        // On error this holds the items collected before the failure, possibly none.
        return nodes;
  }  

	/**
	 * Load extension map.
	 * @return The loaded extension map.
	 */
	static Map loadExtensionMap() {
	    // The map is created before parsing, so a failed parse leaves an empty or partial map.
	    // Later calls return it without reading the resource again.
	    if (extensionMap == null) {
	        extensionMap = new HashMap();
			try {
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        DocumentBuilder builder;
				builder = factory.newDocumentBuilder();
		        URL mappingFileURL = Resource.getResource(EXTENSION_MAP_RESOURCE);
		        InputSource inputSource = new InputSource(mappingFileURL.openStream());
		        Document doc = builder.parse(inputSource);
		        Node rootNode = (Node) doc.getDocumentElement();
		        // Only direct children of the root are scanned, so type-map elements nested deeper
		        // are ignored.
		        Node childNode = rootNode.getFirstChild();
		        while (childNode != null) {
		        	if (childNode.getNodeName().equals("type-map")) {
		        		Element typeMap = (Element) childNode;
		        		// Each type-map adds its first extension text as the key and its first
		        		// media-type text as the value. A repeated extension overwrites the
		        		// earlier entry.
		        		extensionMap.put(
		        			typeMap.getElementsByTagName("extension").item(0).getFirstChild().getNodeValue(), 
		        			typeMap.getElementsByTagName("media-type").item(0).getFirstChild().getNodeValue());
		        	}
		        	childNode = childNode.getNextSibling();
				}
			} catch (SAXException e) {
			    log2.error(e, e);
			} catch (IOException e) {
			    log2.error(e, e);
			} catch (ParserConfigurationException e) {
			    log2.error(e, e);
			}
	    }
	    return extensionMap;
	}
	
	public Action getAction(Class type) {
	    if (InsertInstanceAction.class.equals(type)) {
	        // A fresh action is built per request, so each one keeps its own success flag.
	        return new InsertAction();
	    } else if (RenameAction.class.equals(type)) {
	    	// Renaming is not offered for this node. Other types go to the parent class, which
	    	// also rules out the create, import and export actions.
	    	return null;
	    } 
	    return super.getAction(type);
	}
	
	private class InsertAction implements InsertInstanceAction {
	    
        /**
         * Stays false until execute runs, and afterwards holds exactly what addFiles returned.
         */
        private boolean succeeded = false;
        
        public int getActionId() {
            return 8;
        }

        public String getLabel() {
            return TaminoMessages.getMessage("Insert_non_xml_instance");
        }

        public void execute() {
            // The whole file-choosing dialog and the insertion run inside this call.
            succeeded = addFiles();
        }
        
        public boolean isSucceeded() {
            return this.succeeded;
        }
    }

}
