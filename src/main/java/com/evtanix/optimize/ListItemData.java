package com.evtanix.optimize;

/**
 * One row of a table reply: the cell texts, each under the id of its column.
 */
public class ListItemData {

    final int[] ids;
    final String[] values;

    public ListItemData(int[] ids, String[] values) {
        this.ids = ids;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    /** The cell of the column with this id, or "" when the row has no such column. */
    public String getValue(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return values[i];
            }
        }
        return "";
    }
}
