<?xml version="1.0" encoding="UTF-8"?>
<!-- Compiles a framework extension script (.exf) into a framework: FrameworkCompiler runs the
     "main" template with the script's URL and the URL of its base framework (empty when the
     script has no base). The result is the options document of one document type: the base's
     document type, with the name that the script gives, or a new document type with that name. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:xs="http://www.w3.org/2001/XMLSchema" exclude-result-prefixes="xs">

  <!-- The URL of the script. -->
  <xsl:param name="scriptURL" as="xs:string"/>
  <!-- The URL of the compiled base framework, empty when the script has no base. -->
  <xsl:param name="baseFrameworkURL" as="xs:string" select="''"/>

  <xsl:variable name="documentTypeClass" select="'ro.dalvetec.exml.editor.persistance.DocumentTypePO'"/>
  <xsl:variable name="script" select="doc($scriptURL)/*:script"/>
  <xsl:variable name="base" select="if ($baseFrameworkURL != '')
      then (doc($baseFrameworkURL)//object[@class = $documentTypeClass])[1] else ()"/>

  <xsl:template name="main">
    <serialized>
      <map>
        <entry>
          <String xml:space="preserve">document.types</String>
          <array type="{$documentTypeClass}">
            <object class="{$documentTypeClass}">
              <xsl:choose>
                <xsl:when test="$base">
                  <xsl:copy-of select="$base/field[@name != 'name']"/>
                </xsl:when>
                <xsl:otherwise>
                  <field name="rules"><array type="ro.dalvetec.exml.editor.persistance.DocumentTypeRulePO"/></field>
                  <field name="priority"><Integer xml:space="preserve">0</Integer></field>
                  <field name="enabled"><Boolean xml:space="preserve">true</Boolean></field>
                </xsl:otherwise>
              </xsl:choose>
              <field name="name"><String xml:space="preserve"><xsl:value-of select="normalize-space($script/*:name)"/></String></field>
            </object>
          </array>
        </entry>
      </map>
    </serialized>
  </xsl:template>
</xsl:stylesheet>
