package ro.dalvetec.ecss.component.ui.actions;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.SimpleAction;

/**
 * Copies the image that a media item URL points to on the system clipboard.
 */
public class ImageUrlAction extends SimpleAction {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ImageUrlAction.class.getName());

  /** Translator for messages. */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /** The URL of the image. */
  private final URL uRL;

  /**
   * Constructor.
   *
   * @param uRL The URL of the image.
   */
  public ImageUrlAction(URL uRL) {
    super(MESSAGES.getString("Copy_image"));
    this.uRL = uRL;
  }

  /**
   * Reads the image and puts it on the clipboard.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      final Image image = ImageIO.read(uRL);
      if (image == null) {
        return;
      }
      ClipboardHelper.setContents(new Transferable() {
        @Override
        public DataFlavor[] getTransferDataFlavors() {
          return new DataFlavor[] {DataFlavor.imageFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
          return DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
          if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
          }
          return image;
        }
      }, null);
    } catch (IOException ex) {
      logger.warn(ex.getMessage(), ex);
    }
  }
}
