/*
 * Deletes, renames and moves one document stored in a Berkeley DB XML container, and opens it
 * through a component customizer. Delete, rename and move all follow the same steps. They get the
 * XmlManager from the session returned by D(), cast to BerkeleySession. They open a transaction
 * and an update context and do their container work under that transaction. They commit on
 * success, and on an XmlException they abort and report through presentMessage. A C failure sets a
 * flag that makes the finally block skip releasing the native handles.
 */
package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.N;
import ro.dalvetec.db.E.E;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.basic.util.URLUtil;

public class BerkeleyDocument extends ro.dalvetec.db.nxd.B {
  
  
  private static Logger logger = Logger.getLogger(BerkeleyDocument.class.getName());
  
  /**
   * Key of this document inside its container, set once by the constructor and used as the lookup
   * key in every container call.
   */
  private String documentName;
  
  /**
   * Deletes this document from its container.
   */
  public void __() {
    XmlManager xmlManager = null;
    XmlUpdateContext updateContext = null;
    XmlContainer xmlCont = null;
    XmlTransaction txn = null;
    boolean onBerkeleyDataBase = false;
    try {
      // opens a connection to xml database
      xmlManager = ((BerkeleySession) D()).getBerkeleyXMLManager();
      updateContext = xmlManager.createUpdateContext();
      // The transaction is created before the container is opened so that opening the container
      // and deleting the document share one transaction.
      txn = xmlManager.createTransaction();
      //opens an XML Container from database map with path location

      xmlCont = xmlManager.openContainer(txn, resource.A.get(0).toString());
      xmlCont.deleteDocument(txn, documentName, updateContext);      
      txn.commit();
    } catch (XmlException e) {
      // txn is still null if the failure came before createTransaction, so there is nothing to
      // abort.
      if(txn != null){
        try {
          txn.abort();
        } catch (XmlException e1) {
          logger.debug(e1, e1);
        }
      }
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
      presentMessage(new F(e, resource.toString()));
    } catch(C bdbe){
      if(logger.isDebugEnabled()){
        logger.debug(bdbe, bdbe);
      }
      // Marks the C path so that the finally block leaves txn, xmlCont and updateContext
      // unreleased.
      onBerkeleyDataBase = true;
      presentMessage(new F(2, bdbe.getMessage(), "Berkeley XML DB"));
    }
    finally{
      // resources are released only if no Berkeley DB error occurred
      if(!onBerkeleyDataBase){
        if(txn != null){
          txn.delete();
          txn = null;
        }
        if(xmlCont != null){
          try {
            // A failing close is only logged, so delete() still runs and frees the native
            // container object.
            xmlCont.close();
          } catch (XmlException e) {
            logger.debug(e, e);
          }
          xmlCont.delete();
          xmlCont = null;
        }
        if(updateContext != null){
          updateContext.delete();          
        }
      }
    }
  }
  
  /**
   * Renames this document inside its container.
   */
  public boolean d() {
    boolean returnedValue = true;
    XmlManager xmlManager = null;
    XmlUpdateContext updateContext = null;
    XmlContainer xmlCont = null;
    XmlTransaction txn = null;
    XmlDocument document = null;
    boolean onBerkeleyDataBase = false;
    try {
      String newValue = D().getDialogsProvider().A(
          b.A("Enter_resource_name"), null,
          documentName);
      // Cancel was pressed
      if (newValue == null || "".equals(newValue)) {
        if(logger.isDebugEnabled()){
          logger.debug("Invalid new collection name: " + newValue);
        }
        // Returning here happens before any handle is created, so the finally block finds every
        // reference null and releases nothing.
        return false;
      }
      // opens a connection to xml database
      xmlManager = ((BerkeleySession) D()).getBerkeleyXMLManager();
      txn = xmlManager.createTransaction();
      updateContext = xmlManager.createUpdateContext();
      // The document is looked up in the container named after the parent node.
      xmlCont = xmlManager.openContainer(txn, getParent().getName());
      if(xmlCont != null){
        // The rename is a copy under newValue followed by a delete of the old key, all in one
        // transaction. For "a.xml" renamed to "b.xml", commit stores the content of a.xml as b.xml
        // and removes a.xml. An abort leaves only a.xml.
        document = xmlCont.getDocument(txn, documentName);
        xmlCont.putDocument(txn, newValue, document.getContentAsString(), updateContext);
        xmlCont.deleteDocument(txn, documentName, updateContext);
        txn.commit();
      }else{
        txn.abort();
      }
    } catch (XmlException e) {
      if(txn != null){
        try {
          txn.abort();
        } catch (XmlException e1) {
          if(logger.isDebugEnabled()){
            logger.debug(e1, e1);
          }
        }
      }
      // Any XmlException makes the method report false after the abort.
      returnedValue = false;
      presentMessage(new F(2, e.getMessage(), getName()));
    } catch(C bdbe){
      if(logger.isDebugEnabled()){
        logger.debug(bdbe, bdbe);
      }
      returnedValue = false;
      onBerkeleyDataBase = true;
      presentMessage(new F(2, bdbe.getMessage(), "Berkeley XML DB"));
    }
    finally{
      // resources are released only if no Berkeley DB error occurred
      if(!onBerkeleyDataBase){
        if(txn != null){
          txn.delete();
          txn = null;
        }
        if(updateContext != null){
          updateContext.delete();          
        }
        if(document != null){
          document.delete();
        }
        if(xmlCont != null){
          xmlCont.delete();
          xmlCont = null;
        }
      }
    }
    return returnedValue;
  }

