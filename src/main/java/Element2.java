/**
 * An immutable pair of an int id and an object reference.
 */
public class Element2 {
   protected final int id;
   protected final Object ref;
   public Element2( int id, Object ref ) { this.id=id; this.ref=ref; }
}
