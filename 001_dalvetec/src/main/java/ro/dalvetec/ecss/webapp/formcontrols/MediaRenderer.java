package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.URLStreamHandlerWithContextUtil;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.trust.TrustedUrlChecker;

/**
 * Renderer class for the oxy_video(), oxy_audio() and oxy_browser() form control.
 * <p>
 * The type of the media to be rendered is given as an argument. There are several
 * possible types:<br>
 *   <ul>
 *     <li> <b>"audio"</b> -  plays audio files;
 *     <li> <b>"video"</b> - plays video files;
 *     <li> <b>"browser"</b> - renders a web page.
 *   </ul>
 *  
 * 
 */
public class MediaRenderer extends HtmlControlRenderer {

  @Override
  public String getDescription() {
    return "Renderer class for the oxy_video(), oxy_audio() and oxy_browser() form control.";
  }

  @Override
  public void renderControlAsHtml(AuthorInplaceContext ctx, HtmlWriter writer) throws IOException {
    Map<String, Object> arguments = ctx.getArguments();

    String href = (String) arguments.get("href");
    // if the resource is a youtube video, set the type to "browser" to take into account that the
    // video needs to be rendered in an Iframe
    Object type = arguments.get("type");
    // Any href containing this host is rendered in an iframe, whatever type was given.
    if (href != null && href.contains("www.youtube.com")) {
      type = "browser";
    }
    
    // Trust is checked on the href as given, before any rewriting below.
    boolean trustedUrl = TrustedUrlChecker.isTrustedUrl(href);

    // Any href beginning with "http", which includes "https", is left unchanged. Everything else
    // is routed through the resource endpoint.
    if (href != null && !href.startsWith("http") && !href.startsWith("https")) {
      //  If the href is relative to the document, transform it into a reachable URL
      try {
        URLStreamHandlerWithContextUtil urlContextUtil = URLStreamHandlerWithContextUtil.getInstance();
        // An href that is not a valid URL keeps its original form.
        href = urlContextUtil.toStrippedExternalForm(new URL(href));
      } catch (MalformedURLException e) {
      }
      
      // The href is URL-encoded twice and passed as the resourceURL query parameter.
      href = "../rest/v28.0.0/load/resource/?resourceURL=" +
          URLUtil.encodeURIComponent(URLUtil.encodeURIComponent(href));     
      // A type parameter is added only to rewritten hrefs.
      href = appendTypeParam(href, type);
    }
    Object width = ctx.getArguments().get("width");
    Object height = ctx.getArguments().get("height");
    
    boolean isAudio = "audio".equals(type);
    if ("video".equals(type) || isAudio) {
      renderMediaElement(writer, href, isAudio, width, height);
    } else {

      HtmlElementBuilder iframe = writer.startElement("iframe");
      // An untrusted URL gets a sandbox with no allowances. A trusted one gets a referrer policy
      // instead.
      if (!trustedUrl) {
        iframe.writeToken("sandbox");
      } else {
        iframe.writeAttr("referrerpolicy", "strict-origin-when-cross-origin");
      }

      // A missing width or height is written as an empty attribute.
      iframe.writeAttr("width", width != null ? width.toString() : "")
            .writeAttr("height", height != null ? height.toString() : "")
            .writeAttr("src", href)
            .closeStartTag();
      writer.endElement("iframe");
    }
  }

  /**
   * Only "audio" or "video" is appended, e.g. "&type=audio". Any other type leaves href unchanged.
   */
  private static String appendTypeParam(String href, Object type) {
    String guessedType = null;
    if ("audio".equals(type)) {
      guessedType = "audio";
    } else if ("video".equals(type)) {
      guessedType = "video";
    }
    if (guessedType != null) {
      href += "&type=" + URLUtil.encodeURIComponent(URLUtil.encodeURIComponent(guessedType));
    }
    return href;
  }

  private static void renderMediaElement(HtmlWriter writer, String href, boolean isAudio, Object width,
      Object height) throws IOException {
    String mediaElemName = "video";
    if (isAudio) {
      mediaElemName = "audio";
    }
    HtmlElementBuilder b = writer.startElement(mediaElemName);
    if (width != null) {
      b.writeAttr("width", width.toString());
    }
    // height is not written for audio elements.
    if (height != null && !isAudio) {
      b.writeAttr("height", height.toString());
    }

    b.writeFlag("controls").closeStartTag();

    writer.startElement("source").writeAttr("src", href).closeStartTag();
    writer.endElement(mediaElemName);
  }
}
