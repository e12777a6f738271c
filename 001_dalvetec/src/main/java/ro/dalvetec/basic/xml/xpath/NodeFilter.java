/*
 * Callback that receives an XPath node-set result before it is serialized.
 */
package ro.dalvetec.basic.xml.xpath;

import org.w3c.dom.NodeList;

public interface NodeFilter
{
    void filter(NodeList nodes);
}
