package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * After the entrusts are sent: rewrites the account's prepay file with the orders that were not
 * sent (those not selected), ended by a null object as the page's reader expects.
 */
public class PrepayRefreshRunnable implements Runnable {

    final RzrqPrepay page;

    public PrepayRefreshRunnable(RzrqPrepay page) {
        this.page = page;
    }

    public void run() {
        ArrayList items = RzrqPrepay.getPrepayItems(page);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(RzrqPrepay.getPrepayFilePath(page)));
            for (int i = 0; i < items.size(); i++) {
                PrepayItem item = (PrepayItem) items.get(i);
                if (!item.selected) {
                    oos.writeObject(item);
                }
            }
            oos.writeObject(null);
            oos.close();
        }
        catch (IOException e) {
            Logger.error("PrepayRefreshRunnable", "cannot rewrite " + RzrqPrepay.getPrepayFilePath(page) + ": " + e.getMessage());
        }
    }
}
