/*
 * Supplies fixed example documents in many text formats: three XML grammar and stylesheet samples
 * as public constants, and 27 others chosen by an exact format name in getSample. All of them
 * share one mutable static line separator, which starts as "\n" and is changed through
 * setLineSeparator. getSample reads that field on every call, so the separator in effect at call
 * time decides the line breaks in most returned samples. The three constants are built once, at
 * class initialization, while the separator is still "\n", so later setter calls never change
 * them.
 */
package ro.dalvetec.exml.options.samples;

/**
 * Every member is static, so callers use the class directly, and a separator set by one caller is
 * seen by every later getSample call made through the same loaded class. The XSD, XSLT and RELAX
 * NG constants each carry an XML declaration, a processing instruction and documentation with
 * escaped entities. Each also has one attribute followed directly by &invalid_text, which is not
 * well-formed XML, so a parser given any of them reports an error at that spot.
 */
public class SampleTemplates {
    /**
     * Line separator.
     */
    private static String lineSeparator = "\n";
    /**
     * XSD Schema sample.
     */
    public static final String schemaSample =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
            "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n" +
            "    <?oxygen samplePI?>\n" +
            "    <xs:element name=\"rootElem\">\n"+
            "        <xs:annotation>\n"+
            "            <xs:documentation>Some text content with &lt;entities&gt;.</xs:documentation>\n"+
            "        </xs:annotation>\n"+
            "        <xs:complexType>\n"+
            "            <xs:sequence>\n"+
            "                <xs:element ref=\"childElem\" minOccurs=\"1\" maxOccurs=\"unbounded\"/>\n"+
            "            </xs:sequence>\n"+
            "        </xs:complexType>\n"+
            "    </xs:element>\n"+
            "    <!-- This is a sample comment --> \n"+
            "    <xs:element name='childElem' type='xs:string'&invalid_text>\n"+
            "    </xs:element>\n"+
            "</xs:schema>"
        .replace("\n", lineSeparator);
    /**
     * XSLT Sample.
     */
    public static final String stylesheetSample =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
            "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n"+
            "    xmlns:xd=\"http://www.valtevik.com/ns/doc/xsl\" version=\"2.0\">\n"+
            "    <?oxygen samplePI?>\n"+
            "    <xd:doc scope=\"stylesheet\">\n"+
            "        <xd:desc>\n"+
            "            <xd:p>Sample stylesheet</xd:p>\n"+
            "        </xd:desc>\n"+
            "    </xd:doc>\n"+
            "    <xsl:template match=\"/\">\n"+
            "        <html>\n"+
            "            <xsl:element name=\"h1\">\n"+
            "                <xsl:attribute name='align'&invalid_text>center</xsl:attribute>\n"+
            "                <xsl:text>Sample text with &lt;entities&gt;</xsl:text>\n"+
            "            </xsl:element>\n"+
            "        </html>\n"+
            "    </xsl:template>\n"+
            "</xsl:stylesheet>"
        .replace("\n", lineSeparator);

    /**
     * Relax NG sample.
     */
    public static final String grammarSample =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
            "<grammar datatypeLibrary=\"http://www.w3.org/2001/XMLSchema-datatypes\"\n"+
            "    xmlns=\"http://relaxng.org/ns/structure/1.0\" \n"+
            "    xmlns:a=\"http://relaxng.org/ns/compatibility/annotations/1.0\">\n"+
            "    <?oxygen samplePI?>\n"+
            "    <define name=\"root\">\n"+
            "        <element name=\"root\">\n"+
            "            <a:documentation>Sample text with &lt;entities&gt;.</a:documentation>\n"+
            "            <empty/>\n"+
            "        </element>\n"+
            "    </define>\n"+
            "    <start>\n"+
            "        <choice>\n"+
            "            <ref name='root'&invalid_text/>\n"+
            "        </choice>\n"+
            "    </start>\n"+
            "</grammar>"
        .replace("\n", lineSeparator);
    
    /**
     * Set the line separator characters. 
     * @param s The new line separator.
     */
    public static void setLineSeparator(String s) {
        // The value is stored as given, with no check, and only getSample reads it, on its next
        // call. The three constants keep their "\n" breaks. For example, after setting "\r\n",
        // getSample("XML") returns lines ending in "\r\n" while schemaSample still breaks with
        // "\n". A null is stored as well. The cases that use String.replace then throw
        // NullPointerException, and the StringBuilder cases write the four characters null between
        // lines.
        lineSeparator = s;
    }
    
    /**
     * 
     * @return The line separator characters.
     */
    public static String getLineSeparator() {
        // Returns the value last passed to setLineSeparator, or "\n" if it was never called.
        // getSample joins sample lines with this same field.
        return lineSeparator;
    }
    
