package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

import static org.junit.Assert.assertEquals;

import dyna.CADIntegration.dao.ClassModel;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * The BOM file parsers, each on a small file.
 */
public class BOMFileParserTest {

	private static String file(String name, String text) throws Exception {
		File file = File.createTempFile("bom", name);
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}

	private static void assertRow(ClassModel model, int row, String[] names, String[] values) {
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i] + " of row " + row, values[i], model.getValue(row, names[i]));
	}

	@Test
	public void commaFileHasItsHeaderOnTheFirstNonBlankLine() throws Exception {
		ClassModel model = new DefaultFileParser(",").parse(file(".csv", "\nPartNo,Qty,Ref\nRES-10K,2,R1 R2\n\nCAP-1,1,C1\n"));
		String[] names = {"PartNo", "Qty", "Ref"};
		assertEquals(2, model.getRowCount());
		assertRow(model, 0, names, new String[] {"RES-10K", "2", "R1 R2"});
		assertRow(model, 1, names, new String[] {"CAP-1", "1", "C1"});
	}

	@Test
	public void orCADReportHasItsHeaderOnLine12AndContinuesValuesEndingInComma() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 1; i <= 11; i++)
			text.append("Report line ").append(i).append("\n");
		text.append("Item\tQuantity\tReference\tPart\n");
		text.append("______________________________\n");
		text.append("1\t4\tR1,R2,\t10K\n");
		text.append("\tR3,\n");
		text.append("\tR4\n");
		text.append("\n2\t1\tC1\t100nF\n");
		ClassModel model = new OrCADFileParser("\t").parse(file(".orc", text.toString()));
		String[] names = {"Item", "Quantity", "Reference", "Part"};
		assertEquals(2, model.getRowCount());
		assertRow(model, 0, names, new String[] {"1", "4", "R1,R2,R3,R4", "10K"});
		assertRow(model, 1, names, new String[] {"2", "1", "C1", "100nF"});
	}
}
