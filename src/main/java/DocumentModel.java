/** The document of a program that embeds this one (DocumentHost); the host hands it back to open a context. */
public interface DocumentModel {
}
