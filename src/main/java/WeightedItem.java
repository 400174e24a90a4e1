/**
 * Pairs a candidate with a weight; neither can change after construction, and the copy constructor
 * shares the same candidate reference. toString joins a prefix string, the candidate's text, the
 * weight and the square root of the weight rounded to an int. For example, a weight of 10 gives 3,
 * and a negative weight gives NaN, which rounds to 0. The prefix is built once at class load by
 * XORing each character with a key that cycles over five values.
 */
public class WeightedItem
{
  private Candidate item;
  private double weight;
  
  public WeightedItem(Candidate item, double weight)
  {
    this.item = item;this.weight = weight;
  }
  
  public WeightedItem(WeightedItem other)
  {
    this.item = other.item;
    this.weight = other.weight;
  }
  
  @Override
  public String toString()
  {
    return new String(strings + this.item.toString() + "" + this.weight + "" + (int)Math.round(Math.sqrt(this.weight)) + "");
  }
  
  public Candidate getItem()
  {
    return this.item;
  }
  
  public double getWeight()
  {
    return this.weight;
  }
  
  private static final String strings;
  
  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    int end = length;
    char[] chars1 = chars;
    int inner;
    if (length == 1) {
      inner = 0; } else {
      inner = 1;
    }
    for (;;) {
      if (inner == 0)
      {
        char[] chars2 = chars1;int index = pos;
        for (;;)
        {
          char ch = chars2[index];
          int mask;
          switch (pos % 5)
          {
          case 0: 
            mask = 7; break;
          case 1: 
            mask = 13; break;
          case 2: 
            mask = 92; break;
          case 3: 
            mask = 122; break;
          default: 
            mask = 55;
          }
          chars2[index] = ((char)(ch ^ mask));
          pos++;
          if ((end = end) != 0) break;
          chars2 = chars1;
          index = end;
        }
        inner = 1; continue;
      }
      if ((end = end) <= pos)
      {
        String str = new String(chars1).intern();
        int index = end;
        strings = str;
        break;
      }
      inner = 0;
    }
  }
}
