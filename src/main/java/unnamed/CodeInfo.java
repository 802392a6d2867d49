/*
 * Plain holder of three code numbers, a kind and a text.
 */
package unnamed;

public final class CodeInfo
{
  public int codeA = 0;
  public int codeB = 0;
  public int codeC = 0;
  public int kind = -1;
  public String text = "";
}
