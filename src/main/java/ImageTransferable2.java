/*
 * Wraps one image for clipboard or drag transfer and offers only the standard image flavor.
 * getTransferData returns the image only for that flavor and only when it is non-null; otherwise
 * it throws UnsupportedFlavorException. Both flavor queries also read and change static state in
 * InfoDialog and AppContext.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2
  implements Transferable
{
  Image image;
  final InfoDialog dialog;
  
  public ImageTransferable2(InfoDialog dialog, Image image)
  {
    this.dialog = dialog;this.image = image;
  }
  
  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(DataFlavor.imageFlavor))
    {
      if (this.image != null) {
        return this.image;
      }
    }
    throw new UnsupportedFlavorException(flavor);
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    boolean flag = InfoDialog.stateFlag;
    DataFlavor[] flavors = { DataFlavor.imageFlavor };
    // While stateCounter is nonzero, each call flips InfoDialog.stateFlag.
    if (AppContext.stateCounter != 0) {
      InfoDialog.stateFlag = !flag; }
    return flavors;
  }
  
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    boolean flag = InfoDialog.stateFlag;
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++)
    {
      if (flavor.equals(flavors[i])) {
        return true;
      }
      // When the flag read on entry is true, the first non-matching flavor increments stateCounter
      // and ends the search.
      if (flag) {
        AppContext.stateCounter += 1;
        break;
      }
    }
    return false;
  }
}
