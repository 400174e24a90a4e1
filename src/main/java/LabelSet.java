/**
 * Holds title, subtitle and footer strings for an Owner, each starting empty.
 */
public class LabelSet
{
  final  Owner           owner;
  public String          title;
  public String          subtitle;
  public String          footer;
  
  protected LabelSet(Owner owner)
  {
    super();
    this.owner = owner;
    title = "";
    subtitle = "";
    footer = "";
  }
}
