/*
 * Base adapter for a pager: subclasses give the page count and create, match and destroy page
 * objects, while this class supplies defaults and change notification. notifyDataSetChanged first
 * tells the single page observer installed by setPageObserver, under a lock on this adapter, then
 * every observer registered through registerDataSetObserver. The ViewGroup-typed beginUpdate,
 * finishUpdate and destroyPageAt forward to deprecated View-typed hooks that do nothing, so a
 * subclass may override either form.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter {
      private final DataSetObservable observable;
      /**
       * Only one page observer is held; it is read and written under synchronized(this), while the
       * observable is notified outside that lock.
       */
      private DataSetObserver pageObserver;

      public BasePagerAdapter() {
            this.observable = new DataSetObservable();
      }

      @Deprecated
      public void beginPageView(View pageViewContainer) {
      }

      public void beginUpdate(ViewGroup pageViewContainer) {
            beginPageView(pageViewContainer);
      }

      public int getItemPosition(Object object) {
            return -1;
      }

      public abstract int getPageCount();

      public CharSequence getPageTitle(int position) {
            return null;
      }

      public float getPageWidth(int position) {
            return 1f;
      }

      public abstract Object instantiatePage(ViewGroup pageViewContainer, int position);

      public abstract boolean isViewFromObject(View pageView, Object object);

      public void notifyDataSetChanged() {
            synchronized (this) {
                  if (pageObserver != null) {
                        pageObserver.onChanged();
                  }
            }

            observable.notifyChanged();
      }

      public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
      }

      public void restoreState(Parcelable state, ClassLoader loader) {
      }

      public Parcelable saveState() {
            return null;
      }

      /**
       * Replaces any earlier page observer; passing null stops notifyDataSetChanged from calling
       * one.
       */
      void setPageObserver(DataSetObserver observer) {
            synchronized (this) {
                  pageObserver = observer;
            }
      }

      @Deprecated
      public void finishUpdate(View pageViewContainer) {
      }

      public void finishUpdate(ViewGroup pageViewContainer) {
            // The cast selects the View overload; without it this call would resolve to itself and
            // recurse.
            finishUpdate((View) pageViewContainer);
      }

      public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
      }

      @Deprecated
      public void destroyPageViewAt(View pageViewContainer, int position, Object pageView) {
      }

      public void destroyPageAt(ViewGroup pageViewContainer, int position, Object pageObject) {
            destroyPageViewAt(pageViewContainer, position, pageObject);
      }

      public abstract void destroyPage(ViewGroup pageViewContainer, int position, Object pageObject);
}
