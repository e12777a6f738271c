package ro.dalvetec.ecss.dita.reference.keyref;

import java.util.List;
import java.util.Objects;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.MetaContentProvider;

/**
 * Meta content for key references
 */
public class KeyrefMetaProvider extends MetaContentProvider {

  /**
   * Keywords (body)
   */
  private String keywordText;
  /**
   * Alternate (link) text
   */
  private String linkText;
  /**
   * Navigation title text
   */
  private String navTitle;

  /**
   * Default text
   */
  private String defaultText;

  /**
   * Constructor
   * 
   * @param ae
   *          The key element
   * @param elementFilter
   *          Potential filter to apply to the subelements of the key element
   * @param keysManager
   *          The keys manager (optional)
   */
  public KeyrefMetaProvider(AuthorElement ae, ElementFilter elementFilter, KeysManagerBase keysManager) {
    // The element's own attributes are not read; only its content nodes are classified.
    super();
    collectContent(
        ae.getContentNodes(), elementFilter, keysManager);
  }

  /**
   * Collect the keyref text (keywords, navtitle, alt text)
   * 
   * @param nodes
   *          Content nodes
   * @param elementFilter
   *          Potential filter to apply to the nodes
   * @param keysManager
   *          The keys manager (optional)
   */
  private void collectContent(List<AuthorNode> nodes, ElementFilter elementFilter, KeysManagerBase keysManager){
    if(nodes != null){
      for(int i = 0; i < nodes.size(); i++){
        AuthorNode node = nodes.get(i);
        // Only element children are inspected; text directly under the key element never feeds any
        // of the collected values.
        if(node.getType() == AuthorNode.NODE_TYPE_ELEMENT){
          AuthorElement childElementNode = (AuthorElement)node;
          
          // if some elements are filtered out we can not do anything
          boolean pushState = false;
          // popState below runs for every tested element, accepted or not, so each matchesFilter
          // call here is paired with exactly one pop.
          if (elementFilter != null) {
            pushState = !matchesFilter(elementFilter, childElementNode);
          }
          if (!pushState) {
            AttrValue clattr = childElementNode.getAttribute("class");
            if(clattr != null){
              if(clattr.getValue() != null){
                // Tokens are matched with a space on each side, so " topic/keyword " does not
                // match " topic/keywords ". A token at the very end of the value is found only if
                // the value ends with a space.
                if (clattr.getValue().contains(" topic/metadata ")) {
                  // Metadata is descended into with the same filter and its children are
                  // classified like direct children. The filter state pushed for metadata is
                  // popped only after this recursion returns.
                  collectContent(childElementNode.getContentNodes(), elementFilter, keysManager);
                } else {
                  // Holds the text of the first non-metadata element that passes the filter,
                  // whatever its type. If that text is null, the next element is tried.
                  if(defaultText == null){
                    defaultText = DitaElementUtil.computeTextContent(childElementNode, null, null, elementFilter,
                        null, keysManager);
                  }
                  if (clattr.getValue().contains(" topic/keywords ")) {
                    // The first keywords element that yields a keyword wins. If readKeyword finds
                    // no accepted keyword, keywordText stays null and a later keywords element
                    // gets a chance.
                    if(keywordText == null){
                      readKeyword(childElementNode, elementFilter, keysManager);
                    } 
                  } else if (clattr.getValue().contains(" topic/linktext ")
                      || clattr.getValue().contains(" map/linktext ")) {
                    // Unlike keywords, a later linktext replaces an earlier one, so the last one
                    // wins.
                    linkText = DitaElementUtil.computeTextContent(childElementNode, null, null, elementFilter,
                        null, keysManager);
                  } else if (clattr.getValue().contains(" topic/navtitle ")
                      || clattr.getValue().contains(" alternativeTitles-d/navtitle ")) {
                    // As with linktext, the last navtitle wins.
                    navTitle = DitaElementUtil.computeTextContent(childElementNode, null, null, elementFilter,
                        null, keysManager);
                  } 
                }
              }
            }
          }
          // pop the push state if we pushed before and if we have an ElementFilter 
          if(elementFilter != null) {
            elementFilter.popState();
          }
        }
      }
    }
  }

