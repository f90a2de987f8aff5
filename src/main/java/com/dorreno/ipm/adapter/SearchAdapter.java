/*
 * Backs a mixed search-results list whose items are section headers, "more" and server-search
 * entries, person search results, notes, contact histories, orders, persons, common numbers and
 * home-menu modules. typeOf maps each item to a view-type number; getView uses that number to
 * build a row through the matching adapter's static create method and then binds it through that
 * adapter's static bind method with the current query. setItems replaces the data and the query
 * together and refreshes the list, and bindItemClicks routes taps to the ItemActionListener method
 * chosen by the same number. The numbers must stay in step across typeOf, matchesViewType,
 * getView, the click handler and getViewTypeCount.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.HomeMenu.MenuItem;
import com.dorreno.ipm.model.CommonNumber;
import com.dorreno.ipm.model.ContactHistoryView;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchResult;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.note.NoteAdapter;
import com.dorreno.ipm.contacts.PersonInfoBinder;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the mixed items in display order; it may be null, which the adapter treats as an empty
	 * list.
	 */
	private ArrayList<Object> items;
	private String query;

	/**
	 * Non-model entry whose type selects its row: 0 is a section header, 1 a "more" entry, 2 a
	 * server-search entry. For types 1 and 2, value is passed to the click callback.
	 */
	public static class ListItem {
		String text;
		int type;
		/**
		 * Set by setItems on the first list item only; header and server rows hide their head view
		 * when it is true.
		 */
		boolean hidden;
		int value;
		public ListItem(String text, int type, int value) {
			this.text = text;
			this.type = type;
			this.value = value;
		}
	}
	private static class HeadHolder {
		View head;
		TextView title;
	}
	private static class MoreHolder {
		TextView title;
	}
	private static class ServerHolder {
		View head;
		TextView title;
	}

	private static class CommonNumberHolder {
		TextView name, number;
	}

	private static class ModuleHolder {
		TextView title;
		ImageView icon;
	}
	
	/**
	 * One callback per clickable item type; header rows (type 0) and items typeOf cannot classify
	 * trigger none.
	 */
	public interface ItemActionListener {
		void onMoreClicked(int value);
		void onServerClicked(int value);
		void onPersonClicked(Person person);
		void onPersonSearchResultClicked(PersonSearchResult person);
		void onNoteClicked(Note note);
		void onContactHistoryClicked(ContactHistoryView history);
		void onOrderClicked(Order order);
		void onSpecialOrderClicked(Order order);
		void onCommonNumberClicked(CommonNumber commonNumber);
		void onModuleClicked(MenuItem menuItem);
	}
	
	/**
	 * Read on every tap rather than captured by the click handler, so the listener given to the
	 * latest bindItemClicks call is the one used.
	 */
	private ItemActionListener listener;
	
	public SearchAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A non-empty list is copied shallowly, so later changes to the caller's list do not affect
	 * the adapter, but the hidden flag is set on the caller's own first ListItem object. Null or
	 * empty lists are stored as given, and the list is refreshed in every case.
	 */
	public void setItems(ArrayList<Object> items, String query) {
		if (items != null && items.size() != 0) {
			// the first header of the list shows no divider
			Object item = items.get(0);
			if (item instanceof ListItem) {
				ListItem listItem = (ListItem)item;
				listItem.hidden = true;
			}
			ArrayList<Object> newList = new ArrayList<Object>(items);
			this.items = newList;
		} else {
			this.items = items;
		}
		this.query = query;
		notifyDataSetChanged();
	}
	
	public void bindItemClicks(ListView listView, final ItemActionListener listener) {
		this.listener = listener;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If bindItemClicks was given a null listener, taps are ignored.
				if (SearchAdapter.this.listener == null)
					return;
				Object item = getItem(position);
				// Dispatch uses the same numbers as typeOf; e.g. an Order whose order type is 2
				// maps to 7 and goes to onSpecialOrderClicked, while any other Order goes to
				// onOrderClicked.
				int type = typeOf(item);
				if (type == 1) {
					SearchAdapter.this.listener.onMoreClicked(((ListItem) item).value);
				} else if (type == 2) {
					SearchAdapter.this.listener.onServerClicked(((ListItem) item).value);
				} else if (type ==3){
					SearchAdapter.this.listener.onPersonSearchResultClicked((PersonSearchResult)item);
				} else if (type == 4) {
					SearchAdapter.this.listener.onNoteClicked((Note) item);
				} else if (type == 5) {
					SearchAdapter.this.listener.onContactHistoryClicked((ContactHistoryView) item);
				} else if (type == 6){
					SearchAdapter.this.listener.onOrderClicked((Order)item);
				} else if (type == 7){
					SearchAdapter.this.listener.onSpecialOrderClicked((Order)item);
				} else if (type == 8){
					SearchAdapter.this.listener.onPersonClicked((Person)item);
				} else if (type == 9) {
					SearchAdapter.this.listener.onCommonNumberClicked((CommonNumber)item);
				} else if (type == 10) {
					SearchAdapter.this.listener.onModuleClicked((MenuItem)item);
				}
			}
			
		});

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing before the first setItems call.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}
	
	/**
	 * ListItems carry their own type; each model class gets a fixed number, with Orders split by
	 * order type (2 gives 7, anything else 6). An object matching none of the checks returns -1.
	 */
	private int typeOf(Object o) {
		if (o instanceof ListItem) {
			return ((ListItem)o).type;
		} else if (o instanceof PersonSearchResult){
			return 3;
		} else if (o instanceof Note) {
			return 4;
		} else if (o instanceof ContactHistoryView) {
			return 5;
		} else if (o instanceof Order) {
			Order order = (Order)o;
			if (order.getOrderType() == 2) {
				return 7;
			} else {
				return 6;
			}
		} else if (o instanceof PersonView) {
			return 8;
		} else if (o instanceof CommonNumber) {
			return 9;
		} else if (o instanceof MenuItem) {
			return 10;
		} else {
			return -1;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		return typeOf(item);
	}
	
	/**
	 * Tells whether a recycled row's tag holder fits the item's type; e.g. an OrderItemViewHolder
	 * fits both 6 and 7, so regular and special orders share rows. A null or unmatched tag returns
	 * false and forces a new row.
	 */
	private boolean matchesViewType(Object holder, int itemType) {
		
		if (holder instanceof HeadHolder) {
			return itemType == 0;
		} else if (holder instanceof MoreHolder) {
			return 1 == itemType;
		} else if (holder instanceof ServerHolder) {
			return 2 == itemType;
		} else if (holder instanceof PersonSearchAdapter.PersonSearchViewHolder) {
			return 3 == itemType;
		} else if (holder instanceof NoteAdapter.ViewHolder) {
			return 4 == itemType;
		} else if (holder instanceof ContactHistoryAdapter2.ContactHistoryHolder) {
			return 5 == itemType;
		} else if (holder instanceof OrderItemAdapter.OrderItemViewHolder) {
			return 6 == itemType || 7 == itemType;
		} else if (holder instanceof PersonSearchAdapter2.ViewHolder) {
			return 8 == itemType;
		} else if (holder instanceof CommonNumberHolder) {
			return 9 == itemType;
		} else if (holder instanceof ModuleHolder) {
			return 10 == itemType;
		} 
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Object item = getItem(position);
		int type = typeOf(item);
		View view = convertView;
		// A fresh row is inflated when there is nothing to recycle or the recycled row's holder
		// belongs to another type; otherwise the holder casts in the bind section below would
		// fail.
		if (view == null || !matchesViewType(view.getTag(), type)) {
			if (type == 0) {
				HeadHolder holder = new HeadHolder();
				view = LayoutInflater.from(context).inflate(R.layout.view_list_item_search_head, null);
				holder.head = view.findViewById(R.id.head);
				holder.title = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else if (type == 1){
				MoreHolder holder = new MoreHolder();
				view = LayoutInflater.from(context).inflate(R.layout.view_list_item_search_more, null);
				holder.title = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else if (type == 2) {
				ServerHolder holder = new ServerHolder();
				view = LayoutInflater.from(context).inflate(R.layout.view_list_item_search_server, null);
				holder.head = view.findViewById(R.id.head);
				holder.title = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else if (type == 3) {
				// Person results reuse PersonSearchAdapter's static row builder; the other model
				// types likewise delegate to their own adapter's create method with a new holder.
				PersonSearchAdapter.PersonSearchViewHolder holder = new PersonSearchAdapter.PersonSearchViewHolder();
				view = PersonSearchAdapter.createView(context, holder);
				view.setTag(holder);
			} else if (type == 4) {
				NoteAdapter.ViewHolder holder = new NoteAdapter.ViewHolder();
				view = NoteAdapter.createView(context, holder, false);
				view.setTag(holder);
			} else if (type == 5) {
				ContactHistoryAdapter2.ContactHistoryHolder holder = new ContactHistoryAdapter2.ContactHistoryHolder();
				view = ContactHistoryAdapter2.inflateView(context, holder);
				view.setTag(holder);
			} else if (type == 6 || type == 7) {
				OrderItemAdapter.OrderItemViewHolder holder = new OrderItemAdapter.OrderItemViewHolder();
				view = OrderItemAdapter.inflateItem(context, holder);
				view.setTag(holder);
			} else if (type == 8) {
				PersonSearchAdapter2.ViewHolder holder = new PersonSearchAdapter2.ViewHolder();
				view = PersonSearchAdapter2.inflateView(context, holder);
				view.setTag(holder);
			} else if (type == 9) {
				CommonNumberHolder holder = new CommonNumberHolder();
				view = LayoutInflater.from(context).inflate(R.layout.view_list_item_search_common_number, null);
				holder.name = (TextView) view.findViewById(R.id.title);
				holder.number = (TextView) view.findViewById(R.id.number);
				view.setTag(holder);
			} else if (type == 10) {
				ModuleHolder holder = new ModuleHolder();
				view = LayoutInflater.from(context).inflate(R.layout.view_list_item_search_module, null);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				view.setTag(holder);
			}
		}
		// Binding runs for new and recycled rows alike, passing the current query so each delegate
		// can highlight matches.
		if (type == 0) {
			ListItem listItem = (ListItem)item;
			HeadHolder holder = (HeadHolder) view.getTag();
			holder.title.setText(listItem.text);
			// The first item in the list hides its head view because setItems marked it hidden;
			// every other header shows it.
			holder.head.setVisibility(listItem.hidden ? View.GONE : View.VISIBLE);
		} else if (type == 1) {
			ListItem listItem = (ListItem)item;
			MoreHolder holder = (MoreHolder) view.getTag();
			// more_thing and search_for_something are format strings filled with the item's text.
			holder.title.setText(context.getString(R.string.more_thing, listItem.text));
		} else if (type == 2) {
			ListItem listItem = (ListItem)item;
			ServerHolder holder = (ServerHolder) view.getTag();
			holder.title.setText(context.getString(R.string.search_for_something, listItem.text));
			holder.head.setVisibility(listItem.hidden ? View.GONE : View.VISIBLE);
		} else if (type == 3) {
			PersonSearchResult result = (PersonSearchResult) item;
			PersonSearchAdapter.PersonSearchViewHolder holder = (PersonSearchAdapter.PersonSearchViewHolder) view.getTag();
			PersonSearchAdapter.bindResult(context, holder, result, query);
		} else if (type == 4) {
			Note note = (Note) item;
			NoteAdapter.ViewHolder holder = (NoteAdapter.ViewHolder) view.getTag();
			NoteAdapter.bindView(context, holder, note, query, false);
		} else if (type == 5) {
			ContactHistoryView history = (ContactHistoryView)item;
			ContactHistoryAdapter2.ContactHistoryHolder holder = (ContactHistoryAdapter2.ContactHistoryHolder)view.getTag();
			ContactHistoryAdapter2.bindView(context, holder, history, query);
		} else if (type == 6 || type == 7) {
			Order order = (Order)item;
			OrderItemAdapter.OrderItemViewHolder holder = (OrderItemAdapter.OrderItemViewHolder)view.getTag();
			OrderItemAdapter.bindItem(context, holder, order, query);
		} else if (type == 8) {
			Person person = (Person) item;
			PersonSearchAdapter2.ViewHolder holder = (PersonSearchAdapter2.ViewHolder) view.getTag();
			PersonSearchAdapter2.bindView(context, holder, person, query);
		} else if (type == 9) {
			CommonNumber commonNumber = (CommonNumber) item;
			CommonNumberHolder holder = (CommonNumberHolder)view.getTag();
			// The name and the number are each highlighted against the query on their own.
			PersonInfoBinder.highlightText(context, holder.name, commonNumber.name, query, false);
			PersonInfoBinder.highlightText(context, holder.number, commonNumber.number, query, false);
		} else if (type == 10) {
			MenuItem menuItem = (MenuItem)item;
			ModuleHolder holder = (ModuleHolder) view.getTag();
			holder.icon.setImageResource(menuItem.iconRes);
			Drawable icon = holder.icon.getDrawable();
			// The loaded drawable is tinted with the item's colour resource, so each module shows
			// its own colour; the title is then highlighted using either its text or its pinyin.
			androidx.core.graphics.drawable.DrawableCompat.setTint(icon, context.getResources().getColor(menuItem.colorRes));
			PersonInfoBinder.highlightNameOrKana(context, holder.title, menuItem.title, menuItem.pinyin, query, false);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Covers type numbers 0 through 10 as produced by typeOf.
		return 11;
	}

}
