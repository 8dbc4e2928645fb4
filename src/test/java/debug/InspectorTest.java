/*
 * Tests that Inspector turns files of fixed-size, big-endian records into one text line per
 * record, and that each of its two methods returns its own message when the file is missing. Each
 * test writes the records with DataOutputStream into the JUnit temporary directory, then compares
 * the whole returned string.
 */
package debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of Inspector on files written with DataOutputStream in the records' big-endian layout.
 */
class InspectorTest {
  @TempDir
  Path dir;

  /**
   * Writes a char field of limit chars: the text, a '\0' when it is shorter, then zeros.
   */
  private static void writeText(DataOutputStream out, String text, int limit) throws IOException {
	out.writeChars(text);
	// writeChars puts each char out as two bytes, so a field takes 2 × limit bytes; a text of
	// exactly limit chars, such as "Twenty Chars Exactly", gets no padding.
	for (int i = text.length(); i < limit; i++) {
	  out.writeChar('\0');
	}
  }

  @Test
  void inspectBooksShowsEachFullRecord() throws IOException {
	Path books = dir.resolve("books.dat");
	try (DataOutputStream out = new DataOutputStream(new FileOutputStream(books.toFile()))) {
	  // A book record is an id, a 20-char title and a member id: 8 + 40 + 8 = 56 bytes.
	  out.writeLong(1);
	  writeText(out, "Ender's Game", 20);
	  out.writeLong(2);
	  out.writeLong(-7);
	  writeText(out, "Twenty Chars Exactly", 20);
	  out.writeLong(-1);
	  out.writeLong(200);
	  writeText(out, "Café Ñandú", 20);
	  out.writeLong(1);
	  out.writeLong(4);	// A partial record: only the id and part of the title.
	  out.writeChars("Cut");
	}
	// Only three lines are expected, so the cut fourth record gives no line.
	assertEquals("Book{id=1 title=\"Ender's Game\" idMember=2}\n"
		+ "Book{id=-7 title=\"Twenty Chars Exactly\" idMember=-1}\n"
		+ "Book{id=200 title=\"Café Ñandú\" idMember=1}\n",
		Inspector.inspectBooks(books.toString()));
  }

  @Test
  void inspectMembersShowsNameAddressAndBooks() throws IOException {
	Path members = dir.resolve("members.dat");
	try (DataOutputStream out = new DataOutputStream(new FileOutputStream(members.toFile()))) {
	  // A member record is an id, a 20-char name, a 30-char address and three book ids: 8 + 40 +
	  // 60 + 24 = 132 bytes.
	  out.writeLong(1);
	  writeText(out, "Agatha Christie", 20);
	  writeText(out, "1 Example St.", 30);
	  out.writeLong(5);
	  out.writeLong(7);
	  out.writeLong(0);
	  out.writeLong(2);
	  writeText(out, "Émile Zola", 20);
	  writeText(out, "2 Rue d'Exemple", 30);
	  out.writeLong(1);
	  out.writeLong(2);
	  out.writeLong(3);
	}
	// Each idBook entry ends in a space, so the line closes with " }", and a zero book id is still
	// printed.
	assertEquals("Member{id=1 name=\"Agatha Christie\" address=\"1 Example St.\" "
		+ "idBook[0]=5 idBook[1]=7 idBook[2]=0 }\n"
		+ "Member{id=2 name=\"Émile Zola\" address=\"2 Rue d'Exemple\" "
		+ "idBook[0]=1 idBook[1]=2 idBook[2]=3 }\n",
		Inspector.inspectMembers(members.toString()));
  }

  @Test
  void missingFileGivesEachMethodsMessage() {
	String missing = dir.resolve("missing.dat").toString();
	// The two messages differ in wording and punctuation, so each is checked exactly.
	assertEquals("IOException reading books file", Inspector.inspectBooks(missing));
	assertEquals("IOException dumping members file.", Inspector.inspectMembers(missing));
  }
}
