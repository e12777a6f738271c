package ro.dalvetec.componentscollector.model;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.AbstractComponent;

/**
 * Component information holder.
 * Is a {@link AbstractComponent} instance with more info: annotation text, proxy instance.
 * 
 *
 */
public class ComponentDescriptor extends AbstractComponent implements XslConstants {
	// Component's annotation. 
    private String annotation;
    
    private String proxy;
    
    /**
     * Constructor.
     * 
     * @param namespace Namespace URI.
     * @param qname The QName (with prefix) of the component.
     * @param type Its type.
     * @param systemId The system id.
     * @param line The line.
     * @param column The column.
     * @param annotation The XSL component annotation.
     */
    public ComponentDescriptor(String namespace, String qname, short type, String systemId, 
        int line, int column, String annotation){
      // The local part becomes the name and the prefix is kept separately; for example, my:f gives
      // name f and proxy my.
      super(namespace,BasicXmlUtil.getLocalName(qname),type, systemId, line, column);
      this.annotation = annotation;
      proxy = BasicXmlUtil.getProxy(qname);
      
      // An empty prefix is normalised to null, so getQualifiedName never emits a leading colon.
      if(proxy != null && proxy.length() == 0){
        proxy = null;
      }
    }
    
    /**
     * Find the QNAme of the component.
     * @return The QName.
     */
    public String getQualifiedName(){
      // Rebuilds prefix:name, so proxy my and name f give my:f. Returns null when there is no
      // name.
      String name = getName();
      if(name != null){
        StringBuilder builder = new StringBuilder();
        if(proxy != null){
          builder.append(proxy).append(':');
        }
        builder.append(name);
        
        return builder.toString();
      }
      
      return null;
    }
    
    /**
     * @return The proxy value.
     */
    public String getProxy(){
      return proxy;
    }

    /**
     * @return The annotation of the XSLT component for the annotation attribute,
     * otherwise the value provided by the superclass.
     */
	@Override
    public Object getAttributeValue(String attribute) {
        // The annotation holds the comment that preceded the declaration.
        if ("com.valtevik.component.annotation".equals(attribute)) {
            return annotation;
        }
        
        return super.getAttributeValue(attribute);
    }
}
