package ro.dalvetec.exml.editor;

import ro.dalvetec.contentcompletion.xml.XmlIndenter;
import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xsd.pagexsd.model.io.serialize.SchemaDocument;
import ro.dalvetec.xsd.pagexsd.model.io.serialize.SchemaSerializer;
import ro.dalvetec.xsl.documentation.XslElementNames;

/**
 * Templates for each type of new document which can be created. 
 */
public class NewDocumentTemplates {

	/**
	 * The declaration uses the platform's default IANA encoding name; "${caret}" is returned as
	 * literal text for the caller to handle.
	 */
	public static String xmlDeclarationTemplate() {
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" +
				"${caret}";	
	}
	
	public static String xsltTemplate() {
		return XslElementNames.createStylesheetTemplate(XSLTVersion.XSLT_VERSION_3_0, false);
	}
	
	public static String xslPackageTemplate() {
		return "<xsl:package\n" +
	              "  name=\"http://example.org/some-name\"\n" +
	              "  package-version=\"1.0\"\n" +
	              "  version=\"3.0\"\n" +
	              "  xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n" +
	              "  xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\n" +
	              "  xmlns:f=\"http://example.org/some-name\">\n" +
	                   "    " + "${caret}" + "\n" +
	              "</xsl:package>";
	}

	public static String xsdTemplate() {
		return SchemaSerializer.serialize(new SchemaDocument());
	}
	
	/**
	 * Returns the same text as xmlDeclarationTemplate.
	 */
	public static String emptyXmlTemplate() {
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" +
				"${caret}";
	}
	
	public static String relaxNgTemplate() {
		String grammarTemplate = "<grammar \n" +
				"  xmlns=\"http://relaxng.org/ns/structure/1.0\"\n" +
				"  xmlns:a=\"http://relaxng.org/ns/compatibility/annotations/1.0\"\n" +
				"  datatypeLibrary=\"http://www.w3.org/2001/XMLSchema-datatypes\">\n" +
				"    <start>\n" +
				"    " + "${caret}" + "\n" +
				"    </start>\n" +
				"</grammar>";
		// Only the root element goes through the indenter; the declaration is prepended
		// afterwards, so it is never reformatted.
		grammarTemplate = XmlIndenter.indentXmlString(grammarTemplate);
		
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" + grammarTemplate;
	}
	
	public static String nvdlTemplate() {
		String nvdlScript =
		    "<rules xmlns=\"http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0\"\n" +
				"    xmlns:a=\"http://relaxng.org/ns/compatibility/annotations/1.0\">\n" +
				"    " + "${caret}" + "\n" +
				"\n" +
				"</rules>";
		nvdlScript = XmlIndenter.indentXmlString(nvdlScript);
		
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" + nvdlScript;
	}
	
	public static String schematronTemplate() {
		// The quick fix namespace is declared only when that option is on; both branches close the
		// start tag with ">", so the tag stays complete either way.
		String sqfns = Options.getInstance().getBooleanProperty("sqf.quick.fix.support.enabled") ? 
                 "\n xmlns:sqf=\"http://www.schematron-quickfix.com/validator/process\">\n"
                 : ">\n";   
		String grammarTemplate = "<sch:schema xmlns:sch=\"http://purl.oclc.org/dsdl/schematron\" queryBinding=\"xslt2\"" 
    + sqfns + 
				"    " + "${caret}" + "\n" +
				"\n" +
				"</sch:schema>";
		grammarTemplate = XmlIndenter.indentXmlString(grammarTemplate);
		
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" + grammarTemplate;
	}
	
	public static String wsdlTemplate() {
		String wsdlDefinitions = 
				"<wsdl:definitions targetNamespace=\"http://www.example.com/webservice\"\n" +
				"    xmlns:http=\"http://schemas.xmlsoap.org/wsdl/http/\"\n" +
				"    xmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\"\n" +
				"    xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n" +
				"    xmlns:wsoap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\"\n" +
				"    xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"\n" +
				"    xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\n" +
				"    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
				"    xmlns:ws=\"http://www.example.com/webservice\">\n" +
				"    " + "${caret}" + "\n" +
				"</wsdl:definitions>";
		wsdlDefinitions = XmlIndenter.indentXmlString(wsdlDefinitions);
		
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" + wsdlDefinitions;
	}
	
	public static String ditaMapTemplate() {
		String grammarTemplate = 
				"<map title=\"DITA Topic Map\">" +
				"\n    " + "${caret}" + "" +
				"\n</map>";

		// Unlike most templates this declares UTF-8 regardless of platform, and the DOCTYPE is
		// added after indenting so the indenter only sees the map element.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"\n" +
				"<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"http://docs.oasis-open.org/dita/v1.1/OS/dtd/map.dtd\">" +
				"\n" + XmlIndenter.indentXmlString(grammarTemplate);
	}
	
	public static String xhtmlTemplate() {
		String content = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "    <head>\n" +
                "        <title>" + "${caret}" + "</title>\n" +
                "    </head>\n" +
                "    <body></body>\n" +
                "</html>";
		// The DOCTYPE is added after indenting, and no XML declaration is produced.
		content = "<!DOCTYPE html>\n" + XmlIndenter.indentXmlString(content);

		return content;
	}

	public static String htmlTemplate() {
		String content = "<html>\n" +
		                 "    <head>\n" +
		                 "        <title>" + "${caret}" + "</title>\n" +
		                 "    </head>\n" +
		                 "    <body></body>\n" +
		                 "</html>";
		content = "<!DOCTYPE html>\n" + XmlIndenter.indentXmlString(content);
		return content;
	}
	
