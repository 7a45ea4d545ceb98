/*
 * Runs the two BOM parsers on small temporary files and checks the ClassModel each returns: one
 * row per data line, values looked up by header name. The comma parser takes its header from the
 * first non-blank line; the tab parser expects eleven lines, the header, then a rule line. The
 * descriptor count reads /proc/self/fd; where that directory is absent the listing is null and the
 * count is 0.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dyna.CADIntegration.dao.ClassModel;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The BOM file parsers, each on a small file.
 */
public class BOMFileParserTest {

	/**
	 * Writes the text to a new temp file ending with the suffix and returns its path; the file
	 * goes when the JVM exits.
	 */
	private static String file(String name, String text) throws Exception {
		File file = File.createTempFile("bom", name);
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}

	/** an OrCAD report: 11 lines, the header on line 12, the line under it, then the rows */
	private static String report(String rows) throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 1; i <= 11; i++)
			text.append("Report line ").append(i).append("\n");
		text.append("Item\tQuantity\tReference\tPart\n");
		text.append("______________________________\n");
		return file(".orc", text.append(rows).toString());
	}

	/**
	 * Failure messages name the column and row; a null in values stands for an empty cell.
	 */
	private static void assertRow(ClassModel model, int row, String[] names, String[] values) {
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i] + " of row " + row, values[i], model.getValue(row, names[i]));
	}

	@Test
	public void commaFileHasItsHeaderOnTheFirstNonBlankLine() throws Exception {
		// The leading blank line is skipped and the blank line between rows adds no row, so two
		// rows result.
		ClassModel model = new DefaultFileParser(",").parse(file(".csv", "\nPartNo,Qty,Ref\nRES-10K,2,R1 R2\n\nCAP-1,1,C1\n"));
		String[] names = {"PartNo", "Qty", "Ref"};
		assertEquals(2, model.getRowCount());
		assertRow(model, 0, names, new String[] {"RES-10K", "2", "R1 R2"});
		assertRow(model, 1, names, new String[] {"CAP-1", "1", "C1"});
	}

	@Test
	public void orCADReportHasItsHeaderOnLine12AndContinuesValuesEndingInComma() throws Exception {
		// "R1,R2," ends in a comma, so the next line's "R3," is appended, and that ends in one
		// too, so "R4" follows: "R1,R2,R3,R4".
		ClassModel model = new OrCADFileParser("\t").parse(report("1\t4\tR1,R2,\t10K\n\tR3,\n\tR4\n\n2\t1\tC1\t100nF\n"));
		String[] names = {"Item", "Quantity", "Reference", "Part"};
		assertEquals(2, model.getRowCount());
		assertRow(model, 0, names, new String[] {"1", "4", "R1,R2,R3,R4", "10K"});
		assertRow(model, 1, names, new String[] {"2", "1", "C1", "100nF"});
	}

	@Test
	public void emptyCellsKeepTheirColumnAndCellsPastTheHeaderAreDropped() throws Exception {
		String[] names = {"PartNo", "Qty", "Ref", "Value"};
		// The empty Qty cell comes back null, not "", and the fifth and sixth cells of the RES row
		// have no header, so they are dropped.
		ClassModel model = new DefaultFileParser(",").parse(file(".csv", "PartNo,Qty,Ref,Value\nCAP-1,,C1,100nF\nRES-1,1,R1,1K,x,y\n"));
		assertRow(model, 0, names, new String[] {"CAP-1", null, "C1", "100nF"});
		assertRow(model, 1, names, new String[] {"RES-1", "1", "R1", "1K"});
		// The file had no ouid column, so the model answers null for it.
		assertNull(model.getValue(1, "ouid"));

		// Same rules in the report: the empty Reference stays in its column, and x and y past Part
		// are dropped.
		model = new OrCADFileParser("\t").parse(report("1\t1\t\tNOREF\n2\t1\tR1\t1K\tx\ty\n"));
		names = new String[] {"Item", "Quantity", "Reference", "Part"};
		assertRow(model, 0, names, new String[] {"1", "1", null, "NOREF"});
		assertRow(model, 1, names, new String[] {"2", "1", "R1", "1K"});
		assertNull(model.getValue(1, "ouid"));
	}

	@Test
	public void parsersCloseTheFileWhetherTheyReturnOrThrow() throws Exception {
		String csv = file(".csv", "PartNo,Qty\nRES-1,1\n");
		new DefaultFileParser(",").parse(csv);
		// No descriptor left after a normal return means the parser closed its reader.
		assertEquals(0, openCount(csv));
		String orc = report("1\t1\tR1\t1K\n");
		new OrCADFileParser("\t").parse(orc);
		assertEquals(0, openCount(orc));
		// A one-line report has no header; whatever it throws is ignored and only the descriptor
		// count after it matters.
		orc = file(".orc", "Report line\n");
		try {
			new OrCADFileParser("\t").parse(orc);
		} catch (Exception e) {
			// a report shorter than its 12 header lines has no header
		}
		assertEquals(0, openCount(orc));
	}

	/** how many of this process's open file descriptors name the file */
	private static int openCount(String file) throws Exception {
		// toRealPath resolves any link in the temp path so it can equal the link targets read
		// below.
		Path path = Paths.get(file).toRealPath();
		int count = 0;
		// Each entry is a link to what that descriptor of this process has open.
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++) {
			try {
				if (path.equals(Files.readSymbolicLink(fds[i].toPath())))
					count++;
			} catch (Exception e) {
				// closed since the listing
			}
		}
		return count;
	}
}
