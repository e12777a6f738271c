package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;

/**
 * Adds proposals of an extension (such as a function library) to XSLT completion: XPath
 * functions, namespace declarations and namespace values.
 */
public interface XslContext {

  /**
   * @param proposals The XPath proposals, to which the extension adds its own.
   */
  void addValues(List<CIValue> proposals);

  /**
   * @param prefixNamespaceMapping The prefixes already declared.
   * @return The namespace declarations to propose.
   */
  List<CIAttribute> getNamespaceAttributes(ProxyNamespaceMapping prefixNamespaceMapping);

  /**
   * @param context Where the namespace value is edited.
   * @return The namespaces to propose, or <code>null</code>.
   */
  CIValue[] getValues(Context context);
}
