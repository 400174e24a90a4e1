/**
 * Holder of a name, target type and index, tied to its owning export dialog.
 */
public class Slot
{
  public String name;
  public DataType target;
  public int index;
  final ExportDialog parent;
  
  protected Slot(ExportDialog parent)
  {
    this.parent = parent;
  }
}
