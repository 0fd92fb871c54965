package selledex.longxiaoone.ui.custom.pdgrid;

/** Told when a PagedDragDropGrid turns to another page (0-based). */
public interface OnPageChangedListener {
    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
