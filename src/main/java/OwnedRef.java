/**
 * Element2 that keeps a fixed reference to the Sheet given at construction.
 */
public class OwnedRef extends Element2 {
   final Sheet owner;
   public OwnedRef( Sheet owner ) { super(0,null); this.owner=owner; }
}
