/*
 * Stand-in for the PDM platform's DynaSet, a table gateway over JDBC (the platform is not
 * available here). The tables live in an H2 database file, <user.dir>/db/cdms, or at the JDBC URL
 * in the system property dyna.db.url; conf/schema.sql creates them on first use.
 */
package dyna.v3.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A set of template cells (the columns) and rows of cell copies. retrieve() runs a SELECT with the
 * variables of the where cells as parameters (a where cell without a value does not filter),
 * invoke() writes the template variables as one row (an UPDATE when a row with the same key values
 * exists, else an INSERT), remove() deletes by the key values. A set without a table name only
 * holds rows in memory.
 */
public class DynaSet {

	private static String openUrl = null;
	private static Connection connection = null;

	private ArrayList cells = new ArrayList();
	private ArrayList rows = new ArrayList();
	private int currentRow = -1;
	private String name = null;
	private String dbSource = null;
	private String dbTableName = null;
	private String orderBy = null;
	private ArrayList joins = new ArrayList();
	private ArrayList details = new ArrayList();
	private String[] seq = null;
	private Object deleteRow = null;

	public DynaSet() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The data source name. Every source is the same database here.
	 */
	public void setDBSource(String dbSource) {
		this.dbSource = dbSource;
	}

	public String getDBTableName() {
		return dbTableName;
	}

	public void setDBTableName(String dbTableName) {
		this.dbTableName = dbTableName;
	}

	/**
	 * An ORDER BY clause as written in SQL, e.g. "prefixnm DESC".
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * A join condition, e.g. "keyin_mst.ouid = keyin_det.ouid". The tables of the cells are added to
	 * the FROM clause.
	 */
	public void addJoinString(String join) {
		joins.add(join);
	}

	public void setSeq(String[] seq) {
		this.seq = seq;
	}

	/**
	 * Links a detail set to this master: the master columns are matched to the detail columns.
	 * getDetailSet finds it by its name.
	 */
	public void addMasterLink(DynaSet detail, String[] masterColumns, String[] detailColumns,
			boolean autoRetrieve, boolean cascadeInvoke, boolean cascadeRemove) {
		details.add(new Object[] {detail, masterColumns, detailColumns});
	}

	public DynaSet getDetailSet(String detailName) {
		for (int i = 0; i < details.size(); i++) {
			DynaSet detail = (DynaSet) ((Object[]) details.get(i))[0];
			if (detailName != null && detailName.equals(detail.getName())) {
				return detail;
			}
		}
		return null;
	}

	/* ---------------------------------------------------------------- cells */

	public void addCell(DynaCell cell) {
		cell.owner = this;
		cells.add(cell);
		for (int i = 0; i < rows.size(); i++) {
			((ArrayList) rows.get(i)).add(blankCopy(cell));
		}
	}

	/**
	 * Puts the cell into row `row`, in the column with the same name. Missing rows are added.
	 */
	public void addCell(int row, DynaCell cell) {
		while (rows.size() <= row) {
			insertRow();
		}
		int column = indexOf(cell.getName());
		if (column < 0) {
			return;
		}
		cell.owner = this;
		((ArrayList) rows.get(row)).set(column, cell);
	}

	public DynaCell[] getCells() {
		return (DynaCell[]) cells.toArray(new DynaCell[cells.size()]);
	}

	public DynaCell getCell(int column) {
		return (DynaCell) cells.get(column);
	}

	public DynaCell getCell(String cellName) {
		int column = indexOf(cellName);
		return column < 0 ? null : (DynaCell) cells.get(column);
	}

	public DynaCell getCell(int row, String cellName) {
		int column = indexOf(cellName);
		if (column < 0 || row < 0 || row >= rows.size()) {
			return null;
		}
		return (DynaCell) ((ArrayList) rows.get(row)).get(column);
	}

	public int getColumnCount() {
		return cells.size();
	}

	public String[] getNames() {
		String[] names = new String[cells.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((DynaCell) cells.get(i)).getName();
		}
		return names;
	}

