/*
 * Carries a copied item list with a page index and page count, all fixed at construction, though
 * getItems returns the internal list itself.
 */
package app.util;

import java.util.ArrayList;

public class PagedList {
    private int pageIndex;
    private int pageCount;
    private ArrayList items;

    public PagedList(ArrayList arrayList, int i, int i2) {
        this.items = new ArrayList();
        // A null arrayList throws here.
        this.items = new ArrayList(arrayList);
        this.pageIndex = i;
        this.pageCount = i2;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public String toString() {
        return this.items.toString();
    }
}
