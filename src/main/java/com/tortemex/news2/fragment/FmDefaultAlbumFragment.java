/*
 * Shows the detail screen of an audio album: cover, an updating or finished badge, title, author,
 * play count, price, and subscribe, buy and download buttons, with a two-page pager for the
 * description and the episode list below. The album data comes from the arguments in onCreate or
 * later through setAudioDetail. initViews binds the views and calls refreshData, which paints
 * everything from audioDetail and rebuilds the pages. Subscription state is read from
 * SubscriptionManager each time it is needed. Collection state is cached in the collected field
 * and changes only when a collection request reports success.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FMPurchaseActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.UniversalViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragment;

import unnamed.ShareDialog;
import unnamed.CollectionManager;
import unnamed.ImageViewUtil;
import unnamed.SubscriptionManager;
import unnamed.UserSession;
import unnamed.HintToast;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.NetworkUtil;
import unnamed.ImageUrlUtil;
import unnamed.LogUtil;
import unnamed.ToastUtil;

/**
 * One onClick serves every registered view and dispatches on the view id; the top bar's back and
 * share buttons go through their own listener instead.
 */
@NBSInstrumented
public class FmDefaultAlbumFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds all data the screen shows; it stays null until arguments or setAudioDetail supply it,
     * and refreshData does nothing while it is null.
     */
    private AudioDetailItem audioDetail;
    /**
     * Referrer id read from the arguments; it is sent as the ref attribute when adding a
     * collection and is passed to the download screen.
     */
    private String referrerId;

    private IfengTop topBar;
    private ImageView coverImage;
    private View updatingBadge;
    private View finishedBadge;
    private TextView titleView;
    private TextView authorView;
    private TextView playNumView;
    private TextView priceView;
    private View subscribeWrapper;
    private TextView subscribedText;
    private TextView unsubscribedText;
    private View buyWrapper;
    private TextView buyText;
    private View downloadWrapper;

    private UniversalViewPager viewPager;
    private SlidingTabLayout tabLayout = null;
    private AlbumPagerAdapter pagerAdapter;
    /**
     * The length of this array fixes the page count at two. Index 0 is the description page and
     * index 1 the episode list; getItem and the tab view builder both depend on this order.
     */
    private String[] tabTitles = {"简介", "节目"};

    /**
     * Cached collection state; it decides whether a collect click adds or removes the album, and
     * it is handed to the share panel.
     */
    private boolean collected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Both keys may be absent; the fields then stay null until setAudioDetail is called.
            audioDetail = (AudioDetailItem) arguments.getSerializable("fm.program.content");
            referrerId = arguments.getString("ifeng.page.attribute.id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.item_default_fm_program_detail, container, false);
        initViews(root);
        return root;
    }

    /**
     * refreshData writes straight to the views, so this should be called only after onCreateView
     * has bound them.
     */
    public void setAudioDetail(AudioDetailItem detail) {
        this.audioDetail = detail;
        refreshData();
    }

    private void initViews(View root) {
        coverImage = (ImageView) root.findViewById(R.id.fm_album_info_img);
        updatingBadge = root.findViewById(R.id.fm_album_update);
        finishedBadge = root.findViewById(R.id.fm_album_end);
        titleView = (TextView) root.findViewById(R.id.fm_album_info_title);
        authorView = (TextView) root.findViewById(R.id.fm_album_info_author);
        playNumView = (TextView) root.findViewById(R.id.fm_album_info_playnum);
        priceView = (TextView) root.findViewById(R.id.fm_album_info_price);
        subscribeWrapper = root.findViewById(R.id.fm_album_info_sub_wrapper);
        subscribedText = (TextView) root.findViewById(R.id.fm_album_info_sub);
        unsubscribedText = (TextView) root.findViewById(R.id.fm_album_info_unsub);
        // The subscribe, buy and download wrappers are the only views registered with this
        // fragment's onClick here.
        subscribeWrapper.setOnClickListener(this);

        buyWrapper = root.findViewById(R.id.fm_album_info_buy_wrapper);
        buyText = (TextView) root.findViewById(R.id.fm_album_info_buy);
        buyWrapper.setOnClickListener(this);

        downloadWrapper = root.findViewById(R.id.fm_album_info_download_wrapper);
        downloadWrapper.setOnClickListener(this);

        topBar = (IfengTop) root.findViewById(R.id.fm_album_top);
        topBar.setLeftImageSource(R.drawable.detail_bottom_back_icon);
        topBar.setLeftButtonVisible(View.VISIBLE);
        topBar.setRightImageSource(R.drawable.ad_detail_title_bar_share_button);
        topBar.setRightButtonVisible(View.VISIBLE);
        topBar.setAllContentClickListener(new IfengTop.OnContentClickListener() {

            @Override
            public void onLeftClick() {
                onBackClicked();
            }

            @Override
            public void onRightClick() {
                onShareClicked();
            }

            @Override
            public void onTitleClick() {
            }
        });

        tabLayout = (SlidingTabLayout) root.findViewById(R.id.fm_album_acti_tab);
        viewPager = (UniversalViewPager) root.findViewById(R.id.fm_album_acti_viewpager);
        tabLayout.setTabGravity(Gravity.CENTER);
        // Pages are hosted in this fragment's child manager, not in the activity's fragment
        // manager.
        pagerAdapter = new AlbumPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Paints the screen at once when the data already came from the arguments; otherwise the
        // early return leaves the views blank.
        refreshData();
    }

    private void refreshData() {
        if (this.audioDetail == null) {
            return;
        }

        topBar.setTextContent("专辑详情");

        // Subscription state is read synchronously from SubscriptionManager under the "fm" type,
        // the same type used when toggling it.
        updateSubscribeState(SubscriptionManager.isSubscribed(audioDetail.getProgramId(), "fm"));

        AudioProgramInfo programInfo = audioDetail.getAudioData().getProgramInfo();
        // The cover URL is sized from the dimension resources, so the requested image matches the
        // pixel size of the view.
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.fm_program_img_width);
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.fm_program_img_height);
        String imageUrl = ImageUrlUtil.getSizedUrl(programInfo.getProgramImg(), imageWidth, imageHeight);
        ImageViewUtil.reset(coverImage);
        ImageLoader.loadRequest(new ImageRequest.Builder(getContext(), imageUrl)
                .setImageView(coverImage)
                .build());

        // Only the exact string "1" counts as finished; any other value, null included, shows the
        // updating badge.
        if ("1".equals(audioDetail.getAudioData().getProgramInfo().getIsEnd())) {
            updatingBadge.setVisibility(View.GONE);
            finishedBadge.setVisibility(View.VISIBLE);
        } else {
            updatingBadge.setVisibility(View.VISIBLE);
            finishedBadge.setVisibility(View.GONE);
        }

        titleView.setText(programInfo.getProgramName());
        authorView.setText("作者：" + programInfo.getAuthor());

        int listenNum = 0;
        // A null or non-numeric count makes valueOf throw, and the value stays 0, which shows
        // "0次播放".
        try {
            listenNum = Integer.valueOf(programInfo.getListenNumShow());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String playNumText = listenNum + "次播放";
        // The comparison is strict and the division is integer, so 10000 shows "10000次播放", while
        // 25000 shows "2万次播放" with the remainder dropped.
        if (listenNum > 10000) {
            playNumText = listenNum / 10000 + "万次播放";
        }
        playNumView.setText(playNumText);

        float price = 0F;
        // A missing or unparsable price leaves 0. The value is in hundredths, so 150 shows
        // "1.5凤凰币/集".
        try {
            price = Float.valueOf(programInfo.getResourceFinalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 7 without a purchase shows the price and the buy button and hides download; every
        // other combination hides the purchase UI and shows download.
        boolean finished = programInfo.getProgramStatus() == 7;
        boolean purchased = programInfo.isPurchased();
        if (finished && !purchased) {
            priceView.setText(price / 100 + "凤凰币/集");
            priceView.setVisibility(View.VISIBLE);
            buyText.setVisibility(View.VISIBLE);
            buyWrapper.setVisibility(View.VISIBLE);
            downloadWrapper.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.GONE);
            buyText.setVisibility(View.GONE);
            buyWrapper.setVisibility(View.GONE);
            downloadWrapper.setVisibility(View.VISIBLE);
        }

        // Rebuilding the tabs recreates the tab views, so the episode-count badge picks up the new
        // data. notifyDataSetChanged, combined with POSITION_NONE in the adapter, recreates both
        // pages with fresh arguments.
        tabLayout.setViewPager(viewPager, tabTitles);
        pagerAdapter.notifyDataSetChanged();

        // Re-read on every refresh for the current user's uid, so the cached flag matches the
        // collection store.
        collected = isCollected(audioDetail.getProgramId());
        updateCollectState(collected);
    }

    private void updateSubscribeState(boolean subscribed) {
        // Also runs from the asynchronous subscription callback; the guard skips view updates once
        // the fragment is no longer added.
        if (!isAdded()) {
            return;
        }

        // Exactly one of the two labels is visible at a time, and the wrapper background switches
        // along with them.
        if (subscribed) {
            subscribeWrapper.setBackgroundResource(R.drawable.fm_unsub_bg);
            subscribedText.setVisibility(View.GONE);
            unsubscribedText.setVisibility(View.VISIBLE);
        } else {
            subscribeWrapper.setBackgroundResource(R.drawable.fm_sub_bg);
            subscribedText.setVisibility(View.VISIBLE);
            unsubscribedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole dispatch, including ids that
        // match no case.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.fm_album_info_sub_wrapper:
                toggleSubscription();
                break;
            case R.id.bottom_collection:
                onCollectClicked();
                break;
            case R.id.bottom_share:
                onShareClicked();
                break;
            case R.id.fm_album_info_buy_wrapper:
                openPurchase();
                break;
            case R.id.fm_album_info_download_wrapper:
                openDownload();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onBackClicked() {
        // The back action only works when the host is FmAlbumActivity; under any other host the
        // click does nothing.
        if (getActivity() instanceof FmAlbumActivity) {
            ((FmAlbumActivity) getActivity()).onBackPressed();
        }
    }

    private void onShareClicked() {
        // The panel receives the current collected flag, and its collect button routes back into
        // onCollectClicked, so both entry points share the same checks.
        if (getActivity() instanceof FmAlbumActivity) {
            FmAlbumActivity activity = (FmAlbumActivity) getActivity();
            audioDetail.getProgramId();
            activity.showSharePanel(true, true,
                    collected,
                    new ShareDialog.OnCollectClickListener() {
                        @Override
                        public void onCollectClick() {
                            onCollectClicked();
                        }
                    });
        }
    }

    private void onCollectClicked() {
        // Without a program id there is nothing to key the collection on, so the user gets a toast
        // and nothing is sent.
        if (audioDetail == null || audioDetail.getProgramId() == null) {
            ToastUtil.show(getActivity(), "此功能不可用！");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            HintToast.with(getActivity()).showNoNetwork();
            return;
        }

        String docId = audioDetail.getProgramId();
        // A collected album is removed by its id. Otherwise a new entry is built with the program
        // id used as both docid and url.
        if (collected) {
            removeCollection(docId);
        } else {
            CollectionBean bean = new CollectionBean();
            bean.setDocid(docId);
            bean.setThumbnail(audioDetail.getProgramThumbnail());
            bean.setTitle(audioDetail.getProgramName());
            bean.setUrl(audioDetail.getProgramId());
            bean.setType("fmProgram");
            // The creation time is in whole seconds, truncated to int.
            bean.setCtime((int) (System.currentTimeMillis() / 1000));
            // The uid stored here is the same one isCollected queries with, which ties each entry
            // to the logged-in user.
            bean.setGuid(UserSession.getInstance().getString("uid"));
            addCollection(bean);
        }
    }

    /**
     * 添加收藏.
     */
    protected void addCollection(CollectionBean bean) {
        Bundle bundle = new Bundle();
        // The referrer goes with the request; it may be null when the arguments lacked it.
        bundle.putString("ifeng.page.attribute.ref", referrerId);
        CollectionManager.getInstance().addCollection(getContext(), bean, bundle, new CollectionManager.AddCallback() {
            @Override
            public void onSuccess() {
                // The flag flips only on success. A failure is just logged, so the cached state
                // and the UI stay as they were.
                onCollectSuccess();
            }

            @Override
            public void onFail() {
                LogUtil.e("collect", "fali");
            }
        });
    }

    /**
     * 删除收藏.
     */
    protected void removeCollection(String docId) {
        CollectionManager.getInstance().deleteCollection(docId, new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean result) {
                // The flag is cleared only on success; a failed delete leaves the album marked as
                // collected.
                onCollectCancelled();
            }

            @Override
            public void onFail(DeleteCollectionResultBean result) {
            }
        });
    }

    protected void onCollectSuccess() {
        HintToast.with(getActivity()).showCollectSuccess();
        collected = true;
        updateCollectState(collected);

        String id = audioDetail.getProgramId();
        // Records a store action for the album. The src value comes from the host activity's
        // intent extra, so this needs an attached activity.
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.store)
                .addId(id)
                .addPty(StatisticUtil.StatisticPageType.fmpg.toString())
                .addSrc(getActivity().getIntent().getStringExtra("ifeng.page.attribute.src"))
                .builder().runStatistics();
    }

    protected void onCollectCancelled() {
        HintToast.with(getActivity()).showCollectCancelled();
        collected = false;
        updateCollectState(collected);
    }

    private boolean isCollected(String docId) {
        // Looks up the album id together with the current session uid, so another user's
        // collection does not count.
        if (CollectionManager.getInstance().isCollected(docId, UserSession.getInstance().getString("uid"))) {
            return true;
        }
        return false;
    }

    private void updateCollectState(boolean isCollected) {
    }

    private void openPurchase() {
        // The program id is passed as both of the start arguments.
        FMPurchaseActivity.start(getActivity(),
                audioDetail.getProgramId(),
                audioDetail.getProgramId());
    }

    private void openDownload() {
        // The download screen gets the program id and the referrer from the arguments.
        FMDownLoadActivity.start(getActivity(), audioDetail.getProgramId(), referrerId);
    }

    private void toggleSubscription() {
        // Returns silently without a program id; neither a request nor a statistic is sent.
        if (audioDetail == null || TextUtils.isEmpty(audioDetail.getProgramId())) {
            return;
        }
        // Captured before the request. The callback uses it to choose the subscribe or unsubscribe
        // statistic and shows the opposite state afterwards.
        final boolean subscribed = SubscriptionManager.isSubscribed(audioDetail.getProgramId(), "fm");

        SubscriptionManager.SubscribeListener listener = new SubscriptionManager.SubscribeListener() {
            @Override
            public void onSuccess() {
                ActionStatistic.Builder builder;
                builder = new ActionStatistic.Builder()
                        .addId(audioDetail.getProgramId());
                if (!subscribed) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                }
                builder.addPty(StatisticUtil.StatisticPageType.other.toString())
                        .addSrc(StringUtil.encodeGetParamsByUTF_8(audioDetail.getProgramName())).builder().runStatistics();

                // The UI flips only after a successful request; onFailure leaves the old state
                // showing.
                updateSubscribeState(!subscribed);
            }

            @Override
            public void onFailure() {

            }
        };
        // The current state picks the direction: a subscribed album is cancelled, any other is
        // added.
        if (subscribed) {
            SubscriptionManager.cancelSubscription(audioDetail.getProgramId(), "fm", listener);
        } else {
            SubscriptionManager.addSubscription(getActivity(), audioDetail.getProgramId(), false, "fm", listener, false);
        }
    }

    /**
     * The state adapter keeps page fragments in the child manager and also builds the custom tab
     * views for the tab layout.
     */
    class AlbumPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.a {

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Both the page count and the tab count come from tabTitles, so the pager and the tabs
            // stay the same length.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            Fragment fragment = null;
            // Page 0 gets the description under "des" (and the program id, to load the album's own
            // description when none is given). Any other position gets the program id under "pid"
            // for the episode list.
            if (position == 0) {
                if (audioDetail != null) {
                    bundle.putString("des", audioDetail.getAudioData().getProgramInfo().getProgramDetails());
                    bundle.putString("pid", audioDetail.getProgramId());
                }
                // When audioDetail is null the page is created with an empty bundle and receives
                // neither key.
                fragment = Fragment.instantiate(getActivity(), FmAlbumInfoFragment.class.getName(), bundle);

            } else {
                if (audioDetail != null) {
                    bundle.putString("pid", audioDetail.getProgramId());
                }
                fragment = Fragment.instantiate(getActivity(), FmAlbumListFragment.class.getName(), bundle);
            }
            return fragment;
        }

        @Override
        public View a(ViewGroup parent, int position) {
            View view = View.inflate(getActivity(), R.layout.fm_album_tab_item, null);
            TextView tvTabMsg = (TextView) view.findViewById(R.id.tv_tab_msg);
            if (position == 1 && audioDetail != null) {
                tvTabMsg.setVisibility(View.VISIBLE);
                tvTabMsg.setText(audioDetail.getAudioData().getResourceListCount());
            } else {
                tvTabMsg.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void a(View tabItem) {
            TextView tvTabMsg = (TextView) tabItem.findViewById(R.id.tv_tab_msg);
            if (tvTabMsg.getVisibility() == View.VISIBLE) {
                tvTabMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_CB3D3D));
            }
        }

        @Override
        public void b(View tabItem) {
            TextView tvTabMsg = (TextView) tabItem.findViewById(R.id.tv_tab_msg);
            if (tvTabMsg.getVisibility() == View.VISIBLE) {
                tvTabMsg.setTextColor(getResources().getColor(R.color.menu_title_unselected_color));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
