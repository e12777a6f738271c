/*
 * Represents one XML document in a Tamino collection and supports deleting and renaming it. Both
 * operations use an accessor on the collection named by the first locator segment. They locate the
 * document with a query on the second segment filtered by ino:id equal to baseName. Renaming
 * builds an ino:request whose ino:object carries the same ino:id and the new ino:docname, copies
 * the stored document element into it without its Tamino attributes, and inserts that request.
 * escapeAttribute keeps the new name well-formed inside the docname attribute.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ro.dalvetec.db.errors.ErrorMessage;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdResource;

/**
 * Tamino XML resource node.
 * 
 */
public class TaminoXmlResource extends TaminoResource {

  private static final Logger log = Logger.getLogger(TaminoXmlResource.class.getName());

  public TaminoXmlResource(NxdResource parent, NxdLocator info, String name) {
    super(parent, info, name);
  }

  /**
   * Delete the xml resource.
   */
  public void deleteResource() {

    TXMLObjectAccessor access =
        ((TaminoSession) getSession()).connection.newXMLObjectAccessor(TAccessLocation.newInstance((String) info.segments
            .get(0)),
            TDOMObjectModel.getInstance());
    TQuery query = TQuery.newInstance(info.segments.get(1) + "[@ino:id=\"" + baseName + "\"]");
    try {
      // The delete is issued with the query itself, so nothing is fetched first.
      access.delete(query);

    } catch (TDeleteException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    }
  }
  
  /**
   * Rename the resource.
   * 
   * @return <code>true</code> if the xml resource was renamed.
   */
  public boolean renameResource() {
    // The dialog is prefilled with the decoded current name, and a cancel or empty entry returns
    // false before any database call.
    String newName =
        ((TaminoSession) getSession()).getDialogsProvider().showInputDialog(
            TaminoMessages.getString("Enter_resource_name"), null,
            DbUtil.decodeName(info.resourceName));

    if (newName == null || newName.equals("")) {
      return false;
    }

    TXMLObjectAccessor access =
        ((TaminoSession) getSession()).connection.newXMLObjectAccessor(TAccessLocation.newInstance((String) info.segments
            .get(0)),
            TDOMObjectModel.getInstance());
    TQuery query = TQuery.newInstance(info.segments.get(1) + "[@ino:id=\"" + baseName + "\"]");

    try {

      // The stored document is fetched so its element can be copied under the new name.
      TXMLObject xmlObject = access.query(query).getFirstXMLObject();

      // The name is escaped before going into the attribute; a name such as A"B becomes A&quot;B,
      // so the string still parses.
      String dbString = "<ino:request xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\"><ino:object ino:id=\"" + baseName + "\" ino:docname=\"" + escapeAttribute(newName) + "\"></ino:object></ino:request>";
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document doc = builder.parse(new ByteArrayInputStream(dbString.getBytes("UTF-8")));
      
      Element object = (Element) doc.getDocumentElement().getElementsByTagName("ino:object").item(0);
      // A deep import is needed because a node owned by another DOM document cannot be appended to
      // this one.
      Element importNode = (Element) doc.importNode((Node) xmlObject.getElement(), true);
      // These attributes are removed so the id and the new name come only from the wrapping
      // ino:object.
      importNode.removeAttribute("ino:id");
      importNode.removeAttribute("ino:docname");
      importNode.removeAttribute("xmlns:ino");
      object.appendChild(importNode);
      TXMLObject xmlObjNew = TXMLObject.newInstance(doc.getDocumentElement());

      access.insert(xmlObjNew);
      
      return true;

    } catch (TQueryException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (SAXException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (IOException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (ParserConfigurationException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (TInsertException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      // The exception's own message is preferred, and the root cause's message is used when the
      // exception's message is null or empty.
      if (ex.getMessage() != null && !ex.getMessage().equals("")) {
        presentMessage(new ErrorMessage(2, ex.getMessage(), "Tamino"));
      } else{
        presentMessage(new ErrorMessage(2, ex.getRootCause().getMessage(), "Tamino"));
      }
    }

    return false;
  }

  /**
   * Escapes a value so it can be placed inside a double quoted XML attribute.
   */
  private static String escapeAttribute(String value) {
    // Because the input is read one character at a time, an & produced by a replacement is never
    // escaped again.
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&':
          escaped.append("&amp;");
          break;
        case '<':
          escaped.append("&lt;");
          break;
        case '>':
          escaped.append("&gt;");
          break;
        case '"':
          escaped.append("&quot;");
          break;
        // Single quotes pass through unchanged because the value is always placed in a
        // double-quoted attribute.
        default:
          escaped.append(c);
      }
    }
    return escaped.toString();
  }

}
