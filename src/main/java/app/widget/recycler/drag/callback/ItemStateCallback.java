package app.widget.recycler.drag.callback;

/**
 * Told when its row is picked up for a drag or a swipe, and when it is let go.
 */
public interface ItemStateCallback {
    void onItemSelected();

    void onItemClear();
}
