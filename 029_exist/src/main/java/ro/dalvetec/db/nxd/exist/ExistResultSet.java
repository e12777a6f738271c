package ro.dalvetec.db.nxd.exist;

import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.nxd.A.H;
import ro.dalvetec.exml.options.o;

/**
 * Implementation of the result set for the new xml DB interface.
 */
public class ExistResultSet extends ro.dalvetec.db.nxd.A.C {
  
  /**
   * The iterator.
   */
  private ResourceIterator iterator;
  
  /**
   * The underlying result set.
   */
  private ResourceSet resourceSet;
  
  /**
   * <code>true</code> if the result of the search must be wrapped in a well formed XML document.
   */
  private boolean wrapResult = o.F().A("xquery.wrap.result", false);
  
  /**
   * @param resourceSet Underlying result set.
   * @throws H
   */
  public ExistResultSet(ResourceSet resourceSet) throws H {
    try {
      this.resourceSet = resourceSet;
      this.iterator = this.resourceSet.getIterator();
    } catch (XMLDBException e) {
      throw new H(e);
    }
  }
  
  /**
   * If result must be well formed wrap each result element in the resource set
   * inside a new element.
   * @see ro.dalvetec.db.nxd.A.C#D()
   */
  protected void D() throws TransformerException {
    // The inherited output is used unless wrapping is on, E is false and buffer B exists.
    if(wrapResult == false || E == true || B == null){
      super.D();
    } else {
      try {
        // getMembersAsResource joins all results into one resource, so the output is a single
        // well-formed document rather than loose fragments.
        org.xmldb.api.base.Resource res = resourceSet.getMembersAsResource();
        B.write(res.getContent().toString());
        
        // B is closed before it is read, so this path writes the results only once.
        B.close();
        String str = B.toString();

        // Pretty printing runs on the whole joined string, after wrapping.
        if(D){
          // Format the XML
          str = ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter.format(str);
        }

        // O is assumed to be a StreamResult; any other Result type fails the cast and is rethrown
        // as TransformerException.
        Writer writer = A((StreamResult)O);

        writer.write(str);
        writer.close();
      } catch (Exception e){
        throw new TransformerException(e.getMessage());
      }
    }
    
  }
  
  /**
   * @see ro.dalvetec.db.nxd.A.C#C()
   */
  public void C() {}

  /**
   * @see ro.dalvetec.db.nxd.A.C#A()
   */
  public boolean A() throws H {
    try {
      return iterator.hasMoreResources();
    } catch (XMLDBException e) {
      throw new H(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.A.C#B()
   */
  public ro.dalvetec.db.nxd.A.E B() throws H {
    try {
      return new D(
          iterator.nextResource());
    } catch (XMLDBException e) {
      throw new H(e);
    }
  }
}
