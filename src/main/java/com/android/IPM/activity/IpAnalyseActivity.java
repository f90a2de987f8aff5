/*
 * Builds a contact-analysis summary screen: a total contact count, then fourteen rows that each
 * show how many contacts have one attribute filled in and what whole-number percentage of the
 * total that is. onCreate first fills the annotated view fields through ButterKnife. initViews
 * then gives each row container a click handler that opens that row's detail activity.
 * loadStatistics gathers the counts in a background task and posts each row's formatted text back
 * to the UI thread as soon as that row is computed. The activity registers itself as the listener
 * for the title bar's right icon, and showHelp opens the matching help page.
 */
package com.android.IPM.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.model.ContactHistory;
import com.android.IPM.util.NavigationHelper;
import com.android.common.AppSettings;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.task.TaskExecutor;
import com.android.common.util.AppSession;

/**
 * Ip 分析界面
 */
public class IpAnalyseActivity extends BaseActivity implements OnTitleRightClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ip_analyse;
    }

    /**
     * Header text for the overall contact count; unlike the rows it has no clickable container and
     * shows no percentage.
     */
    @Bind(R.id.totol)
    TextView totol;

    /**
     * Each row is a pair of fields: a layout_* container that gets a click listener in initViews,
     * and a TextView that loadStatistics fills with the row's count and percentage. Adding a row
     * means adding both fields, a listener and a statistics block.
     */
    @Bind(R.id.layout_freq)
    View layout_freq;

    @Bind(R.id.freq)
    TextView freq;

    @Bind(R.id.layout_closedegree)
    View layout_closedegree;

    @Bind(R.id.closedegree)
    TextView closedegree;

    @Bind(R.id.layout_period)
    View layout_period;

    @Bind(R.id.period)
    TextView period;

    @Bind(R.id.layout_level)
    View layout_level;

    @Bind(R.id.level)
    TextView level;

    @Bind(R.id.layout_group)
    View layout_group;

    @Bind(R.id.group)
    TextView group;

    @Bind(R.id.layout_age)
    View layout_age;

    @Bind(R.id.age)
    TextView age;

    @Bind(R.id.layout_sex)
    View layout_sex;

    @Bind(R.id.sex)
    TextView sex;

    @Bind(R.id.layout_native_place)
    View layout_native_place;

    @Bind(R.id.native_place)
    TextView native_place;

    @Bind(R.id.layout_live_place)
    View layout_live_place;

    @Bind(R.id.live_place)
    TextView live_place;

    @Bind(R.id.layout_trade)
    View layout_trade;

    @Bind(R.id.trade)
    TextView trade;

    @Bind(R.id.layout_education)
    View layout_education;

    @Bind(R.id.education)
    TextView education;

    @Bind(R.id.layout_nation)
    View layout_nation;

    @Bind(R.id.nation)
    TextView nation;

    @Bind(R.id.layout_relige)
    View layout_relige;

    @Bind(R.id.relige)
    TextView relige;

    @Bind(R.id.layout_known_long)
    View layout_known_long;

    @Bind(R.id.known_long)
    TextView known_long;


    /**
     * Every statement here dereferences a bound field, so this must run only after
     * ButterKnife.bind has filled them; onCreate keeps that order.
     */
    protected void initViews() {
        actionBarHelper.setTitle("人脉分析");
        // Passing this makes the activity the listener for the right-hand help icon in the title
        // bar.
        actionBarHelper.setRightIcon(R.drawable.help, this);
        // Each row container opens one detail activity through NavigationHelper, given only this
        // activity and the target class, so none of the counts computed here are handed to the
        // detail screen.
        layout_freq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpFreqActivity.class);
            }
        });
        layout_closedegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpCloseDegreeActivity.class);
            }
        });
        layout_period.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpPeriodActivity.class);
            }
        });
        layout_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpLevelActivity.class);
            }
        });
        layout_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpGroupActivity.class);
            }
        });
        layout_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpAgeActivity.class);
            }
        });
        layout_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpSexActivity.class);
            }
        });
        layout_native_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpNativePlaceActivity.class);
            }
        });
        layout_live_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpLivePlaceActivity.class);
            }
        });
        layout_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpTradeActivity.class);
            }
        });
        layout_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpEducationActivity.class);
            }
        });
        layout_nation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpNationActivity.class);
            }
        });
        layout_relige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpReligeActivity.class);
            }
        });
        layout_known_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.open(IpAnalyseActivity.this, IpKnowLongActivity.class);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding assigns every @Bind field through the generated binder; it must come before
        // initViews, which would otherwise call setOnClickListener on null fields.
        ButterKnife.bind(this);
        initViews();
        AppSettings.getInstance().loadSettings();
    }


    @Override
    public void showHelp() {
        HelpDetailActivity.start(this, 13);
    }

    /**
     * All count reads, including the ContactHistory queries, happen inside the background task so
     * the calling thread is not blocked; only the setText calls go back to the UI thread. Because
     * each row is posted as soon as its count is known, rows can fill in one after another rather
     * than all at once.
     */
    @Override
    public void loadStatistics() {
        // Code in this run method executes on the executor's thread and never touches a view
        // directly, since Android views may only be changed on the UI thread; each update is
        // wrapped in its own Runnable for AppSession.runOnUiThread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 强调的前景颜色
                final String color = getResources().getString(R.string.main_fg_color);
                // 人脉总数
                final int totalCount = statistics.getTotal();
                // The percentages below divide by total, which is at least one so that an empty
                // contact list still fills every row.
                final int total = Math.max(totalCount, 1);
                // The header shows the raw totalCount, so an empty list displays 0 even though
                // total is clamped to 1 for the divisions.
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The format resource takes the color string and the count as arguments,
                        // and Html.fromHtml turns the resulting markup into styled text for the
                        // TextView.
                        totol.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_totol, color, totalCount)));
                    }
                });
                // 有交往记录的人数
                final int personCount = ContactHistory.getPersonCount();
                // Multiplying before dividing keeps precision, and integer division rounds down:
                // with 7 of 30 contacts this gives 700 / 30 = 23, whereas 7 / 30 * 100 would give
                // 0.
                final int percent1 = personCount * 100 / total;
                // 交往频率
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values used inside the posted Runnable are final locals captured by the
                        // anonymous class; the row format takes the color, the count and the
                        // percentage in that order.
                        freq.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_freq, color, personCount, percent1)));
                    }
                });
                // 有交往密切度的人数
                final int personCountHasCloseDegree = ContactHistory.getPersonCountHasCloseDegree();
                // Same pattern as the previous row; the first two rows take their counts from
                // ContactHistory, and every row after them reads from statistics.
                final int percent2 = personCountHasCloseDegree * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closedegree.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_closedegree, color, personCountHasCloseDegree, percent2)));
                    }
                });
                // 人脉维护周期
                final int periodCount = statistics.getPeriodCount();
                final int percent3 = periodCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        period.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_period, color, periodCount, percent3)));
                    }
                });
                // 设置人脉级别
                final int levelCount = statistics.getLevelCount();
                final int percent4 = levelCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_level, color, levelCount, percent4)));
                    }
                });
                // 设置人脉组
                final int groupCount = statistics.getGroupCount();
                // The group row reports two numbers, groupCount from getGroupCount and IPCount
                // from getGroupTotal; only IPCount feeds the percentage.
                final int IPCount = statistics.getGroupTotal();
                final int percent5 = IPCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This format takes four arguments (color, groupCount, IPCount, percent5)
                        // where every other row takes three, so its string resource must match
                        // that order.
                        group.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_group, color, groupCount, IPCount, percent5)));
                    }
                });
                // 已填写生日人脉为总人脉的占比
                final int ageCount = statistics.getAgeCount();
                // The remaining rows down to known_long each divide one statistics count by total;
                // for example, with total 40 and ageCount 10, percent6 is 1000 / 40 = 25.
                final int percent6 = ageCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        age.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_age, color, ageCount, percent6)));
                    }
                });
                // 已填写性别人脉为总人脉的占比
                final int sexCount = statistics.getSexCount();
                final int percent7 = sexCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sex.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_sex, color, sexCount, percent7)));
                    }
                });
                // 已填写籍贯人脉为总人脉的占比
                final int nativePlaceCount = statistics.getNativePlaceCount();
                final int percent8 = nativePlaceCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        native_place.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_native_place, color, nativePlaceCount, percent8)));
                    }
                });
                // 已填写居住地人脉为总人脉的占比
                final int livePlaceCount = statistics.getLivePlaceCount();
                final int percent9 = livePlaceCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        live_place.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_live_place, color, livePlaceCount, percent9)));
                    }
                });
                // 已填写行业人脉为总人脉占比
                final int tradeCount = statistics.getTradeCount();
                final int percent10 = tradeCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trade.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_trade, color, tradeCount, percent10)));
                    }
                });
                // 已填写受教育状况为总人脉的占比
                final int educationCount = statistics.getEducationCount();
                final int percent11 = educationCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        education.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_education, color, educationCount, percent11)));
                    }
                });
                // 已填写民族人脉为总人脉的占比
                final int nationCount = statistics.getNationCount();
                final int percent12 = nationCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nation.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_nation, color, nationCount, percent12)));
                    }
                });
                // 已填写宗教人脉为总人脉的占比
                final int religeCount = statistics.getReligeCount();
                final int percent13 = religeCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relige.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_relige, color, religeCount, percent13)));
                    }
                });
                // 相识时长
                final int knownLongCount = statistics.getKnownLongCount();
                // Last row; the task ends right after this post and does not wait for the posted
                // updates, so the UI thread may still be applying them.
                final int percent14 = knownLongCount * 100 / total;
                AppSession.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        known_long.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_known_long, color, knownLongCount, percent14)));
                    }
                });
            }
        }, IpAnalyseActivity.this);
    }
}
