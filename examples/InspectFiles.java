import debug.Inspector;

/**
 * Prints the records of a books file and a members file.
 * Run after the build: java -cp target/classes examples/InspectFiles.java BOOKS_FILE MEMBERS_FILE
 */
public class InspectFiles {
  /**
   * @param args The books file, then the members file.
   */
  public static void main(String[] args) {
	if (args.length != 2) {
	  System.err.println("usage: java -cp target/classes examples/InspectFiles.java BOOKS_FILE MEMBERS_FILE");
	  System.exit(2);
	}
	System.out.println(Inspector.inspectBooks(args[0]));
	System.out.println(Inspector.inspectMembers(args[1]));
  }
}
