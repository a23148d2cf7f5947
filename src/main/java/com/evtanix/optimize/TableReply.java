package com.evtanix.optimize;

/**
 * A reply of a table: one id and one header per column, and the rows of cell texts.
 */
public class TableReply extends ResponseStruct {

	private final int[] ids;
	private final String[] headers;
	private final String[][] rows;

	public TableReply(int[] ids, String[] headers, String[][] rows) {
		this.ids = ids;
		this.headers = headers;
		this.rows = rows;
	}

	public int[] getIds() {
		return ids;
	}

	public String[] getHeaders() {
		return headers;
	}

	public String[][] getRows() {
		return rows;
	}

	/** The cell of the row in the column with that id, or "" when no column has it. */
	public String getValueById(int row, int id) {
		for (int c = 0; c < ids.length; c++) {
			if (ids[c] == id) {
				return rows[row][c];
			}
		}
		return "";
	}
}
