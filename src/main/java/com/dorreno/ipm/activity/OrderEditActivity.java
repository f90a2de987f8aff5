/*
 * Provides the shared editing screen for one order record held in orderView, leaving the label,
 * title, extra validation and optional sections to subclasses. onCreate runs initViews, which
 * looks up every row and wires its click handler, and then setupHeader, which needs the views that
 * initViews has already bound. Whenever onDataRefresh fires, bindOrder copies each field of
 * orderView into its row, or closes the screen if no record is set. Each user change goes through
 * a private apply method that writes orderView, calls the matching show method to redraw that one
 * row, and then calls markDirty. Contact selection comes back through onActivityResult, and the
 * matching persons are loaded on a background executor before the list is redrawn on the UI side.
 */
package com.dorreno.ipm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.EditableFormActivity;
import com.dorreno.ipm.adapter.ContactEditAdapter;
import com.dorreno.ipm.adapter.TaskAdapter;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.Task;

import app.task.AppExecutors;
import app.util.StringUtils;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;
import app.intent.DialogHelper;
import app.intent.EditTextHelper;
import app.intent.ListViewHeightHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply createDefaultLabel and validateOrder and may turn on the class, continue, time
 * and task sections by overriding the has hooks.
 */
public abstract class OrderEditActivity extends EditableFormActivity {
    /**
     * The record being edited, read and written by every dialog callback; bindOrder treats null as
     * nothing to show and finishes the activity.
     */
    protected OrderView orderView;
    protected TaskAdapter taskAdapter;
    protected ContactEditAdapter personAdapter;
    /**
     * Filled by setupHeader from createDefaultLabel, then reused in the description hint and in
     * the empty-description toast.
     */
    protected String orderLabel = "";

    /**
     * All view fields are bound in initViews; taskCountText and taskList are looked up only when
     * hasTasks returns true, so they stay null for subclasses without tasks.
     */
    private TextView dateText;
    private TextView timeText, remindText;
    private TextView lunarDateText, continueText;
    private RatingBar levelBar;
    private View levelHint, deleteLevelButton;
    private ImageView periodIcon, lunarIcon;
    private TextView periodText;
    private TextView stateText;
    private TextView classText;
    private View classColorView, deleteClassButton;
    private TextView giftText;
    private TextView calendarShowText;
    private View deleteTimeButton;
    private TextView taskCountText;
    private TextView contactCountText;
    private EditText detailEdit;
    private ListView taskList;
    private ListView contactList;

    /**
     * Called once from setupHeader; its result becomes orderLabel and feeds both the hint and the
     * title.
     */
    protected abstract String createDefaultLabel();

    /**
     * Read on every bindOrder through updateClassSection, so the class row is shown or hidden each
     * time data is refreshed.
     */
    protected boolean hasClassSection() {
        return false;
    }

    /**
     * Read only when setupHeader runs, through updateContinueVisibility, which shows or hides the
     * continue row and its divider together.
     */
    protected boolean hasContinueSection() {
        return false;
    }

    /**
     * Read only when setupHeader runs, through updateTimeLayout, which controls the time row and
     * its divider.
     */
    protected boolean hasTimeSection() {
        return false;
    }

    /**
     * Checked both in initViews and in bindOrder; the task views exist only if it returned true at
     * init, so it has to give the same answer both times.
     */
    protected boolean hasTasks() {
        return false;
    }

    /**
     * Default title is the label unchanged; subclasses may decorate it.
     */
    protected String formatTitle(String label) {
        return label;
    }

    /**
     * Must run after initViews, because it sets a hint on detailEdit and that field is null until
     * initViews binds it.
     */
    protected void setupHeader() {
        orderLabel = createDefaultLabel();
        updateContinueVisibility();
        updateTimeLayout();
        detailEdit.setHint(getString(R.string.hint_input_description, orderLabel));
        titleBar.setTitle(formatTitle(orderLabel));
    }

    protected void updateContinueVisibility() {
        int visibility = hasContinueSection() ? View.VISIBLE : View.GONE;
        findViewById(R.id.layout_continue).setVisibility(visibility);
        findViewById(R.id.divider_continue).setVisibility(visibility);
    }

    protected void updateTimeLayout() {
        int visibility = hasTimeSection() ? View.VISIBLE : View.GONE;
        findViewById(R.id.layout_time).setVisibility(visibility);
        findViewById(R.id.divider_time).setVisibility(visibility);
    }

    /**
     * Time counts as set only when the flag equals 1; then the time part of orderDate is shown and
     * the remind row appears, otherwise the time text is cleared and the delete button and remind
     * row are hidden.
     */
    protected void updateTimeVisibility() {
        int visibility = orderView.getOrderTimeEnable() == 1 ? View.VISIBLE : View.GONE;
        if (orderView.getOrderTimeEnable() == 1) {
            timeText.setText(DateFormatUtils.formatTime(orderView.getOrderDate()));
        } else {
            timeText.setText("");
        }
        deleteTimeButton.setVisibility(visibility);
        findViewById(R.id.layout_remind).setVisibility(visibility);
        findViewById(R.id.divider_remind).setVisibility(visibility);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_affair_neworder;
    }

