/*
 * Shows a statistics screen over the stored persons, with one section per attribute: contact
 * frequency, close degree, period, level, group, age, relate, sex, native and live place,
 * industry, education, nation, religion, known-long and relation. initViews binds each section's
 * row, count text and ranking text, and makes each row open a detail screen. Most rows open only
 * after DialogHelper.checkUserReady passes. onDataRefresh runs one background task that queries
 * dataStore, ContactHistory and the stats helpers section by section, and hands each finished text
 * to ToastHelper.post to set the views. Each count line pairs a number with its whole-number
 * percentage of all persons, and a ranking line is filled only when its query returns data.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.contacts.IndustryStats;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.reminder.DialogHelper;

import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.lunar.DateFormatUtils;

import java.util.List;
import java.util.Map;

/**
 * Implementing TitleBar.RightClickListener lets the activity pass itself to
 * titleBar.setRightButton, so taps on the help icon arrive at onRightClick.
 */
public class IpAnalyseActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
    /**
     * Holds the overall person count; the fields below come in Layout/Text/Rank groups per
     * section: the row that takes clicks, the count-and-percentage text, and the leading-entry
     * text. All are set once in initViews and written only from runnables posted by onDataRefresh.
     */
    TextView totalText;
    View freqLayout;
    TextView freqText;
    TextView freqRank;
    View closeDegreeLayout;
    TextView closeDegreeText;
    TextView closeDegreeRank;
    View periodLayout;
    TextView periodText;
    TextView periodRank;
    View levelLayout;
    TextView levelText;
    TextView levelRank;
    View groupLayout;
    TextView groupText;
    TextView groupRank;
    View ageLayout;
    TextView ageText;
    /**
     * The age section has two rank views instead of one, fed by separate oldest and youngest
     * queries in onDataRefresh.
     */
    TextView ageMaxRank;
    TextView ageMinRank;
    View sexLayout;
    TextView sexText;
    TextView sexRank;
    View nativePlaceLayout;
    TextView nativePlaceText;
    TextView nativePlaceRank;
    View livePlaceLayout;
    TextView livePlaceText;
    TextView livePlaceRank;
    View tradeLayout;
    TextView tradeText;
    TextView tradeRank;
    View educationLayout;
    TextView educationText;
    TextView educationRank;
    View nationLayout;
    TextView nationText;
    TextView nationRank;
    View religeLayout;
    TextView religeText;
    TextView religeRank;
    View knownLongLayout;
    TextView knownLongText;
    TextView knownLongRank;
    View relationLayout;
    TextView relationText;
    TextView relationRank;
    View relateLayout;
    TextView relateText;
    TextView relateRank;

    @Override
    protected int getLayoutId() {
        // Every id looked up in initViews must exist in this layout; findViewById returns null for
        // a missing id, and the later setOnClickListener or setText call on that field would then
        // fail.
        return R.layout.activity_ip_analyse;
    }

    /**
     * Reads titleBar and looks up views, so it must run after super.onCreate; onCreate calls it
     * there, and onDataRefresh assumes every field it writes has been bound here.
     */
    protected void initViews() {
        titleBar.setTitle(R.string.ip_analyse);
        titleBar.setRightButton(R.drawable.help, this);
        totalText = (TextView)findViewById(R.id.totol);
        // Rows are kept as plain View because they only get a click listener, while count and rank
        // views are cast to TextView because their text is set during refresh.
        freqLayout = findViewById(R.id.layout_freq);
        freqText = (TextView)findViewById(R.id.freq);
        freqRank = (TextView)findViewById(R.id.freq_rank);
        closeDegreeLayout = findViewById(R.id.layout_closedegree);
        closeDegreeText = (TextView)findViewById(R.id.closedegree);
        closeDegreeRank = (TextView)findViewById(R.id.closedegree_rank);
        periodLayout = findViewById(R.id.layout_period);
        periodText = (TextView)findViewById(R.id.period);
        periodRank = (TextView)findViewById(R.id.period_rank);
        levelLayout = findViewById(R.id.layout_level);
        levelText = (TextView)findViewById(R.id.level);
        levelRank = (TextView)findViewById(R.id.level_rank);
        groupLayout = findViewById(R.id.layout_group);
        groupText = (TextView)findViewById(R.id.group);
        groupRank = (TextView)findViewById(R.id.group_rank);
        ageLayout = findViewById(R.id.layout_age);
        ageText = (TextView)findViewById(R.id.age);
        ageMaxRank = (TextView)findViewById(R.id.age_rank_max);
        ageMinRank = (TextView)findViewById(R.id.age_rank_min);
        sexLayout = findViewById(R.id.layout_sex);
        sexText = (TextView)findViewById(R.id.sex);
        sexRank = (TextView)findViewById(R.id.sex_rank);
        nativePlaceLayout = findViewById(R.id.layout_native_place);
        nativePlaceText = (TextView)findViewById(R.id.native_place);
        nativePlaceRank = (TextView)findViewById(R.id.native_place_rank);
        livePlaceLayout = findViewById(R.id.layout_live_place);
        livePlaceText = (TextView)findViewById(R.id.live_place);
        livePlaceRank = (TextView)findViewById(R.id.live_place_rank);
        tradeLayout = findViewById(R.id.layout_trade);
        tradeText = (TextView)findViewById(R.id.trade);
        tradeRank = (TextView)findViewById(R.id.trade_rank);
        educationLayout = findViewById(R.id.layout_education);
        educationText = (TextView)findViewById(R.id.education);
        educationRank = (TextView)findViewById(R.id.education_rank);
        nationLayout = findViewById(R.id.layout_nation);
        nationText = (TextView)findViewById(R.id.nation);
        nationRank = (TextView)findViewById(R.id.nation_rank);
        religeLayout = findViewById(R.id.layout_relige);
        religeText = (TextView)findViewById(R.id.relige);
        religeRank = (TextView)findViewById(R.id.relige_rank);
        knownLongLayout = findViewById(R.id.layout_known_long);
        knownLongText = (TextView)findViewById(R.id.known_long);
        knownLongRank = (TextView)findViewById(R.id.known_long_rank);
        relationLayout = findViewById(R.id.layout_relation);
        relationText = (TextView)findViewById(R.id.relation);
        relationRank = (TextView)findViewById(R.id.relation_rank);
        relateLayout = findViewById(R.id.layout_relate);
        relateText = (TextView)findViewById(R.id.relate);
        relateRank = (TextView)findViewById(R.id.relate_rank);
        //set option listeners
        freqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first five sections (frequency, close degree, period, level, group) open
                // their detail screen straight away; every row bound after them checks
                // DialogHelper.checkUserReady first.
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpFreqActivity.class);
            }
        });
        closeDegreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpCloseDegreeActivity.class);
            }
        });
        periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpPeriodActivity.class);
            }
        });
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpLevelActivity.class);
            }
        });
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpGroupActivity.class);
            }
        });
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkUserReady returns false the tap is dropped and no screen opens, and
                // any feedback in that case is left to DialogHelper; the same guard is copied into
                // each listener below, so a new gated row needs its own copy.
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpAgeActivity.class);
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpSexActivity.class);
            }
        });
        nativePlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpNativePlaceActivity.class);
            }
        });
        livePlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpLivePlaceActivity.class);
            }
        });
        tradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                // The trade row opens IpIndustryActivity, and its rank text in onDataRefresh comes
                // from IndustryStats.mostFrequentIndustry, so trade and industry name the same
                // section here.
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpIndustryActivity.class);
            }
        });
        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpEducationActivity.class);
            }
        });
        nationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpNationActivity.class);
            }
        });
        religeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpReligeActivity.class);
            }
        });
        knownLongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpKnowLongActivity.class);
            }
        });
        relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpRelationActivity.class);
            }
        });
        relateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(IpAnalyseActivity.this)) {
                    return;
                }
                IntentHelper.startClassActivity(IpAnalyseActivity.this, IpRelateActivity.class);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews follows super.onCreate because it reads titleBar and looks up views, which
        // must already be in place.
        super.onCreate(savedInstanceState);

        initViews();
        setRefreshParts(new int[]{1, 0});
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean isReallyResume) {
        // Answers true for both values of isReallyResume, so the base class is asked to refresh on
        // every resume, including returns from the detail screens opened by the rows.
        return true;
    }

    @Override
    public void onRightClick() {
        // The help page URL is built from the help_detail_url string resource formatted with 13,
        // and is shown in WebViewActivity with null as the second argument.
        WebViewActivity.launch(this, null, getString(R.string.help_detail_url, 13), true);
    }

    @Override
    public void onDataRefresh() {
        // All queries run as one task on the shared AppExecutors instance, with this activity as
        // the second argument. Views are never touched directly in this task; each change is
        // wrapped in ToastHelper.post. Sections are computed in the order total, freq, close
        // degree, period, level, group, age, relate, sex, native place, live place, industry,
        // education, nation, religion, known long, relation. Each posts as soon as its own data is
        // ready, so the screen fills in step by step.
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Read once and passed as the first format argument to every template below, so
                // each ip_analyse string resource must expect the colour string before its other
                // values.
                final String fgColor = getResources().getString(R.string.main_fg_color);
                final int personCount = dataStore.getPersonCount();
                // Percentages divide by at least 1, so an empty store shows 0% for each section.
                final int totalIp = Math.max(personCount, 1);
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // The total count, floored at 1, is also the divisor for every percentage
                        // in this refresh.
                        totalText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_total, fgColor, personCount)));
                    }
                });
                //freq
                final int freqCount = ContactHistory.getPersonCount();
                // Multiplying by 100 before dividing keeps integer precision but truncates: 7
                // contacted persons out of 30 gives 700 / 30 = 23, not 23.3. Every percentage in
                // this refresh follows the same rule.
                final int freqPercent = freqCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        freqText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_freq, fgColor, freqCount , freqPercent)));
                    }
                });
                //freq-ranking
                Map<String, Integer> personCountMap = ContactHistory.getPersonIdMaxContactCount(System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000);
                // The map holds contact counts since now minus 90 days, where the L suffix makes
                // 90 * 24 * 60 * 60 * 1000 = 7,776,000,000 a long, past the int limit of about 2.1
                // billion. A null or empty map means no ranking and the rank view is not touched.
                if (personCountMap != null && personCountMap.size() > 0) {
                    // Only the first key the map's iterator yields is read, so which person is
                    // shown depends on getPersonIdMaxContactCount putting the top person first or
                    // returning just one entry.
                    String personId = personCountMap.keySet().iterator().next();
                    Person p = dataStore.findPersonById(personId);
                    // An id with no matching Person skips the ranking without any message.
                    if (p != null) {
                        final String personName = p.getPersonName();
                        final int count = personCountMap.get(personId);
                        ToastHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                // This class only ever sets rank views to VISIBLE and never hides
                                // them, so a ranking shown on one refresh keeps its last text if a
                                // later refresh finds no data for it.
                                freqRank.setVisibility(View.VISIBLE);
                                freqRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_freq_rank, fgColor, personName, count)));
                            }
                        });
                    }
                }
                //closedegree
                final int closedegreeCount = ContactHistory.getPersonCountHasCloseDegree();
                final int closedegreePercent = closedegreeCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        closeDegreeText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_closedegree, fgColor, closedegreeCount, closedegreePercent)));
                    }
                });
                //closedegree-ranking
                final String pid = ContactHistoryStats.mostRecentlyContacted(ContactHistory.getPersonIdsHasCloseDegree());
                if (!TextUtils.isEmpty(pid)) {
                    final Person p = dataStore.findPersonById(pid);
                    if (p != null) {
                        ToastHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDegreeRank.setVisibility(View.VISIBLE);
                                // Unlike the other rankings, whose values are all gathered before
                                // posting, scorePercent(pid) is evaluated inside the posted
                                // runnable.
                                closeDegreeRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_closedegree_rank, fgColor, p.getPersonName(), ContactHistoryStats.scorePercent(pid))));
                            }
                        });
                    }
                }
                //period
                final int periodCount = dataStore.countContactRemindPersons();
                // The period count comes from dataStore.countContactRemindPersons and is divided
                // by the floored total like the others, e.g. 12 of 48 persons gives 1200 / 48 =
                // 25.
                final int periodPercent = periodCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        periodText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_period, fgColor, periodCount, periodPercent)));
                    }
                });
                //period-ranking
                final int[] periodRankData = dataStore.getTopPeriod();
                // getTopPeriod returns an int array whose elements 0 and 1 go to
                // ip_analyse_period_rank in that order; null skips the ranking.
                if (periodRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            periodRank.setVisibility(View.VISIBLE);
                            periodRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_period_rank, fgColor, periodRankData[0], periodRankData[1])));
                        }
                    });
                }
                //level
                final int levelCount = dataStore.getLevelPersonCount();
                final int levelPercent = levelCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        levelText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_level, fgColor, levelCount, levelPercent)));
                    }
                });
                //level-ranking
                final Object[] levelRankData = dataStore.getTopLevel();
                // The dataStore ranking arrays are Object[] with two slots; here both must hold
                // Integer, and a different type throws ClassCastException inside the posted
                // runnable rather than in the background task.
                if (levelRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            levelRank.setVisibility(View.VISIBLE);
                            levelRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_level_rank, fgColor, (Integer) levelRankData[0], (Integer) levelRankData[1])));
                        }
                    });
                }
                //group
                final int groupNumber = dataStore.getGroupCount();
                // The group number and the count of persons in groups are both shown, but only the
                // person count enters the percentage: 40 grouped persons out of 120 gives 4000 /
                // 120 = 33, however many groups there are.
                final int groupPersonCount = dataStore.countDistinctGroupedPersons();
                final int groupPercent = groupPersonCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        groupText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_group, fgColor, groupNumber, groupPersonCount, groupPercent)));
                    }
                });
                //group-ranking
                final Object[] groupRankData = dataStore.getTopGroup();
                if (groupRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            groupRank.setVisibility(View.VISIBLE);
                            // Slot 0 is cast to String here, unlike the level and period rankings
                            // whose first values are numbers.
                            groupRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_group_rank, fgColor, (String)groupRankData[0], (Integer)groupRankData[1])));
                        }
                    });
                }
                //age
                final int ageCount = dataStore.getAgePersonCount();
                // Same truncating percentage rule: 5 persons with an age out of 8 gives 500 / 8 =
                // 62.
                final int agePercent = ageCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        ageText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_age, fgColor, ageCount, agePercent)));
                    }
                });
                //age-ranking
                final List<Person> pl1 = dataStore.getPersonsByAge(true, 1);
                // getPersonsByAge(true, 1) feeds the oldest template and getPersonsByAge(false, 1)
                // the youngest; only element 0 of each list is read, and a null or empty list
                // leaves that rank view untouched.
                if (pl1 != null && pl1.size() > 0) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            ageMaxRank.setVisibility(View.VISIBLE);
                            // getPersonName and age() run inside the posted runnable on the Person
                            // taken from the list.
                            ageMaxRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_age_rank_oldest, fgColor, pl1.get(0).getPersonName(), pl1.get(0).age())));
                        }
                    });
                }
                final List<Person> pl2 = dataStore.getPersonsByAge(false, 1);
                if (pl2 != null && pl2.size() > 0) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            ageMinRank.setVisibility(View.VISIBLE);
                            ageMinRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_age_rank_youngest, fgColor, pl2.get(0).getPersonName(), pl2.get(0).age())));
                        }
                    });
                }
                //relate
                final int relateCount = dataStore.getRelatePersonCount();
                // Relate is computed here, between age and sex, although its row is bound last in
                // initViews; the compute order decides when each section's text appears, not where
                // it sits on screen.
                final int relatePercent = relateCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        relateText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_relate, fgColor, relateCount, relatePercent)));
                    }
                });
                //relate-ranking
                final Object[] relateRankData = dataStore.getTopRelate();
                if (relateRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            relateRank.setVisibility(View.VISIBLE);
                            // getRelateText turns the slot 0 code into a label.
                            // ip_analyse_count_rank is shared by the relate, native place, live
                            // place, industry, nation and religion rankings, each passing fgColor,
                            // a label and a count.
                            relateRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_count_rank, fgColor, Person.getRelateText((Integer) relateRankData[0]), (Integer)relateRankData[1])));
                        }
                    });
                }
                //sex
                final int sexCount = dataStore.getSexPersonCount();
                final int sexPercent = sexCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        sexText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_sex, fgColor, sexCount, sexPercent)));
                    }
                });
                //sex-ranking
                final Object[] sexRankData = dataStore.getTopSex();
                if (sexRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            sexRank.setVisibility(View.VISIBLE);
                            // The divisor here is sexCount, the number of persons with a sex set,
                            // not totalIp, and it is not floored at 1. Example: 4 of 7 gives 400 /
                            // 7 = 57; 101 of 201 gives 10100 / 201 = 50.
                            int per = (int)sexRankData[1] * 100 / sexCount;
                            // Only an integer result of exactly 50 takes the even message, which
                            // needs just fgColor: 3 of 6 gives 50, and because of truncation 101
                            // of 201 also does, though the counts differ by one.
                            if (per == 50) {
                                sexRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_sex_rank_equal, fgColor)));
                            } else {
                                // Otherwise the leading sex label from getSexText is shown with
                                // its raw count and the truncated share, e.g. 4 of 7 shows 57.
                                sexRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_sex_rank, fgColor, Person.getSexText((Integer)sexRankData[0]), (int)sexRankData[1], per)));
                            }
                        }
                    });
                }
                //nativePlace
                final int nativeplaceCount = dataStore.getNativePlacePersonCount();
                final int nativeplacePercent = nativeplaceCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        nativePlaceText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_native_place, fgColor, nativeplaceCount, nativeplacePercent)));
                    }
                });
                //nativePlace-ranking
                IndustryStats industryStats = new IndustryStats(IpAnalyseActivity.this);
                Object[] nativePlaceRankIndustryStats = industryStats.mostFrequentCategory(dataStore.getNativePlaces());
                if (nativePlaceRankIndustryStats != null) {
                    // Both slots are unpacked before posting, so a wrong slot type fails here in
                    // the background task, and the runnable only captures a String and an int.
                    final String place = (String)nativePlaceRankIndustryStats[0];
                    final int count = (Integer)nativePlaceRankIndustryStats[1];
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            nativePlaceRank.setVisibility(View.VISIBLE);
                            nativePlaceRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_count_rank, fgColor, place, count)));
                        }
                    });
                }
                //livePlace
                final int livePlaceCount = dataStore.getLivePlacePersonCount();
                final int livePlacePercent = livePlaceCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        livePlaceText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_live_place, fgColor, livePlaceCount, livePlacePercent)));
                    }
                });
                //livePlace-ranking
                Object[] livePlaceRankIndustryStats = industryStats.mostFrequentCategory(dataStore.getLivePlaces());
                // Same two-slot shape and null rule as the native place ranking, using the
                // collection from getLivePlaces.
                if (livePlaceRankIndustryStats != null) {
                    final String place = (String)livePlaceRankIndustryStats[0];
                    final int count = (Integer)livePlaceRankIndustryStats[1];
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            livePlaceRank.setVisibility(View.VISIBLE);
                            livePlaceRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_count_rank, fgColor, place, count)));
                        }
                    });
                }
                //industry
                final int tradeCount = dataStore.getTradePersonCount();
                final int tradePercent = tradeCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        tradeText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_trade, fgColor, tradeCount, tradePercent)));
                    }
                });
                //industry-ranking
                final Object[] tradeRankIndustryStats = industryStats.mostFrequentIndustry();
                // mostFrequentIndustry returns an index in slot 0 that picks the label from the
                // arr_industry string array. The lookup happens inside the posted runnable, so the
                // index must lie within that array's range.
                if (tradeRankIndustryStats != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            tradeRank.setVisibility(View.VISIBLE);
                            tradeRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_count_rank, fgColor, getResources().getStringArray(R.array.arr_industry)[(int)tradeRankIndustryStats[0]], (int)tradeRankIndustryStats[1])));
                        }
                    });
                }
                //education
                final int educationCount = dataStore.getEducationPersonCount();
                final int educationPercent = educationCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        educationText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_education, fgColor, educationCount, educationPercent)));
                    }
                });
                //education-ranking
                final Object[] educationRankData = dataStore.getTopEducation();
                // The slot 0 code is turned into a label by Person.getEduText and shown with its
                // own education_rank template rather than the shared count template.
                if (educationRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            educationRank.setVisibility(View.VISIBLE);
                            educationRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_education_rank, fgColor, Person.getEduText((Integer) educationRankData[0]), (Integer)educationRankData[1])));
                        }
                    });
                }
                //nation
                final int nationCount = dataStore.getNationPersonCount();
                final int nationPercent = nationCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        nationText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_nation, fgColor, nationCount, nationPercent)));
                    }
                });
                //nation-ranking
                final Object[] nationRankData = dataStore.getTopNation();
                // The slot 0 code becomes a label through Person.getNationText; null data skips
                // the ranking as elsewhere.
                if (nationRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            nationRank.setVisibility(View.VISIBLE);
                            nationRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_count_rank, fgColor, Person.getNationText((Integer)nationRankData[0]), (Integer)nationRankData[1])));
                        }
                    });
                }
                //relige
                final int religeCount = dataStore.getReligePersonCount();
                final int religePercent = religeCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        religeText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_relige, fgColor, religeCount, religePercent)));
                    }
                });
                //relige-ranking
                final Object[] religeRankData = dataStore.getTopRelige();
                // The slot 0 code becomes a label through Person.getReligeText, shown with the
                // shared count template.
                if (religeRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            religeRank.setVisibility(View.VISIBLE);
                            religeRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_count_rank, fgColor, Person.getReligeText((Integer)religeRankData[0]), (Integer)religeRankData[1])));
                        }
                    });
                }
                //knownLong
                final int knownLongCount = dataStore.getKnownLongPersonCount();
                final int knownLongPercent = knownLongCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        knownLongText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_known_long, fgColor, knownLongCount, knownLongPercent)));
                    }
                });
                //knownLong-ranking
                final Person p = dataStore.getLongestKnownPerson();
                // getLongestKnownPerson returns one Person or null; null skips the ranking.
                if (p != null) {
                    // The age text is built here in the background task, so only the finished
                    // String crosses into the posted runnable. This local ageText hides the
                    // ageText TextView field within this if block, so that view must be reached
                    // through IpAnalyseActivity.this there.
                    final String ageText = DateFormatUtils.getAgeText(p.getWhenKnow());
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            knownLongRank.setVisibility(View.VISIBLE);
                            knownLongRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_known_long_rank, fgColor, p.getPersonName(), ageText)));
                        }
                    });
                }
                //relation
                final int relationCount = dataStore.getRelationPersonCount();
                // Same truncating rule, e.g. 9 persons with a relation out of 40 gives 900 / 40 =
                // 22.
                final int relationPercent = relationCount * 100 / totalIp;
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        relationText.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_relation, fgColor, relationCount, relationPercent)));
                    }
                });
                //relation-ranking
                final Object[] relationRankData = dataStore.getTopRelation();
                // Slot 0 goes to the template as a plain Object with no cast, so the format
                // specifier in ip_analyse_relation_rank must fit whatever type getTopRelation
                // stores there; slot 1 is cast to int.
                if (relationRankData != null) {
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            relationRank.setVisibility(View.VISIBLE);
                            relationRank.setText(Html.fromHtml(getResources().getString(R.string.ip_analyse_relation_rank, fgColor, relationRankData[0], (int)relationRankData[1])));
                        }
                    });
                }
            }
        }, this);
    }
}
