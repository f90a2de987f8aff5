package app.widget.list.recycler.touch;

/**
 * Told when a row is picked up for dragging or swiping and when it is let go.
 */
public interface ItemTouchStateListener {

    void onItemSelected();

    void onItemClear();
}
