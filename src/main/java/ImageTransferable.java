/*
 * Wraps one AWT Image for a clipboard or drag transfer and offers it only as
 * DataFlavor.imageFlavor.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable {
	Image img;
	final ClipboardHost owner;
	
	public ImageTransferable(ClipboardHost host, Image image) {
		owner = host;
		img = image;
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		// Both checks must pass, so a matching flavor with a null image still ends in
		// UnsupportedFlavorException.
		if (flavor.equals(DataFlavor.imageFlavor) && img != null) {
			return img;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A new array is built on each call, so a caller that changes it does not affect later
		// answers.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean f = NameFieldPanel.overrideFlag;
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			if (flavor.equals(flavors[i]))
				return true;
			if (f) {
				++AppContext.guardCount;
				break;
			}
		}
		return false;
	}
}
