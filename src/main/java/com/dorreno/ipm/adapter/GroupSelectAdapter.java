/*
 * Shows groups in a list, each row with its name, an optional remind-day badge and a count. With
 * mode 0 the count is the group's own person total. With a positive mode, each group's count is
 * queried through IpmDao on AppExecutors and stored in a cache keyed by group ID. A runnable
 * posted through ToastHelper then writes the cache and refreshes the list, so getView runs again
 * and shows "count/total".
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.dao.IpmDao;
import app.task.AppExecutors;
import androidx.collection.LongSparseArray;

public class GroupSelectAdapter extends BaseListAdapter<GroupView> {
    /**
     * Maps group ID to its queried count. A missing entry means no query has started yet, and -1
     * means a query is still running.
     */
    private volatile LongSparseArray<Integer> countCache = new LongSparseArray<>();
    /**
     * 0 shows the plain person total, while 1 and 2 choose which DAO counts are queried. Any other
     * positive value starts a task that yields 0.
     */
    private int mode = 0;
    static class ViewHolder {
        View infoLayout;
        public TextView titleText;
        public TextView countText;
        public TextView remindText;
    }

    public GroupSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupView groupView = items.get(position);
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_group_select, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.countText = (TextView) view.findViewById(R.id.infoItem1);
            holder.remindText = (TextView) view.findViewById(R.id.infoItem2);
            holder.infoLayout = view.findViewById(R.id.layout_info);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(groupView.getGroupName());
        // Group ID 0 never shows the badge, even with a positive remind day. INVISIBLE rather than
        // GONE keeps the row layout the same size.
        if (groupView.getGroupID() != 0 && groupView.getRemindTimeDay() > 0) {
            holder.remindText.setText(groupView.getRemindTimeDay() + "");
            holder.infoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.infoLayout.setVisibility(View.INVISIBLE);
        }
        if (mode > 0) {
            // The -1 placeholder is stored before the task starts, so repeated getView calls for
            // this ID while the query runs start no second query.
            if (countCache.get(groupView.getGroupID()) == null) {
                countCache.put(groupView.getGroupID(), -1);
                holder.countText.setVisibility(View.GONE);
                AppExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final int count;
                        if (mode == 1) {
                            // IDs 0 and Long.MAX_VALUE are special rows counted across all persons
                            // or ungrouped persons rather than by a per-group query.
                            if (groupView.getGroupID() == 0L) {
                                count = IpmDao.getInstance().countContactRemindPersons();
                            } else if (groupView.getGroupID() == Long.MAX_VALUE) {
                                count = IpmDao.getInstance().countPersonsWithoutGroup();
                            } else {
                                count = IpmDao.getInstance().countGroupContactRemindPersons(groupView.getGroupID());
                            }
                        } else if (mode == 2) {
                            if (groupView.getGroupID() == 0L) {
                                count = IpmDao.getInstance().countOverdueRemindPersons();
                            } else if (groupView.getGroupID() == Long.MAX_VALUE) {
                                count = IpmDao.getInstance().countUngroupedRemindPersons();
                            } else {
                                count = IpmDao.getInstance().countGroupRemindPersons(groupView.getGroupID());
                            }
                        } else {
                            count = 0;
                        }
                        // The cache write and notifyDataSetChanged are done together in the posted
                        // runnable. The redraw then finds a non-negative entry and shows it.
                        ToastHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                countCache.put(groupView.getGroupID(), count);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }, context);
                return view;
            }
            // A pending entry keeps the count hidden until the result arrives.
            if(countCache.get(groupView.getGroupID()) < 0){
                holder.countText.setVisibility(View.GONE);
                return view;
            }
            // For example, a cached count of 3 for a group of 10 persons shows "3/10".
            holder.countText.setText(countCache.get(groupView.getGroupID()) + "/" + groupView.getPersonCount());
            holder.countText.setVisibility(View.VISIBLE);
        } else {
            holder.countText.setText(groupView.getPersonCount() + "");
            holder.countText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * After clearing, the next getView for each group queries again. A task still running when
     * this is called will still store its result once it finishes.
     */
    public void clearCache() {
        countCache.clear();
    }

    /**
     * The cache is left as it is, so counts stored under the previous mode remain shown until
     * clearCache is called.
     */
    public void setMode(int countMode) {
        this.mode = countMode;
    }
}
