/*
 * Evaluates an XPath expression against an XML document read from a URL and returns the result as
 * text. Every overload funnels into the four-argument method: a File becomes a URL, a missing
 * result type defaults to a node set, and a missing filter means none. The document is parsed
 * without validation and without loading external DTDs or external entities. Node-set results go
 * through the optional filter and are pretty-printed one node per line, while other results become
 * String.valueOf. A separate regex helper pulls an element's text out of a raw string.
 */
package ro.dalvetec.basic.xml.xpath;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.prettyprint.SimplePrettyPrinter;
import ro.dalvetec.basic.prettyprint.SimplePrettyPrinterException;

public class XPathUtil
{
    public static String performXPath(URL file, String xpath)
        throws IOException
    {
        return performXPath(file, xpath, XPathConstants.NODESET);
    }
    
    public static String performXPath(URL file, String xpath, QName resultType)
        throws IOException
    {
        return performXPath(file, xpath, resultType, null);
    }

    public static String performXPath(URL file, String xpath, QName resultType,
            NodeFilter nodeFilter)
        throws IOException
    {
        try
        {
            XPath xpathEngine =
                XPathFactory.newInstance().newXPath();
            InputSource is = new InputSource(file.toString());
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                .newInstance();
            builderFactory.setValidating(false);
            // setFeature throws ParserConfigurationException when the parser does not recognise a
            // feature; that exception is rethrown below as IOException.
            builderFactory.setFeature(
                    "http" + "://apache.org/xml/features/nonvalidating/" + "load-external-dtd", false);
            builderFactory.setFeature("http://xml.org/sax/features/validation", false);
            // Do not resolve external entities
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder documentBuilder = builderFactory
                .newDocumentBuilder();
            Document document = documentBuilder.parse(is);

            // resultType picks the returned object: NODESET gives a NodeList, while STRING, NUMBER
            // and BOOLEAN give objects that are turned into text below. For example, count(//a)
            // evaluated as NUMBER on three matches returns "3.0".
            Object rez = xpathEngine.evaluate(xpath, document, resultType);

            if (rez instanceof NodeList) {
                NodeList nodeList = (NodeList) rez;

                if (nodeFilter != null) {
                    // The filter is called on the same list that is serialized next.
                    nodeFilter.filter(nodeList);
                }

                return serializeNodes(nodeList);
            }

            return String.valueOf(rez);
        } 
        catch (SAXException | ParserConfigurationException e1) 
        {
            throw new IOException(e1);
        } catch (XPathExpressionException e) {
            throw new IOException("Cannot execute XPath", e);
        }
    }

    public static String performXPath(File file, String xpath)
        throws IOException
    {
        // The File is converted to a file URL and evaluated as a node set.
        return performXPath(file.toURI().toURL(), xpath);
    }


    /**
     * Returns the value of the first instance of the <code>elemName</code>
     * element, without minding the namespace.
     */
    public static String getElemContent(String content, String elemName)
    {
        String res = null;
        // elemName goes into the pattern unescaped. The lazy groups stop at the first '>' and at
        // the nearest closing tag, so with nested same-named elements the match ends at the inner
        // close. For example, "<a x='1'>hi</a>" with "a" gives "hi"; when nothing matches, null is
        // returned.
        String regex = "<" + elemName + "(.*?)>(.*?)</" + elemName + ">";
        Pattern pattern =
            Pattern.compile(regex, Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);

        if (matcher.find())
        {
            res = matcher.group(2);
        }
        return res;
    }

    public static String serializeNodes(NodeList nodes)
            throws IOException
    {
        Writer writer = new StringWriter();
        
        try
        {
            // Nodes are joined with one newline between them and none at the end, so an empty list
            // yields an empty string.
            int nodesNumber = nodes.getLength();
            
            for (int i = 0; i < nodesNumber; i++)
            {
                writer.write(SimplePrettyPrinter.prettyPrintNode(nodes.item(i), true));
                
                if (i != nodesNumber - 1)
                {
                    writer.write("\n");
                }
            }
            
            String s = writer.toString();
            
            // Remove the carriage return characters
            s = s.replace("\r", "");
            
            return s;
        } catch (IOException ex)
       {
            // A write failure returns null instead of throwing, while pretty-printer failures are
            // rethrown as IOException with their message kept.
            return null;
        } catch (SimplePrettyPrinterException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        finally {
            try
            {
                // Closing a StringWriter has no effect, so any exception here is ignored.
                writer.close();
            } catch (IOException e)
            {
            }
        }
    }
}
