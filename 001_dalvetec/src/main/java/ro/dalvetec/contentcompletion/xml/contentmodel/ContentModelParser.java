/*
 * Turns a DTD-style content model string into a ContentModelNode tree by recursive descent. The
 * tokenizer returns the delimiters ( | + * ? , ) as tokens, and the token field is the lookahead
 * shared by every parse method: each leaves it on the first token after what it consumed, or null
 * when input ran out after a name or quantifier. parseContentModel reads the first token,
 * parseParticle reads a name or group plus an optional quantifier, and parseGroup hands off to
 * parseSequence or parseChoice by the separator that follows the first particle.
 */
package ro.dalvetec.contentcompletion.xml.contentmodel;

import java.util.StringTokenizer;

public class ContentModelParser {
  private StringTokenizer tokenizer;
  private String token;

  /**
   * Spaces are not delimiters, so they stay inside name tokens.
   */
  public ContentModelParser(String str) {
    this.tokenizer = new StringTokenizer(str, "(|+*?,)",
                                         true);
  }

  public ContentModelNode parseContentModel() {
    ContentModelNode node = null;
    if (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      // These keywords count only as the whole first token; they become a mixed-content leaf and
      // the rest of the input is not read.
      if (token.equals("EMPTY")) {
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_LEAF);
        node.setName(token);
        node.setMixedContent(true);
      }
      else if (token.equals("CDATA")) {
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_LEAF);
        node.setName(token);
        node.setMixedContent(true);
      } else if (token.equals("ANY")) {
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_LEAF);
        node.setName(token);
        node.setMixedContent(true);
      } else if (token.equals("#PCDATA")) {
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_LEAF);
        node.setName(token);
        node.setMixedContent(true);
      } else {
        // For "(a,b*)" the tokens are ( a , b * ), and the result is SEQUENCE(a, ZERO_OR_MORE(b)).
        node = parseParticle();
      }
    }
    return node;
  }

  private ContentModelNode parseParticle() {
    ContentModelNode node = null;
    if (token.equals("(")) {
      node = parseGroup();
    } else {
      node = new ContentModelNode();
      node.setName(token);
      node.setType(ContentModelNode.TYPE_LEAF);
      if ("#PCDATA".equals(token)) {
        node.setMixedContent(true);
      }
      if (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
      } else {
        token = null;
      }
    }
    // A quantifier after a name or closing parenthesis wraps the particle in a new repetition or
    // optional node, e.g. (a|b)* gives ZERO_OR_MORE(CHOICE(a, b)).
    if (token != null) {
      if (token.equals("*")) {
        ContentModelNode child = node;
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_ZERO_OR_MORE);
        node.addChild(child); 
        if (tokenizer.hasMoreTokens()) {
          token = tokenizer.nextToken();
        } else {
          token = null;
        }
      } else if (token.equals("+")) {
        ContentModelNode child = node;
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_ONE_OR_MORE);
        node.addChild(child); 
        if (tokenizer.hasMoreTokens()) {
          token = tokenizer.nextToken();
        } else {
          token = null;
        }
      } else if (token.equals("?")) {
        ContentModelNode child = node;
        node = new ContentModelNode();
        node.setType(ContentModelNode.TYPE_OPTIONAL);
        node.addChild(child); 
        if (tokenizer.hasMoreTokens()) {
          token = tokenizer.nextToken();
        } else {
          token = null;
        }
      }
    }
    return node;
  }

  private ContentModelNode parseGroup() {
    ContentModelNode group = null;
    if (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      ContentModelNode firstChild = parseParticle();
      if (",".equals(token)) {
        /* Sequence */
        group = parseSequence(firstChild);
      } else if ("|".equals(token)) {
        /* Choice */
        group = parseChoice(firstChild);
      } else if (")".equals(token)) {
        group = firstChild;
      }
      // Reads past the closing parenthesis so the caller can see a quantifier; if nothing follows,
      // token stays on ) and is ignored.
      if (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
      }
    } else {
      // An opening parenthesis with nothing after it yields null.
      group = null;
    }

    return group;
  }

  private ContentModelNode parseSequence(ContentModelNode firstChild) {
    ContentModelNode parent = new ContentModelNode();
    parent.setType(ContentModelNode.TYPE_SEQUENCE);
    parent.addChild(firstChild);

    // Collects particles while commas follow; a trailing comma at the end of input stops the loop.
    while (",".equals(token)) {
      if (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        ContentModelNode child = parseParticle();
        parent.addChild(child);
      } else {
        /* Invalid token */
        break;
      }
    }

    return parent;
  }

  private ContentModelNode parseChoice(ContentModelNode firstChild) {
    ContentModelNode parent = new ContentModelNode();
    parent.setType(ContentModelNode.TYPE_CHOICE);
    parent.addChild(firstChild);

    while ("|".equals(token)) {
      if (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        ContentModelNode child = parseParticle();
        parent.addChild(child);
      } else {
        /* Invalid token */
        break;
      }
    }
    return parent;
  }
}