	/**
	 * The caret marker goes before the prefix: markdownTemplate("Title", true) gives "#
	 * ${caret}Title\n\nText\n".
	 */
	public static String markdownTemplate(String headTitlePrefix, boolean addCaretString) {
		String content = "# ";
		if(addCaretString) {
			content += "${caret}";
		}
		content += headTitlePrefix + "\n\nText\n";
		
		return content;
	}
	
	public static String markdownTitleTemplate() {
		return markdownTemplate("Title", true);
	}
	
	/**
	 * The version is inserted unescaped into an attribute, so it must not contain a double quote
	 * or the template is not well formed.
	 */
	public static String xprocTemplate(String xprocVesion) {
		String grammarTemplate = "<p:declare-step xmlns:p=\"http://www.w3.org/ns/xproc\"\n" +
	                             "  xmlns:c=\"http://www.w3.org/ns/xproc-step\" version=\"" + xprocVesion + "\">\n" +
				"  <p:input port=\"source\">\n" +
				"    <p:inline>\n" +
				"      <doc>Hello world!</doc>\n" +
				"      " + "${caret}" + "\n" +
				"    </p:inline>\n" +
				"  </p:input>\n" +
				"  <p:output port=\"result\"/> \n" +
				"  <p:identity/>\n" +
				"</p:declare-step>";
		grammarTemplate = XmlIndenter.indentXmlString(grammarTemplate);
		
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" + "\n" + grammarTemplate;
	}
	
	public static String xspecTemplate() {
		// Here the caret marker sits inside the stylesheet attribute value.
		String grammarTemplate = "<x:description xmlns:x=\"http://www.jenitennison.com/xslt/xspec\" stylesheet=\"" 
		                        + "${caret}" + "\">\n" +
		                         "    <x:scenario label=\"Scenario for testing a function\">\n" +
		                         "        <x:call function=\"function-name\"/>\n" +
				"\n" +
				"        <x:expect label=\"\" select=\"\"/>\n" +
				"    </x:scenario>\n" +
				"</x:description>";
		grammarTemplate = XmlIndenter.indentXmlString(grammarTemplate);		
		return "<?xml version=\"1.0\" encoding=\"" +
				EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() +
				"\"?>" +
				"\n" + grammarTemplate;
	}
	
	public static String rncTemplate() {
		// Compact syntax text, so no XML declaration and no indenting.
		String template = "datatypes xsd = \"http://www.w3.org/2001/XMLSchema-datatypes\"\n" +
				"\n" +
				"element test { xsd:double }\n";
		
		return template;
	}	
	
	public static String antTemplate() {
		// Fixed UTF-8 declaration; the caret marker sits inside the name attribute.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
                "\n<project basedir=\".\" name=\"" + "${caret}" + 
                "\">\n" + "  \n</project>";
	}

  public static String jsonTemplate() {
    // Three separate JSON objects, one per line, not a single JSON value.
    return "{ \"key\": \"val\" }\n{ \"key\": \"val\" }\n{ \"key\": \"val\" }\n";
  }

  public static String yamlCommentTemplate() {
    return "{\n" + 
           "  // A simple comment\n" + 
           "  key: 'val'\n" + 
           "}\n";
  }

  public static String yamlTemplate() {
    // "---" and "..." are the YAML document start and end markers.
    return "# Document Start\n---\nkey: value\n\n\n" + 
           "# Document End\n...";
  }

  /**
   * Returns the content of a new XML document.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getXmlTemplate() {
    return emptyXmlTemplate();
  }

  /**
   * Returns the content of a new XSLT stylesheet.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getXslTemplate() {
    return xsltTemplate();
  }

  /**
   * Returns the content of a new XSLT package.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getXsltPackageTemplate() {
    return xslPackageTemplate();
  }

  /**
   * Returns the content of a new XML Schema.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getXsdTemplate() {
    return xsdTemplate();
  }

  /**
   * Returns the content of a new RELAX NG schema.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getRngTemplate() {
    return relaxNgTemplate();
  }

  /**
   * Returns the content of a new RELAX NG compact schema.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getRncTemplate() {
    return rncTemplate();
  }

  /**
   * Returns the content of a new NVDL script.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getNvdlTemplate() {
    return nvdlTemplate();
  }

  /**
   * Returns the content of a new Schematron schema.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getSchematronTemplate() {
    return schematronTemplate();
  }

  /**
   * Returns the content of a new WSDL document.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getWsdlTemplate() {
    return wsdlTemplate();
  }

  /**
   * Returns the content of a new XHTML document.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getXhtmlTemplate() {
    return xhtmlTemplate();
  }

  /**
   * Returns the content of a new HTML document.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getHtmlTemplate() {
    return htmlTemplate();
  }

  /**
   * Returns the content of a new Markdown document.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getMarkdownTemplate() {
    return markdownTitleTemplate();
  }

  /**
   * Returns the content of a new Ant build file.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getAntBuildTemplate() {
    return antTemplate();
  }

  /**
   * Returns the content of a new YAML document.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getYamlTemplate() {
    return yamlTemplate();
  }

  /**
   * Returns the content of a new JSON Lines document: one object a line.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getJsonLinesTemplate() {
    return jsonTemplate();
  }

  /**
   * Returns the content of a new JSON5 document: an object with a comment.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getJson5Template() {
    return yamlCommentTemplate();
  }

  /**
   * Returns the content of a new DTD: its text declaration.
   *
   * @return The template, with the <code>${caret}</code> marker where it has one.
   */
  public static String getDtdTemplate() {
    return xmlDeclarationTemplate();
  }
}