	/* ---------------------------------------------------------------- rows */

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Appends an empty row and makes it the current row. Returns its index.
	 */
	public int insertRow() {
		ArrayList row = new ArrayList();
		for (int i = 0; i < cells.size(); i++) {
			row.add(blankCopy((DynaCell) cells.get(i)));
		}
		rows.add(row);
		currentRow = rows.size() - 1;
		return currentRow;
	}

	public void removeAllData() {
		rows.clear();
		currentRow = -1;
	}

	/**
	 * The row remove() deletes (an Integer row index); null means the template key values.
	 */
	public void setDeleteRow(Object row) {
		deleteRow = row;
	}

	/**
	 * The value in the current row (the first row after retrieve, the last inserted row after
	 * insertRow), or null when there are no rows.
	 */
	public Object getObject(String cellName) {
		return getObject(currentRow, cellName);
	}

	public Object getObject(int row, String cellName) {
		DynaCell cell = getCell(row, cellName);
		return cell == null ? null : cell.getObject();
	}

	/**
	 * Sets the template cell's value (used by retrieve, invoke and remove) and the value in the
	 * current row, if any. An unknown name is ignored.
	 */
	public void setVariable(Object value, String cellName) {
		DynaCell cell = getCell(cellName);
		if (cell == null) {
			return;
		}
		cell.setVariable(value);
		cell = getCell(currentRow, cellName);
		if (cell != null) {
			cell.setVariable(value);
		}
	}

	public void setVariable(int row, Object value, String cellName) {
		DynaCell cell = getCell(row, cellName);
		if (cell != null) {
			cell.setVariable(value);
		}
	}

	/**
	 * Replaces the rows of this set with copies of the rows of the given set.
	 */
	public void refresh(DynaSet source) {
		if (source == null || source == this) {
			return;
		}
		rows.clear();
		for (int i = 0; i < source.rows.size(); i++) {
			rows.add(copyRow((ArrayList) source.rows.get(i)));
		}
		currentRow = source.currentRow < rows.size() ? source.currentRow : rows.size() - 1;
	}

	/**
	 * A plain DynaSet with copies of the cells and settings; with withData also the rows. Detail and
	 * list sets are shared.
	 */
	public Object clone(boolean withData) {
		DynaSet copy = new DynaSet();
		for (int i = 0; i < cells.size(); i++) {
			DynaCell cell = (DynaCell) ((DynaCell) cells.get(i)).clone();
			cell.owner = copy;
			copy.cells.add(cell);
		}
		copy.name = name;
		copy.dbSource = dbSource;
		copy.dbTableName = dbTableName;
		copy.orderBy = orderBy;
		copy.joins.addAll(joins);
		copy.details.addAll(details);
		copy.seq = seq;
		copy.deleteRow = deleteRow;
		if (withData) {
			for (int i = 0; i < rows.size(); i++) {
				copy.rows.add(copy.copyRow((ArrayList) rows.get(i)));
			}
			copy.currentRow = currentRow;
		}
		return copy;
	}

	/* ---------------------------------------------------------------- database */

