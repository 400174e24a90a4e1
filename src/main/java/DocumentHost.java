/**
 * Host contract: exposes a document and a name, runs commands, opens documents and attaches
 * clipboard hosts.
 */
public abstract interface DocumentHost
{
  public abstract DocumentModel getDocument();
  
  public abstract String getName();
  
  public abstract void execute(String command, String[] args);
  
  public abstract AppContext open(DocumentModel document);
  
  public abstract void attach(ClipboardHost host);
}
