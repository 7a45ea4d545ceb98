package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.dao.ClassModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * In this report layout the header is on line 12, the line after it is skipped, and a value ending
 * in "," continues on the next lines.
 */
public class OrCADFileParser extends DefaultFileParser {
	public OrCADFileParser(String token) throws Exception {
		super(token);		
	}
		
	public ClassModel parse(String file) throws Exception {
		String    _line       = null;
		String    nextline    = null;
		String    continue_   = null;
		ClassModel tableModel = null;
		int        row        = -1;
		int idx                  = 0;
    
		
	  FileReader filereader = new FileReader(file);
	  if( filereader == null )
	  	return null;
	  
	  BufferedReader  bufreader  = new BufferedReader(filereader);
	  
		try {
		  // the column names are on the 12th line of the report
		  for(idx = 0; idx < 12 ; idx++)
			  _line = bufreader.readLine();
		
			if (tableModel == null){
				tableModel = makeTableModel(_line);
			}
		
			// The line after the header is thrown away without being checked.
			bufreader.readLine();
			nextline = bufreader.readLine();
    		
			while (nextline != null){
				if ( nextline.trim().equals("") || nextline.trim().equals("null")) {
	      	nextline = bufreader.readLine();
					continue;
				}
			
				row++;
			
				continue_ = insert(nextline, row, tableModel, null);
				nextline = bufreader.readLine();
			
				// Every following line is appended to the same row and field until one no longer ends
				// with ",". Blank lines are used up here too, and end of file ends the continuation
				// because null is treated as an empty line.
				while (continue_ != null){
					continue_ = insert(nextline, row, tableModel, continue_);
					nextline = bufreader.readLine();
				}
						
			}	
		} finally {
			bufreader.close();
		}
		
		return tableModel;
	}
	
	
	// A value ending with "," continues on the next line; returns the name of the
	// field still to be continued, or null.
	private String insert(String nextline, int row, ClassModel tableModel, String continue_)throws Exception{
		StringTokenizer st           = null;
    String          value          = null;
    FieldModel[]      fieldMdls      = null;
    int column = 0;

		// The delimiters come back as tokens, so an empty cell keeps its column.
		st = new StringTokenizer(nextline == null ? "" : nextline,token,true);

		if (continue_ != null){
			value = (String) tableModel.getValue(row, continue_);
			
			while (st.hasMoreTokens()){
				// Pieces are trimmed and joined with no separator, and the trailing "," is kept:
				// "R1," then " R2" gives "R1,R2".
				value += st.nextToken().trim();
			}
			
			tableModel.setValue(value, row, continue_);
			// This tests the raw line, so trailing spaces after the "," end the continuation.
			if (nextline != null && (!nextline.equals("")) && (nextline.endsWith(","))){
			}
			else continue_ = null;
		}
		else{
			fieldMdls = tableModel.getFields();
			while (st.hasMoreTokens()){
				value = st.nextToken();
				if (token.indexOf(value) > -1)
					column++;
				// cells past the header's columns (and its hidden "ouid") are dropped
				else if (column < fieldMdls.length && fieldMdls[column].isVisible()) {
					tableModel.setValue(value,row,fieldMdls[column].getName());
					// If several values end with ",", only the last one is continued.
					if (value != null && !value.equals("") && value.endsWith(","))
						continue_ = fieldMdls[column].getName();
				}
			}
		}
		return continue_;
	}
	
}
