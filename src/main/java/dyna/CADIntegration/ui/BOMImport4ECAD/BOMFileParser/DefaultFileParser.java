/*
 * Turns a delimited text file into a ClassModel table. parse skips blank lines and lines reading
 * "null", builds the columns from the first remaining line through makeTableModel and
 * makeFieldModel, and passes each later line to insertRow as the next row. It returns null when no
 * header is found.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.dao.ClassModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

public class DefaultFileParser implements FileParserImpl {
	/**
	 * Every character of this string is a separate delimiter for StringTokenizer.
	 */
	protected String token = null;
	
	public DefaultFileParser(String token) throws Exception {
		this.token = token;		
	}
		
	public ClassModel parse(String file) throws Exception {
		String    _line       = null;
		ClassModel tableModel = null;
		// Starts at -1 so the first data row is row 0; skipped lines use up no row number.
		int        row        = -1;
    
		
		FileReader      filereader = new FileReader(file);
		if( filereader == null )
			return null;
		BufferedReader  bufreader  = new BufferedReader(filereader);
		try {
			_line = bufreader.readLine();
			
			while (_line != null){
				if ( _line.trim().equals("") || _line.trim().equals("null")) {
					_line = bufreader.readLine();
					continue;
				}
							
				// the first non-empty line holds the column names
				if (tableModel == null){
					// A header line holding only delimiters yields null here, so the next line is
					// tried as the header.
					tableModel = makeTableModel(_line);
					_line = bufreader.readLine();
				}
				else {
					row++;
					insertRow(_line, row, tableModel);
					_line = bufreader.readLine();
				}
			}	
		} finally {
			bufreader.close();
		}
		
		return tableModel;
	}
			
	protected ClassModel makeTableModel(String _line) throws Exception {
		ClassModel tableModel = null; 
						
		// Delimiters are not returned here, so runs of them collapse: header "A,,B" with token ","
		// gives A at index 0 and B at index 1.
		StringTokenizer st = new StringTokenizer(_line,token);
		int   index        = -1;
		while( st.hasMoreTokens()) {
			if( tableModel == null) {
				tableModel = new ClassModel();
			}
			tableModel.addField( makeFieldModel(st.nextToken(), ++index) );
		}

		return tableModel;
	}
	
	protected FieldModel makeFieldModel(String nameFields, int index) throws Exception {
		FieldModel fieldModel = null;

		if( nameFields != null && !nameFields.equals("") ) {
			fieldModel = new FieldModel();
			fieldModel.setName(nameFields);
			fieldModel.setTitle(null, nameFields);
			fieldModel.setIndex(index);
			fieldModel.setVisible(true);
		}
		return fieldModel;
	}
	
	protected void insertRow(String _line, int row, ClassModel classModel ) throws Exception {
		// The delimiters come back as tokens, so an empty cell keeps its column.
		StringTokenizer st           = new StringTokenizer(_line,token,true);
    int             column         = 0;
    String          value          = null;
    
    FieldModel[] fieldMdls = classModel.getFields();
    
		while (st.hasMoreTokens()){
			// With token ",", the line "R1,,10k" yields "R1", ",", ",", "10k", so R1 goes to
			// column 0 and 10k goes to column 2.
			value = st.nextToken();
			// Values are matched to fields by position only, so the n-th cell goes to the n-th
			// header column; cells past the header's columns (and its hidden "ouid") are dropped.
			if (token.indexOf(value) > -1)
				column++;
			else if (column < fieldMdls.length && fieldMdls[column].isVisible())
				classModel.setValue(value,row,fieldMdls[column].getName());
		}
	}
	
}
