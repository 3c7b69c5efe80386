/*
 * Shows the information screen: a sliding top panel with a recommendation image slider, a header
 * search bar, a city label, and a radio group that swaps an activities fragment and a dynamics
 * fragment into the info_content container. onCreate builds and opens the panel, which also starts
 * the recommendation request, then wires search and views, resolves the city, shows the dynamics
 * fragment and schedules the panel to close after three seconds. City choice returns from
 * CityListActivity under request code 1002, goes through valideCity and ends in an
 * "intent_action_change_city" broadcast. A location fix can also offer a switch. The static geo
 * field and the shared handler carry state between these callbacks.
 */
package com.alreno.HappyFishing.activity.information;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.activity.comm.CityListActivity;
import com.alreno.HappyFishing.activity.comm.SearchListActivity;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionDetailsActivity;
import com.alreno.HappyFishing.fragment.information.InfoActFragment;
import com.alreno.HappyFishing.fragment.information.InfoDynamicFragment;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.provide.IRecommendContentProvide;
import com.alreno.HappyFishing.provide.impl.RecommendContentProvideImpl;
import com.alreno.HappyFishing.widget.ButtonSearchBar;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.LeheAlert;
import com.alreno.comm.widget.Panel;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class InformationActivity extends BaseFragmentActivity {
    private static final String tag = InformationActivity.class.getSimpleName();

    private RadioGroup info_RadioGroup;
    /**
     * btn1 is the activities tab and btn2 the dynamics tab; their checked state also decides the
     * search type sent to SearchListActivity.
     */
    private RadioButton InfoRodio_btn1, InfoRodio_btn2;   //活动和动态

    /**
     * Overwritten on every showFragment call, before the transaction is committed.
     */
    private Fragment currentFragment; // 全局变量，当前展示的Fragment

    private TextView cityTextView;

    /**
     * Set from each location fix, even when the user declines the switch prompt, so it can differ
     * from the label text; stays null until the first fix with a city.
     */
    private String city;
    /**
     * Static, so it outlives this activity instance and is shared by later ones; until the first
     * location callback it is null, and InfoActFragment.getInstance then receives null.
     */
    private static Geo geo = null;

    private ButtonSearchBar searchBar;

    /**
     * Kept index-aligned with recommends: the slider reports a position in images, and the click
     * handlers use that same position to read recommends.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<Object> recommends = new ArrayList<Object>();

    /**
     * Created during field initialisation, so it posts to the thread that builds the activity;
     * every delayed runnable here goes through it and is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    private Panel topPanel;

    /**
     * The null check covers only the panel; the slider is stopped in every case, so
     * imageViewPageUtil must already exist.
     */
    private void closeTopPanel() {
        if (topPanel != null)
            topPanel.setOpen(false, true);

        imageViewPageUtil.stopSliderImageGallery();
    }

    private void openTopPanel() {
        if (topPanel != null)
            topPanel.setOpen(true, true);

        imageViewPageUtil.startSliderImagaeGallery();
    }

    /**
     * The listener ties the slider to the panel state, so images auto-advance only while the panel
     * is open; loadRecommend is started here, before the rest of onCreate wires the views.
     */
    private void initPanel() {
        topPanel = (Panel) findViewById(R.id.topPanel);
        topPanel.setOnPanelListener(new Panel.OnPanelListener() {

            @Override
            public void onPanelOpened(Panel panel) {
                imageViewPageUtil.startSliderImagaeGallery();
            }

            @Override
            public void onPanelClosed(Panel panel) {
                imageViewPageUtil.stopSliderImageGallery();
            }
        });

        loadRecommend();
    }

    /**
     * Opens the city list with the given city marked as current; the city may be null.
     */
    private void chanageCity(String city) {
        CityListActivity.launch(InformationActivity.this, city);
    }

    /**
     * With no saved selection the user is sent straight to the city list, seeded with
     * key_current_city, and location is not started on this path; with a saved city the label
     * shows it and location runs to compare against it.
     */
    private void initCurrentCity() {
        String oldCity = SystemPreferences.getString("key_selected_city", null);
        if (TextUtils.isEmpty(oldCity)) {
            final String currentCity = SystemPreferences.getString("key_current_city", null);
            chanageCity(currentCity);
        } else {
            cityTextView.setText(oldCity);
            startLocation();
        }
    }

    /**
     * @Description: 启动定位服务，开始定位
     */
    private void startLocation() {
        // The callback stores geo statically even when it is null. If the located city equals the
        // saved selection, the application geo and city are updated silently. Otherwise the user
        // is asked. For example, saved "A" and located "B" shows the prompt; declining leaves the
        // label on "A" while the city field already holds "B".
        startLocation(new LocationListener() {

            @Override
            public void onLocationChanged(Geo geo) {
                InformationActivity.geo = geo;
                String oldCity = SystemPreferences.getString("key_selected_city", null);
                if (geo != null) {
                    HappyFishingApplication.getInstance_2().setCurrentGeo(geo);
                    city = geo.getCity();
                    if (!TextUtils.isEmpty(city)) {
                        if (city.equals(oldCity)) {
                            HappyFishingApplication.getInstance_2().setCurrentGeo(geo);
                            HappyFishingApplication.getInstance_2().userChangeCity(geo);
                        } else {
                            LeheAlert.showAlert(InformationActivity.this, -1,
                                    "定位显示你在" + geo.getCity() + "，是否切换到当前城市？",
                                    "提示",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HappyFishingApplication.getInstance_2().userChangeCity(geo);
                                            cityTextView.setText(geo.getCity());
                                            // Confirming updates the application city and the
                                            // label, then broadcasts so other screens reload for
                                            // the new city.
                                            chanageCity();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        }
                    }
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity);

        // The panel opens immediately on creation; the recommendation request was already started
        // inside initPanel.
        initPanel();
        openTopPanel();

        initHeaderSearch();
        // initView must run before initCurrentCity, which writes to cityTextView; reversing them
        // would hit a null view.
        initView();
        initCurrentCity();

        // The container is still empty here, so this first fragment is not added to the back
        // stack.
        InfoDynamicFragment infoDynamicFragment = InfoDynamicFragment.getInstance();
        showFragment(infoDynamicFragment, "dyn");

        // Closes the panel 3000 ms after creation; if the activity is destroyed sooner, onDestroy
        // removes this runnable.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                closeTopPanel();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the slider, then drops every pending runnable so the auto-close and the button
        // re-enable tasks cannot touch views after destruction.
        closeTopPanel();
        handler.removeCallbacksAndMessages(null);
    }

    private void initHeaderSearch() {
        initHeadView();
        searchBar = (ButtonSearchBar) findViewById(R.id.button_search_bar);
        searchBar.setBackgroundResource(R.color.transparent);
        searchBar.setHint(R.string.information_srarch_hint);
        searchBar.setButtonSearchBarListener(new ButtonSearchBar.ButtonSearchBarListener() {

            @Override
            public void onSearchRequested(String query) {
                Logger.i(tag, query);
                // Type 0 means activities and 1 dynamics; if neither button is checked, the
                // defaults of type 0 and an empty hint are sent. The typed query is only logged,
                // not forwarded.
                int type = 0;
                String hint = "";
                if (InfoRodio_btn1.isChecked()) {
                    type = 0;
                    hint = "请输入活动标题";
                } else if (InfoRodio_btn2.isChecked()) {
                    type = 1;
                    hint = "请输入动态标题";
                }

                SearchListActivity.launch(InformationActivity.this, type, hint);
            }

            @Override
            public void onSearchRequested() {
                // The no-argument form forwards null, which takes the same path.
                onSearchRequested(null);
            }
        });

        headerView.setRightImageButtonVisibility(View.GONE);

    }

    private void initView() {

        InfoRodio_btn1 = (RadioButton) findViewById(R.id.InfoRodio_btn1);
        InfoRodio_btn2 = (RadioButton) findViewById(R.id.InfoRodio_btn2);
        info_RadioGroup = (RadioGroup) findViewById(R.id.info_RadioGroup);

        info_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch builds a fresh fragment through getInstance, replaces the container,
                // and makes the tapped button unclickable for 1000 ms so rapid taps cannot stack
                // transactions.
                switch (checkedId) {

                    case R.id.InfoRodio_btn1://活动
                        InfoActFragment fragment = InfoActFragment.getInstance(geo);
                        showFragment(fragment, "act");
                        InfoRodio_btn1.setClickable(false);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                InfoRodio_btn1.setClickable(true);
                            }
                        }, 1 * 1000);
                        break;

                    case R.id.InfoRodio_btn2://动态
                        showFragment(InfoDynamicFragment.getInstance(), "dyn");
                        InfoRodio_btn2.setClickable(false);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                InfoRodio_btn2.setClickable(true);
                            }
                        }, 1 * 1000);
                        break;

                    default:
                        break;
                }
            }
        });

        cityTextView = (TextView) findViewById(R.id.city_name);
        cityTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the last located city, not the label text, as the list's current city.
                chanageCity(city);
            }
        });
    }

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment details, String tag) {
        // With a null fragment nothing is replaced, but the transaction may still be pushed to the
        // back stack and committed.
        currentFragment = details;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (details != null) {
            transaction.replace(R.id.info_content, details);
        }
        // Every switch after the first fragment goes on the back stack, so Back steps through
        // earlier tabs before leaving.
        if (fm.findFragmentById(R.id.info_content) != null) {
            transaction.addToBackStack(null);
        }
        // Allowing state loss lets a switch go through even after onSaveInstanceState, at the cost
        // that the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i(tag, "==onSaveInstanceState==");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // City list result: a cancelled pick gives a null city, which valideCity still handles.
        if (requestCode == 1002) {
            String city = null;
            if (resultCode == RESULT_OK) {
                city = data.getStringExtra("city");
            }
            valideCity(city);
        } else if (requestCode == 20001) {
            if (resultCode == RESULT_OK) {
                String keyword = data.getStringExtra("keyword");
                boolean isHistory = data.getBooleanExtra("isHisotry", false);
                // The authority string must match the declared suggestions provider, or the
                // queries go to no provider.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "alreno.searchinfomaction", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);

                if (keyword.equals("清空搜索记录")) {
                    suggestions.clearHistory();
                } else {
                    if (!isHistory) {
                        suggestions.saveRecentQuery(keyword, null);
                    }
                    HappyFishingApplication.getInstance_2().setClearAnimation(false);
                }
            }
        }
    }

    /**
     * @Description: 验证城市是否有效且和之前选择城市不同,否则弹出城市列表
     */
    private void valideCity(String city) {
        // Example: saved city "X" and a cancelled pick (null) does nothing, so the old city stays;
        // nothing saved and nothing picked reopens the list to force a choice; a picked city equal
        // to the saved one also does nothing.
        String oldCity = SystemPreferences.getString("key_selected_city");
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(oldCity)) {
            CityListActivity.launch(InformationActivity.this, null);
        } else if (!TextUtils.isEmpty(city) && !city.equals(oldCity)) {
            cityTextView.setText(city);
            HappyFishingApplication.getInstance_2().userChangeCity(city);
            chanageCity();
        }
    }

    /**
     * The broadcast carries no extras, so receivers must read the new city from the application
     * state.
     */
    private void chanageCity() {
        Intent intent2 = new Intent();
        intent2.setAction("intent_action_change_city");
        sendBroadcast(intent2);
        Logger.i(tag, "发送广播了==========>各位准备接收");
    }

    /**
     * The start, finish and failure callbacks are empty, so a failed request leaves the slider
     * without images and shows no message.
     */
    private void loadRecommend() {
        IRecommendContentProvide recommendProvide = new RecommendContentProvideImpl(this);

        recommendProvide.getTopRecommend(new LeheContentProvideHandler.ILeheContentResponseProvide() {

            @Override
            public void onContentSuccess(Object value) {
                if (value != null) {
                    // Unchecked cast: the provider's value is assumed to be an ArrayList of
                    // recommendation objects.
                    recommends = (ArrayList<Object>) value;
                    if (images == null)
                        images = new ArrayList<String>();
                    images.clear();
                    for (Object object : recommends) {
                        if (object instanceof Activities) {
                            images.add(((Activities) object).getThumbUrl());
                        } else if (object instanceof Race) {
                            images.add(((Race) object).getThumbUrl());
                        } else if (object instanceof Bulk) {
                            // Group-buy items supply their image through getTuanImageUri rather
                            // than a thumbnail URL.
                            images.add(((Bulk) object).getTuanImageUri());
                        }
                    }
                    // Each image is sized to the full screen width and the gallery height from
                    // dimens.
                    ImageSize imageSize = new ImageSize(HappyFishingApplication.getInstance_2().getScreenWidth(), getResources().getDimensionPixelSize(R.dimen.information_gallery_height));
                    imageViewPageUtil.initImageGallery(images, false, true, imageSize);
                    imageViewPageUtil.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {

                        @Override
                        public void onItemClick(int position, ImagePagerAdapter pagerAdapter) {
                            // The slider position indexes recommends directly, relying on the
                            // alignment with images built above.
                            Object object = recommends.get(position);
                            if (object instanceof Activities) {
                                ActivitiesDetailActivity.launch(InformationActivity.this, (Activities) object);
                            } else if (object instanceof Race) {
                                Race race = (Race) object;
                                UserInfoCompetitionDetailsActivity.lunch(InformationActivity.this, race.getRaceId());
                            } else if (object instanceof Bulk) {
                                Bulk bulk = (Bulk) object;
                                if (bulk != null) {
                                    BulkDetailsFragmentActivity.launch(InformationActivity.this, (Bulk) bulk);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentFinish() {

            }

            @Override
            public void onContentFailre(String message) {

            }
        });
    }

    /**
     * Runs on a background thread to fetch the recommendation list for a city, then on the main
     * thread builds the same slider as loadRecommend. It differs in covering only Activities and
     * Race and passing false as the third gallery flag. As an inner class it holds a reference to
     * this activity.
     */
    public class RecommendAsyncTask extends AsyncTask<String, Void, ArrayList<Object>> {
        private IRecommendContentProvide contentProvide;
        private Context context;

        public RecommendAsyncTask(Context context) {
            this.context = context;
            contentProvide = new RecommendContentProvideImpl(context);
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            // The city must be passed as the first execute argument; calling execute with no
            // arguments throws here.
            String city = params[0];

            return contentProvide.getRecommendList(city);
        }

        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            // Runs on the main thread; a null result keeps whatever gallery was shown before.
            Logger.i(tag, "recommend:" + result);
            if (result != null) {
                recommends = result;
                if (images == null)
                    images = new ArrayList<String>();
                images.clear();
                for (Object object : recommends) {
                    if (object instanceof Activities) {
                        images.add(((Activities) object).getThumbUrl());
                    } else if (object instanceof Race) {
                        images.add(((Race) object).getThumbUrl());
                    }
                }

                ImageSize imageSize = new ImageSize(HappyFishingApplication.getInstance_2().getScreenWidth(), getResources().getDimensionPixelSize(R.dimen.information_gallery_height));
                imageViewPageUtil.initImageGallery(images, false, false, imageSize);
                imageViewPageUtil.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {

                    @Override
                    public void onItemClick(int position, ImagePagerAdapter pagerAdapter) {
                        Object object = recommends.get(position);
                        if (object instanceof Activities) {
                            ActivitiesDetailActivity.launch(context, (Activities) object);
                        } else if (object instanceof Race) {
                            Race race = (Race) object;
                            // Casts the constructor's context to Activity, so the task must be
                            // created with an Activity.
                            UserInfoCompetitionDetailsActivity.lunch((Activity) context, race.getRaceId());
                        }
                    }
                });
                super.onPostExecute(result);
            }
        }
    }
}
