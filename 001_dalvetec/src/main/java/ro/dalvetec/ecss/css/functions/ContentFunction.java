/*
 * Implements the deprecated content() CSS function, which maps an optional keyword argument to a
 * ContentSourceFunction unit. The keyword, one of text, before, after or first-letter, names the
 * part of the element that supplies the content. validate has no checks of its own and simply runs
 * evaluate, so both share the same acceptance rules and the same exception. The description is
 * HTML built around a bullet icon URL and the single entry in sourceDescriptions.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.exml.IconResources;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The content() function selects which content of the element is extracted.
 */
public class ContentFunction implements FunctionDefinition {
        
  /**
   * The pattern.
   */
  private static final String sourcePattern = "([text | before | after | first-letter ]?)";
  

  /**
   * The logger.
   */
  private static final Logger log = LoggerFactory.getLogger(ContentFunction.class.getName());

  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();


  /**
   * The parameter names and their descriptions.
   */
  private static final Map<String, String> sourceDescriptions = Collections.singletonMap("source","What content to extract: [text | before | after | first-letter ]");


  @Override
  public void validate(FunctionContext fctx) throws FunctionException {
    log.debug("Validate content() LU :{} for:{}", fctx.params, fctx.node);
    // Validated during computing 
    evaluate(fctx);
  }

  @Override
  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    ContentSourceEnum source = null;
    LexicalUnit pc = fctx.params; // First and single param.
    // Only the first unit is read. When there is no parameter, or the first one is not an
    // identifier (a quoted 'before', for instance), the source falls back to TEXT.
    if (pc != null && pc.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String key = pc.getStringValue();
      if (key.equals("text")) {
        source = ContentSourceEnum.TEXT;
      } else if (key.equals("before")) {
        source = ContentSourceEnum.BEFORE;
      } else if (key.equals("after")) {
        source = ContentSourceEnum.AFTER;
      } else if (key.equals("first-letter")) {
        source = ContentSourceEnum.FIRST_LETTER;
      }
    } else {
      // Default is text
      source = ContentSourceEnum.TEXT;
    }
   

    // A null source can only come from an unrecognized identifier, such as content(middle). It is
    // reported with the expected pattern appended to the function name.
    if (source == null) {
      // Not a valid pattern.
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(),
          getName2() + sourcePattern));
    } else {
      return new ContentSourceFunction(source);
    }
  }

  @Override
  public String getName2() {
    return "content";
  }


  @Override
  public String getDescription() {
    // 582 is only the initial capacity; the builder grows if the text is longer.
    StringBuilder msg = new StringBuilder(582);
    msg.append("<html><head></head><body>")
       .append("<span>")
       .append("Defines the content values of named strings. ")
       .append("This function takes as first argument string (a fragment URL which points to a location in the current document). ")
       .append("The second argument is an identifier and represents the name of the counter. Currently only page is supported in oXygen. ")
       .append("The third argument is the counter style, and is optional. Currently not supported in oXygen.")
       .append("</span>")

       .append("<ul")
       .append(" style=\"list-style-image:url('")
       .append(IconResources.getIconUrl(IconResources.getInstance().getListBulletPathAndSize().getPath()))
       .append("') !important;")
       .append("\">");
       // sourceDescriptions is a singleton map, so this loop emits exactly one list item.
       for (String param : sourceDescriptions.keySet()) {
         msg.append("<li><span>")
            .append("<b>").append(param).append("</b> - ")
            .append(sourceDescriptions.get(param))
            .append("</span></li>");
       }
       msg.append("</ul>")
       .append("<div><p>Examples:</p>")
       .append("<p>target-counter(attr(href url), page)</p>")
       .append("</div>")
       .append("</body></html>");
    return msg.toString();
  }

  @Override
  public boolean isResolvable() {
    return true;
  }

  @Override
  public boolean isDeprecated() {
    return true;
  }
}
