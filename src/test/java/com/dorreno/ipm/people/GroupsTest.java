package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.activity.GroupMemberActivity;
import com.dorreno.ipm.activity.GroupMemberDeleteActivity;
import com.dorreno.ipm.activity.SelectPersonActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Groups and their members, from the people tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest {

    @Test
    public void membersAreAddedThroughThePersonPicker() {
        Person alice = addPerson("Alice", "13800138000");
        addPerson("Bob", "10086");
        long family = group(R.string.family, alice);
        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.family);
        GroupMemberActivity members = follow(tab, GroupMemberActivity.class);
        find(members.getWindow().getDecorView(), TextView.class, "Alice");

        click(members, R.string.add);
        Intent pick = shadowOf(members).peekNextStartedActivityForResult().intent;
        SelectPersonActivity select = follow(members, SelectPersonActivity.class);
        click(select.getWindow().getDecorView(), "Bob");
        click(select.getWindow().getDecorView(), select.getString(R.string.ok) + "(2)");
        shadowOf(members).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();

        ArrayList<String> names = new ArrayList<>();
        for (Person p : IpmDao.getInstance().getGroupPersons(family)) {
            names.add(p.getPersonName());
        }
        java.util.Collections.sort(names);
        assertEquals(Arrays.asList("Alice", "Bob"), names);
    }

    @Test
    public void phoneGroupsAreImportedWithTheirMembers() {
        Person alice = addPerson("Alice", "13800138000");
        android.content.ContentResolver cr = app().getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.ContactsContract.Groups.TITLE, "Colleagues");
        long groupId = android.content.ContentUris.parseId(cr.insert(android.provider.ContactsContract.Groups.CONTENT_URI, values));
        values.clear();
        values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(alice.getPersonID()));
        values.put(android.provider.ContactsContract.Data.MIMETYPE,
                android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        values.put(android.provider.ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        cr.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.import_system_group);
        Activity importer = follow(tab, com.dorreno.ipm.activity.GroupImportActivity.class);
        click(importer.getWindow().getDecorView(), "Colleagues");
        click(importer, R.string.dataimport);

        Group imported = null;
        for (Group g : IpmDao.getInstance().getGroups()) {
            if ("Colleagues".equals(g.getGroupName())) imported = g;
        }
        assertEquals("Alice", IpmDao.getInstance().getGroupPersons(imported.getGroupID()).get(0).getPersonName());
    }

    @Test
    public void superGroupIsCreatedAndGroupsAssignedToIt() {
        long friends = group(R.string.friends);
        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.create_supergroup);
        type(dialog(), "Circles");
        confirm(dialog());

        View header = (View) find(tab.getWindow().getDecorView(), TextView.class, "Circles").getParent();
        click(header, tab.getString(R.string.manage));
        click(dialog().getWindow().getDecorView(), tab.getString(R.string.manage_groups));
        confirm(dialog());
        click(dialog().getWindow().getDecorView(), tab.getString(R.string.friends));
        confirm(dialog());

        long circles = IpmDao.getInstance().getSuperGroups().get(0).getGroupID();
        for (Group g : IpmDao.getInstance().getGroups()) {
            assertEquals(g.getGroupID() == friends ? circles : 0, g.getSuperID());
        }
    }

    /** The group manager, opened from the people tab. */
    private static Activity openManager() {
        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.manage_groups);
        return follow(tab, com.dorreno.commonui.base.CommonFragmentActivity.class);
    }

    /** The first row's (a group of the app's start) drag handle is pressed and drawn down past the second row. */
    private static View dragFamilyDown(Activity manager) {
        View family = (View) find(manager.getWindow().getDecorView(), TextView.class, app().getString(R.string.family)).getParent();
        View handle = family.findViewById(R.id.handler);
        ViewGroup list = (ViewGroup) family.getParent();
        float x = family.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = family.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, action, x, y + family.getHeight() * 0.25f * step, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return family;
    }

    @Test
    public void groupsAreReorderedAndTheOrderSaved() {
        Activity manager = openManager();
        dragFamilyDown(manager);
        click(manager, R.string.save);
        for (int i = 0; i < 50 && !manager.isFinishing(); i++) {
            idle(); // the order is written on a background thread
        }
        assertEquals(app().getString(R.string.friends), IpmDao.getInstance().getGroups().get(0).getGroupName());
        assertEquals(app().getString(R.string.family), IpmDao.getInstance().getGroups().get(1).getGroupName());
    }

    @Test
    public void draggedGroupIsTheOneDeleted() {
        long family = group(R.string.family);
        long friends = group(R.string.friends);
        click(dragFamilyDown(openManager()).findViewById(R.id.delete));
        dialog().findViewById(R.id.btn_cancel).performClick(); // the warning's action button
        idle();
        assertNull(IpmDao.getInstance().findGroup(family));
        assertEquals(friends, IpmDao.getInstance().findGroup(friends).getGroupID());
    }

    @Test
    public void groupIsDeletedFromItsLongPressMenu() {
        long friends = group(R.string.friends);
        Activity tab = PeopleTabTest.openTab();
        TextView row = find(tab.getWindow().getDecorView(), TextView.class, tab.getString(R.string.friends));
        android.widget.ListView list = tab.findViewById(R.id.list);
        View item = row;
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        int position = list.getPositionForView(item);
        list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
        idle();
        click(dialog().getWindow().getDecorView(), tab.getString(R.string.delete_group));
        confirm(dialog());
        dialog().findViewById(R.id.btn_cancel).performClick(); // the warning's action button
        idle();
        assertNull(IpmDao.getInstance().findGroup(friends));
    }

    @Test
    public void membersAreRemovedOnTheDeleteScreen() {
        Person alice = addPerson("Alice", "13800138000");
        long family = group(R.string.family, alice, addPerson("Bob", "10086"));
        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.family);
        GroupMemberActivity members = follow(tab, GroupMemberActivity.class);
        click(members.findViewById(R.id.tool_bar),
                members.getString(R.string.delete_something, members.getString(R.string.member)));
        GroupMemberDeleteActivity remove = follow(members, GroupMemberDeleteActivity.class);
        click(remove.findViewById(R.id.list), "Bob");
        click(remove.getWindow().getDecorView(), remove.getString(R.string.selection_member_remove) + "(1)");
        dialog().findViewById(R.id.btn_cancel).performClick(); // the warning's action button
        idle();
        assertEquals(alice.getPersonID(), IpmDao.getInstance().getGroupPersons(family).get(0).getPersonID());
        assertEquals(1, IpmDao.getInstance().getGroupPersons(family).size());
        assertEquals(1, ((android.widget.ListView) remove.findViewById(R.id.list)).getCount());
    }
}
