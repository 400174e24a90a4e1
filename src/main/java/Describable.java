/**
 * A widget that describes itself to the widget manager: its title, a description, its category,
 * and whether its frame may be closed.
 */
public interface Describable {

    /**
     * Implementations answer these from their own state; the interface declares no defaults.
     */
    String getTitle();

    String getDescription();

    String getCategory();

    boolean isClosable();
}
