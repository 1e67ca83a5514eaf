/*
 * Shows comics for one subject in a three-page ViewPager, each page a ComicFilterFragment built
 * with its own query parameters. onCreate must call loadClicksInfo before initViews, because the
 * pages and title are built from the intent extras it reads. A RadioGroup and the pager are linked
 * through the two listener objects, and moveIndicator slides a highlight view under the chosen
 * tab. loadData sends a first-page filter request, and onStatUploaded hands a non-empty result to
 * every page. No network, a failed request, a non-"200" code, an empty list or any parse exception
 * all end in the error state, whose retry button calls loadData again.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.adapter.GenericFragmentPagerAdapter;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.blog.ComicFilterFragment;
import com.belvitia.blog.LazyLoadFragment;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.MultiStateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity用于 分类各种类型的漫画
 */
public class ThemeComicListActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private TextView titleView, checkRadioBackground;
    private MultiStateView stateView;
    ViewPager viewPager;
    RadioGroup selectGroup;
    int indicatorWidth;
    /**
     * Holds the pages in tab order; index i here matches pager position i, which onStatUploaded
     * relies on when it flags the current page.
     */
    private List<LazyLoadFragment<List<VisitBookModel>>> pages = new ArrayList<LazyLoadFragment<List<VisitBookModel>>>(3);
    private GenericFragmentPagerAdapter<List<VisitBookModel>> pagerAdapter;
    private String keyword, title, type;
    private boolean showTopIcon;
    private ImageView searchButton;

    /**
     * Created at field initialization with this activity passed in, so both exist before initViews
     * registers them.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new ThemeComicRadioListener(this);
    ViewPager.OnPageChangeListener pageChangeListener = new ThemeComicPageChangeListener(this);

    /**
     * Values for the "sort" parameter: the first page uses ALT_SORT, the second and third use
     * DEFAULT_SORT, and loadData uses DEFAULT_SORT.
     */
    private static final String DEFAULT_SORT = "0", ALT_SORT = "1";
    private static final String PROGRESS_ALL = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_comiclist);

        loadClicksInfo();
        initViews();
    }

    private void initViews() {
        // Each page gets its own map so that one page's parameters never reach another; only the
        // third also sets "progresstype".
        Map<String, String> hotParams = new HashMap<String, String>(2);
        hotParams.put("subject", keyword);
        hotParams.put("sort", ALT_SORT);
        Map<String, String> timeParams = new HashMap<String, String>(2);
        timeParams.put("subject", keyword);
        timeParams.put("sort", DEFAULT_SORT);
        Map<String, String> endParams = new HashMap<String, String>(3);
        endParams.put("subject", keyword);
        endParams.put("progresstype", PROGRESS_ALL);
        endParams.put("sort", DEFAULT_SORT);

        pages.add(ComicFilterFragment.newInstance(type, showTopIcon, hotParams));
        pages.add(ComicFilterFragment.newInstance(type, showTopIcon, timeParams));
        pages.add(ComicFilterFragment.newInstance(type, showTopIcon, endParams));
        backButton = (Button) findViewById(R.id.themeComicList_back);
        titleView = (TextView) findViewById(R.id.themeComicList_title);
        searchButton = (ImageView) findViewById(R.id.themeComicList_search);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.themeComicList_viewPager);
        stateView = (MultiStateView) findViewById(R.id.themeComicList_stateview);

        // A limit of 3 is at least the page count minus one, so the pager keeps all three
        // fragments alive instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new GenericFragmentPagerAdapter<List<VisitBookModel>>(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        checkRadioBackground = (TextView) findViewById(R.id.themeComicList_checkRadioBg);
        selectGroup = (RadioGroup) findViewById(R.id.themeComicList_SelectGroup);
        selectGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Checking the default tab here runs the listener set on the line above, since
        // RadioGroup.check notifies its listener when the selection changes.
        selectGroup.check(R.id.themeComicList_Select_Comoon);
        titleView.setText(title);
    }

    public void loadClicksInfo() {
        Intent intent = getIntent();
        // Without an intent the fields stay null and showTopIcon stays false, and the pages are
        // then built with those values.
        if (intent != null) {
            keyword = intent.getStringExtra("keyword");
            title = intent.getStringExtra("tittle");
            type = intent.getStringExtra("type");
            showTopIcon = intent.getBooleanExtra("showTopIcon", false);
        }
    }

    public void loadData() {
        // A request already in flight shows the loading view, so a second tap on retry returns
        // here instead of sending a duplicate request.
        if (stateView.isLoadingView()) {
            return;
        }
        stateView.setViewState(MultiStateView.ViewState.LOADING);

        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();

            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("subject", keyword);
                jsonobj.put("sort", DEFAULT_SORT);
                jsonobj.put("pageno", "1");
                jsonobj.put("pagesize", "10");
                jsonobj.put("apptype", "5");
                jsonobj.put("channel", ChannelUtils.getChannel(this));
                jsonobj.put("appversionno", AppUtils.getVersionName(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the first page of ten items is requested; the reply is handled in
            // onStatUploaded or onRequestFailed.
            requestEncryptedPost("http://api.comics.example/comic_v2/comicsfilterlist_v2", jsonobj.toString(), false, -1);
        } else {
            showErrorState();
        }
    }

    @Override
    protected void onRequestFailed(Throwable error, String content, int reqId, String params) {
        super.onRequestFailed(error, content, reqId, params);
        showErrorState();
    }

    @Override
    protected void onStatUploaded(String content, int reqId) {
        super.onStatUploaded(content, reqId);

        try {
            String code = CommonUtils.getJsonValue(content, "code");
            if ("200".equals(code)) {
                List<VisitBookModel> books = null;
                String info = CommonUtils.getJsonValue(content, "info");
                Type listType = new VisitBookListTypeToken(this).getType();
                books = JsonUtils.fromJson(CommonUtils.getJsonValue(info, "comicsList"), listType);

                if (books != null && books.size() > 0) {
                    // The pager position is read once so that exactly the page being shown gets
                    // true as the second argument; with position 1, pages 0 and 2 get false.
                    int currentIndex = viewPager.getCurrentItem();
                    checkRadioBackground.setVisibility(View.VISIBLE);
                    selectGroup.setVisibility(View.VISIBLE);
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    for (int i = 0; i < pages.size(); i++) {
                        pages.get(i).requirementInitFinished(books, currentIndex == i);
                    }
                    // Returning here skips the error state below, which every other outcome in
                    // this method reaches.
                    return;
                }
            }
        } catch (Exception ex) {
            // a malformed response falls through to the error state
        }

        showErrorState();
    }

    public void showErrorState() {
        stateView.setViewState(MultiStateView.ViewState.ERROR);
        // The listeners are set on views inside the error layout each time it is shown, so the
        // retry and settings buttons respond after the state switch.
        stateView.findViewById(R.id.netError_repeat).setOnClickListener(this);
        stateView.findViewById(R.id.netError_toSetting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.themeComicList_back:
                finish();
                overridePendingTransition(0, R.anim.alpha_translate_left_to_right);
                break;
            case R.id.themeComicList_search:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(0, R.anim.alpha_translate_right_to_left);
                break;
            case R.id.netError_repeat:
                loadData();
                break;
            case R.id.netError_toSetting:
                NetworkSettingsUtils.openNetworkSettings(this);
                break;
        }
    }

    public void moveIndicator(int position, int moreMarginLeft) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkRadioBackground.getLayoutParams();
        // The screen is split into sixths, and each position maps to the centre of its third at an
        // odd sixth (1, 3, 5). Half the indicator's measured width is then subtracted to centre it
        // there. With screenWidth 1080, a 120-pixel indicator and position 1: 3 * 180 - 60 = 480,
        // plus moreMarginLeft.
        layoutParams.leftMargin = (position * 2 + 1) * (screenWidth / 6) - checkRadioBackground.getMeasuredWidth() / 2 + moreMarginLeft;
        checkRadioBackground.setLayoutParams(layoutParams);
    }
}