    @Override
    protected boolean validateInput() {
        if (StringUtils.isBlank(orderView.getOrderDetail())) {
            ToastHelper.showShortToast(getString(R.string.toast_input_order_description, orderLabel));
            return false;
        }
        return true;
    }

    @Override
    protected boolean performSave() {
        return validateOrder();
    }

    protected abstract boolean validateOrder();

    /**
     * Binds every view, attaches click handlers that open dialogs, and routes each dialog's result
     * into the matching apply method; it runs before any data is bound.
     */
    protected void initViews() {
        detailEdit = (EditText) findViewById(R.id.edit_affairname);
        // Whenever the helper fires this callback, the edit's full text is copied into orderView's
        // detail, so orderView always carries the latest typed description.
        EditTextHelper.TextChangeCallback textChangeCallback = new EditTextHelper.TextChangeCallback() {
            @Override
            public void onAction() {
                orderView.setOrderDetail(detailEdit.getText().toString());
                markDirty();
            }
        };
        EditTextHelper.attachTextInputCallback(detailEdit, textChangeCallback);

        // Builds one-element lists with anonymous ArrayList subclasses: the detail edit goes with
        // type code 0 and is handed to initInputHelper.
        ArrayList<EditText> es = new ArrayList<EditText>() {
            {
                add(detailEdit);
            }
        };
        ArrayList<Integer> types = new ArrayList<Integer>() {
            {
                add(0);
            }
        };
        initInputHelper(es, types);

        // The task row, its divider, its list and its adapter are set up only for subclasses whose
        // hasTasks returns true.
        if (hasTasks()) {
            final View taskLayout = findViewById(R.id.layout_task);
            taskLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_task).setVisibility(View.VISIBLE);
            taskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens an empty text input for a new subtask; the confirm listener decides
                    // whether to accept what was typed.
                    DialogHelper.showTextInput(OrderEditActivity.this,
                            R.string.subtask,
                            R.string.task_describe,
                            100,
                            null,
                            new DialogHelper.OnTextConfirmListener() {
                                @Override
                                public boolean onConfirm(String text) {
                                    // Empty text shows a message and returns false, so no task is
                                    // created.
                                    if (TextUtils.isEmpty(text)) {
                                        DialogHelper.showTextMessage(OrderEditActivity.this, getString(R.string.toast_input, getString(R.string.task_describe)));
                                        return false;
                                    }

                                    // The new task takes the order's id, is added to orderView,
                                    // and the list and its count are redrawn before the form is
                                    // marked dirty.
                                    Task task = new Task();
                                    task.setOrderID(orderView.getOrderID());
                                    task.setDetail(text);
                                    orderView.addTask(task);
                                    showTasks();
                                    markDirty();
                                    return true;
                                }
                            }, new DialogHelper.OnDialogCreatedListener() {
                                @Override
                                public void onCreated(BaseDialog taskInputDialog, EditText editText) {
                                    ArrayList<EditText> editTextList = new ArrayList<EditText>() {
                                        {
                                            add(editText);
                                        }
                                    };
                                    ArrayList<Integer> types = new ArrayList<Integer>() {
                                        {
                                            add(1);
                                        }
                                    };
                                    attachInputDialog(taskInputDialog, editTextList, types);
                                }
                            });
                }
            });

            taskCountText = (TextView) findViewById(R.id.texttasknum);
            taskList = (ListView) findViewById(R.id.list_task);
            ListEmptyHelper taskEmptyHelper = new ListEmptyHelper(this, taskList);
            taskEmptyHelper.setEmptyText(R.string.list_empty_text_subtask);
            taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final Task task = (Task) parent.getAdapter().getItem(position);
                    DialogHelper.showTextInput(OrderEditActivity.this,
                            R.string.subtask,
                            R.string.task_describe,
                            100,
                            task.getDetail(),
                            new DialogHelper.OnTextConfirmListener() {
                                @Override
                                public boolean onConfirm(String text) {
                                    if (TextUtils.isEmpty(text)) {
                                        DialogHelper.showTextMessage(OrderEditActivity.this, getString(R.string.toast_input, getString(R.string.task_describe)));
                                        return false;
                                    }
                                    task.setDetail(text);
                                    showTasks();
                                    markDirty();
                                    return true;
                                }
                            }, new DialogHelper.OnDialogCreatedListener() {
                                @Override
                                public void onCreated(BaseDialog taskInputDialog, EditText editText) {
                                    ArrayList<EditText> editTextList = new ArrayList<EditText>() {
                                        {
                                            add(editText);
                                        }
                                    };
                                    ArrayList<Integer> types = new ArrayList<Integer>() {
                                        {
                                            add(1);
                                        }
                                    };
                                    attachInputDialog(taskInputDialog, editTextList, types);
                                }
                            });

                }
            });

            // The adapter's delete callback goes to removeTask, which removes the task from
            // orderView's list and redraws.
            taskAdapter = new TaskAdapter(this, new TaskAdapter.OnTaskDeleteListener() {
                @Override
                public void onDelete(Task task) {
                    removeTask(task);
                }
            });
            taskList.setAdapter(taskAdapter);
        }

        contactCountText = (TextView) findViewById(R.id.textcontactnum);
        contactList = (ListView) findViewById(R.id.list_contact);
        ListEmptyHelper personEmptyHelper = new ListEmptyHelper(this, contactList);
        personEmptyHelper.setEmptyText(R.string.list_empty_text_affaircontact);
        // Tapping a contact opens that person's details page by id rather than editing the contact
        // in place.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person person = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.start(OrderEditActivity.this, person.getPersonID());
            }
        });
        personAdapter = new ContactEditAdapter(this, new ContactEditAdapter.OnPersonDeleteListener() {
            @Override
            public void onDelete(Person person) {
                removePerson(person);
            }
        });
        contactList.setAdapter(personAdapter);

        // Opens the person picker with the persons already chosen; the chosen ids come back in
        // onActivityResult under "extra.list_selected_persons".
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPersonActivity.startWithPersons(OrderEditActivity.this, orderView.getPersons());
            }
        });

        // The lunar date row and its icon are shown only when lunar support is on; this is read
        // once here, while showPeriodDialog reads it again each time it opens.
        final boolean showLunar = LunarCalendar.isLunarEnabled();
        findViewById(R.id.layout_datenong).setVisibility(showLunar ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_dategong).setVisibility(showLunar ? View.VISIBLE : View.GONE);

        dateText = (TextView) findViewById(R.id.textdate);
        continueText = (TextView) findViewById(R.id.textcontinue);
        timeText = (TextView) findViewById(R.id.texttime);
        remindText = (TextView) findViewById(R.id.textremind);
        lunarDateText = (TextView) findViewById(R.id.textdatenong);

        findViewById(R.id.layout_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a date picker seeded with the current orderDate; the picked time arrives
                // as a long under "extra.content" and replaces orderDate.
                com.dorreno.ipm.reminder.DialogHelper.showDatePickerDialog(
                        OrderEditActivity.this,
                        orderView.getOrderDate(),
                        getString(R.string.date),
                        new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle b) {
                                long date = b.getLong("extra.content");
                                applyOrderDate(date);
                            }
                        });
            }
        });

        findViewById(R.id.layout_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a numeric input prefilled with the current continue days; the confirm
                // listener below cleans up and stores the value.
                DialogHelper.buildTextInputFromRes(OrderEditActivity.this,
                        R.string.continue_days,
                        R.string.continue_days,
                        3,
                        String.valueOf(orderView.getContinueDays()),
                        true,
                        new DialogHelper.OnTextConfirmListener() {
                            @Override
                            public boolean onConfirm(String text) {
                                if (TextUtils.isEmpty(text)) {
                                    ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.continue_days)));
                                    return false;
                                }
                                int orderDay = 0;
                                try {
                                    orderDay = Integer.parseInt(text);
                                } catch (Exception e) {
                                    // a non-numeric entry falls back to the one-day minimum below
                                }

                                // Any value below one is raised to one, for example "0" or "-3"
                                // becomes 1, and so does text that failed to parse and left
                                // orderDay at 0.
                                if (orderDay < 1) {
                                    orderDay = 1;
                                }

                                applyContinueDays(orderDay);
                                return true;
                            }
                        },
                        null);
            }
        });

        findViewById(R.id.layout_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date and time share the single orderDate long, so a picked time turns the time
                // flag on and stores the combined value; a confirmation dialog is then shown.
                com.dorreno.ipm.reminder.DialogHelper.showTimePickerDialog(
                        OrderEditActivity.this,
                        orderView.getOrderDate(),
                        getString(R.string.time),
                        new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle b) {
                                long date = b.getLong("extra.content");
                                applyTimeEnable(true);
                                applyOrderDate(date);
                                com.dorreno.ipm.reminder.DialogHelper.showOnceDialog(OrderEditActivity.this);
                            }
                        });
            }
        });

        findViewById(R.id.layout_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemindDialog(orderView.getRemindMin());
            }
        });

        deleteTimeButton = findViewById(R.id.btn_deletetime);
        deleteTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the time only sets the flag to 0; orderDate keeps its time of day,
                // which stays hidden until a time is set again.
                com.dorreno.ipm.reminder.DialogHelper.showDeleteTimeDialog(OrderEditActivity.this, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle b) {
                        applyTimeEnable(false);
                    }
                });
            }
        });

        levelBar = (RatingBar) findViewById(R.id.ratingBar_level);
        levelHint = findViewById(R.id.level_hint);
        deleteLevelButton = findViewById(R.id.btn_deletelevel);
        deleteLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the warning is confirmed the level becomes 0, which showLevel shows as no
                // level.
                DialogHelper.showWarning(OrderEditActivity.this,
                        null,
                        getResources().getString(R.string.window_msg_delete_level),
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                applyLevel(0);
                                return true;
                            }
                        });
            }
        });

        findViewById(R.id.layout_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level dialog starts at the current level and returns the choice as an int
                // under "extra.content".
                com.dorreno.ipm.reminder.DialogHelper.showSetLevelDialog(OrderEditActivity.this,
                        orderView.getOrderLevel(),
                        getString(R.string.level),
                        new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle b) {
                                int orderLevel = b.getInt("extra.content");
                                applyLevel(orderLevel);
                            }
                        });
            }
        });

        periodIcon = (ImageView) findViewById(R.id.iv_period);
        lunarIcon = (ImageView) findViewById(R.id.iv_nongli);
        periodText = (TextView) findViewById(R.id.textperiod);
        findViewById(R.id.layout_period).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the period dialog with the current period type and period value; see
                // showPeriodDialog for how the two are encoded.
                showPeriodDialog(orderView.getOrderPeriodType(), orderView.getOrderPeriod());
            }
        });

        stateText = (TextView) findViewById(R.id.textstate);
        findViewById(R.id.layout_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnableDialog(orderView.getOrderEnable());
            }
        });

        classText = (TextView) findViewById(R.id.textclass);
        classColorView = findViewById(R.id.class_color);
        findViewById(R.id.layout_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClassPicker();
            }
        });

        deleteClassButton = findViewById(R.id.btn_deleteclass);
        deleteClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming removes the class by passing null, which applyOrderClass stores as
                // class id 0.
                com.dorreno.ipm.reminder.DialogHelper.showDeleteClassifyDialog(OrderEditActivity.this, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle b) {
                        applyOrderClass(null);
                    }
                });
            }
        });

        giftText = (TextView) findViewById(R.id.textgift);
        findViewById(R.id.layout_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftRemindDialog(orderView.getGiftRemind());
            }
        });

        calendarShowText = (TextView) findViewById(R.id.textcalendarShow);
        findViewById(R.id.layout_calendarShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarHideDialog(orderView.getCalendarHide());
            }
        });
    }

    /**
     * A result without "extra.order_class", or no bundle at all, is ignored, so the current class
     * stays as it was.
     */
    private void openClassPicker() {
        com.dorreno.ipm.reminder.DialogHelper.showOrderClassPickerDialog(this, null, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
            @Override
            public void onResult(Bundle b) {
                if (b != null && b.containsKey("extra.order_class")) {
                    OrderClass orderClass = (OrderClass) b.getSerializable("extra.order_class");
                    applyOrderClass(orderClass);
                }
            }
        });
    }

    /**
     * A null orderView closes the screen; otherwise every row is redrawn from orderView, and the
     * task list only if the task views were bound.
     */
    private void bindOrder() {
        if (orderView == null) {
            finish();
            return;
        }

        detailEdit.setText(orderView.getOrderDetail());
        if (hasTasks()) {
            showTasks();
        }
        showPersons();
        showOrderDate();
        showContinueDays();
        updateTimeVisibility();
        showRemindMinutes();
        showLevel();
        showPeriod();
        showEnableState();
        updateClassSection();
        showGiftRemind();
        showCalendarHide();
    }

    /**
     * Both the row visibility and its content are recomputed here, so clearing a class hides the
     * colour swatch and the delete button again.
     */
    protected void updateClassSection() {
        if (hasClassSection()) {
            findViewById(R.id.layout_class).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_class).setVisibility(View.VISIBLE);
            if (orderView.orderClass != null) {
                classText.setText(orderView.orderClass.getName());
                classColorView.setBackgroundColor(orderView.orderClass.getColor());
                classColorView.setVisibility(View.VISIBLE);
                deleteClassButton.setVisibility(View.VISIBLE);
            } else {
                classText.setText("");
                classColorView.setVisibility(View.GONE);
                deleteClassButton.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layout_class).setVisibility(View.GONE);
            findViewById(R.id.divider_class).setVisibility(View.GONE);
        }
    }

    private void applyCalendarHide(int hide) {
        orderView.setCalendarHide(hide);
        showCalendarHide();
        markDirty();
    }

    /**
     * The class id and the class object are written together so they never disagree; a null class
     * becomes id 0.
     */
    private void applyOrderClass(OrderClass orderClass) {
        orderView.setOrderClassId(orderClass == null ? 0 : orderClass.getId());
        orderView.orderClass = orderClass;
        updateClassSection();
        markDirty();
    }

    private void applyContinueDays(int days) {
        orderView.setContinueDays(days);
        showContinueDays();
        markDirty();
    }

    /**
     * Redraws the time row as well as the date row, since the displayed time is read from the same
     * orderDate value.
     */
    private void applyOrderDate(long time) {
        orderView.setOrderDate(time);
        showOrderDate();
        updateTimeVisibility();
        markDirty();
    }

    private void applyEnable(int enable) {
        orderView.setOrderEnable(enable);
        showEnableState();
        markDirty();
    }

    private void applyGiftRemind(int remind) {
        orderView.setGiftRemind(remind);
        showGiftRemind();
        markDirty();
    }

    private void applyLevel(int level) {
        orderView.setOrderLevel(level);
        showLevel();
        markDirty();
    }

    private void applyPeriod(int type, int period) {
        orderView.setOrderPeriodType(type);
        orderView.setOrderPeriod(period);
        showPeriod();
        markDirty();
    }

    private void applyRemindMinutes(int minutes) {
        orderView.setRemindMin(minutes);
        showRemindMinutes();
        markDirty();
    }

    private void applyTimeEnable(boolean enable) {
        orderView.setOrderTimeEnable(enable ? 1 : 0);
        updateTimeVisibility();
        markDirty();
    }

    /**
     * A null list shows "(0)"; for three tasks the label reads "(3)", and the list is resized to
     * its content height through ListViewHeightHelper.
     */
    private void showTasks() {
        List<Task> tasks = orderView.getTasks();
        taskCountText.setText("(" + (tasks == null ? 0 : tasks.size()) + ")");
        taskAdapter.setItems(tasks);
        ListViewHeightHelper.setListViewHeightToContent(taskList);
    }

    private void showPersons() {
        List<Person> persons = orderView.getPersons();
        contactCountText.setText("(" + (persons == null ? 0 : persons.size()) + ")");
        personAdapter.setItems(persons);
        ListViewHeightHelper.setListViewHeightToContent(contactList);
    }

    /**
     * A null persons list means there is nothing to remove, so the call returns without redrawing
     * or marking the form dirty.
     */
    private void removePerson(Person person) {
        List<Person> persons = orderView.getPersons();
        if (persons == null) {
            return;
        }

        persons.remove(person);
        showPersons();
        markDirty();
    }

    private void removeTask(Task task) {
        List<Task> tasks = orderView.getTasks();
        if (tasks == null) {
            return;
        }

        tasks.remove(task);
        showTasks();
        markDirty();
    }

    /**
     * An empty or null id list clears the persons right away; otherwise the matching Person rows
     * are loaded from IpmDao on a background executor.
     */
    private void applySelectedPersons(final ArrayList<String> ids) {
        if (ids == null || ids.size() <= 0) {
            orderView.setPersons(null);
            showPersons();
            markDirty();
            return;
        }

        // orderView.setPersons runs on the worker thread, and the redraw and markDirty are posted
        // through ToastHelper.post after the lookup finishes.
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IpmDao dao = IpmDao.getInstance();
                List<Person> persons = dao.getPersonsByIds(ids);
                orderView.setPersons(persons);
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        showPersons();
                        markDirty();
                    }
                });
            }
        }, this);
    }

    private void showOrderDate() {
        // The date row shows the formatted year-month-day followed by a space and the weekday
        // name, and the lunar row shows the lunar text for the same timestamp.
        dateText.setText(DateFormatUtils.formatYmd(orderView.getOrderDate()) + " " + DateFormatUtils.getWeekdayNameOf(orderView.getOrderDate()));
        lunarDateText.setText(DateFormatUtils.getLunarYearText(orderView.getOrderDate()));
    }

    private void showContinueDays() {
        continueText.setText(getString(R.string.finish_days, orderView.getContinueDays()));
    }

    private void showRemindMinutes() {
        // Zero or negative minutes leave the remind text empty, while a value such as 15 fills in
        // the remind_before_start string.
        remindText.setText(orderView.getRemindMin() > 0 ? getString(R.string.remind_before_start, orderView.getRemindMin()) : "");
    }

    /**
     * A positive level sets the bar's maximum, star count and rating all to that level, so level 3
     * draws exactly three filled stars; 0 or below shows the hint instead.
     */
    private void showLevel() {
        int level = orderView.getOrderLevel();
        if (level > 0) {
            levelBar.setMax(level);
            levelBar.setNumStars(level);
            levelBar.setRating(level);
            levelBar.setVisibility(View.VISIBLE);
            levelHint.setVisibility(View.GONE);
            deleteLevelButton.setVisibility(View.VISIBLE);
        } else {
            levelBar.setVisibility(View.GONE);
            levelHint.setVisibility(View.VISIBLE);
            deleteLevelButton.setVisibility(View.GONE);
        }
    }

    /**
     * OrderDisplayHelper builds the text; the repeat icon appears for repeating periods and the
     * lunar icon only when the period is month- or year-based.
     */
    private void showPeriod() {
        OrderDisplayHelper.PeriodDescription periodDescription = OrderDisplayHelper.periodDescription(orderView);
        if (periodDescription.repeating) {
            periodIcon.setVisibility(View.VISIBLE);
            lunarIcon.setVisibility(periodDescription.isMonthOrYear ? View.VISIBLE : View.GONE);
        } else {
            periodIcon.setVisibility(View.GONE);
            lunarIcon.setVisibility(View.GONE);
        }
        periodText.setText(periodDescription.text);
    }

    private void showEnableState() {
        OrderDisplayHelper.setEnabledText(orderView.getOrderEnable(), stateText);
    }

    private void showGiftRemind() {
        // Any positive gift remind value shows the same description text, and 0 or below leaves it
        // empty.
        if (orderView.getGiftRemind() > 0) {
            giftText.setText(R.string.gift_remind_des);
        } else {
            giftText.setText("");
        }
    }

    private void showCalendarHide() {
        // A positive value shows "hide" and anything else shows "show".
        calendarShowText.setText(orderView.getCalendarHide() > 0 ? R.string.hide : R.string.show);
    }

    /**
     * Preset values 5, 10, 15, 30 and 60 select their own radios; any other positive value, say
     * 20, selects the custom radio and fills "20" into the edit field, and 0 or below selects no
     * reminder.
     */
    protected void showRemindDialog(int remind) {
        final BaseDialog setremindDialog = new BaseDialog(this, R.layout.window_set_remind);
        setremindDialog.setTitle(R.string.remind_time);
        View v = setremindDialog.getRootView();
        final LinearLayout linearlayout = (LinearLayout) v.findViewById(R.id.layout_edit);
        final EditText editText = (EditText) v.findViewById(R.id.edit);
        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        // Only the custom radio reveals the minutes field; this listener keeps it in step with
        // later user choices.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiodefine) {
                    linearlayout.setVisibility(View.VISIBLE);
                } else {
                    linearlayout.setVisibility(View.GONE);
                }
            }
        });

        switch (remind) {
            case 5:
                radioGroup.check(R.id.radio5);
                linearlayout.setVisibility(View.GONE);
                break;
            case 10:
                radioGroup.check(R.id.radio10);
                linearlayout.setVisibility(View.GONE);
                break;
            case 15:
                radioGroup.check(R.id.radio15);
                linearlayout.setVisibility(View.GONE);
                break;
            case 30:
                radioGroup.check(R.id.radio30);
                linearlayout.setVisibility(View.GONE);
                break;
            case 60:
                radioGroup.check(R.id.radio60);
                linearlayout.setVisibility(View.GONE);
                break;
            default:
                if (remind > 0) {
                    radioGroup.check(R.id.radiodefine);
                    linearlayout.setVisibility(View.VISIBLE);
                    editText.setText(String.valueOf(remind));
                } else {
                    radioGroup.check(R.id.radioNo);
                    linearlayout.setVisibility(View.GONE);
                }
                break;
        }

        EditTextHelper.attachEnterKeyCallback(editText, null);
        setremindDialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                // Maps the checked radio back to minutes; if no radio is checked the value stays
                // 0.
                int check = radioGroup.getCheckedRadioButtonId();
                int remindMin = 0;
                if (check == R.id.radioNo) {
                    remindMin = 0;
                } else if (check == R.id.radio5) {
                    remindMin = 5;
                } else if (check == R.id.radio10) {
                    remindMin = 10;
                } else if (check == R.id.radio15) {
                    remindMin = 15;
                } else if (check == R.id.radio30) {
                    remindMin = 30;
                } else if (check == R.id.radio60) {
                    remindMin = 60;
                } else if (check == R.id.radiodefine) {
                    // An empty custom field blocks the confirm with a toast; text that fails to
                    // parse, such as a number too large for an int, leaves remindMin at 0, while
                    // "45" stores 45.
                    if (TextUtils.isEmpty(editText.getText())) {
                        ToastHelper.showShortToastRes(R.string.toast_input_remind_time);
                        return false;
                    }
                    remindMin = 0;
                    try {
                        remindMin = Integer.parseInt(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                applyRemindMinutes(remindMin);
                return true;
            }
        });
        setremindDialog.show();
    }

    /**
     * An enable value of 0 checks No and a positive one checks Yes; a negative value leaves both
     * unchecked.
     */
    protected void showEnableDialog(int enable) {
        final BaseDialog setenableDialog = new BaseDialog(this, R.layout.window_setenable);
        setenableDialog.setTitle(R.string.status);
        View baseDialog = setenableDialog.getRootView();
        final RadioGroup radioGroup = (RadioGroup) baseDialog.findViewById(R.id.radioGroupEnableOrNot);
        if (enable == 0) {
            radioGroup.check(R.id.radioNo);
        } else if (enable > 0) {
            radioGroup.check(R.id.radioYes);
        }
        setenableDialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                // Starts at 1, so confirming with neither radio checked stores enabled.
                int enable = 1;
                int check = radioGroup.getCheckedRadioButtonId();
                if (check == R.id.radioNo) {
                    enable = 0;
                } else if (check == R.id.radioYes) {
                    enable = 1;
                }

                applyEnable(enable);
                return true;
            }
        });
        setenableDialog.show();
    }

    /**
     * Same layout logic as the enable dialog, but it writes the gift remind flag.
     */
    protected void showGiftRemindDialog(int enable) {
        final BaseDialog setEnableDialog = new BaseDialog(this, R.layout.window_set_gift_remind);
        setEnableDialog.setTitle(R.string.gift_remind);
        View baseDialog = setEnableDialog.getRootView();
        final RadioGroup radioGroup = (RadioGroup) baseDialog.findViewById(R.id.radioGroup);
        if (enable == 0) {
            radioGroup.check(R.id.radioNo);
        } else if (enable > 0) {
            radioGroup.check(R.id.radioYes);
        }
        setEnableDialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                // Starts at 0, so confirming with neither radio checked turns the gift reminder
                // off.
                int enable = 0;
                int check = radioGroup.getCheckedRadioButtonId();
                if (check == R.id.radioNo) {
                    enable = 0;
                } else if (check == R.id.radioYes) {
                    enable = 1;
                }

                applyGiftRemind(enable);
                return true;
            }
        });
        setEnableDialog.show();
    }

    /**
     * 0 checks Show and any positive value checks Hide.
     */
    protected void showCalendarHideDialog(int orderHide) {
        final BaseDialog setHideDialog = new BaseDialog(this, R.layout.window_set_show_hide);
        setHideDialog.setTitle(R.string.calendar_show);
        View baseDialog = setHideDialog.getRootView();
        final RadioGroup radioGroup = (RadioGroup) baseDialog.findViewById(R.id.radioGroup);
        if (orderHide == 0) {
            radioGroup.check(R.id.radioShow);
        } else if (orderHide > 0) {
            radioGroup.check(R.id.radioHide);
        }
        setHideDialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                // Starts at 1, so confirming with neither radio checked stores hidden.
                int orderHide = 1;
                int check = radioGroup.getCheckedRadioButtonId();
                if (check == R.id.radioShow) {
                    orderHide = 0;
                } else if (check == R.id.radioHide) {
                    orderHide = 1;
                }

                applyCalendarHide(orderHide);
                return true;
            }
        });
        setHideDialog.show();
    }

    /**
     * Period types map to radios as 0 none, 1 day, 2 week, 3 month, 4 year, 5 lunar month, 6 lunar
     * year and 7 weekdays; for types 1 to 6 the period is a count, and for 7 it is a weekday bit
     * set.
     */
    protected void showPeriodDialog(final int type, int period) {
        final BaseDialog setPeriodDialog = new BaseDialog(this, R.layout.window_setperiod);
        setPeriodDialog.setTitle(R.string.period);
        final View v = setPeriodDialog.getRootView();
        // With lunar support off the two lunar radios are hidden, though a stored type 5 or 6 is
        // still checked below.
        if (!LunarCalendar.isLunarEnabled()) {
            v.findViewById(R.id.radioLunarMonth).setVisibility(View.GONE);
            v.findViewById(R.id.radioLunarYear).setVisibility(View.GONE);
        }
        final View periodLayout = v.findViewById(R.id.RelativeLayout_Peroid);
        final View weekdayLayout = v.findViewById(R.id.weekday_layout);
        final EditText orderDaynumEdit = (EditText) v.findViewById(R.id.edit_daynum);
        final TextView unitText = (TextView) v.findViewById(R.id.tv_unit);
        final RadioGroup group = (RadioGroup) v.findViewById(R.id.radioGroupPeriodOrNot);
        // No repeat hides both input areas, weekdays shows the checkboxes, and every other choice
        // shows the count field with a unit label; the lunar options reuse the month and year
        // units.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioNo) {
                    periodLayout.setVisibility(View.GONE);
                    weekdayLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.radioWeekday) {
                    periodLayout.setVisibility(View.GONE);
                    weekdayLayout.setVisibility(View.VISIBLE);
                } else {
                    periodLayout.setVisibility(View.VISIBLE);
                    weekdayLayout.setVisibility(View.GONE);
                    if (checkedId == R.id.radioDay) {
                        unitText.setText(R.string.day);
                    } else if (checkedId == R.id.radioWeek) {
                        unitText.setText(R.string.week);
                    } else if (checkedId == R.id.radioMonth) {
                        unitText.setText(R.string.month);
                    } else if (checkedId == R.id.radioYear) {
                        unitText.setText(R.string.year);
                    } else if (checkedId == R.id.radioLunarMonth) {
                        unitText.setText(R.string.month);
                    } else if (checkedId == R.id.radioLunarYear) {
                        unitText.setText(R.string.year);
                    }
                }
            }
        });
        // 设置记录中是否有循环类型
        if (type == 0) {
            group.check(R.id.radioNo);
            periodLayout.setVisibility(View.GONE);
            weekdayLayout.setVisibility(View.GONE);
            orderDaynumEdit.setText(String.valueOf(1));
        } else if (type == 7) {
            group.check(R.id.radioWeekday);
            periodLayout.setVisibility(View.GONE);
            weekdayLayout.setVisibility(View.VISIBLE);
            ((CheckBox) v.findViewById(R.id.check_sunday)).setChecked((period & 2) != 0);
            ((CheckBox) v.findViewById(R.id.check_monday)).setChecked((period & 4) != 0);
            ((CheckBox) v.findViewById(R.id.check_tuesday)).setChecked((period & 8) != 0);
            ((CheckBox) v.findViewById(R.id.check_wednesday)).setChecked((period & 16) != 0);
            ((CheckBox) v.findViewById(R.id.check_thursday)).setChecked((period & 32) != 0);
            ((CheckBox) v.findViewById(R.id.check_friday)).setChecked((period & 64) != 0);
            ((CheckBox) v.findViewById(R.id.check_saturday)).setChecked((period & 128) != 0);
        } else {
            // A type outside 0 to 7 checks no radio but still shows the count field with the
            // stored period.
            if (type == 1) {
                group.check(R.id.radioDay);
            } else if (type == 2) {
                group.check(R.id.radioWeek);
            } else if (type == 3) {
                group.check(R.id.radioMonth);
            } else if (type == 4) {
                group.check(R.id.radioYear);
            } else if (type == 5) {
                group.check(R.id.radioLunarMonth);
            } else if (type == 6) {
                group.check(R.id.radioLunarYear);
            }
            periodLayout.setVisibility(View.VISIBLE);
            weekdayLayout.setVisibility(View.GONE);
            orderDaynumEdit.setText(String.valueOf(period));
        }
        EditTextHelper.attachEnterKeyCallback(orderDaynumEdit, null);
        setPeriodDialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View button) {
                // No repeat falls through with type 0 and period 0.
                int periodType = 0;
                int period = 0;
                int check = group.getCheckedRadioButtonId();
                if (check != R.id.radioNo) {
                    // The checked days are added up as bits, so Sunday plus Saturday gives 130;
                    // choosing no day shows a toast and keeps the dialog result unsaved.
                    if (check == R.id.radioWeekday) {
                        periodType = 7;
                        period += (((CheckBox) v.findViewById(R.id.check_sunday)).isChecked() ? 2 : 0);
                        period += (((CheckBox) v.findViewById(R.id.check_monday)).isChecked() ? 4 : 0);
                        period += (((CheckBox) v.findViewById(R.id.check_tuesday)).isChecked() ? 8 : 0);
                        period += (((CheckBox) v.findViewById(R.id.check_wednesday)).isChecked() ? 16 : 0);
                        period += (((CheckBox) v.findViewById(R.id.check_thursday)).isChecked() ? 32 : 0);
                        period += (((CheckBox) v.findViewById(R.id.check_friday)).isChecked() ? 64 : 0);
                        period += (((CheckBox) v.findViewById(R.id.check_saturday)).isChecked() ? 128 : 0);
                        if (period == 0) {
                            ToastHelper.showShortToastRes(R.string.toast_input_period);
                            return false;
                        }
                    } else {
                        if (check == R.id.radioDay) {
                            periodType = 1;
                        } else if (check == R.id.radioWeek) {
                            periodType = 2;
                        } else if (check == R.id.radioMonth) {
                            periodType = 3;
                        } else if (check == R.id.radioYear) {
                            periodType = 4;
                        } else if (check == R.id.radioLunarMonth) {
                            periodType = 5;
                        } else if (check == R.id.radioLunarYear) {
                            periodType = 6;
                        }

                        // An empty count shows a toast; text that does not parse, such as a value
                        // beyond int range, is stored as period 0.
                        if (orderDaynumEdit.getText() == null
                                || orderDaynumEdit.getText().toString().equals("")) {
                            ToastHelper.showShortToastRes(R.string.toast_input_period);
                            return false;
                        } else {
                            try {
                                period = Integer.parseInt(orderDaynumEdit.getText().toString());
                            } catch (NumberFormatException e) {
                                period = 0;
                            }
                        }
                    }
                }

                applyPeriod(periodType, period);
                return true;
            }
        });
        setPeriodDialog.show();
    }

    @Override
    public void onDataRefresh() {
        bindOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> idList = (ArrayList<String>) data
                            .getSerializableExtra("extra.list_selected_persons");
                    applySelectedPersons(idList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupHeader();
    }
}