    /*
     * Get the sample text for the given type, empty string for an unknown type.
     * 
     * @param exOpt The name of the sample type
     * @return The sample
     */
    public static String getSample(String exOpt) {
        // A new builder per call keeps calls independent. The builder cases append each line and
        // then lineSeparator themselves. Most cases built from string literals ignore the builder
        // and convert their "\n" breaks with String.replace instead.
        StringBuilder sample = new StringBuilder();
        // Matching uses the exact, case-sensitive name, so "xml" or "XML " falls through to
        // default. A switch on a String throws NullPointerException for a null name before any
        // case is tested.
        switch (exOpt) {
        // The XML sample covers a prolog, a DOCTYPE with an internal subset, a processing
        // instruction, a comment, double- and single-quoted attributes, entity references and a
        // CDATA section. It also puts &invalid_text right after a quoted attribute value, which is
        // not well-formed, so an XML parser reports an error on that line.
        case "XML":
            // Each line is followed by lineSeparator except the closing </mainTag>. The result is
            // therefore 12 lines joined by 11 separators, with no trailing break.
            return sample
                    .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                    .append(lineSeparator).append(
                    "<!DOCTYPE mainTag SYSTEM \"some.dtd\" [ENTITY % entity]>")
                    .append(lineSeparator)
                    .append("<?oxygen RNGSchema=\"some.rng\" type=\"xml\"?>").append(lineSeparator)
                    .append("<mainTag>").append(lineSeparator)
                    .append("    <!-- This is a sample comment -->").append(lineSeparator)
                    .append("    <childTag attribute=\"Quoted Value\">").append(lineSeparator)
                    .append("        <withTextContent>Some text content</withTextContent>").append(lineSeparator)
                    .append("        <withEntityContent>Some text content with &lt;entities&gt;</withEntityContent>").append(lineSeparator)
                    .append("        <otherTag attribute='Single quoted Value'&invalid_text/>").append(lineSeparator)
                    .append("    </childTag>").append(lineSeparator)
                    .append("    <![CDATA[ some CData ]]>").append(lineSeparator)
                    .append("</mainTag>").toString();

        // The HTML sample leaves void elements such as meta, link and input unclosed. It mixes
        // quoted and unquoted attribute values, for example type=button and id=query next to
        // style="width: 5em".
        case "HTML":
            // This follows the XML pattern: a separator after every line except the closing
            // </html>, which gives 14 lines and no trailing break.
            return sample
                    .append("<!doctype html>").append(lineSeparator)
                    .append("<html>").append(lineSeparator)
                    .append("  <head>").append(lineSeparator)
                    .append("    <meta charset=\"utf-8\" >").append(lineSeparator)
                    .append("    <title>Page Title</title>").append(lineSeparator)
                    .append("    <link rel=\"stylesheet\" type=\"text/css\" href=\"stylesheet.css\" >").append(lineSeparator)
                    .append("  </head>").append(lineSeparator)
                    .append("  <body>").append(lineSeparator)
                    .append("    <button type=button onclick=\"search()\">Search</button>").append(lineSeparator)
                    .append("    <input type=text style=\"width: 5em\" id=query value=indent> or").append(lineSeparator)
                    .append("    <button type=button onclick=\"replace()\">replace</button> it by").append(lineSeparator)
                    .append("    <input type=text style=\"width: 5em\" id=replace>").append(lineSeparator)
                    .append("  </body>").append(lineSeparator)
                    .append("</html>").toString();

        // The Ant sample defines one property and uses it as ${threadCount}. The $${threadCount}
        // form inside the echo is Ant's escape, which prints the reference literally instead of
        // expanding it, so the echoed line shows both the literal and the expanded value.
        case "Ant Property":
            // Unlike the XML and HTML cases, this one appends a separator after the final
            // </project> as well, so the returned text ends with a line break.
            return sample.append("<project default=\"dist\">").append(lineSeparator)
                    .append("  <property name=\"threadCount\" value=\"1\"/>").append(lineSeparator)
                    .append("  <target name=\"dist\">").append(lineSeparator)
                    .append("    <parallel failonany=\"true\" threadcount=\"${threadCount}\">").append(lineSeparator)
                    .append("      <echo>The $${threadCount} value is ${threadCount}</echo>").append(lineSeparator)
                    .append("    </parallel>").append(lineSeparator)
                    .append("  </target>").append(lineSeparator)
                    .append("</project>").append(lineSeparator)
                    .toString();
        // The Dockerfile sample starts with a # comment line and then uses FROM, LABEL, RUN, COPY
        // and WORKDIR. COPY appears twice: once with an absolute destination, and once after
        // WORKDIR with a destination relative to that directory.
        case "Dockerfile":
            // No separator follows the last COPY line, so the text has eight lines and no trailing
            // break.
            return sample.append("#A simple web app served by hhtpd").append(lineSeparator)
                    .append("FROM httpd:2.4").append(lineSeparator)
                    .append("LABEL AUTHOR=user@example.com").append(lineSeparator)
                    .append("RUN apt-key adv --keyserver server.com --recv someParam").append(lineSeparator)
                    .append("COPY mypage.html /usr/local/apache2/htdocs/mypage.html").append(lineSeparator)
                    .append("WORKDIR /usr/local/apache2").append(lineSeparator)
                    .append("RUN echo \"\" >> /etc/some/config").append(lineSeparator)
                    .append("COPY mypage.html htdocs/mypage.html").toString();
        // The DTD sample mixes comments starting with doc:, element and attribute-list
        // declarations, parameter entities, and a conditional section controlled by
        // %sgml.features;. The text unexpected_text after one element declaration and the trailing
        // <invalid_text> fall outside DTD syntax, so a DTD parser reports errors at those two
        // points.
        case "DTD":
            // The last append carries ]]><invalid_text> with no separator after it. The end of the
            // conditional section and the stray tag therefore share the final line, and the text
            // has no trailing break.
            return sample.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(lineSeparator)
                    .append("<!--doc:Defines the personnel as a collection of person elements. -->").append(lineSeparator)
                    .append("<!ELEMENT personnel (person)+>").append(lineSeparator)
                    .append("<!--doc:Specify information about a person. -->").append(lineSeparator)
                    .append("<!ELEMENT person (name,email*,url*,link?)>unexpected_text").append(lineSeparator)
                    .append("<!ATTLIST person contr (true|false) 'false'>").append(lineSeparator)
                    .append("<!ATTLIST person id ID #REQUIRED>").append(lineSeparator)
                    .append("<!ATTLIST url href CDATA #IMPLIED>").append(lineSeparator)
                    .append("<!--doc:The person last name.-->").append(lineSeparator)
                    .append("<!ELEMENT family (#PCDATA)>").append(lineSeparator)
                    .append("<!ENTITY % sgml.features \"IGNORE\">").append(lineSeparator)
                    .append("<![%sgml.features;[").append(lineSeparator)
                    .append("<!ENTITY % xml.features \"IGNORE\">").append(lineSeparator)
                    .append("]]><invalid_text>")
                    .toString();
        // The RELAX NG compact sample declares the annotation prefix a on its first line. It then
        // defines personnel and person patterns, adds attributes to attribute lists with &=, puts
        // an a:defaultValue annotation on an optional choice attribute, and ends with the start
        // pattern.
        case "RNC":
            // Appending lineSeparator twice in a row, with no text between, produces the empty
            // line after the namespace declaration. The final start line gets no separator.
            return sample
                    .append("namespace a = \"http://relaxng.org/ns/compatibility/annotations/1.0\"").append(lineSeparator)
                    .append(lineSeparator)
                    .append("personnel = element personnel { attlist.personnel, person+ }").append(lineSeparator)
                    .append("attlist.personnel &= empty").append(lineSeparator)
                    .append("person = element person { attlist.person, name, email*, url*, link? }").append(lineSeparator)
                    .append("attlist.person &= attribute id { xsd:ID }").append(lineSeparator)
                    .append("attlist.person &= attribute note { text }?").append(lineSeparator)
                    .append("# This is a sample comment").append(lineSeparator)
                    .append("attlist.person &=").append(lineSeparator)
                    .append("  [ a:defaultValue = \"false\" ] attribute contr { \"true\" | \"false\" }?").append(lineSeparator)
                    .append("start = personnel").toString();
        case "XQUERY-XPATH":
            // </SFBooks> and <?processed true?> are appended with no separator between them, so
            // they share one line. A separator follows that combined line, so the result ends with
            // a line break.
            return sample
                    .append("(: XQuery Comment :)").append(lineSeparator)
                    .append("{?serialization method='xml' media-type='text/html'?}").append(lineSeparator)
                    .append("(#ora:invalid_path empty #)").append(lineSeparator)
                    .append(lineSeparator)
                    .append("<SFBooks type=\"entries\">").append(lineSeparator)
                    .append("    List of books:").append(lineSeparator)
                    .append("    {").append(lineSeparator)
                    .append("    for $book in doc(\"books.xml\")//book[parent::store]/*[4]").append(lineSeparator)
                    .append("    return").append(lineSeparator)
                    .append("       <book id={$book/@id}> {").append(lineSeparator)
                    .append("          if (contains($book/author/text(),\"Herbert\") or ").append(lineSeparator)
                    .append("              contains($book/author/text(),'Asimov') and ").append(lineSeparator)
                    .append("              position() > 2)").append(lineSeparator)
                    .append("          then ").append(lineSeparator)
                    .append("            $book").append(lineSeparator)
                    .append("          else").append(lineSeparator)
                    .append("            <![CDATA[ Txt: ]]>").append(lineSeparator)
                    .append("            $book/text()").append(lineSeparator)
                    .append("          } ").append(lineSeparator)
                    .append("       </book>").append(lineSeparator)
                    .append("    }<!-- XML Comment -->").append(lineSeparator)
                    .append("</SFBooks>")
                    .append("<?processed true?>").append(lineSeparator)
                    .toString();
        // The CSS sample nests rules inside @media screen, including a nested @media print with a
        // @page :right rule and margin boxes. It also has comments, pseudo-element and attribute
        // selectors, class and id selectors, and url() values. The value '1px' is quoted, so CSS
        // reads it as a string rather than a length.
        case "CSS":
            // The parentheses make replace run on the whole concatenation, so every "\n" becomes
            // lineSeparator. With "\r\n", for example, each of the 30 line ends becomes two
            // characters. The literal ends with a break, so the result ends with the separator.
            // Some lines keep trailing spaces before it.
            return (
              "@charset \"UTF-8\";\n"
              + "@media screen{\n"
              + "\n"
              + " /*A comment*/\n"
              + " *:before, input[type=\"submit\"] {\n"
              + "    color:#000066;\n"
              + "    background-color:white;\n"
              + "    text-indent:.5in;    \n"
              + "    line-height:1.5;\n"
              + "    border: '1px' solid black;  \n"
              + "    background-image: url(background.jpg);\n"
              + " }\n"
              + " @media print and (width: 8.5in) and (height: 11in) {\n"
              + "    @page :right {\n"
              + "        @top-center { content: \"Preliminary edition\" }\n"
              + "        @bottom-center { content: counter(page) }\n"
              + "        padding: 1em;\n"
              + "        font-size: 1.8em;\n"
              + "    }\n"
              + " }\n"
              + " .quote{\n"
              + "    content:\"Citation: \";    \n"
              + " }\n"
              + " #tree {\n"
              + "    color:#000066;\n"
              + "    background-color:white; /*was green*/\n"
              + "    line-height:normal    \n" 
              + " }\n"
              + "}\n")
            .replace("\n", lineSeparator);

        // The LESS sample shows an @import with options, a mixin with default parameter values, a
        // mixin guarded by lightness(), and the recursive guarded mixin .loop. Calling .loop(5)
        // passes the guard @counter > 0 for 5, 4, 3, 2 and 1, emitting widths of 50px, 40px, 30px,
        // 20px and 10px, and stops at 0.
        case "LESS":
            // Again the parentheses make replace cover the full text. Only "\n" characters are
            // swapped, so the // comments and all other characters stay as written.
            return (
              "@import (optional, reference) \"foo.less\"\n"
              + ".mixin(@color: black; @margin: 10px; @padding: 20px) {\n"
              + "  color: @color;\n"
              + "  margin: @margin;\n"
              + "  padding: @padding;\n"
              + "}\n"
              + ".mixin (@a) when (lightness(@a) >= 50%) {\n"
              + "  background-color: black;\n"
              + "}\n"
              + ".loop(@counter) when (@counter > 0) {\n"
              + "  .loop((@counter - 1));    // next iteration\n"
              + "  width: (10px * @counter); // code for each iteration\n"
              + "}\n"
              + "\n"
              + "div {\n"
              + "  .loop(5); // launch the loop\n"
              + "}\n")
              .replace("\n", lineSeparator);

        // The Markdown sample covers headers from level 1 to 6, a block quote, emphasis, code
        // spans, an autolinked email, sub- and superscript with ~ and ^, three bullet markers,
        // ordered and task lists, an aligned table, reference-style links, an image, and raw HTML
        // table markup at the end.
        case "Markdown":
            // Some table rows end with a space before their "\n", so after replace those lines
            // keep a trailing space before lineSeparator. The literal ends with two breaks, so the
            // result ends with an empty line.
            return (
                    "# Header 1\n"
                    + "\n"
                    + "This is a quote:\n"
                    + "\n"
                    + "> We're living the future so\n"
                    + "> the present is our past.\n"
                    + "\n"
                    + "We can style words: *Italic*, **Bold** and `code span`.\n"
                    + "\n"
                    + "## Header 2\n"
                    + "\n"
                    + "An email: <email@host.com>\n"
                    + "Subscript: CO~2~\n"
                    + "Superscript: 2^4^\n"
                    + "\n"
                    + "List sample:\n"
                    + "\n"
                    + "* Unordered list can use asterisks\n"
                    + "- Or minuses\n"
                    + "+ Or pluses\n"
                    + "\n"
                    + "1. Ordered list item 1.\n"
                    + "1. Ordered list item 2.\n"
                    + "\n"
                    + "- [ ] Unchecked task item.\n"
                    + "- [x] Checked task item 2.\n"
                    + "\n"
                    + "### Header 3\n"
                    + "\n"
                    + "Table sample:\n"
                    + "\n"
                    + "| Tables | Are | Cool | \n"
                    + "| ------------- |:-------------:| -----:| \n"
                    + "| col 3 is | right-aligned | $1600 | \n"
                    + "| col 2 is | centered | $12 | \n"
                    + "| zebra stripes | are neat | $1 |\n"
                    + "\n"
                    + "#### Header 4\n"
                    + "\n"
                    + "I get 10 times more traffic from [Google][1] than from [Yahoo][2] or [MSN][3].\n"
                    + "\n"
                    + "[1]: http://google.com/        'Google'\n"
                    + "[2]: http://search.yahoo.com/  \"Yahoo Search\"\n"
                    + "[3]: http://search.msn.com/    (MSN Search)\n"
                    + "\n"
                    + "##### Header 5\n"
                    + "\n"
                    + " * [markdown-it](https://github.com/markdown-it/markdown-it) for Markdown parsing\n"
                    + " * [CodeMirror](http://codemirror.net/) for the awesome syntax-highlighted editor\n"
                    + " * [highlight.js](http://softwaremaniacs.org/soft/highlight/en/) for syntax _highlighting_ in output code blocks\n"
                    + " * [js-deflate](https://github.com/dankogai/js-deflate) for gzipping of data to make it fit in URLs\n"
                    + "\n"
                    + "This is [an example] [id] reference-style link.\n"
                    + "\n"
                    + "[id]: http://example.com/ 'Optional Title Here'\n"
                    + "\n"
                    + "This is an image:\n"
                    + "![Alternative text](/path/to/img.jpg \"Optional title\")\n"
                    + "\n"
                    + "###### Header 6\n"
                    + "\n"
                    + "XML sample:\n"
                    + "<table>\n"
                    + "   <tr>\n"
                    + "      <td>Foo1</td>\n"
                    + "      <td>Foo2</td>\n"
                    + "   </tr>\n"
                    + "   <tr>\n"
                    + "      <td>Foo1</td>\n"
                    + "      <td>Foo2</td>\n"
                    + "   </tr>\n"
                    + "</table>\n"
                    + "\n")
                .replace("\n", lineSeparator);
        // The JavaScript sample mixes a regular expression literal, backtick strings, line and
        // block comments, a constructor function with a prototype method, a labeled loop left with
        // break label, and a nested conditional expression. Its package line and the typed int
        // loop variable are not JavaScript syntax, so a JavaScript parser reports errors there.
        case "JavaScript":
            // The parentheses make replace convert every break. The text ends with a break after
            // the closing brace of test.
            return (
              "package myPackage;\n"
              + "\n"
              + "var emailname = /webmaster/gi;\n"
              + "var emailserver = \"javascripts.com\";\n"
              + "nullValue = null;\n"
              + "myArray = new Array();\n"
              + "//change the font face, color and size below\n"
              + "document.write(\"<a href='mailto:\" + emailname + \"@\" + emailserver + \"'>\");\n"
              + "document.write('<font color=\"ff0000\">');\n"
              + "/* Normal \n"
              + "   Multiline\n"
              + "   Comment */\n"
              + "document.write(emailname + `@` + emailserver);\n"
              + "\n"
              + "function Apple (type) {\n"
              + "    this.type = type;\n"
              + "    this.color = `yellow`;\n"
              + "}\n"
              + "\n"
              + "Apple.prototype.getInfo = function() {\n"
              + "    return this.color + ' ' + this.type + ' apple';\n"
              + "};\n"
              + "\n"
              + "\n"
              + "function test() {\n"
              + "    label: for (int i = 0; i < 10; i++) {\n"
              + "        myArray[i] = \"add : \" + i;\n"
              + "        document.write((((i % 2) == 0) == true) ? i: myArray[i]);\n"
              + "        if (((i % 10) == 0) == true) {\n"
              + "            break label;\n"
              + "        }\n"
              + "    }\n"
              + "}\n")
            .replace("\n", lineSeparator);
        // The JSON5 sample exercises what JSON5 adds over JSON. That includes comments, unquoted
        // keys, single-quoted strings, a string continued onto the next line with a backslash,
        // hexadecimal numbers, leading and trailing decimal points, a plus sign, Infinity, NaN and
        // trailing commas in objects and arrays.
        case "JSON5":
            // The Java escapes in the lineBreaks literal produce a backslash directly before a
            // real "\n". After replace, that backslash comes before lineSeparator, so the
            // continuation spans whatever separator is set. The next literal's four backslashes
            // become two backslashes followed by n, which contain no newline character, so replace
            // leaves them alone.
            return (
              "{\n"
              + "  // comments\n"
              + "  unquoted: 'and you can quote me on that',\n"
              + "  singleQuotes: 'I can use \"double quotes\" here',\n"
              + "  lineBreaks: \"Look, Mom! \\\n"
              +   "No \\\\n's!\",\n"
              + "  /* More numbers\n"
              + "   on the next lines */\n"
              + "  hexadecimal: 0xdecaf,\n"
              + "  leadingDecimalPoint: .8675309, andTrailing: 8675309.,\n"
              + "  positiveSign: +1,\n"
              + "  positiveInfinity: Infinity,\n"
              + "  negativeInfinity: -Infinity,\n"
              + "  notANumber: NaN,\n"
              + "  /* Trailing commas */\n"
              + "  trailingComma: 'in objects', andIn: ['arrays',],\n"
              + "  \"backwardsCompatible\": \"with JSON\",\n"
              + "}")
            .replace("\n", lineSeparator);
        // The JSON sample is a menu object whose items array mixes objects and null entries. Some
        // values use single quotes, and one line holds a bare word, so a strict JSON parser fails
        // at those points.
        case "JSON":
            // The trailing // comment on the bare-word line is Java source and is not part of the
            // returned text. No break follows the closing }}, so the result has no trailing
            // separator.
            return (
              "{\"menu\": {\n"
              + "    \"header\": \"SVG Viewer\",\n"
              + "    \"items\": [\n"
              + "        {\"id\": \"Open\"},\n"
              + "        {\"id\": \"OpenNew\", \"label\": \"Open New\"},\n"
              + "        null,\n"
              + "        {\"id\": 'ZoomIn', \"label\": 'Zoom In'},\n"
              + "        {\"id\": 'ZoomOut', \"label\": 'Zoom Out'},\n"
              + "        {\"id\": \"OriginalView\", \"label\": \"Original View\"},\n"
              + "        null, invalid\n" // Make the JSON invalid
              + "        {\"id\": \"SaveAs\", \"label\": \"Save As\"},\n"
              + "        null,\n"
              + "        {\"id\": \"Help\"},\n"
              + "        {\"id\": \"About\", \"label\": \"About Adobe CVG Viewer...\"}\n"
              + "    ]\n"
              + "}}")
            .replace("\n", lineSeparator);
        // The JSON Schema sample declares string, number, boolean, null, array, object and
        // combined properties. It uses keywords such as format, length and value bounds,
        // uniqueItems, propertyNames, patternProperties, required, dependencies, oneOf, allOf,
        // anyOf, and an if/then/else conditional. Its two $ref values point at
        // #/definitions/prop_type and #/definitions/conditional, which are both declared under
        // definitions at the end.
        case "JSON Schema":
            // The prop1 constraint (exclusiveMinimum 0, exclusiveMaximum 100, multipleOf 3)
            // appears three times, under oneOf, allOf and anyOf. For example, 3 and 99 satisfy it,
            // while 0 and 100 fail the bounds and 50 fails multipleOf. The whole text is
            // parenthesized, so replace converts every break, and no break follows the final
            // brace.
            return (
              "{\n"
                + "    \"$schema\": \"http://json-schema.org/draft-07/schema#\",\n"
                + "    \"type\": \"object\",\n"
                + "    \"title\": \"The root schema title\",\n"
                + "    \"description\": \"A cool description here.\",\n"
                + "    \"properties\": {\n"
                + "        \"string_prop\": {\n"
                + "            \"type\": \"string\",\n"
                + "            \"format\": \"email\",\n"
                + "            \"minLength\": 0,\n"
                + "            \"maxLength\": 20,\n"
                + "            \"examples\": [\"someone@somewhere.com\"]\n"
                + "        },\n"
                + "        \"number_prop\": {\n"
                + "            \"type\": \"number\",\n"
                + "            \"minimum\": -5,\n"
                + "            \"maximum\": 20.7,\n"
                + "            \"examples\": [\n"
                + "                10.4,\n"
                + "                -5,\n"
                + "                20.3\n"
                + "            ]\n"
                + "        },\n"
                + "        \"boolean_prop\": {\n"
                + "            \"type\": \"boolean\",\n"
                + "            \"default\": false\n"
                + "        },\n"
                + "        \"null_prop\": {\"type\": \"null\"},\n"
                + "        \"array_prop\": {\n"
                + "            \"type\": \"array\",\n"
                + "            \"items\": {\n"
                + "                \"type\": \"object\",\n"
                + "                \"propertyNames\": {\"pattern\": \"^[A-Za-z_][A-Za-z0-9_]*$\"}\n"
                + "            },\n"
                + "            \"uniqueItems\": true\n"
                + "        },\n"
                + "        \"object_prop\": {\n"
                + "            \"type\": \"array\",\n"
                + "            \"properties\": {\n"
                + "                \"inner_prop1\": {\n"
                + "                    \"$comment\": \"This is just a test comment.\",\n"
                + "                    \"type\": \"string\",\n"
                + "                    \"enum\": [\n"
                + "                        \"E\",\n"
                + "                        \"W\",\n"
                + "                        \"S\",\n"
                + "                        \"N\",\n"
                + "                        \"sd\",\n"
                + "                        \"sds\"\n"
                + "                    ]\n"
                + "                },\n"
                + "                \"inner_prop2\": {\n"
                + "                    \"description\": \"This is a reference\",\n"
                + "                    \"$ref\": \"#/definitions/prop_type\"\n"
                + "                }\n"
                + "            },\n"
                + "            \"patternProperties\": {\n"
                + "                \"^S_ sd sd \": {\"type\": \"string\"},\n"
                + "                \"^I_\": {\"type\": \"integer\"}\n"
                + "            },\n"
                + "            \"required\": [\n"
                + "                \"string_prop\",\n"
                + "                \"number_prop\"\n"
                + "            ],\n"
                + "            \"dependencies\": {\n"
                + "                \"string_prop\": [\"array_prop\"]\n"
                + "            }\n"
                + "        },\n"
                + "        \"combined_prop\": {\n"
                + "            \"type\": \"object\",\n"
                + "            \"oneOf\": [\n"
                + "                {\n"
                + "                    \"properties\": {\n"
                + "                        \"prop1\": {\n"
                + "                            \"type\": \"integer\",\n"
                + "                            \"exclusiveMinimum\": 0,\n"
                + "                            \"exclusiveMaximum\": 100,\n"
                + "                            \"multipleOf\": 3\n"
                + "                        }\n"
                + "                    }\n"
                + "                },\n"
                + "                {\"$ref\": \"#/definitions/conditional\"},\n"
                + "                {\n"
                + "                    \"allOf\": [\n"
                + "                        {\n"
                + "                            \"properties\": {\n"
                + "                                \"prop1\": {\n"
                + "                                    \"type\": \"integer\",\n"
                + "                                    \"exclusiveMinimum\": 0,\n"
                + "                                    \"exclusiveMaximum\": 100,\n"
                + "                                    \"multipleOf\": 3\n"
                + "                                }\n"
                + "                            }\n"
                + "                        }\n"
                + "                    ]\n"
                + "                },\n"
                + "                {\n"
                + "                    \"anyOf\": [\n"
                + "                        {\n"
                + "                            \"properties\": {\n"
                + "                                \"prop1\": {\n"
                + "                                    \"type\": \"integer\",\n"
                + "                                    \"exclusiveMinimum\": 0,\n"
                + "                                    \"exclusiveMaximum\": 100,\n"
                + "                                    \"multipleOf\": 3\n"
                + "                                }\n"
                + "                            }\n"
                + "                        }\n"
                + "                    ]\n"
                + "                }\n"
                + "            ]\n"
                + "        }\n"
                + "    },\n"
                + "    \"additionalProperties\": false,\n"
                + "    \"definitions\": {\n"
                + "        \"prop_type\": {\n"
                + "            \"type\": \"string\",\n"
                + "            \"pattern\": \"^.*$\"\n"
                + "        },\n"
                + "        \"tuple_array\": {\n"
                + "            \"type\": \"array\",\n"
                + "            \"additionalItems\": {\"type\": \"object\"},\n"
                + "            \"contains\": {\"type\": \"number\"},\n"
                + "            \"items\": [\n"
                + "                {\"type\": \"number\"},\n"
                + "                {\n"
                + "                    \"anyOf\": [\n"
                + "                        {\"type\": \"boolean\"},\n"
                + "                        {\n"
                + "                            \"type\": \"array\",\n"
                + "                            \"uniqueItems\": true\n"
                + "                        }\n"
                + "                    ]\n"
                + "                },\n"
                + "                {\n"
                + "                    \"type\": \"string\",\n"
                + "                    \"contentMediaType\": \"text/html\"\n"
                + "                }\n"
                + "            ]\n"
                + "        },\n"
                + "        \"conditional\": {\n"
                + "            \"type\": \"object\",\n"
                + "            \"properties\": {\n"
                + "                \"street_address\": {\"type\": \"string\"},\n"
                + "                \"country\": {\n"
                + "                    \"default\": \"United States of America\",\n"
                + "                    \"enum\": [\n"
                + "                        \"United States of America\",\n"
                + "                        \"Canada\"\n"
                + "                    ]\n"
                + "                }\n"
                + "            },\n"
                + "            \"if\": {\n"
                + "                \"properties\": {\n"
                + "                    \"country\": {\"const\": \"United States of America\"}\n"
                + "                }\n"
                + "            },\n"
                + "            \"then\": {\n"
                + "                \"type\": \"object\",\n"
                + "                \"properties\": {\n"
                + "                    \"postal_code\": {\"pattern\": \"[0-9]{5}(-[0-9]{4})?\"}\n"
                + "                }\n"
                + "            },\n"
                + "            \"else\": {\n"
                + "                \"properties\": {\n"
                + "                    \"postal_code\": {\n"
                + "                        \"not\": {\"type\": \"integer\"}\n"
                + "                    }\n"
                + "                }\n"
                + "            }\n"
                + "        }\n"
                + "    }\n"
                + "}")
            .replace("\n", lineSeparator);
        // The YAML sample starts with a --- document marker and defines an anchor on author that
        // is reused through aliases under books. It shows a flow map with explicit !! tags and ?
        // keys, and literal (|) and folded (>) block scalars. It closes with the ... end marker
        // followed by one more line of text.
        case "YAML":
            // The // comments between the literals are Java comments and add nothing to the
            // returned text. The final Not Allowed literal has no break after it, so the result
            // has no trailing separator.
            return (
                    "---\n"
                    + "# The author data:\n"
                    + "author: &gOrwell \n"
                    + "    name: George\n"
                    + "    last-name: Orwell\n"
                    + "\n"
                    + "# Some books:\n"
                    + "books: \n"
                    + "    - 1984:\n"
                    + "        author: *gOrwell \n"
                    + "    - animal-farm:\n"
                    + "        author: *gOrwell\n"
                    + "\n"

                    // YAML map with explicitly tagged data
                    + "!!map {\n"
                    + "  ? !!str \"sequence\"\n"
                    + "  : !!seq [ !!str \"one\", !!str \"two\" ],\n"
                    + "  ? !!str \"mapping\"\n"
                    + "  : !!map {\n"
                    + "    ? !!str \"sky\" : !!str \"blue\",\n"
                    + "    ? !!str \"sea\" : !!str \"green\",\n"
                    + "  },\n"
                    + "}\n"
                    + "\n"

                    // Scalars
                    + "literal: |\n"
                    + "  some\n"
                    + "  text\n"
                    + "folded: >\n"
                    + "  some\n"
                    + "  text\n"
                    + "\n"
                    + "...\n"
                    + "Not Allowed")
                .replace("\n", lineSeparator);
        // The Python sample uses Python 2 print statements and string.atoi, a shebang line, a
        // try/except/else block, a def with a triple-quoted docstring, and attribute lookups such
        // as __dict__ and __class__. Some lines inside blocks are indented by one space and others
        // by four.
        case "Python":
            // append("") adds nothing, so each append("") followed by append(lineSeparator) yields
            // an empty line, the same as appending the separator alone. The docstring is split
            // over two appends with two separators between them, which leaves a blank line inside
            // it. Every line, including the last, is followed by a separator.
            return sample
                    .append("#!/usr/local/bin/python").append(lineSeparator)
                    .append("").append(lineSeparator)
                    .append("import string, sys").append(lineSeparator)
                    .append("").append(lineSeparator)
                    .append("# If no arguments were given, print a helpful message").append(lineSeparator)
                    .append("if len(sys.argv)==1:").append(lineSeparator)
                    .append("    print 'Usage: celsius temp1 temp2 ...'").append(lineSeparator)
                    .append("    sys.exit(0)").append(lineSeparator)
                    .append(lineSeparator)
                    .append("# Loop over the arguments").append(lineSeparator)
                    .append("for i in sys.argv[1:]:").append(lineSeparator)
                    .append("    try: ").append(lineSeparator)
                    .append("        fahrenheit=float(string.atoi(i))").append(lineSeparator)
                    .append("    except string.atoi_error:").append(lineSeparator)
                    .append(" print repr(i), \"not a numeric value\"").append(lineSeparator)
                    .append("    else:").append(lineSeparator)
                    .append(" celsius=(fahrenheit-32)*5.0/9.0").append(lineSeparator)
                    .append(" print '%i\\260F = %i\\260C' % (int(fahrenheit), int(celsius+.5))").append(lineSeparator)
                    .append(" def buildConnectionString(params):").append(lineSeparator)
                    .append("    \"\"\"Build a connection string from a dictionary of parameters.")
                    .append(lineSeparator)
                    .append(lineSeparator)
                    .append("    Returns string.\"\"\"")
                    .append(lineSeparator)
                    .append("d = DictFirst()").append(lineSeparator)
                    .append("d.feed(2,3)").append(lineSeparator)
                    .append("d.dict").append(lineSeparator)
                    .append("d.__dict__").append(lineSeparator)
                    .append("d.__class__").append(lineSeparator)
                    .toString();
        // The plain-text sample is one short sentence with no line break, so lineSeparator has no
        // effect on it.
        case "Text":
            return "A sample text.";
        // The Java sample is an abstract class implementing javax.swing.tree.TreeModel, with a
        // Javadoc comment, a constructor and getRoot, wrapped in <% and %> scriptlet markers.
        // break outer names a label that is declared only after the loop, so neither that
        // statement nor the scriptlet lines compile as Java.
        case "Java":
            // The parentheses make replace convert every break. No break follows the closing
            // brace.
            return (
                    "package some.example;\n" +
                            "import javax.swing.tree.TreeModel;\n" +
                            "/**\n" +
                            " * Example Tree model.\n" +
                            " */\n"+
                            "public abstract class ExampleTreeModel implements TreeModel {\n" +
                            "  private Object ROOT = null;\n" +
                            "  \n"+
                            "  public ExampleTreeModel(Object root) {\n"+
                            "    // Keep the root.\n" +
                            "    this.ROOT = root;\n" +
                            "  }\n" +
                            "  \n"+
                            "  <% //JSP\n" +
                            "  public Object getRoot() {\n"+
                            "    int i = 8;\n" +
                            "    String s = \"String value\";\n" +
                            "    for (;;) {\n" +
                            "        System.out.println(s.charAt(i++));\n"+
                            "        break outer;\n"+
                            "    }\n" +
                            "    outer: i++; \n" +
                            "    return ROOT; \n"+
                            "  }  \n" +
                            "  %>\n" +
                            "}")
                    .replace("\n", lineSeparator);

        // The C sample has an include, line comments, a while(1) loop, a labeled scanf call and a
        // for loop whose printf calls use %bu and %bx. The opening braces of main, while and for
        // are absent while their closing braces remain, so the braces do not balance.
        case "C":
            // The Java escapes \\n and \\t produce backslash sequences for C's printf rather than
            // real breaks, so replace leaves them as they are and converts only the real "\n" line
            // ends.
            return (
                    "#include <c8051.h>\n" +
                            "\n" +
                            "void main(void) // start main function \n" +
                            "int imax, i; // declare variables before first executable code unsigned char count;\n" +
                            "  while(1) // begin infinite loop \n" +
                            "    printf(\"\\n Enter count number\\n\");\n" +
                            "    label: scanf(\"%d\", &imax); // accept keyboard input \n" +
                            "    printf(\"\\n\\n Decimal \\t hex \\n\");\n" +
                            "    for(i = 0; i <= imax; i++)\n" +
                            "      count = i;\n" +
                            "      printf(\"%bu \\t %bx \\n\", count, count);// print number as both decimal and hex \n" +
                            "    } // end for loop \n" +
                            "  } // end while loop\n" +
                            "} // end main function")
                    .replace("\n", lineSeparator);

        // The C++ sample reads a radius and computes the surface area 4·pi·r². When the area
        // exceeds 30, it also computes the volume (4/3)·pi·r³ and prints both. For rad 2 the area
        // is about 50.27, so the volume branch runs and gives about 33.51. For rad 1 the area is
        // about 12.57 and nothing is printed.
        case "C++":
            // A method call binds tighter than +, so replace runs only on the final literal "}",
            // which holds no "\n". The returned text therefore keeps every "\n" break as written
            // and does not follow lineSeparator, unlike the parenthesized cases.
            return
                    "#include <iostream.h>\n" +
                            "#include <math.h>\n" +
                            "/**\n" +
                            " * Main method.\n" +
                            " */\n"+
                            "main()\n" +
                            "\n"+
                            "  float rad, area, volume;\n" +
                            "  float pi = 3.14159;\n" +
                            "\n"+
                            "  \n"+
                            "  cout << \"Enter the radius of the sphere \";\n" +
                            "  cin  >> rad;\n" +
                            "  // Compute the surface area and volume of the sphere.\n" +
                            "  area = 4. * pi * pow(rad,2);\n" +
                            "  if(area > 30){\n" +
                            "      volume = (4.0 / 3.0) * pi * pow(rad,3);\n" +
                            "      /* Print the values of the radius (given in cm), the surface\n" +
                            "      area (sq cm), and the volume (cubic cm).*/\n" +
                            "      cout << \"\\n\";\n" +
                            "      cout << rad << \" cm is the value of the radius\\n\\n\";\n" +
                            "      cout << \"In a sphere of radius \" << rad\n" +
                            "           << \" cm, the surface area is \" << area\n" +
                            "           << \" sq cm \\nand its volume is \" << volume\n" +
                            "           << \" cubic cm.\\n\\n\";\n" +
                            "  }\n" +
                            "\n"+
                            "  return(0);\n" +
                            "}"
                    .replace("\n", "");

        // The PHP sample reads card fields from $_POST and formats the expiry with
        // sprintf('%02d%02d', ...); for month 3 and year 7 that gives 0307. It then calls a charge
        // function, branches on a numeric range of the result, and calls a static method through a
        // class name held in a string.
        case "PHP":
            // The parentheses make replace convert every break. The \\n inside the print string
            // becomes a backslash followed by n in the output, a PHP escape rather than a newline,
            // so replace does not touch it.
            return (
                    "<?php\n" +
                            "require_once('anchor_ccard_live.php');\n" +
                            "$ccardno    = $_POST['cc_number'];\n" +
                            "$ccardexp   = sprintf('%02d%02d', $_POST['cc_expmonth'], $_POST['cc_expyear']);\n" +
                            "$amount     = (int) 90.00;\n" +
                            "$txnref     = \"Invoice $invoice_id\";\n" +
                            "\n" +
                            "$result     = charge_ccard_detailed($ccardno, $ccardexp, $amount, $txnref);\n" +
                            "$success    = $result['success'];\n" +
                            "/*\n"+
                            "  Test the response \n"+
                            "  from the server\n"+
                            "*/\n"+
                            "if ($success > 10 and $success < 53.3) {\n" +
                            "    print \"Your transaction has succeeded.\";\n" +
                            "    # send a receipt.\n" +
                            "} else {\n" +
                            "    print \"Your transaction failed: <b>\" . $result['rtext'] . \"</b>\";\n" +
                            "    # ask your user to retry payment.\n" +
                            "}\n" +
                            "class test{\n"+
                            "    public static function run() { print \"Works\\n\"; }\n" +
                            "}\n" +
                            "\n" +
                            "$className = 'test';\n" +
                            "$className::run();\n" +
                            "?>")
                    .replace("\n", lineSeparator);

        // The Perl sample is a search-and-replace script. It takes two arguments, lists matching
        // files through a backtick grep, filters the list with grep, rewrites each line with s///g
        // into a temporary file, and moves that file back over the original.
        case "Perl":
            // Blank lines come from appending lineSeparator with no text. The closing brace of the
            // foreach gets no separator, so there is no trailing break.
            return sample
                    .append("#!/usr/bin/perl").append(lineSeparator)
                    .append(lineSeparator)
                    .append("# Global search and replace.  Greps all files in the dir").append(lineSeparator)
                    .append("# for a string and replaces it.").append(lineSeparator)
                    .append("# Usage glob_rep search_string replace_string.").append(lineSeparator)
                    .append(lineSeparator)
                    .append("$search = @ARGV[0];").append(lineSeparator)
                    .append("$replace = @ARGV[1];").append(lineSeparator)
                    .append(lineSeparator)
                    .append("@files = `grep -l $search *`;").append(lineSeparator)
                    .append("@files = grep !/not permitted/, @files;").append(lineSeparator)
                    .append(lineSeparator)
                    .append("foreach $file (@files) {").append(lineSeparator)
                    .append(" open (FILE, $file);").append(lineSeparator)
                    .append(" @lines = <FILE>;").append(lineSeparator)
                    .append(" close FILE;").append(lineSeparator)
                    .append(lineSeparator)
                    .append(" open (TEMP, \">temporary.file.name\");").append(lineSeparator)
                    .append(" foreach $line (@lines)  {").append(lineSeparator)
                    .append("   $line =~ s/$search/$replace/g ;").append(lineSeparator)
                    .append("        print TEMP $line;").append(lineSeparator)
                    .append(" }").append(lineSeparator)
                    .append("    close TEMP;").append(lineSeparator)
                    .append(lineSeparator)
                    .append("    `mv -f temporary.file.name $file`;").append(lineSeparator)
                    .append("}")
                    .toString();
        // The properties sample opens with # and ! comment lines, the two comment markers of the
        // java.util.Properties format, then lists entries. property0 invalid text has no = or :,
        // so Properties.load would split it at the first space, giving key property0 and value
        // invalid text.
        case "Properties":
            // Separators follow every line except the last entry, and separators on their own
            // produce the blank lines between entries.
            return sample
                    .append("# some.properties").append(lineSeparator)
                    .append("! contains some example properties").append(lineSeparator)
                    .append(lineSeparator)
                    .append("property0 invalid text").append(lineSeparator)
                    .append(lineSeparator)
                    .append("property1=value number one").append(lineSeparator)
                    .append(lineSeparator)
                    .append("property2=value_number_2")
                    .toString();
        // The SQL sample has a block comment and a SELECT whose column list holds a CASE
        // expression with WHEN branches on price ranges and an ELSE. The column list also contains
        // a label: prefix and a comma directly before FROM.
        case "SQL":
            // The FROM titles line ends the text with no separator after it.
            return sample
                    .append("/*This is a sample comment*/").append(lineSeparator)
                    .append("SELECT title, price,").append(lineSeparator)
                    .append("        label: Budget = CASE price").append(lineSeparator)
                    .append("         WHEN price > 20.00 THEN 'Expensive'").append(lineSeparator)
                    .append("          WHEN price BETWEEN 10.00 AND 19.99 THEN 'Moderate'").append(lineSeparator)
                    .append("          WHEN price < 10.00 THEN 'Inexpensive'").append(lineSeparator)
                    .append("          ELSE 'Unknown'").append(lineSeparator)
                    .append("        END,").append(lineSeparator)
                    .append("FROM titles")
                    .toString();
        // The batch sample turns echo on and builds a class path from %~dp0, the drive and folder
        // of the running script. It then starts a Java main class and forwards the arguments %1 to
        // %7. The REM lines hold an alternative launch command.
        case "Batch":
            // Each command is followed by a separator, and lone separators give the blank lines.
            // The final REM line also ends with one. The doubled backslashes in the Java literal
            // become single backslashes in the returned path.
            return sample
                    .append("@echo on").append(lineSeparator)
                    .append(lineSeparator)
                    .append("rem %~dp0 is expanded pathname of the current script under NT").append(lineSeparator)
                    .append("SET CP=\"%~dp0;%~dp0/lib/oxygen.jar;%~dp0/classes;\"").append(lineSeparator)
                    .append(lineSeparator)
                    .append("java -Xmx256m  -cp %CP% ro.dalvetec.exml.Oxygen %1 %2 %3 %4 %5 %6 %7 ").append(lineSeparator)
                    .append(lineSeparator)
                    .append("REM Uncomment the following line (and comment the above one)").append(lineSeparator)
                    .append("REM if using the version with the JRE included.").append(lineSeparator)
                    .append("REM jre\\bin\\java -Xmx256m -cp \".;lib/oxygen.jar;classes;\" ro.dalvetec.exml.Oxygen %1 %2 %3 %4 %5 %6 %7 ").append(lineSeparator)
                    .toString();
        // The shell sample follows symbolic links on $0 in a loop, using ls -ld and expr to
        // extract each link target and to tell absolute from relative targets. It then makes the
        // install directory absolute with cd and pwd, builds a class path, and starts Java with
        // system properties and "$@".
        case "Shell":
            // The java command spans four lines, each ending in a single backslash produced by the
            // Java escape \\ before lineSeparator. Every line, including the last, is followed by
            // a separator.
            return sample
                    .append("#!/bin/sh").append(lineSeparator)
                    .append("# Oxygen Startup script").append(lineSeparator)
                    .append("# (c) 2006 Acme Labs Ltd.").append(lineSeparator)
                    .append(lineSeparator)
                    .append("# Resolve the location of the oxygen installation.").append(lineSeparator)
                    .append("# This includes resolving any symlinks.").append(lineSeparator)
                    .append("PRG=$0").append(lineSeparator)
                    .append("while [ -h \"$PRG\" ]; do").append(lineSeparator)
                    .append("    ls=`ls -ld \"$PRG\"`").append(lineSeparator)
                    .append("    link=`expr \"$ls\" : '^.*-> \\(.*\\)$' 2>/dev/null`").append(lineSeparator)
                    .append("    if expr \"$link\" : '^/' 2> /dev/null >/dev/null; then").append(lineSeparator)
                    .append("        PRG=\"$link\"").append(lineSeparator)
                    .append("    else").append(lineSeparator)
                    .append("        PRG=\"`dirname \"$PRG\"`/$link\"").append(lineSeparator)
                    .append("    fi").append(lineSeparator)
                    .append("done").append(lineSeparator)
                    .append(lineSeparator)
                    .append("OXYGEN_HOME=`dirname \"$PRG\"`").append(lineSeparator)
                    .append(lineSeparator)
                    .append("# Absolutize dir").append(lineSeparator)
                    .append("oldpwd=`pwd`").append(lineSeparator)
                    .append("cd \"${OXYGEN_HOME}\"; OXYGEN_HOME=`pwd`").append(lineSeparator)
                    .append("cd \"${oldpwd}\"; unset oldpwd").append(lineSeparator)
                    .append(lineSeparator)
                    .append("# Classpath").append(lineSeparator)
                    .append("CP=$OXYGEN_HOME/lib/oxygen.jar:$OXYGEN_HOME/classes:$OXYGEN_HOME").append(lineSeparator)
                    .append(lineSeparator)
                    .append("#").append(lineSeparator)
                    .append("# Set multiple instances to false if you want to have a single running instance of Oxygen when").append(lineSeparator)
                    .append("# repeatedly starting oxygen.sh. In this way you can open files by typing:").append(lineSeparator)
                    .append("#    oxygen.sh File.xml ").append(lineSeparator)
                    .append("# The files will be opened in the first editor instance, will not create other processes.").append(lineSeparator)
                    .append("#").append(lineSeparator)
                    .append("java -Xmx256m\\").append(lineSeparator)
                    .append(" \"-Dcom.valtevik.editor.plugins.dir=$p/plugins\"\\").append(lineSeparator)
                    .append(" -Dcom.valtevik.MultipleInstances=true\\").append(lineSeparator)
                    .append(" -cp \"$CP\" ro.dalvetec.exml.Oxygen \"$@\"").append(lineSeparator)
                    .toString();
        // The PowerShell sample uses try/catch/finally around three steps: writing an FTP script
        // from a here-string to a file, running ftp -s on it, and removing the file. On error it
        // prints the exception message and exits with code 1; otherwise it exits with 0.
        case "PowerShell":
            // The second line carries its own "\n" before the appended separator, and that "\n" is
            // never replaced. With the default separator this adds a blank line; with any other
            // separator the text mixes two kinds of line break. Splitting append(text) and
            // append(lineSeparator) across lines gives the same result as chaining them, and every
            // line ends with a separator.
            return sample
                    .append("#!/bin/sh").append(lineSeparator)
                    .append("## Create the try block and create any code inside.\n").append(lineSeparator)
                    .append("try { ").append(lineSeparator)
                    .append("  ## Create the FTP script file using a here string (https://devblogs.microsoft.com/scripting/powertip-use-here-strings-with-powershell/)")
                    .append(lineSeparator)
                    .append("  ## If Out-File creates the FTP script, it then invokes ftp.exe to execute")
                    .append(lineSeparator)
                    .append("  ## the script file. ").append(lineSeparator)
                    .append("  $Script = @\"").append(lineSeparator)
                    .append("  open localhost").append(lineSeparator)
                    .append("  username").append(lineSeparator)
                    .append("  password").append(lineSeparator)
                    .append("  BINARY").append(lineSeparator)
                    .append("  CD remotefolder").append(lineSeparator)
                    .append("  LCD C:\\folder").append(lineSeparator)
                    .append("  GET remote.file").append(lineSeparator)
                    .append("  BYE").append(lineSeparator)
                    .append("\"@").append(lineSeparator)
                    .append(" Script | Out-File \"C:\\Folder\\ftp.txt\" -Encoding ASCII").append(lineSeparator)
                    .append("")
                    .append(lineSeparator)
                    .append("  ftp -s:C:\\folder\\ftp.txt").append(lineSeparator)
                    .append("} catch {").append(lineSeparator)
                    .append("  ## If, at any time, for any code inside of the try block, returns a hard-terminating error")
                    .append(lineSeparator)
                    .append("  ## PowerShell will divert the code to the catch block which writes to the console")
                    .append(lineSeparator)
                    .append("  ## and exits the PowerShell console with a 1 exit code.").append(lineSeparator)
                    .append("  Write-Host \"Error: $($_.Exception.Message)\"").append(lineSeparator)
                    .append("  exit 1").append(lineSeparator)
                    .append("} finally {").append(lineSeparator)
                    .append("  ## Regardless if the catch block caught an exception, remove the FTP script file")
                    .append(lineSeparator)
                    .append("  Remove-Item -Path \"C:\\folder\\ftp.txt\"")
                    .append(lineSeparator)
                    .append("}").append(lineSeparator)
                    .append("").append(lineSeparator)
                    .append("## When the code inside of the try/catch/finally blocks completes (error or not),")
                    .append(lineSeparator)
                    .append("## exit the PowerShell session with an exit code of 0").append(lineSeparator)
                    .append("exit 0").append(lineSeparator)
                    .toString();
        // Any name not listed, including a different letter case, gets an empty string rather than
        // null. No listed case returns an empty string, so an isEmpty() check on the result tells
        // an unknown name apart.
        default:
            return "";
        }
    }
}