  /**
   * Moves this document into the container chosen by the user.
   */
  public String a() {
    String returnedValue = null;
    XmlManager xmlManager = null;
    XmlUpdateContext updateContext = null;
    XmlContainer xmlCont = null;
    XmlContainer xmlContDestination = null;
    XmlTransaction txn = null;
    XmlDocument document = null;
    boolean onBerkeleyDataBase = false;
    try {
      // The choices offered to the user are the names of the session's children, in list order.
      List nodes = D().getChildren(false);
      String []collections = new String[nodes.size()];
      for (int i = 0; i < collections.length; i++) {
        collections[i] = ((N) nodes.get(i)).getName();
      }
      String newValue = D().getDialogsProvider().A(
          b.A("Select_destination"), collections, null);
      // Cancel was pressed
      if (newValue == null || "".equals(newValue)) {
        if(logger.isDebugEnabled()){
          logger.debug("Invalid new collection name: " + newValue);
        }
        return null;
      }
      // opens a connection to xml database
      xmlManager = ((BerkeleySession) D()).getBerkeleyXMLManager();
      txn = xmlManager.createTransaction();
      updateContext = xmlManager.createUpdateContext();
      // Despite the names, xmlCont is the target chosen by the user, and xmlContDestination is the
      // parent container that currently holds the document.
      xmlCont = xmlManager.openContainer(txn, newValue);
      xmlContDestination = xmlManager.openContainer(txn, getParent().getName());
      if(xmlCont != null && xmlContDestination != null){
        // The move keeps documentName. It reads from the parent, writes into the target, and
        // deletes from the parent, all in one transaction.
        document = xmlContDestination.getDocument(txn, documentName);
        xmlCont.putDocument(txn, documentName, document.getContentAsString(), updateContext);
        xmlContDestination.deleteDocument(txn, documentName, updateContext);
        txn.commit();
        // The target name is returned only after a commit. Cancel, a null container and any
        // exception all leave the result null.
        returnedValue = newValue;
      }else{
        txn.abort();
      }
    } catch (XmlException e) {
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
      if(txn != null){
        try {
          txn.abort();
        } catch (XmlException e1) {
          if(logger.isDebugEnabled()){
            logger.debug(e1, e1);
          }
        }
      }
      presentMessage(new F(2, e.getMessage(), getName()));
    } catch(C bdbe){
      if(logger.isDebugEnabled()){
        logger.debug(bdbe, bdbe);
      }
      onBerkeleyDataBase = true;
      presentMessage(new F(2, bdbe.getMessage(), "Berkeley XML DB"));
    }
    finally{
      // resources are released only if no Berkeley DB error occurred
      if(!onBerkeleyDataBase){
        if(txn != null){
          txn.delete();
          txn = null;
        }
        if(updateContext != null){
          updateContext.delete();          
        }
        if(document != null){
          document.delete();
        }
        if(xmlCont != null){
          xmlCont.delete();
          xmlCont = null;
        }
        if(xmlContDestination != null){
          xmlContDestination.delete();
          xmlContDestination = null;
        }
      }
    }
    return returnedValue;
  }

  /**
   * The result is the constant 0.
   */
  public int f() {    
    return 0;
  }

  /**
   * The parent and node go to the superclass, and only the name is kept here.
   */
  public BerkeleyDocument(String name, J parent, O node) {
    super(parent, node);
    this.documentName = name;
  }

  public String getName() {
    return documentName;
  }

  /**
   * Opens this document through the given customizer.
   */
  public boolean A(E._A componentCustomizer) {
    
    try {
      // The URL is built by the session from this document's resource. An IOException from here or
      // from the customizer is handled below.
      URL sendToURL = ((J)D()).createResourceURL(resource);
      // Mode 1 is passed when URLUtil.getExtension finds an empty extension in resource.B. Mode 0
      // is passed otherwise.
      if(URLUtil.getExtension(resource.B).equals("")){
        componentCustomizer.A(sendToURL, 1, this);
      }else{
        componentCustomizer.A(sendToURL, 0, this);
      }
    } catch (IOException e) {
      // The failure message names the resource and the exception text, and the method then reports
      // false.
      presentMessage(new F(2, b
          .A("Could_not_open_the_resource")
          + " " + resource + " " + e.getMessage(), resource.toString()));
      return false;
    }
    return true;
  }
}
