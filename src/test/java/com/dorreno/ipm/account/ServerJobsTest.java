package com.dorreno.ipm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.IPM.R;
import com.android.providers.HostProvider;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.ActivityActivity;
import com.dorreno.ipm.activity.BuyActivity;
import com.dorreno.ipm.activity.ComplaintActivity;
import com.dorreno.ipm.activity.CouponActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.NotifyListActivity;
import com.dorreno.ipm.activity.RecommendListActivity;
import com.dorreno.ipm.activity.RecommendActivity;
import com.dorreno.ipm.activity.UserCenterActivity;
import com.dorreno.ipm.activity.VIPActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Notify;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.module.account.ChangePwdActivity;
import com.dorreno.ipm.module.account.LoginActivity;
import com.dorreno.ipm.module.account.MobileVerifyActivity;
import com.dorreno.ipm.module.account.MobileLoginActivity;
import com.dorreno.ipm.module.account.RegisterActivity;
import com.dorreno.ipm.module.account.ResetPwdActivity;
import com.dorreno.ipm.module.backup.BackupActivity;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.service.CommonIntentService;
import com.dorreno.ipm.stubserver.StubServer;

import app.util.ContactsHelper;
import app.util.GzipUtils;
import f.d.res.AppStrings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The account, backup and purchase jobs from the Me tab of MainTabActivity, through the app's own
 * screens and clicks, against the server's stand-in on the app's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ServerJobsTest {

    static final String MOBILE = "13800000001";

    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Steps.server();
        HostProvider.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the app's database and signed-in user are singletons bound to this test's application
        Steps.release();
    }

    /** Runs the main looper and its clock until the condition holds, while requests answer on their threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast: the app's toasts carry their own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(text(toast.getView()));
    }

    static CharSequence text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the screen that the given one started last, checking which it is. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            Activity started = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            return type.cast(started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main tabs with the Me tab shown. */
    static MainTabActivity meTab() throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.handleIntent(new Intent().putExtra("extra.from", 99));
        until(() -> main.findViewById(R.id.morefunction_login) != null);
        return main;
    }

    /** Registers MOBILE on the screen that a verified code opens (no SMS code verifies here); the new user is signed in. */
    void register(String password) throws InterruptedException {
        register(MOBILE, password, "");
    }

    void register(String mobile, String password, String recommender) throws InterruptedException {
        Intent intent = new Intent(app, RegisterActivity.class)
                .putExtra("extra.country", "86").putExtra("extra.mobile", mobile);
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        Activity register = screen.get();
        type(register, R.id.edit_password, password);
        type(register, R.id.edit_password_again, password);
        type(register, R.id.edit_recommender, recommender);
        register.findViewById(R.id.btn_register).performClick();
        until(register::isFinishing);
        screen.pause().stop().destroy();
    }

    /** From the Me tab's account entry to the password login, signed in or refused. */
    static LoginActivity login(String name, String password) throws InterruptedException {
        return login(name, password, false);
    }

    /** The login, submitted by its button or by Enter in the password field. */
    static LoginActivity login(String name, String password, boolean byEnter) throws InterruptedException {
        MainTabActivity main = meTab();
        main.findViewById(R.id.morefunction_login).performClick();
        MobileLoginActivity mobile = next(main, MobileLoginActivity.class);
        mobile.findViewById(R.id.btn_login_change).performClick();
        LoginActivity login = next(mobile, LoginActivity.class);
        type(login, R.id.edit_username, name);
        type(login, R.id.edit_password, password);
        Toast before = ShadowToast.getLatestToast();
        if (byEnter) {
            Steps.pressEnter(login.findViewById(R.id.edit_password));
        } else {
            login.findViewById(R.id.btn_login).performClick();
        }
        until(() -> ShadowToast.getLatestToast() != before);
        return login;
    }

    /** The Me tab's "more" screen. */
    static Activity moreScreen() throws InterruptedException {
        MainTabActivity main = meTab();
        main.findViewById(R.id.morefunction_more).performClick();
        return next(main, Activity.class);
    }

    /** The account screen from the Me tab of a signed-in user. */
    static UserCenterActivity userCenter() throws InterruptedException {
        MainTabActivity main = meTab();
        main.findViewById(R.id.morefunction_login).performClick();
        return next(main, UserCenterActivity.class);
    }

    static void logout() throws InterruptedException {
        UserCenterActivity center = userCenter();
        Steps.click(center, R.string.logout);
        assertTrue(center.isFinishing());
    }

    @Test
    public void registeredUserLogsInAndOutAndAWrongPasswordIsRefused() throws Exception {
        register("secret1");
        assertTrue(AccountManager.isLoggedIn());
        logout();
        assertFalse(AccountManager.isLoggedIn());

        LoginActivity refused = login(MOBILE, "wrong1");
        assertEquals(app.getString(R.string.toast_pwd_wrong), toast());
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(refused.isFinishing());

        LoginActivity accepted = login(MOBILE, "secret1");
        assertEquals(app.getString(R.string.toast_login_success), toast());
        assertEquals(MOBILE, User.getCurrent().mobile);
        assertTrue(accepted.isFinishing());
        // the Me tab's entry led here: the account screen follows the login
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the account screen, secret1 is changed to secret2, submitted by the button or by Enter in the last field. */
    static void changePassword(boolean byEnter) throws InterruptedException {
        UserCenterActivity center = userCenter();
        Steps.click(center, R.string.change_pwd);
        ChangePwdActivity change = next(center, ChangePwdActivity.class);
        type(change, R.id.edit_oldpass, "secret1");
        type(change, R.id.edit_password, "secret2");
        type(change, R.id.edit_password_again, "secret2");
        if (byEnter) {
            Steps.pressEnter(change.findViewById(R.id.edit_password_again));
        } else {
            change.findViewById(R.id.btn_submit).performClick();
        }
        until(change::isFinishing);
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneIsRefused() throws Exception {
        register("secret1");
        changePassword(false);
        assertEquals(app.getString(R.string.toast_change_pwd_success), toast());

        logout();
        login(MOBILE, "secret1");
        assertFalse(AccountManager.isLoggedIn());
        login(MOBILE, "secret2");
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void enterInTheLastPasswordFieldSubmitsTheChangeAndTheLogin() throws Exception {
        register("secret1");
        changePassword(true);
        assertEquals(app.getString(R.string.toast_change_pwd_success), toast());
        logout();
        login(MOBILE, "secret2", true);
        assertTrue(AccountManager.isLoggedIn());
    }

    /** showOkDialog hands its listener to the dialog's negative button. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
    }

    @Test
    public void backupClearedDataAndRestore() throws Exception {
        register("secret1");
        // restoring is for VIPs: only the test's own call makes one
        server.makeVip(MOBILE, System.currentTimeMillis() / 1000 + 86400);
        logout();
        login(MOBILE, "secret1");
        // a person of the app stands for one of the phone's contacts
        ContactsHelper.insertContact(app, "Alice", new ArrayList<>(Arrays.asList("13900000002")), null);
        Person person = ContactsReader.readContacts(app).get(0);
        IpmDao.getInstance().savePerson(person);
        // an affair that the user turned off is kept as well
        Order off = new Order();
        off.setOrderDetail("Water the plants");
        off.setOrderEnable(0);
        IpmDao.getInstance().insertOrder(off);

        MainTabActivity main = meTab();
        main.findViewById(R.id.morefunction_backup).performClick();
        BackupActivity screen = next(main, BackupActivity.class);
        Steps.find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.backup)).performClick();
        confirm();
        until(() -> User.getCurrent().lastBackupTime > 0);

        IpmDao.getInstance().clearAll();
        assertNull(IpmDao.getInstance().findPersonById(person.getPersonID()));

        Steps.find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.restore)).performClick();
        confirm();
        until(() -> User.getCurrent().lastRestoreTime > 0);
        assertEquals("Alice", IpmDao.getInstance().findPersonById(person.getPersonID()).getPersonName());
        assertEquals("Water the plants", IpmDao.getInstance().getAllOrders().get(0).getOrderDetail());
    }

    /** From the account screen, the signed-in user orders the first VIP price by Alipay. */
    void orderVip() throws InterruptedException {
        UserCenterActivity center = userCenter();
        Steps.click(center, R.string.become_vip);
        VIPActivity vip = next(center, VIPActivity.class);
        ViewGroup prices = vip.findViewById(R.id.layout_price);
        until(() -> prices.getChildCount() > 0);
        prices.getChildAt(0).performClick();

        BuyActivity buy = next(vip, BuyActivity.class);
        ((RadioGroup) buy.findViewById(R.id.group)).check(R.id.radio_alipay);
        buy.findViewById(R.id.btn_buy).performClick();
        until(() -> !server.getOrders().isEmpty());
    }

    @Test
    public void vipPurchaseEndsUnpaid() throws Exception {
        register("secret1");
        orderVip();
        assertEquals(new HashSet<>(Arrays.asList(0)), new HashSet<>(server.getOrders().values()));
        assertFalse(AccountManager.isVip());
    }

    /** The numbers that a text shows, in order. */
    static String numbers(Activity screen, int id) {
        return Arrays.toString(((TextView) screen.findViewById(id)).getText().toString().split("[^0-9.]+"));
    }

    /** MOBILE's account, then a user that MOBILE brought, who is signed in. */
    void registerABroughtUser() throws InterruptedException {
        register("secret1");
        logout();
        register("13800000009", "secret9", MOBILE);
    }

    @Test
    public void rewardsShowTheSaleActivityAndCountTheBroughtUsersOrders() throws Exception {
        registerABroughtUser();
        orderVip();
        logout();
        login(MOBILE, "secret1");
        UserCenterActivity center = userCenter();
        TextView rewards = accountEntry(center, R.id.btn_activity_sale);
        assertEquals("My rewards", rewards.getText().toString());
        rewards.performClick();

        CouponActivity coupon = next(center, CouponActivity.class);
        until(() -> ((TextView) coupon.findViewById(R.id.tv_unit)).getText().length() > 0);
        assertEquals("My rewards", ((TextView) coupon.findViewById(R.id.tv_unit)).getText().toString());
        // one coupon given, used by one order; no order is paid, so no reward is earned
        assertEquals("[, 1]", numbers(coupon, R.id.tv_coupon));
        assertEquals("[, 1, 0.00]", numbers(coupon, R.id.tv_l1));
        assertEquals("[, 0, 0.00]", numbers(coupon, R.id.tv_l2));
    }

    static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Steps.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void noticesAreFetchedInTheBackgroundAndPosted() throws Exception {
        // at a start the keeper service and the Me tab both ask: the second asks only for what is newer
        Robolectric.buildIntentService(CommonIntentService.class, new Intent("ACTION_GET_NOTIFY")).handleIntent();
        Robolectric.buildIntentService(CommonIntentService.class, new Intent("ACTION_GET_NOTIFY")).handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the newest unread notice is posted (reading the list would mark it read)
        until(() -> shadowOf(manager).size() > 0);
        assertEquals(1, shadowOf(manager).size());
        List<Notify> notices = Notify.getAll(20, 0);
        assertEquals(1, notices.size());
        assertEquals("Welcome! Back up your data regularly from the Me tab.", notices.get(0).comm);
    }

    @Test
    public void refreshedAccountWarnsBeforeVipExpires() throws Exception {
        register("secret1");
        MainTabActivity main = meTab();
        server.makeVip(MOBILE, System.currentTimeMillis() / 1000 + 3 * 86400);
        Robolectric.buildIntentService(CommonIntentService.class, new Intent("ACTION_REFRESH_USERINFO")).handleIntent();
        String warning = app.getString(R.string.window_msg_vip_valid_warn);
        until(() -> latestDialog().contains(warning));
        assertTrue(AccountManager.isVip());
        assertTrue(latestDialog().contains(warning));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        register("secret1");
        Activity more = moreScreen();
        more.findViewById(R.id.morefunction_complaint).performClick();
        ComplaintActivity complaint = next(more, ComplaintActivity.class);
        type(complaint, R.id.edit_details, "The birthday list skips leap days.");
        complaint.onRightClick();
        until(complaint::isFinishing);
        assertEquals(Arrays.asList("The birthday list skips leap days."), server.getFeedback());
    }

    @Test
    public void updateCheckFindsNoNewerVersion() throws Exception {
        Activity more = moreScreen();
        more.findViewById(R.id.morefunction_update).performClick();
        String none = app.getString(AppStrings.UPDATE_NOT_AVAILABLE);
        until(() -> latestDialog().contains(none));
        assertTrue(latestDialog().contains(none));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        register("secret1");
        logout();
        // the screen that a verified code opens (no SMS code verifies here)
        Intent intent = new Intent(app, ResetPwdActivity.class)
                .putExtra("extra.country", "86").putExtra("extra.mobile", MOBILE);
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        type(reset, R.id.edit_password, "secret3");
        type(reset, R.id.edit_password_again, "secret3");
        reset.findViewById(R.id.btn_submit).performClick();
        until(reset::isFinishing);
        login(MOBILE, "secret3");
        assertTrue(AccountManager.isLoggedIn());
    }

    /** Runs the service job that the app started last with that action. */
    void runStartedService(String action) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction()));
        assertNotNull(action + " not started", intent);
        Robolectric.buildIntentService(CommonIntentService.class, intent).handleIntent();
    }

    /** The account screen's entry of that id, once the account that the screen refreshes shows it. */
    TextView accountEntry(UserCenterActivity center, int id) throws InterruptedException {
        // the account screen asks the app's service to refresh the account
        runStartedService("ACTION_REFRESH_USERINFO");
        TextView entry = center.findViewById(id);
        until(() -> entry.getVisibility() == View.VISIBLE);
        return entry;
    }

    @Test
    public void promotionOpensFromTheAccountWithItsQrCode() throws Exception {
        register("secret1");
        UserCenterActivity center = userCenter();
        TextView promotion = accountEntry(center, R.id.btn_activity);
        assertEquals("Invite a friend", promotion.getText().toString());
        Steps.click(center.getWindow().getDecorView(), promotion.getText().toString());

        ActivityActivity activity = next(center, ActivityActivity.class);
        TextView title = activity.findViewById(R.id.tv_title);
        until(() -> title.getText().length() > 0);
        assertEquals("Invite a friend", title.getText().toString());
        activity.findViewById(R.id.btn_qrcode).performClick();
        ImageView qrCode = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        assertNotNull(((BitmapDrawable) qrCode.getDrawable()).getBitmap());
    }

    @Test
    public void referralCountsAndReferredUsersShowOnTheReferrersScreens() throws Exception {
        registerABroughtUser();
        logout();
        // the referral screen is for VIPs: only the test's own call makes one
        server.makeVip(MOBILE, System.currentTimeMillis() / 1000 + 86400);
        login(MOBILE, "secret1");
        UserCenterActivity center = userCenter();
        Steps.click(center, R.string.my_recommend);
        RecommendActivity referrals = next(center, RecommendActivity.class);
        TextView count = referrals.findViewById(R.id.recommend_num);
        until(() -> count.getText().length() > 0);
        assertEquals("0/1", count.getText().toString());

        referrals.findViewById(R.id.btn_list).performClick();
        View row = onlyRow(next(referrals, RecommendListActivity.class));
        assertEquals("13800000009", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // the referred user is not a VIP: the stand-in's billing answers unpaid
        assertEquals(View.GONE, row.findViewById(R.id.vip).getVisibility());
    }

    /** The one row of a list screen, once it has loaded. */
    static View onlyRow(Activity screen) throws InterruptedException {
        ListView rows = screen.findViewById(R.id.list);
        until(() -> rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        return rows.getAdapter().getView(0, null, rows);
    }

    @Test
    public void noticeCentreShowsTheServersNotices() throws Exception {
        MainTabActivity main = meTab();
        main.findViewById(R.id.morefunction_notify).performClick();
        View row = onlyRow(next(main, NotifyListActivity.class));
        assertEquals("Welcome! Back up your data regularly from the Me tab.",
                ((TextView) row.findViewById(R.id.comm)).getText().toString());
    }

    @Test
    public void mobileIsNotBoundWithoutAVerifiedCode() throws Exception {
        register("secret1");
        // an account without a mobile, as one signed up by name (the stand-in registers by mobile only)
        User.getCurrent().name = "alice";
        User.getCurrent().mobile = "";
        User.getCurrent().update();
        UserCenterActivity center = userCenter();
        Steps.click(center, R.string.mobile_bind);
        MobileVerifyActivity verify = next(center, MobileVerifyActivity.class);
        type(verify, R.id.edit_mobile, "13900000003");
        // the code is requested; the stand-in sends none, and the user is told
        verify.findViewById(R.id.btn_code).performClick();
        String notSent = app.getString(R.string.toast_send_code_fail);
        until(() -> notSent.equals(toast()));
        assertEquals(notSent, toast());

        type(verify, R.id.edit_code, "1234");
        verify.findViewById(R.id.btn_verify).performClick();
        String refused = app.getString(R.string.toast_verify_fail);
        until(() -> refused.equals(toast()));
        assertEquals(refused, toast());
        // no result goes back to the account screen: nothing is bound
        assertFalse(verify.isFinishing());
        assertEquals("", User.getCurrent().mobile);
        assertEquals(View.VISIBLE, center.findViewById(R.id.btn_bind_mobile).getVisibility());
    }

    @Test
    public void goingToTheBackgroundBacksUpAutomatically() throws Exception {
        register("secret1");
        ContactsHelper.insertContact(app, "Alice", new ArrayList<>(Arrays.asList("13900000002")), null);
        // the main tabs import the phone's contacts once their permission is granted
        new AppSettings(app).setInitSettingShown();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        until(ContactImportManager.getInstance()::isPermissionChecked);
        // on Wi-Fi, the last backup two days ago, the interval the default day
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        User.getCurrent().lastBackupTime = System.currentTimeMillis() - 2 * 86400000L;
        User.getCurrent().insertOrUpdate();

        // the app's last screen stops: the app is in the background
        main.pause().stop();
        runStartedService("ACTION_DATA_BACKUP");
        until(() -> server.getBackup(MOBILE, "tbAll") != null);
        JSONObject backup = new JSONObject(server.getBackup(MOBILE, "tbAll"));
        assertTrue(GzipUtils.decompress(backup.getString("zip")).contains("Alice"));
    }
}
