package debug;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Static class for debugging the library system's binary data files.
 * 
 * All methods are static.
 * 
 */
public class Inspector {
  private final static int MAX_BOOKS = 3;	// Max books a member can have.
  private final static int MAX_TITLE = 20;	// How many characters in a book title.
  /**
   * Each book record is 56 bytes: an 8-byte id, 20 two-byte chars of title and an 8-byte member
   * id. Changing any field width shifts every record after the first.
   */
  private final static int BOOK_SIZE = 8 + 2*MAX_TITLE + 8;
  
  private final static int MAX_NAME = 20;	// How many characters in a name.
  private final static int MAX_ADDRESS = 30;	// How many characters in an address.
  /**
   * Each member record is 8 + 40 + 60 + 24 = 132 bytes. The book ids start at byte 108 and are 8
   * bytes apart.
   */
  private final static int MEMBER_SIZE = 8 + 2*MAX_NAME +
		  2*MAX_ADDRESS + 8*MAX_BOOKS;
  
  // Never any reason to create an object of this class.
  private Inspector() { }

  /**
   * Generate a String containing a list of records in a book file.
   * 
   * For example:
   * <pre>
   * Book{id=1 title="Ender's Game" idMember=2}
   * Book{id=2 title="XKCD the Movie" idMember=2}
   * Book{id=3 title="The Green Mile" idMember=2}
   * Book{id=4 title="The Lord of the Flies" idMember=0}
   * Book{id=5 title="The Bonesetter's Daughter" idMember=1}
   * Book{id=6 title="American Gods" idMember=0}
   * Book{id=7 title="Fahrenheit 451" idMember=1}
   * </pre>
   * 
   * @param filename Current name of the books file.
   * @return A string containing the formatted books records.
   */
  public static String inspectBooks(String filename) {
	StringBuilder s = new StringBuilder();
	
	try (RandomAccessFile in = new RandomAccessFile(filename, "r")) {	    
	    byte[] buffer = new byte[BOOK_SIZE];
	    
	    // Read the Book records in the books file and concatenate
	    // their String representations onto the String.
	    in.seek(0);
	    int nBytesRead = in.read(buffer);
	    // Stops at the first read that doesn't fill the whole buffer, so a trailing partial record
	    // is never shown. At end of file read returns -1, which also ends the loop.
	    while (nBytesRead == buffer.length) {
	    	appendBook(buffer, s);
	    	nBytesRead = in.read(buffer);
	    }
	} catch(IOException e) {
	      // On any I/O error only this message is returned, and records already gathered are
	      // dropped.
	      return "IOException reading books file";
	}
	
	return s.toString();
  }
  
  /**
   * Helper method for inspectBooks(). Actually does the dirty work
   * generating the String representation of a Book object.
   * 
   * @param bytes Array of bytes, the binary form of a Book record.
   * @param s Adds the String representation of the Book object
   * onto the end of this.
   */
  private static void appendBook(byte[] bytes, StringBuilder s) {
	int idx = 0;	// First 8 bytes are the book id.
	long id = PackUtils.unpackLong(bytes, idx);   
	idx += 8;	// 40 bytes for the title.
	String title = PackUtils.unpackLimitedString(MAX_TITLE, bytes, idx);
	idx += 2*MAX_TITLE;	// Followed 8 bytes for the idMember
	long idMember = PackUtils.unpackLong(bytes, idx);
	
	s.append(String.format("Book{id=%d title=\"%s\" idMember=%d}\n", id, title, idMember));
  }
  