	/**
	 * SELECT the cells with a column name from the set's table (and the tables of the cells),
	 * filtered by the joins and the where cells that have a value. The rows found replace the rows
	 * of the set.
	 */
	public void retrieve() throws Exception {
		if (dbTableName == null) {
			return;
		}
		ArrayList tables = new ArrayList();
		tables.add(dbTableName);
		ArrayList selected = new ArrayList();
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < cells.size(); i++) {
			DynaCell cell = (DynaCell) cells.get(i);
			if (cell.getColumnName() == null) {
				continue;
			}
			if (!tables.contains(cell.getTableName())) {
				tables.add(cell.getTableName());
			}
			if (!selected.isEmpty()) {
				sql.append(", ");
			}
			sql.append(qualified(cell));
			selected.add(Integer.valueOf(i));
		}
		if (selected.isEmpty()) {
			return;
		}
		sql.append(" FROM ");
		for (int i = 0; i < tables.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(tables.get(i));
		}
		ArrayList params = new ArrayList();
		StringBuffer where = new StringBuffer();
		for (int i = 0; i < joins.size(); i++) {
			where.append(where.length() > 0 ? " AND " : "").append(joins.get(i));
		}
		for (int i = 0; i < cells.size(); i++) {
			DynaCell cell = (DynaCell) cells.get(i);
			if (cell.isWhere() && cell.getColumnName() != null && cell.getVariable() != null) {
				where.append(where.length() > 0 ? " AND " : "").append(qualified(cell)).append(" = ?");
				params.add(cell.getVariable());
			}
		}
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}

		synchronized (DynaSet.class) {
			PreparedStatement ps = getConnection().prepareStatement(sql.toString());
			try {
				setParameters(ps, params);
				ResultSet rs = ps.executeQuery();
				rows.clear();
				while (rs.next()) {
					ArrayList row = new ArrayList();
					for (int i = 0; i < cells.size(); i++) {
						row.add(blankCopy((DynaCell) cells.get(i)));
					}
					for (int k = 0; k < selected.size(); k++) {
						int column = ((Integer) selected.get(k)).intValue();
						((DynaCell) row.get(column)).setVariable(rs.getObject(k + 1));
					}
					rows.add(row);
				}
				rs.close();
			} finally {
				ps.close();
			}
		}
		currentRow = rows.isEmpty() ? -1 : 0;
	}

	/**
	 * Writes the template values of the cells of the set's own table: an UPDATE of the non-key
	 * columns when a row with the same key values exists, else an INSERT.
	 */
	public void invoke() throws Exception {
		if (dbTableName == null) {
			return;
		}
		ArrayList keys = new ArrayList();
		ArrayList values = new ArrayList();
		for (int i = 0; i < cells.size(); i++) {
			DynaCell cell = (DynaCell) cells.get(i);
			if (cell.getColumnName() == null || !dbTableName.equals(cell.getTableName())) {
				continue;
			}
			if (cell.isKey()) {
				keys.add(cell);
			} else {
				values.add(cell);
			}
		}
		synchronized (DynaSet.class) {
			if (!keys.isEmpty() && exists(keys)) {
				if (values.isEmpty()) {
					return;
				}
				StringBuffer sql = new StringBuffer("UPDATE ").append(dbTableName).append(" SET ");
				ArrayList params = new ArrayList();
				for (int i = 0; i < values.size(); i++) {
					DynaCell cell = (DynaCell) values.get(i);
					sql.append(i > 0 ? ", " : "").append(cell.getColumnName()).append(" = ?");
					params.add(cell.getVariable());
				}
				sql.append(keyCondition(keys, params));
				execute(sql.toString(), params);
			} else {
				ArrayList all = new ArrayList(keys);
				all.addAll(values);
				if (all.isEmpty()) {
					return;
				}
				StringBuffer sql = new StringBuffer("INSERT INTO ").append(dbTableName).append(" (");
				StringBuffer marks = new StringBuffer();
				ArrayList params = new ArrayList();
				for (int i = 0; i < all.size(); i++) {
					DynaCell cell = (DynaCell) all.get(i);
					sql.append(i > 0 ? ", " : "").append(cell.getColumnName());
					marks.append(i > 0 ? ", ?" : "?");
					params.add(cell.getVariable());
				}
				sql.append(") VALUES (").append(marks).append(")");
				execute(sql.toString(), params);
			}
		}
	}

	/**
	 * Deletes the rows with the key values of the delete row (see setDeleteRow) or, when none is
	 * set, of the template cells. Without key cells the where cells with a value are used; with no
	 * condition at all nothing is deleted.
	 */
	public void remove() throws Exception {
		if (dbTableName == null) {
			return;
		}
		int row = deleteRow instanceof Number ? ((Number) deleteRow).intValue() : -1;
		ArrayList conditions = new ArrayList();
		for (int i = 0; i < cells.size(); i++) {
			DynaCell cell = (DynaCell) cells.get(i);
			if (cell.isKey() && cell.getColumnName() != null && dbTableName.equals(cell.getTableName())) {
				conditions.add(row >= 0 && row < rows.size() ? ((ArrayList) rows.get(row)).get(i) : cell);
			}
		}
		if (conditions.isEmpty()) {
			for (int i = 0; i < cells.size(); i++) {
				DynaCell cell = (DynaCell) cells.get(i);
				if (cell.isWhere() && cell.getColumnName() != null && cell.getVariable() != null
						&& dbTableName.equals(cell.getTableName())) {
					conditions.add(cell);
				}
			}
		}
		if (conditions.isEmpty()) {
			return;
		}
		ArrayList params = new ArrayList();
		String sql = "DELETE FROM " + dbTableName + keyCondition(conditions, params);
		synchronized (DynaSet.class) {
			execute(sql, params);
		}
		if (row >= 0 && row < rows.size()) {
			rows.remove(row);
			if (currentRow >= rows.size()) {
				currentRow = rows.size() - 1;
			}
		}
	}

	/* ---------------------------------------------------------------- helpers */

	private int indexOf(String cellName) {
		if (cellName == null) {
			return -1;
		}
		for (int i = 0; i < cells.size(); i++) {
			if (cellName.equals(((DynaCell) cells.get(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private DynaCell blankCopy(DynaCell cell) {
		DynaCell copy = (DynaCell) cell.clone();
		copy.setVariable(null);
		copy.owner = this;
		return copy;
	}

	private ArrayList copyRow(ArrayList row) {
		ArrayList copy = new ArrayList();
		for (int i = 0; i < row.size(); i++) {
			DynaCell cell = (DynaCell) ((DynaCell) row.get(i)).clone();
			cell.owner = this;
			copy.add(cell);
		}
		return copy;
	}

	private static String qualified(DynaCell cell) {
		return cell.getTableName() + "." + cell.getColumnName();
	}

	/**
	 * " WHERE a = ? AND b IS NULL ..." for the cells' values; the values are added to params.
	 */
	private static String keyCondition(ArrayList keyCells, ArrayList params) {
		StringBuffer sql = new StringBuffer(" WHERE ");
		for (int i = 0; i < keyCells.size(); i++) {
			DynaCell cell = (DynaCell) keyCells.get(i);
			sql.append(i > 0 ? " AND " : "").append(cell.getColumnName());
			if (cell.getVariable() == null) {
				sql.append(" IS NULL");
			} else {
				sql.append(" = ?");
				params.add(cell.getVariable());
			}
		}
		return sql.toString();
	}

	private boolean exists(ArrayList keyCells) throws SQLException {
		ArrayList params = new ArrayList();
		String sql = "SELECT COUNT(*) FROM " + dbTableName + keyCondition(keyCells, params);
		PreparedStatement ps = getConnection().prepareStatement(sql);
		try {
			setParameters(ps, params);
			ResultSet rs = ps.executeQuery();
			rs.next();
			boolean found = rs.getInt(1) > 0;
			rs.close();
			return found;
		} finally {
			ps.close();
		}
	}

	private static void execute(String sql, ArrayList params) throws SQLException {
		PreparedStatement ps = getConnection().prepareStatement(sql);
		try {
			setParameters(ps, params);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private static void setParameters(PreparedStatement ps, ArrayList params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
	}

	/**
	 * The shared connection, opened on first use. A new database gets its tables from
	 * conf/schema.sql (the script only creates what is missing).
	 */
	static synchronized Connection getConnection() throws SQLException {
		String url = System.getProperty("dyna.db.url");
		if (url == null || url.equals("")) {
			url = "jdbc:h2:" + System.getProperty("user.dir") + File.separator + "db" + File.separator + "cdms";
		}
		if (connection != null && url.equals(openUrl) && !connection.isClosed()) {
			return connection;
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace(System.out);
			}
		}
		connection = DriverManager.getConnection(url, "sa", "");
		openUrl = url;
		File schema = new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "schema.sql");
		if (schema.isFile()) {
			Statement st = connection.createStatement();
			try {
				st.execute("RUNSCRIPT FROM '" + schema.getAbsolutePath().replaceAll("'", "''") + "' CHARSET 'UTF-8'");
			} finally {
				st.close();
			}
		}
		return connection;
	}
}
