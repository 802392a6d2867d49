/*
 * Holds shared static connection texts and header bytes, plus a character table that substitute
 * uses to copy a char array while swapping mapped characters.
 */
package unnamed;

public final class ConnectionStrings {
   /**
    * Two public, mutable 20-byte arrays with identical initial contents; they are separate
    * instances, so writing into one leaves the other unchanged.
    */
   public static byte[] headerA = new byte[]{0, 65, 66, 49, 49, 49, 52, 57, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   public static byte[] headerB = new byte[]{0, 65, 66, 49, 49, 49, 52, 57, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Each row is a pair {character to find, character to write instead}; substitute applies the
    * rows in this order.
    */
   private static char[][] charMap = new char[][]{{'Ă', '⇨'}, {'´', '⇦'}, {'Â', '⇩'}, {'Á', '⇧'}, {'ů', '•'}, {'ú', '‧'}, {'\ufffd', 'T'}, {'ţ', '■'}};
   /**
    * Polish status texts; several are right-padded with spaces to exactly 16 characters, e.g.
    * "Nieprawidłowy" (13) plus three spaces.
    */
   public static String connectingText = "Nawiązywanie";
   public static String connectionText = "połączenia";
   public static String busyMessage = "Serwer zajęty!  ";
   public static String invalidMessage = "Nieprawidłowy   ";
   public static String keyMessage = "klucz !!!       ";
   public static String errorText = "Błąd            ";
   public static String connectedMessage = "połączenia !!!  ";
   public static String connectAttemptMessage = "Próba połączenia sie z modułem przez:";

   /**
    * Every index, including 0, returns the same single table.
    */
   private static char[][] getCharMap(int mapIndex) {
      char[][] map;
      switch(mapIndex) {
      case 0:
         map = charMap;
         break;
      default:
         map = charMap;
      }

      return map;
   }

   // copies source into target, replacing each mapped character by its substitute
   public static void substitute(char[] source, int mapIndex, char[] target) {
      char[][] map = getCharMap(mapIndex);
      // target must be at least as long as source, or arraycopy throws IndexOutOfBoundsException;
      // any extra target slots are left untouched.
      System.arraycopy(source, 0, target, 0, source.length);

      for(int pairIndex = 0; pairIndex < map.length; ++pairIndex) {
         char original = map[pairIndex][0];

         // Matching reads source, not target, so a character written by an earlier pair is never
         // substituted again by a later pair.
         for(int charIndex = 0; charIndex < source.length; ++charIndex) {
            if (source[charIndex] == original) {
               target[charIndex] = map[pairIndex][1];
            }
         }
      }

   }
}