  /**
   * Generate a String containing a list of records in a members file.
   * 
   * For example:
   * <pre>
   * Member{id=1 name="Agatha Christie" address="1 Example St." idBook[0]=5 idBook[1]=7 idBook[2]=0 }
   * Member{id=2 name="Arthur Conan Doyle" address="2 Sample Way" idBook[0]=1 idBook[1]=2 idBook[2]=3 }
   * </pre>
   * 
   * @param filename Current name of the members file.
   * @return A string containing the formatted member records.
   */
  public static String inspectMembers(String filename) {
	  StringBuilder s = new StringBuilder();

	  try (RandomAccessFile in = new RandomAccessFile(filename, "r")) {
      byte[] buffer = new byte[MEMBER_SIZE];
      
      in.seek(0);
      // Same loop rule as for books: only full 132-byte records are shown.
      int nBytesRead = in.read(buffer);
      while (nBytesRead == buffer.length) {
    	dumpMember(buffer, s);
    	nBytesRead = in.read(buffer);
      }
	  } catch (IOException e) {
	      return "IOException dumping members file.";
	  }
	  return s.toString();
  }
 
  /**
   * Helper method for inspectMembers(). Actually does the dirty work
   * generating the String representation of a Member object.
   * 
   * @param bytes Array of bytes, the binary form of a Member record.
   * @param s Adds the String representation of the Member object
   * onto the end of this.
   */
  private static void dumpMember(byte[] bytes, StringBuilder s) {
    int idx = 0;
    long id = PackUtils.unpackLong(bytes, idx);
    idx += 8;
    String name = PackUtils.unpackLimitedString(MAX_NAME, bytes, idx);
    idx += 2*MAX_NAME;
    // The address starts at byte 48, right after the 20-char name field.
    String address = PackUtils.unpackLimitedString(MAX_ADDRESS, bytes, idx);
    idx += 2*MAX_ADDRESS;
    s.append(String.format("Member{id=%d name=\"%s\" address=\"%s\" ",
                           id, name, address));

    // Ids of the books the member holds.
    for (int i = 0; i < MAX_BOOKS; i++) {
      long idBook = PackUtils.unpackLong(bytes, idx);
      idx += 8;
      s.append(String.format("idBook[%d]=%d ", i, idBook));
    }
    s.append("}\n");
  }
  
  private static class PackUtils {
	  public static void packBoolean(boolean value, byte[] byteArray, int index) {
	        if (value == true) {
	            byteArray[index] = 1;
	        }
	        else {
	            byteArray[index] = 0;
	        }
	    }

	    /**
	     * Only the byte value 1 reads as true. Any other value reads as false.
	     */
	    public static boolean unpackBoolean(byte[] byteArray, int index) {
	        if (byteArray[index] == 1) {
	            return true;
	        }
	        else {
	            return false;
	        }
	    }
	    
	    public static void packChar(char value, byte[] byteArray, int index) {
	        byteArray[index]     = (byte)(value >> 8); // right-shift 8 bits of char value to fit into byte
	        byteArray[index + 1] = (byte)(value);
	    }

	    public static char unpackChar(byte[] byteArray, int index) {
	        int result = 0;
	        // Without the mask the byte is sign-extended, so 0x80 would become 0xFFFFFF80 and
	        // corrupt the high bits of the char.
	        result |= byteArray[index] & 0xFF; // AND this byte with 0xFF(bit mask) to make it +ve
	        result = result << 8;              // left-shift 8 bits of byte value to fit into more significant bits of char
	        result |= byteArray[index + 1] & 0xFF;
	        return (char)(result);
	    }

	    /**
	     * Packs a String into the provided byte array. If the string is longer
	     * than the limit it is truncated. If it is shorter than the limit, a
	     * single terminating '\0' character is packed after it and the rest
	     * of the space is left untouched.
	     * 
	     * @param value 
	     * @param limit
	     * @param byteArray
	     * @param index
	     */
	    public static void packLimitedString(String value, int limit,
	    		byte[] byteArray, int index) {
	        // A string of limit or more chars gets no '\0', and chars past the limit are dropped.
	        // The field therefore always takes 2*limit bytes, for example 40 bytes for a limit of
	        // 20.
	        for (int i = 0; i < limit; i++) {
	            if (i >= value.length()) {
	                // Out of characters. Terminate with a '\0'.
	                packChar('\0', byteArray, index + 2*i);
	                break;
	            }
	            else
	                // Still have characters left in String.
	                // Put them in.
	            	packChar(value.charAt(i), byteArray, index + 2*i);
	        }
	    }
	    