  private void readKeyword(AuthorElement childElementNode, ElementFilter elementFilter,
      KeysManagerBase keysManager) {
    List<AuthorNode> nodes = childElementNode.getContentNodes();
    if (nodes != null) {
      for (int j = 0; j < nodes.size(); j++) {
        AuthorNode kwdNode = nodes.get(j);
        if (kwdNode != null && kwdNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          childElementNode = (AuthorElement) kwdNode;
          AttrValue kwdClattr = childElementNode.getAttribute("class");
          if (kwdClattr != null && kwdClattr.getValue().contains(" topic/keyword ")) {
            // If some elements are filtered out we can not do anything.
            boolean pushState = false;
            if (elementFilter != null) {
              pushState = !matchesFilter(elementFilter, childElementNode);
            }
            if (!pushState) {
              keywordText = DitaElementUtil.computeTextContent(childElementNode, null, null, elementFilter, null,
                  keysManager);
              // An empty string still counts as found, so later keywords elements are skipped and
              // getContent prefers it over link text.
              if (keywordText == null) {
                keywordText = "";
              }
              if (elementFilter != null) {
                elementFilter.popState();
              }
              return;
            }
            // Pop the push state if we pushed before and if we have an ElementFilter.
            if (elementFilter != null) {
              elementFilter.popState();
            }
          }
        }
      }
    }
  }

  /**
   * Verify if the filter accepts the provided element
   * 
   * @param filter
   *          The element filter
   * @param testElement
   *          The test element
   * @return <code>true</code> if the element is accepted by the filter
   */
  private static boolean matchesFilter(ElementFilter filter, 
      AuthorElement testElement){
    // Only the element name, its attributes and its base URL are given to the filter.
    return filter.accept(null, testElement.getName(), 
          new AuthorElementAttributes(testElement), null, 
          testElement.getXMLBaseURL(), null, false);
  }
  
  /**
   * The default type gives defaultText. The alternate-text type gives only linkText. The keyword
   * type falls back from keywordText to linkText to navTitle. Any other type gives null.
   */
  @Override
  public String getContent(String ditaReferenceType) {
    String content = null;
    if(DitaElementUtil.isDefaultContentType(ditaReferenceType)){
      content = defaultText;
    } else {
      boolean ag = DitaElementUtil.isAlternateTextType(ditaReferenceType);
      boolean ye = DitaElementUtil.isKeywordType(ditaReferenceType);
      if(ag || ye){
        if(ag){
          if(linkText != null){
            // use alt
            content = linkText;
          }
        } else {
          if(keywordText != null){
            // use keyword
            content = keywordText;
          } else if(linkText != null){
            // use alt
            content = linkText;
          } else if(navTitle != null){
            // use navtitle
            content = navTitle;
          }
        }
      }
    }
    if(content != null){
      // Escaped for XML output; a null result stays null.
      content = BasicXmlUtil.escape(content);
    }
    return content;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // defaultText is left out of both hashCode and equals, so providers that differ only in it are
    // equal.
    result = prime * result + Objects.hash(keywordText, linkText, navTitle);
    return result;
  }

  @Override
  public boolean equals(Object other) {
  if (this == other) {
    return true;
  }
  if (other == null || getClass() != other.getClass()) {
    return false;
  }
  KeyrefMetaProvider wrapper = (KeyrefMetaProvider) other;
  return Equaler.verifyEquals(this.keywordText, wrapper.keywordText)
      && Equaler.verifyEquals(this.linkText, wrapper.linkText)
      && Equaler.verifyEquals(this.navTitle, wrapper.navTitle);
}
}
