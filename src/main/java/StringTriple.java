/**
 * A collection of three strings.
 */

public class StringTriple {

   public String first, second, third;

   /**
    * Create a new string triple with all empty fields.
    */

   public StringTriple() {
      first=second=third="";
   }

}