	    /**
	     * Reads at most limit chars, so a full field with no terminator still ends safely at its
	     * width.
	     */
	    public static String unpackLimitedString(int limit, byte[] byteArray,
	              int index) {
	        String result = "";

	        // Gather characters from the provided byteArray until
	        // limit characters are read or a '\0' is found.
	        for (int i = 0; i < limit; i++) {
	            char ch = unpackChar(byteArray, index + 2*i);

	            if (ch == '\0')
	                // End of string.
	                break;
	            else
	                // Add this one to the result String.
	                result += ch;
	        }
	        
	        return result;
	    }

	    public static void packInt(int value, byte[] byteArray, int index) {
	        byteArray[index]     = (byte)(value >> 24);
	        byteArray[index + 1] = (byte)(value >> 16);
	        byteArray[index + 2] = (byte)(value >> 8);
	        byteArray[index + 3] = (byte)(value);
	    }

	    public static int unpackInt(byte[] byteArray, int index) {

	        int result = 0;
	        // The top byte needs no mask, because its sign-extended bits are shifted out past bit
	        // 31. The lower bytes must be masked or their sign bits would overwrite the bytes
	        // above them.
	        result |= byteArray[index] << 24;
	        result |= (byteArray[index+1] & 0xFF) << 16;
	        result |= (byteArray[index+2] & 0xFF) << 8;
	        result |= byteArray[index+3] & 0xFF;

	        return result;
	    }

	    public static void packLong(long value, byte[] byteArray, int index) {
	        // Big-endian: the most significant byte is stored first, matching unpackLong.
	        byteArray[index]     = (byte)(value >> 56);
	        byteArray[index + 1] = (byte)(value >> 48);
	        byteArray[index + 2] = (byte)(value >> 40);
	        byteArray[index + 3] = (byte)(value >> 32);
	        byteArray[index + 4] = (byte)(value >> 24);
	        byteArray[index + 5] = (byte)(value >> 16);
	        byteArray[index + 6] = (byte)(value >> 8);
	        byteArray[index + 7] = (byte)(value);
	    }

	    public static long unpackLong(byte[] byteArray, int index) {

	        long result = 0;
	        // As in unpackInt, the top byte's sign extension is shifted out, so it needs no mask.
	        result |= (long)byteArray[index] << 56;
	        result |= (long)(byteArray[index+1] & 0xFF) << 48;
	        result |= (long)(byteArray[index+2] & 0xFF) << 40;
	        result |= (long)(byteArray[index+3] & 0xFF) << 32;
	        result |= (long)(byteArray[index+4] & 0xFF) << 24;
	        result |= (long)(byteArray[index+5] & 0xFF) << 16;
	        result |= (long)(byteArray[index+6] & 0xFF) << 8;
	        result |= (long)(byteArray[index+7] & 0xFF);

	        return result;
	    }

	    public static void packFloat(float value, byte[] bytes, int offset) {
	        // Stores the raw IEEE bit pattern, so NaN payloads and -0.0f round-trip exactly.
	        packInt(Float.floatToIntBits(value), bytes, offset);
	    }

	    public static float unpackFloat(byte[] bytes, int offset) {
	        return Float.intBitsToFloat(unpackInt(bytes, offset));
	    }

	    public static void packDouble(double value, byte[] bytes, int offset) {
	        packLong(Double.doubleToLongBits(value), bytes, offset);
	    }

	    public static double unpackDouble(byte[] bytes, int offset) {
	        return Double.longBitsToDouble(unpackLong(bytes, offset));
	    }
  }
}
