package com.evtanix.optimize;

import java.io.Serializable;

/**
 * A saved margin prepay order, as the 新建 page writes it to the account's prepay file: one stock,
 * its entrust type, a price (or, for a conditional order, its condition) and an amount, sent
 * entrustCount times. selected and latestPrice live only while the list page shows it.
 */
public class PrepayItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String stockCode;
    // 委托类型, one of the ids of prepay_filter_types_id
    public int wtType;
    public boolean conditional;
    public String conditionValue;
    public String price;
    public String amount;
    public int entrustCount;
    public transient boolean selected;
    public transient String latestPrice;
}
