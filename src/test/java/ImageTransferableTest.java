/*
 * Checks that ImageTransferable and ImageTransferable2 both hand back the very image they were
 * given for the image flavor and do not offer it as text.
 */
import static org.junit.Assert.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageTransferableTest {

    @Test
    public void mainWindowPictureIsOfferedAsAnImageOnly() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ImageTransferable t = new ImageTransferable(null, image);
        // assertSame shows the image is returned as the same object, not a copy.
        assertSame(image, t.getTransferData(DataFlavor.imageFlavor));
        assertFalse(t.isDataFlavorSupported(DataFlavor.stringFlavor));
    }

    @Test
    public void infoPictureIsOfferedAsAnImageOnly() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ImageTransferable2 t = new ImageTransferable2(null, image);
        assertSame(image, t.getTransferData(DataFlavor.imageFlavor));
        assertFalse(t.isDataFlavorSupported(DataFlavor.stringFlavor));
    }
}
