package com.tortemex.news2.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Medals;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserFeedBackBean;
import com.tortemex.news2.bean.UserMsgListItem;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.receiver.FollowReveiver;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.usercenter.adapter.MineActivityAdapter;
import com.tortemex.news2.usercenter.adapter.MineAdapter;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.tortemex.news2.usercenter.bean.UnReadMessageBean;
import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserMessageBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.app.BaseFragmentActivity;
import com.jaltavia.view.recyclerview.SquaredGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.ImageHelper;
import unnamed.LinkRouter;
import unnamed.CommentStatHelper;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.ListUtils;
import unnamed.LoadCallback;
import unnamed.ILoginView;
import unnamed.ILoginPresenter;
import unnamed.UserSession;
import unnamed.UserAccountUtil;
import unnamed.LoginPresenter;
import unnamed.MessageCountManager;
import unnamed.MessagePushManager;
import unnamed.NetworkUtil;
import unnamed.NightModeUtil;
import unnamed.PreferenceUtil;
import unnamed.RedDotManager;
import unnamed.ScreenUtil;
import unnamed.ToastUtil;
import unnamed.UrlBuilder;
import unnamed.UserInfoUtil;
import unnamed.BaseRequest;
import unnamed.LogUtil;

/**
 * 个人中心
 */
@NBSInstrumented
public class UserCenterMainFragment extends BaseFragment implements DataObserver, FollowReveiver.OnFollowNumChangeListener, MineAdapter.OnItemClickListener {

    private static final String TAG = "UserCenterMainFragment";

    /**
     * Message 110 hides the edit-info guide and message 112 reports a page view. Both are posted
     * with a 3000 ms delay from onResume and onHiddenChanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    hideEditGuide();
                    break;
                case 112:
                    reportPageView();
                    break;
            }
        }
    };


    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            onViewClick(v);
        }
    };

    private UserRealTimeInfo realTimeInfo;//首页请求的用户实时信息

    private List<AdDataBean> menuItems = new ArrayList<>();//保存菜单项的数据

    private List<AdDataBean> adList = new ArrayList<>();

    private String userTitle;

    private AdDataBean selectedAd; // 推广位被选中的广告
    private String jumpUrlLevels;
    private ILoginPresenter loginHelper;

    private ILoginView loginCallback = new ILoginView() {

        @Override
        public void onLoginSuccess(boolean isBind, boolean isCancel) {
            // Both success paths re-read the login state from LoginManager rather than assuming
            // success, then redraw the header.
            loggedIn = UserSession.getInstance().isLogin();
            ErrorReporter.getInstance(getContext()).showToast(getResources().getString(R.string.login_success));
            refreshLoginState();
            //发送日志
            CommentStatHelper.report(IfengNewsApp.getInstance(), 2, "");
            //统计
            StatisticUtil.recordLoginSuccess(getContext());
        }

        @Override
        public void onBindThirdParty(UserLogin.LoginType type, String token) {
            UserDeviceInfo userDeviceInfo = UserAccountUtil.getDeviceInfo(IfengNewsApp.getInstance());
            BindActivity.start(getActivity(), userDeviceInfo, true, type, token);
        }

        @Override
        public void onBindPhone() {
            BindActivity.start(getActivity(), UserAccountUtil.getDeviceInfo(getActivity()));
        }

        @Override
        public void onNetworkError() {
            ToastUtil.show(getActivity(), getString(R.string.xh_login_fail_net_err));
        }

        @Override
        public void onLoginComplete() {
            loggedIn = UserSession.getInstance().isLogin();
            ErrorReporter.getInstance(getContext()).showToast(getResources().getString(R.string.login_success));
            refreshLoginState();
            //发送日志
            CommentStatHelper.report(IfengNewsApp.getInstance(), 2, "");
            //统计
            StatisticUtil.recordLoginSuccess(getContext());
        }
    };

    class TokenValidateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A true flag means the token has become invalid. The page then switches to the
            // logged-out state. This happens only once the views exist, because refreshLoginState
            // writes to them.
            boolean validate = intent.getBooleanExtra("token_validate_bool", false);
            if (validate){
                //token失效 ,设为未登录
                if (viewReady){
                    loggedIn = false;
                    refreshLoginState();
                }
            }
        }
    }

    private View rootView;
    private List<AdDataBean>slideList = new ArrayList<>();
    private AdDataBean followItem;//关注


    private LinearLayout medalWallLayout;//勋章墙
    private GalleryListRecyclingImageView medalWallIcon;//勋章墙
    private GalleryListRecyclingImageView medalWallImage1;//勋章墙
    private GalleryListRecyclingImageView medalWallImage2;//勋章墙
    private GalleryListRecyclingImageView medalWallImage3;//勋章墙
    private LinearLayout medalWallLayout1;//勋章墙1
    private LinearLayout medalWallLayout2;//勋章墙2
    private LinearLayout medalWallLayout3;//勋章墙3
    private RecyclerView localItemsView;//本地功能项
    private RecyclerView remoteItemsView;//远程位
    private RelativeLayout bannerLayout; //活动模块布局
    private LinearLayout remoteServiceLayout; //远程服务区域
    private RecyclerView activityItemsView;//活动位

    private MineAdapter localAdapter;//本地功能项

    private MineAdapter remoteAdapter;//远程位

    private MineActivityAdapter activityAdapter;//活动位适配器
    private LinearLayout mineLayout;
    private LinearLayout funItemLayout; //推广位和活动位的布局
    private LinearLayout loginLayout; //未登录布局
    private TextView loginButton; //登录按钮
    private GalleryListRecyclingImageView headIcon; //头像
    private LinearLayout medalWallView;//勋章墙
    private TextView personalPageView; //个人主页
    private TextView nickNameView; //昵称
    private TextView followNumView; //关注数
    private TextView fansNumView; //粉丝数
    private TextView levelTagView = null; //等级图标
    private boolean viewCreated = false; //视图是否被创建
    private boolean loggedIn = false; //是否登录
    private FollowReveiver followReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private boolean loginChanged = false; //登录状态是否已经发生变化
    private boolean hasMessageDot = false; //是否需要展示红点
    private TokenValidateReceiver tokenReceiver;
    private String thumbnails; //头像链接
    private String nickname; //昵称
    private String userLevel; //等级
    private String userId = ""; //用户id
    private String token = "";
    private String pageId;
    private RelativeLayout loginInfoLayout;
    private boolean signedIn; //是否签到
    private String followNum; //关注数
    private String fansNum; //粉丝数
    private String coinCount; //彩豆个数
    private int moneyIncome; //彩豆收入
    private String pendingUrl; //保存链接

    private boolean viewReady = false;

    private boolean popupShown = false;
    private TextView editGuideView;
    // 拦截到的消息数量
    private int unreadCount = 0;
    // 是否被隐藏
    private boolean hidden = true;


    @Override
    public void onFollowNumChanged() {
        //调接口,获取实时数据
        String uid = UserSession.getInstance().getString("uid");
        // The real-time request needs a uid, so nothing is sent while logged out. Failures are
        // ignored and the counts keep their previous text.
        if (!TextUtils.isEmpty(uid)) {
            LoadCallback<UserRealTimeInfo> callback = new LoadCallback<UserRealTimeInfo>() {
                @Override
                public void loadComplete(BaseRequest<?, ?, UserRealTimeInfo> clientRequest) {
                    if (clientRequest == null || clientRequest.getResult() == null) {
                        return;
                    }
                    //更新页面数据
                    realTimeInfo = clientRequest.getResult();
                    followNum = realTimeInfo.getFollowNum();
                    fansNum = realTimeInfo.getFansNum();
                    if (followNumView != null) {
                        // An empty count from the server shows as "0".
                        if (!TextUtils.isEmpty(followNum)) {
                            followNumView.setText(followNum);
                        } else {
                            followNumView.setText("0");
                        }
                    }
                    if (fansNumView != null) {
                        if (!TextUtils.isEmpty(fansNum)) {
                            fansNumView.setText(fansNum);
                        } else {
                            fansNumView.setText("0");
                        }
                    }

                    List<Medals> medalsList = realTimeInfo.getMedalsLite();
                    bindMedals(medalsList);
                }

                @Override
                public void loadFail(BaseRequest<?, ?, UserRealTimeInfo> clientRequest) {

                }

                @Override
                public void postExecut(BaseRequest<?, ?, UserRealTimeInfo> clientRequest) {

                }
            };
            String url = String.format(AppConfig.userRealTimeUrl, uid);
            String userRealtimeUrl = UrlBuilder.appendRealTimeParams(url);
            String medalUser = PreferenceUtil.getString(IfengNewsApp.getInstance(),"is_pyramid_user","");
            // Any non-empty stored value adds is_pyramid_user=1 to the request.
            if (! TextUtils.isEmpty(medalUser)) {
                userRealtimeUrl += "&is_pyramid_user=1";
            }
            BaseRequest request = new BaseRequest<>(userRealtimeUrl, callback,
                UserRealTimeInfo.class, ApiConfig.realTimeInfoParser(), 257, false);
            IfengNewsApp.getSdkManager().execute(request);
        }
    }

    /**
     * 隐藏勋章图片
     */
    private void hideMedalImages() {
        //重置
        if (medalWallImage1 != null) {
            medalWallImage1.setVisibility(View.GONE);
        }
        if (medalWallImage2 != null) {
            medalWallImage2.setVisibility(View.GONE);
        }
        if (medalWallImage3 != null) {
            medalWallImage3.setVisibility(View.GONE);
        }
    }

    /**
     * 展示一级界面上勋章墙数据
     * @param medalsList
     */
    private void bindMedals(List<Medals> medalsList) {
        if (medalWallView == null) {
            // The wall is inflated from its stub on first use and kept afterwards. The child views
            // are looked up again on every bind.
            medalWallView = (LinearLayout) ActivityUtil.inflateStub(rootView,R.id.vs_mine_look_medal_wall_image_tag,R.id.tv_mine_look_medal_wall_image_tag);
        }
        if (medalWallView != null) {
            medalWallView.setOnClickListener(clickListener);
            medalWallIcon = (GalleryListRecyclingImageView) medalWallView.findViewById(R.id.iv_medal_wall);
            medalWallLayout = (LinearLayout) medalWallView.findViewById(R.id.ll_medal_wall_layout);
            medalWallLayout1 = (LinearLayout) medalWallView.findViewById(R.id.ll_medal_wall_img1_layout1);
            medalWallImage1 = (GalleryListRecyclingImageView) medalWallView.findViewById(R.id.medal_wall_img1);

            medalWallLayout2 = (LinearLayout) medalWallView.findViewById(R.id.ll_medal_wall_img2_layout2);
            medalWallImage2 = (GalleryListRecyclingImageView) medalWallView.findViewById(R.id.medal_wall_img2);
            medalWallLayout3 = (LinearLayout) medalWallView.findViewById(R.id.ll_medal_wall_img3_layout3);
            medalWallImage3 = (GalleryListRecyclingImageView) medalWallView.findViewById(R.id.medal_wall_img3);

            // Only the first three medals fill slots. Later ones are ignored. Slots past the list
            // size keep their earlier visibility; hideMedalImages resets them on logout.
            if (medalsList != null && medalsList.size() > 0) {
                medalWallIcon.setVisibility(View.GONE);
                medalWallLayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < medalsList.size(); i++) {
                    Medals medals = medalsList.get(i);
                    if (i == 0){
                        loadMedalImage(medalWallImage1, medals, medalWallLayout1);
                    } else if (i == 1) {
                        loadMedalImage(medalWallImage2, medals, medalWallLayout2);
                    } else if (i == 2) {
                        loadMedalImage(medalWallImage3, medals, medalWallLayout3);
                    }
                }
            } else {
                // With no medals, the plain wall icon shows in place of the images.
                medalWallIcon.setVisibility(View.VISIBLE);
                medalWallLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadMedalImage(GalleryListRecyclingImageView medalImage, Medals medals, LinearLayout medalLayout) {
        if (medals == null || medalImage == null || medalLayout == null) {
            return;
        }
        // A medal with no image URL hides its whole slot layout.
        if (!TextUtils.isEmpty(medals.getImg())) {
            medalImage.setImageUrl(medals.getImg());
            medalImage.setVisibility(View.VISIBLE);
            medalLayout.setVisibility(View.VISIBLE);
        } else {
            medalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        if (!hidden) {
            // The page view is reported 3000 ms after the fragment is shown again. The unread
            // count is requested from both the manager and the message endpoint.
            handler.sendEmptyMessageDelayed(112, 3000);
            MessageCountManager.getInstance().requestUnreadCount();
            loadUnreadCount();
        } else {
            hideEditGuide();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Receivers and manager observers are registered in onCreate and released in onDestroy.
        // Keep the two in pairs if one is moved.
        registerReceivers();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    private void registerReceivers() {
        //token失效通知
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tortemex.useraccount.refresh");
        tokenReceiver = new TokenValidateReceiver();
        getActivity().registerReceiver(tokenReceiver, intentFilter);
        //接收新消息推送
        MessagePushManager.getInstance().register(this);
        //接收新消息通知
        MessageCountManager.getInstance().register(this);
        //关注数刷新
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        followReceiver = new FollowReveiver();
        IntentFilter intentFilter2 = new IntentFilter("android.intent.action.UPDATE_FOLLOWNUM");
        followReceiver.setListener(this);
        localBroadcastManager.registerReceiver(followReceiver, intentFilter2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.usercenter.activity.UserCenterMainFragment", container);
        // The login state is read before initViews, because refreshLoginState inside initViews
        // branches on loggedIn.
        initLoginState();
        rootView = inflater.inflate(R.layout.fragment_user_center_main, container, false);
        viewCreated = true;
        initViews();
        // viewReady is set only after initViews, so a token broadcast that arrives earlier does
        // not touch views that are not there yet.
        viewReady = true;
        loginHelper = new LoginPresenter(getActivity(),loginCallback,"");
        MessagePushManager.getInstance().refresh();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.usercenter.activity.UserCenterMainFragment");
        return rootView;
    }

    private void initLoginState() {
        loggedIn = UserSession.getInstance().isLogin();
        loginChanged = loggedIn;
        pageId = StatisticUtil.StatisticPageType.yz.toString();
    }

    private void initViews() {
        mineLayout = (LinearLayout) rootView.findViewById(R.id.layout_mine);
        funItemLayout = (LinearLayout) rootView.findViewById(R.id.layout_fun_item);
        remoteServiceLayout = (LinearLayout) rootView.findViewById(R.id.layout_remote_service);
        localItemsView = (RecyclerView) rootView.findViewById(R.id.local_items);
        remoteItemsView = (RecyclerView) rootView.findViewById(R.id.remote_items);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        activityItemsView = (RecyclerView) rootView.findViewById(R.id.activity_items);
        localItemsView.setLayoutManager(new SquaredGridLayoutManager(getContext(), 4));
        remoteItemsView.setLayoutManager(new SquaredGridLayoutManager(getContext(), 4));
        activityItemsView.setLayoutManager(new SquaredGridLayoutManager(getContext(), 2));
        localItemsView.setItemAnimator(null);
        localAdapter = new MineAdapter(getContext());
        remoteAdapter = new MineAdapter(getContext());
        // The adapter gets the same list object that updateFollowItem and the dot methods change
        // later. buildMenuItems must run before setData.
        buildMenuItems();
        localAdapter.setData(menuItems);
        localAdapter.setOnItemClickListener(this);
        remoteAdapter.setOnItemClickListener(this);
        localItemsView.setAdapter(localAdapter);
        remoteItemsView.setAdapter(remoteAdapter);
        activityAdapter = new MineActivityAdapter(getActivity());
        // This runs after both adapters are set, because updateFollowItem and updateMessageCount
        // notify localAdapter.
        refreshLoginState();
        loadAdsIfNeeded();
    }

    /**
     * 未登录提示登录
     */
    private void showLoginTip() {
        initLoginView();
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
            if (loginButton != null) {
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.login_tip));
            }
        }
        // Logged out, the function area is pulled up 18 dp. Logged in, it is pulled up 37 dp, so
        // each header layout has its own offset.
        if (funItemLayout != null) {
            //未登录用户，布局向上偏移18dp
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) funItemLayout.getLayoutParams();
            margin.topMargin = ScreenUtil.dp2px(getContext(), -18);
            funItemLayout.setLayoutParams(margin);
        }
    }

    private void loadAdsIfNeeded() {
        if(RedDotManager.hasValuedLiveMessages()) {
            MessagePushManager.getInstance().request("", "", "");
        }
    }


    /**
     * 读取用户登录状态、ID、昵称
     */
    private void loadUserSession() {
        UserSession loginManager = UserSession.getInstance();
        userId = loginManager.getString("uid");
        token = loginManager.getString("token");
        nickname = loginManager.getString("nickname");
        thumbnails = loginManager.getString("thumbnails");
        userLevel = loginManager.getString("userlevel");
        userTitle = loginManager.getString("usertitle");
    }
    /**
     * 展示已登录状态
     */
    private void showLoggedInState() {
        if(loginLayout!=null) {
            loginLayout.setVisibility(View.GONE);
        }
        initLoggedInView();
        if (loginInfoLayout != null) {
            loginInfoLayout.setVisibility(View.VISIBLE);
            // Nickname and title are re-read from LoginManager here. onDataReceived may have just
            // saved newer values there.
            nickname = UserSession.getInstance().getString("nickname");
            if (nickNameView != null) {
                //设置用户昵称
                if (!TextUtils.isEmpty(nickname)) {
                    nickNameView.setText(nickname);
                } else {
                    //未设置昵称
                    nickNameView.setText(R.string.no_set_nickname);
                }
            }
            userTitle = UserSession.getInstance().getString("usertitle");
            setLevelTag(userTitle);
        }
        // A missing level defaults to "0".
        if (TextUtils.isEmpty(userLevel)) {
            userLevel = "0";
        }
        // Clears the flag raised by a login through request code 15 once the logged-in header has
        // been drawn.
        if (loginChanged) {
            loginChanged = false;
        }
        if (funItemLayout != null) {
            //已登录用户，布局向上偏移37dp
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) funItemLayout.getLayoutParams();
            margin.topMargin = ScreenUtil.dp2px(getContext(), -37);
            funItemLayout.setLayoutParams(margin);
        }
    }

    /**
     * 展示未登录状态
     */
    private void showLoggedOutState() {
        initLoginView();
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }
        if (loginInfoLayout != null) {
            loginInfoLayout.setVisibility(View.GONE);
        }
        clearMessageDot(true);
        showLoginTip();
    }

    private void initLoginView() {
        // The stub is inflated only once, and the button listener is attached at that time. Later
        // calls find loginLayout set and do nothing.
        if (loginLayout == null) {
            loginLayout = (LinearLayout) ActivityUtil.inflateStub(rootView,R.id.user_login_ll_vs,R.id.user_login_ll);

        if (loginLayout != null && getContext() != null) {
            loginButton = (TextView) loginLayout.findViewById(R.id.txt_login_btn);
            loginLayout.setBackground(NightModeUtil.isNightMode() ?
                    ContextCompat.getDrawable(getContext(),R.drawable.bg_mine_login_night) :
                    ContextCompat.getDrawable(getContext(),R.drawable.bg_mine_login));
            loginLayout.findViewById(R.id.txt_login_btn).setOnClickListener(clickListener);
        }
            LogUtil.log("view stub", "initUnloginViewIfNeed success ");
        }
    }

    private void initLoggedInView() {
        // The logged-in header is inflated only once. The edit guide is inflated at the same time
        // and placed at the top right, 11 dp from the right edge and 112 dp from the top.
        if (loginInfoLayout == null) {
            loginInfoLayout = (RelativeLayout) ActivityUtil.inflateStub(rootView,R.id.user_login_info_rl_vs,R.id.user_login_info_rl);
            if (loginInfoLayout != null && getContext() != null) {
                headIcon = (GalleryListRecyclingImageView) loginInfoLayout.findViewById(R.id.user_center_head_icon);
                personalPageView = (TextView) loginInfoLayout.findViewById(R.id.txt_personal_page);
                nickNameView = (TextView) loginInfoLayout.findViewById(R.id.user_nick_name);
                followNumView = (TextView) loginInfoLayout.findViewById(R.id.txt_follow_num);
                fansNumView = (TextView) loginInfoLayout.findViewById(R.id.txt_fans_num);

                loginInfoLayout.setBackground(NightModeUtil.isNightMode() ?
                        ContextCompat.getDrawable(getContext(),R.drawable.bg_mine_login_night) :
                        ContextCompat.getDrawable(getContext(),R.drawable.bg_mine_login));

                headIcon.setOnClickListener(clickListener);
                nickNameView.setOnClickListener(clickListener);
                personalPageView.setOnClickListener(clickListener);
                followNumView.setOnClickListener(clickListener);
                fansNumView.setOnClickListener(clickListener);

                loginInfoLayout.findViewById(R.id.txt_follow_title).setOnClickListener(clickListener);
                loginInfoLayout.findViewById(R.id.txt_fans_title).setOnClickListener(clickListener);

                editGuideView =(TextView) ActivityUtil.inflateStub(rootView, R.id.vs_edit_user_info_guide, R.id.tv_edit_user_info_guide);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = DensityUtil.dp2px(11);
                layoutParams.topMargin = DensityUtil.dp2px(112);
                editGuideView.setLayoutParams(layoutParams);
            }
            LogUtil.log("view stub", "initloginedViewIfNeed success ");
        }
    }


    /**
     * 加载头像
     */
    private void loadHeadIcon() {
        // Nothing loads before the logged-in header exists. The image request is made only while
        // the fragment is attached to an activity.
        if (headIcon == null) {
            return;
        }
        thumbnails = UserSession.getInstance().getString("thumbnails");
        ImageHelper.reset(headIcon);
        if (getActivity() != null && isAdded()) {
            //加载头像
            ImageLoadOption createEngine = new ImageLoadOption.Builder(getContext(), thumbnails)
                    .setPlaceholderRes(R.drawable.login_user_head_icon_default)
                    .setErrorRes(R.drawable.login_user_head_icon_default)
                    .setImageView(headIcon).create();
            ImageLoader.loadPlain(createEngine);
        }
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // Logged out, uid and token are blanked, the follow item goes back into the menu and the
        // medal images are hidden. Logged in, the real-time info, avatar and message counts are
        // fetched.
        if (!loggedIn) {
            //未登陆
            showLoggedOutState();
            userId = "";
            token = "";
            updateFollowItem(true);
            hideMedalImages();
        } else {
            MessageCountManager.getInstance().requestUnreadCount();
            //加载用户信息，登录状态、用户名、ID
            loadUserSession();
            showLoggedInState();
            //请求实时信息的接口
            onFollowNumChanged();
            loadHeadIcon();
            updateFollowItem(false);
            updateMessageCount();
        }
    }
    /**
     * The menu keeps the message item at index 0 and the follow item at index 1, as buildMenuItems
     * adds them. Logged out, the follow item goes back in at index 1 if it is missing. Logged in,
     * the item at index 1 is removed only when its name is "follow". Each change to menuItems is
     * followed by a notify, because localAdapter holds this same list.
     */
    private void updateFollowItem(boolean isLogout) {
        if (isLogout) {
            if (followItem == null) {
                followItem = new AdDataBean();
                followItem.setName("follow");
                followItem.setTitle(getString(R.string.user_credits_subscription));
                followItem.setIcon_id(20);
                followItem.setIcon_drawable(R.drawable.icon_follow);
                followItem.setLocal(true);
            }

            if (!menuItems.contains(followItem)) {
                menuItems.add(1, followItem);
                localAdapter.notifyItemInserted(1);
            }
        } else {
            //登录状态下移除关注item
            if (menuItems.size() > 1 && "follow".equals(menuItems.get(1).getName())) {
                menuItems.remove(1);
                localAdapter.notifyItemRemoved(1);
            }
        }
    }

    /**
     * 进入用户主页
     */
    private void openUserHome() {
        if (UserSession.getInstance().isLogin()) {
            String uid = UserSession.getInstance().getString("uid");
            UserMainActivity.openUserMain(getActivity(), uid, StatisticUtil.StatisticPageType.yz.toString());
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            startLoginForResult(15);
        }
    }

    private void hideEditGuide() {
        // 隐藏编辑引导
        if (editGuideView != null && editGuideView.getVisibility() == View.VISIBLE) {
            editGuideView.setVisibility(View.GONE);
            PreferenceUtil.put(getContext(), "person_edit_info_guide", Boolean.valueOf(true));
            handler.removeMessages(110);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("setUserVisibleHint", "value:" + isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible to the user, a page view with ref "sc" is
            // reported and the unread count is refreshed.
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(StatisticUtil.StatisticPageType.yz.toString());
            pageStatisticBean.setRef(StatisticUtil.StatisticPageType.sc.toString());
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.set.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
            //从消息接口获取消息数量
            loadUnreadCount();
        } else {
            hideEditGuide();
        }
    }

    /**
     * Request code 300 comes back from the bind flow. Result 302 with data carries a third-party
     * type and credential to bind. Any other result counts as a login success if the user is now
     * logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        if (requestCode == 300) {
            if (resultcode == 302 && data != null) {
                loginHelper.loginWithThirdParty((UserLogin.LoginType)data.getSerializableExtra("bind_new_third_party_name"),(String)data.getSerializableExtra("bind_new_third_party_credential"));
            } else {
                if(UserSession.getInstance().isLogin()) {
                    loginCallback.onLoginSuccess(true, false);
                }
            }
        } else {
            // For all other codes, the action that needed a login is replayed with the same code
            // that startLoginForResult or showLoginDialog passed, and only if the user is now
            // logged in. A cancelled login does nothing.
            loggedIn = UserSession.getInstance().isLogin();
            if (loggedIn) {
                loadUserSession();
                switch (requestCode) {
                    case 15:
                        //登陆成功，刷新登录状态
                        loginChanged = true;
                        MessageCountManager.getInstance().requestUnreadCount();
                        refreshLoginState();
                        break;
                    case 20:
                        //登陆成功，刷新登录状态
                        MessageCountManager.getInstance().requestUnreadCount();
                        refreshLoginState();
                        break;
                    case 17:
                        openAccount();
                        break;
                    case 16:
                        openAccountLink();
                        break;
                    case 18:
                        openWebPage(pendingUrl, "");
                        break;
                    case 12:
                        openMessages();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The request code comes back to onActivityResult to choose what to do after login.
     */
    private void startLoginForResult(int code) {
        Extension extension = new Extension();
        extension.setType("login");
        extension.getPageStatisticBean().setRef(pageId);
        LinkRouter.startByExtension(getActivity(), extension, 7, null, code);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.usercenter.activity.UserCenterMainFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.usercenter.activity.UserCenterMainFragment");
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.usercenter.activity.UserCenterMainFragment");
        // viewCreated is true only on the first resume after onCreateView. initViews has already
        // refreshed the login state then, so that pass only reports the page view and clears the
        // flag. Later resumes re-read the login state and refresh the header and unread count.
        if(viewCreated){
            reportPageView();
        }
        if (StatisticUtil.needBackStatistic) {
            StatisticUtil.currentPageId = pageId;
            StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(StatisticUtil.currentPageId);
            pageStatisticBean.setRef("back");
            pageStatisticBean.setType(StatisticUtil.currentPageType);
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
            StatisticUtil.needBackStatistic = false;
        }
        super.onResume();
        if (!viewCreated) {
            loggedIn = UserSession.getInstance().isLogin();
            refreshLoginState();
            //从消息接口获取消息数量
            loadUnreadCount();
        } else {
            viewCreated = false;
        }
        //编辑个人信息引导
        if (loggedIn) {
            boolean contain = PreferenceUtil.getBoolean(getContext(), "person_edit_info_guide", false);
            if (!contain) {
                handler.sendEmptyMessageDelayed(110, 3000);
            }
            else {
                hideEditGuide();
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.tortemex.news2.usercenter.activity.UserCenterMainFragment");
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        // The edit guide is hidden whenever the page pauses, so it does not stay up behind other
        // screens.
        hideEditGuide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreUserInfo();
    }

    private void restoreUserInfo() {
        boolean loginStatus = UserSession.getInstance().isLogin();
        if (loginStatus) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        UserSession loginManager = UserSession.getInstance();
        nickname = loginManager.getString("nickname");
        thumbnails = loginManager.getString("thumbnails");
        userLevel = loginManager.getString("userlevel");
        userTitle = loginManager.getString("usertitle");
    }

    /**
     * 处理Item点击事件
     */
    private void onViewClick(View v) {

        if (v == null) {
            return;
        }
        // Clicks that arrive after the fragment has become invalid are dropped.
        if (ActivityUtil.isFragmentInvalid(this))
            return;

        switch (v.getId()) {
            case R.id.user_center_head_icon:
            case R.id.user_nick_name:
            case R.id.txt_personal_page:
                //未登录则显示登录界面,已登录则显示个人中心详情
                if (loggedIn) {
                    openUserHome();
                } else {
                    startLoginForResult(15);
                }
                break;
            case R.id.txt_follow_num:
            case R.id.txt_follow_title:
                // 我的关注
                openSubscribe();
                break;
            case R.id.txt_fans_num:
            case R.id.txt_fans_title:
                // 我的粉丝
                openFollowAndFans();
                break;
            case R.id.txt_login_btn:
                // 登录按钮
                onLoginButtonClick();
                break;
            case R.id.tv_mine_look_medal_wall_image_tag:
                ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.meidal_see)//勋章点击打点
                    .start();
                openMedalWall();
                break;
            case R.id.tv_level_tag:
                ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.level_person)//等级点击打点
                    .start();
                openLevelPage();
                break;
        }
        hideTabDotIfNeeded();
    }

    private void onLoginButtonClick() {
        // With no network, only a toast is shown and the login page is not opened.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), getString(R.string.network_not_connected));
            return;
        }
        startLoginForResult(15);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnlogin).addId(pageId).start();
    }

    private void setLevelTag(String levelTag) {
        // The tag lives in the logged-in header, so nothing is done before that header exists. An
        // empty tag hides the view.
        if (loginInfoLayout == null) {
            return;
        }
        if (!TextUtils.isEmpty(levelTag)) {
            if (levelTagView == null) {
                levelTagView = (TextView) loginInfoLayout.findViewById(R.id.tv_level_tag);
            }
            levelTagView.setText(levelTag);
            levelTagView.setOnClickListener(clickListener);
            levelTagView.setVisibility(View.VISIBLE);
        } else {
            if (levelTagView != null) {
                levelTagView.setVisibility(View.GONE);
            }
        }
    }

    private void openSubscribe() {
        Extension extension = new Extension();
        extension.setType("mysubscribe");
        extension.getPageStatisticBean().setRef(pageId);
        LinkRouter.startByExtension(getActivity(), extension, 7);
    }

    private void openCache() {
        Extension extension = new Extension();
        extension.setType("mycache");
        extension.getPageStatisticBean().setRef(pageId);
        LinkRouter.startByExtension(getActivity(), extension, 7);
    }

    private void openHistory() {
        Extension extension = new Extension();
        extension.setType("history");
        extension.getPageStatisticBean().setRef(pageId);
        LinkRouter.startByExtension(getActivity(), extension, 7);
        new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.readrecord).builder().runStatistics();
    }

    /**
     * The list opens when logged in or when RedDotManager reports messages. Opening it counts
     * replies as read.
     */
    private void openMessages() {
        if (!loggedIn && !RedDotManager.hasValuedLiveMessages()) {
            showLoginDialog(12);
        } else {
            Extension extension = new Extension();
            extension.setType("conversationlist");
            extension.getPageStatisticBean().setRef(pageId);
            LinkRouter.startByExtension(getActivity(), extension, 7);
            //已读，清除红点
            AppConfig.replyMessageCount = 0;
        }
    }

    /**
     * The login dialog returns its request code to onActivityResult the same way
     * startLoginForResult does.
     */
    private void showLoginDialog(int requestCode) {
        Extension extension = new Extension();
        extension.setType("login_dialog");
        extension.getPageStatisticBean().setRef(pageId);
        LinkRouter.startByExtension(getActivity(), extension, 7, null, requestCode, null,
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void openWebPage(String url, String title) {
        // The URL is kept so that request code 18 can reopen it after login.
        pendingUrl = url;
        Extension extension = new Extension();
        extension.setType(getAdLinkType());
        extension.getPageStatisticBean().setRef(pageId);

        Bundle bundle = new Bundle();
        bundle.putString("web_top_title", title);
        bundle.putString("com.tortemex.news.user_center.key", title);
        bundle.putString("URL", url);
        LinkRouter.startByExtension(getActivity(), extension, bundle, 7);
    }

    private void openActivityAd(AdDataBean item) {
        // An ad without a link is ignored. Its URL is kept in AppConfig.activityUrl and passed as
        // the page URL.
        if (item != null && item.getLink() != null) {
            AppConfig.activityUrl = item.getLink().getUrl();

            Extension extension = item.getLink();
            extension.getPageStatisticBean().setRef(pageId);

            Bundle bundle = new Bundle();
            bundle.putString("URL", AppConfig.activityUrl);
            bundle.putString("com.tortemex.news.user_center.key", "com.tortemex.news.user_center.activity");
            bundle.putBoolean("isActivities", true);
            LinkRouter.startByExtension(getActivity(), extension, bundle, 7);
        }
    }

    private void openGame() {
        Extension extension = new Extension();
        extension.setType(getAdLinkType());
        extension.getPageStatisticBean().setRef(pageId);

        Bundle bundle = new Bundle();
        bundle.putString("URL", AppConfig.gameUrl);
        bundle.putString("web_top_title", "游戏");
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        LinkRouter.startByExtension(getActivity(), extension, bundle, 7);
    }

    private void openAccount() {
        if (loggedIn) {
            Extension extension = new Extension();
            extension.setType(getAdLinkType());
            extension.getPageStatisticBean().setRef(pageId);
            extension.getPageStatisticBean().setSrc(StatisticUtil.StatisticRecordAction.myaccount.toString());

            Bundle bundle = new Bundle();
            bundle.putString("com.tortemex.news.user_center.key", "com.tortemex.news.user_center.account");
            String accountUrl = UserInfoUtil.appendUserInfo(UrlBuilder.appendAccountParams(AppConfig.accountUrl));
            bundle.putString("URL", accountUrl);
            LinkRouter.startByExtension(getActivity(), extension, bundle, 7);
        } else {
            startLoginForResult(17);
        }
    }

    private void openAccountLink() {
        if (loggedIn) {
            // Even when logged in, nothing opens without an account link URL.
            if (!TextUtils.isEmpty(AppConfig.accountLinkUrl)) {
                Extension extension = new Extension();
                extension.setType(getAdLinkType());
                extension.getPageStatisticBean().setRef(pageId);

                Bundle bundle = new Bundle();
                bundle.putString("com.tortemex.news.user_center.key", "com.tortemex.news.user_center.account");
                String accountUrl = UserInfoUtil.appendUserInfo(UrlBuilder.appendAccountParams(AppConfig.accountLinkUrl));
                bundle.putString("URL", accountUrl);
                LinkRouter.startByExtension(getActivity(), extension, bundle, 7);
            }
        } else {
            startLoginForResult(16);
        }
    }

    private void openMall(String title) {
        Extension extension = new Extension();
        extension.setType("mall");
        extension.getPageStatisticBean().setRef(pageId);

        Bundle bundle = new Bundle();
        bundle.putString("URL", AppConfig.mallUrl);
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        bundle.putString("web_top_title", title);

        // The coin count is passed only for a logged-in user.
        if (UserSession.getInstance().isLogin()){
            bundle.putString("COIN",coinCount);
        }

        LinkRouter.startByExtension(getActivity(), extension, bundle, 7);

        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.my_money.toString());
        pageStatisticBean.setRef(pageId);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    private void openCollection() {
        Extension extension = new Extension();
        extension.setType("collection");
        extension.getPageStatisticBean().setRef(pageId);

        LinkRouter.startByExtension(getActivity(), extension, null, 1);
    }

    private void openFeedback() {

        IfengNewsApp.feedbackFlag = false;
        String uid = UserSession.getInstance().getString("uid");
        String url = "";

        // The flag put into the URL is 1 while the feedback dot is showing and 0 otherwise. The
        // uid is filled in even when empty.
        if (feedbackDot) {
            url = String.format(AppConfig.feedbackUrl, uid, 1) + "&" + UrlBuilder.getCommonParams();
        } else {
            url = String.format(AppConfig.feedbackUrl, uid, 0) + "&" + UrlBuilder.getCommonParams();
        }

        Extension extension = new Extension();
        extension.setType("subject_detail");
        extension.getPageStatisticBean().setRef(pageId);

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putBoolean("extra.com.ifeng.news2.redirect_home", false);
        bundle.putString("title", "意见反馈");
        bundle.putString("subjectType", "feed_back");

        LinkRouter.startByExtension(getActivity(), extension, bundle, 1);
    }

    private void openSettings() {
        Extension extension = new Extension();
        extension.setType("myset");
        extension.getPageStatisticBean().setRef(pageId);

        LinkRouter.startByExtension(getActivity(), extension, null, 1);
    }

    /**
     * 打开关注和粉丝列表界面
     */
    public void openFollowAndFans() {
        // userId is "" while logged out, so both ids become "user_".
        FollowAndFansActivity.start(getActivity(), "user_" + userId, "user_" + userId, pageId, true, 1);
    }

    /**
     * 打开勋章墙
     */
    private void openMedalWall() {
        // The server's medal URL wins. AppConfig.medalWallUrl is the fallback when it is missing
        // or empty.
        String jumpUrlMedals = null;
        if (realTimeInfo != null && !TextUtils.isEmpty(realTimeInfo.getJump_url_medals())) {
            jumpUrlMedals = realTimeInfo.getJump_url_medals();
        }
        jumpUrlMedals = !TextUtils.isEmpty(jumpUrlMedals) ? UrlBuilder.appendParams(jumpUrlMedals)
                : UrlBuilder.appendParams(AppConfig.medalWallUrl);

        Extension extension = new Extension();
        extension.getPageStatisticBean().setRef(pageId);
        extension.setType("web");
        Bundle bundle = new Bundle();
        bundle.putString("URL", jumpUrlMedals);
        bundle.putBoolean("action.com.ifeng.news2.from_user_center.coin", true);
        bundle.putString("web_top_title", "勋章墙");
        LinkRouter.startByExtension(getActivity(), extension, 7, null, bundle);
        new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.bonus).builder().runStatistics();
    }

    @Override
    public void onDestroy() {
        // Each line undoes a registration made in registerReceivers or onCreateView. Pending
        // handler messages are dropped so a delayed 110 or 112 cannot run after destroy.
        MessagePushManager.getInstance().unregister(this);
        MessageCountManager.getInstance().unregister(this);
        getActivity().unregisterReceiver(tokenReceiver);
        localBroadcastManager.unregisterReceiver(followReceiver);
        loginHelper.destroy();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        localAdapter.setOnItemClickListener(null);
        remoteAdapter.setOnItemClickListener(null);
        clickListener = null;
    }

    private boolean dialogShowing=false;

    /**
     * The dialog is shown only for a positive count, while no dialog is up, and once the remind
     * interval has passed since the last saved time. Every way of leaving the dialog saves the
     * current time, so the interval restarts from then.
     */
    private void showNewMessageDialog(int cnt) {
        if(cnt<=0)
            return;
        boolean timeOut = RedDotManager.isSysMsgTimeout(System.currentTimeMillis());
        if(dialogShowing||!timeOut)
            return;
        Dialog dialog = DialogUtils.buildConfirmDialog(getContext(),
                "您有一条新的消息",
                "",
                "点击前往",
                "取消查看",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Extension ext = new Extension();
                        ext.setType("conversationlist");
                        ext.getPageStatisticBean().setRef(pageId);
                        Bundle bundle = new Bundle();
                        ext.setUrl("replay");
                        LinkRouter.startByExtension(getActivity(), ext, bundle, 7);
                        dialogShowing=false;
                        //已读，清除红点
                        AppConfig.replyMessageCount = 0;
                        clearMessageDot(true);
                        RedDotManager.setSysMsgShowTime(System.currentTimeMillis());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogShowing=false;
                        // The user turned down the dialog. The remind time is still saved so the
                        // dialog does not come back before the interval passes.
                        RedDotManager.setSysMsgShowTime(System.currentTimeMillis());
                    }
                }, true);
        dialogShowing=true;
        if(dialog==null){
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing=false;
                RedDotManager.setSysMsgShowTime(System.currentTimeMillis());
            }
        });
        DialogUtils.show(dialog);
    }

    /**
     * 如果需要隐藏tab的小红点就隐藏
     */
    private void hideTabDotIfNeeded(){
        // The tab dot is hidden after a click only when no message dot is pending.
        if(!hasMessageDot && getActivity() != null && getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity)getActivity()).hideMineRedDot();
        }
    }

    /**
     * 如果需要展示tab的小红点就展示
     */
    private void showTabDotIfNeeded(){
        // The tab dot is shown at most once until RedDotManager's shown flag is cleared, and only
        // while a message dot is pending.
        if (! RedDotManager.isMeRedDotShowed()) {
            if (hasMessageDot && getActivity() != null && getActivity() instanceof IfengTabMainActivity) {
                ((IfengTabMainActivity) getActivity()).showMineRedDot();
                RedDotManager.setMeRedDotShowed(true);
            }
        }
    }

    @Override
    public synchronized void onDataReceived(Object sender) {
        if (sender != null) {
            if (sender instanceof UserMessageBean || sender instanceof UserMsgListItem) {
                // 消息接口返回
                updateRedDot(sender);
                localAdapter.notifyItemChanged(0);//新消息通知或者消息接口返回时，更新信息的红点
            } else if (sender instanceof UserCenterAdBean) {
                if (adList != null) {
                    UserCenterAdBean userCenterAdBean = (UserCenterAdBean) sender;
                    UserCenterAdBean.UserCenterAdData data = userCenterAdBean.getData();
                    if (data != null) {

                        bindBanner(data);
                        if (ListUtils.isNotEmpty(data.getCustoms())){
                            remoteServiceLayout.setVisibility(View.VISIBLE);
                            remoteAdapter.setData(data.getCustoms());
                            remoteAdapter.notifyDataSetChanged();
                        } else {
                            remoteServiceLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (sender instanceof UserRealTimeInfo) {
                //实时数据接口
                UserRealTimeInfo realTimeInfo = (UserRealTimeInfo) sender;
                coinCount = realTimeInfo.getRealTimeCoin();
                userLevel = realTimeInfo.getRealTimeLevel();
                userTitle = realTimeInfo.getRealTimeTitle();

                // A non-empty title is written back to LoginManager. showLoggedInState, called
                // just below, reads the title from there.
                if (! TextUtils.isEmpty(userTitle)) {
                    UserSession.getInstance().putString("usertitle", userTitle);
                }

                signedIn = realTimeInfo.isSignIn();
                moneyIncome = realTimeInfo.getRealTimeMoneyIncome();
                jumpUrlLevels = realTimeInfo.getJump_url_levels();
                UserSession.getInstance().putString("nickname", realTimeInfo.getNickName());
                UserSession.getInstance().putString("introduction", realTimeInfo.getIntroduction());
                UserSession.getInstance().putString("mcoincnt", coinCount);
                showLoggedInState();
                //勋章提示，有此标签的时候显示，无此标签的时候不显示
                showMedalPopup(getActivity(),realTimeInfo);
            } else if (sender instanceof UserFeedBackBean) {
                boolean success = ((UserFeedBackBean) sender).isSuccess();
                String newFalg = ((UserFeedBackBean) sender).getNew_flag();
                if (success && "1".equals(newFalg)) {
                    setFeedbackDot(true);
                }
            }
            showTabDotIfNeeded();
        }
    }

    /**
     * The medal popup needs a live themed activity, a logged-in user, a visible fragment and popup
     * info. popupShown limits it to once per fragment instance.
     */
    private void showMedalPopup(final Context context,UserRealTimeInfo userRealTimeInfo) {
        if (ActivityUtil.getThemeActivity(context) == null || ActivityUtil.getThemeActivity(context).isFinishing()
                || ! UserSession.getInstance(context).isLogin() || userRealTimeInfo == null
                || !isVisible() || popupShown || userRealTimeInfo.getPopupInfo() == null) {
            return;
        }
        final UserRealTimeInfo.Popup popupInfo = userRealTimeInfo.getPopupInfo();
        DialogUtils.createMedalDialog(context, popupInfo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (popupInfo != null && !TextUtils.isEmpty(popupInfo.getJump_url())) {
                    //勋章弹窗点击打点
                    com.tortemex.news2.bean.statistics.ActionStatistic.newActionStatistic()
                            .addType(StatisticUtil.StatisticRecordAction.meidal_see)
                            .addId(StatisticUtil.SpecialPageId.medal_xzpop.toString())
                            .start();
                    String urlMedals = UrlBuilder.appendParams(popupInfo.getJump_url());
                    urlMedals += "&other_guid=" + UserSession.getInstance().getString("uid");
                    LinkRouter.openWebUrl(context, urlMedals);
                }

            }
        },new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        popupShown = true;
    }

    private void openLevelPage(){
        Extension extension = new Extension();
        extension.setType("web");
        extension.getPageStatisticBean().setRef(pageId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("action.com.ifeng.news2.from_user_center.evel",true);
        bundle.putString("web_top_title","我的等级");
        // The level URL from the real-time data is used when present, otherwise
        // AppConfig.levelPageUrl.
        bundle.putString("URL",TextUtils.isEmpty(jumpUrlLevels)? UrlBuilder.appendParams(AppConfig.levelPageUrl) : UrlBuilder.appendParams(jumpUrlLevels));
        LinkRouter.startByExtension(getActivity(), extension, bundle, 7);
    }

    private void sendFeedbackRequest() {
        if (feedbackDot) {
            String uid = UserSession.getInstance().getString("uid");
            String url = UrlBuilder.appendParams(String.format(AppConfig.feedbackStatusUrl, uid));
            BaseRequest request = new BaseRequest<>(url, null, UserFeedBackBean.class,
                    ApiConfig.feedBackParser(), 257, false);
            IfengNewsApp.getSdkManager().execute(request);
        }
    }

    private String getAdLinkType() {
        // Falls back to "web" when no item has been clicked or the item has no link.
        if (selectedAd == null) {
            return "web";
        }
        if (selectedAd.getLink() == null) {
            return "web";
        }
        return selectedAd.getLink().getType();
    }

    private void reportPageView() {
        String channelId = null;
        // The ref is the tab activity's current channel id. It is null when the host is another
        // activity or the fragment is detached.
        if (getActivity() != null && isAdded()) {
            if (getActivity() instanceof IfengTabMainActivity) {
                channelId = ((IfengTabMainActivity) getActivity()).getCurrentChannelId();
            }
        }
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.StatisticPageType.yz.toString());
        pageStatisticBean.setRef(channelId);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.set.toString());
        //页面展现
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }


    /**
     * The order here is a rule other methods rely on: message must be first (index 0) and follow
     * second (index 1). updateFollowItem, updateMessageCount, updateRedDot, loadUnreadCount and
     * clearMessageDot all reach these items by index. The cache entry is added only when
     * AppConfig.showCacheEntry is set, so items after it shift by one.
     */
    private void buildMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }

        AdDataBean msgItem = new AdDataBean();
        msgItem.setName("message");
        msgItem.setTitle(getString(R.string.message));
        //可以根据该id匹配
        msgItem.setIcon_id(10);
        msgItem.setNotice(getString(R.string.user_msg_notice));
        msgItem.setIcon_drawable(R.drawable.icon_message);
        msgItem.setLocal(true);
        menuItems.add(msgItem);

        //关注
        followItem = new AdDataBean();
        followItem.setName("follow");
        followItem.setTitle(getString(R.string.user_credits_subscription));
        followItem.setIcon_id(20);
        followItem.setIcon_drawable(R.drawable.icon_follow);
        followItem.setLocal(true);
        menuItems.add(followItem);


        AdDataBean collectionItem = new AdDataBean();
        collectionItem.setName("collect");
        collectionItem.setTitle(getString(R.string.user_collection));
        collectionItem.setIcon_id(30);
        collectionItem.setIcon_drawable(R.drawable.icon_collect);
        collectionItem.setLocal(true);
        menuItems.add(collectionItem);

        AdDataBean historyItem = new AdDataBean();
        historyItem.setName("history");
        historyItem.setTitle(getString(R.string.user_reading_history));
        historyItem.setIcon_id(40);
        historyItem.setIcon_drawable(R.drawable.icon_history);
        historyItem.setLocal(true);
        menuItems.add(historyItem);

        if (AppConfig.showCacheEntry) {
            AdDataBean downloadItem = new AdDataBean();
            downloadItem.setName("cache");
            downloadItem.setTitle(getString(R.string.cache));
            downloadItem.setIcon_id(50);
            downloadItem.setIcon_drawable(R.drawable.icon_cache);
            downloadItem.setLocal(true);
            menuItems.add(downloadItem);
        }
        AdDataBean settingItem = new AdDataBean();
        settingItem.setName("setting");
        settingItem.setTitle(getString(R.string.setting));
        settingItem.setIcon_id(60);
        settingItem.setIcon_drawable(R.drawable.icon_setting);
        settingItem.setLocal(true);
        menuItems.add(settingItem);

        AdDataBean nightModeItem = new AdDataBean();
        nightModeItem.setName("night_mode");
        nightModeItem.setTitle(getString(NightModeUtil.isNightMode() ? R.string.day_mode_setting : R.string.night_mode_setting));
        nightModeItem.setIcon_id(70);
        nightModeItem.setIcon_drawable(R.drawable.icon_night_mode);
        nightModeItem.setLocal(true);
        menuItems.add(nightModeItem);

        AdDataBean feedBackItem = new AdDataBean();
        feedBackItem.setName("feedback");
        feedBackItem.setTitle(getString(R.string.feed_back));
        feedBackItem.setIcon_id(80);
        feedBackItem.setIcon_drawable(R.drawable.icon_feedback);
        feedBackItem.setLocal(true);
        menuItems.add(feedBackItem);
    }

    private void bindBanner(UserCenterAdBean.UserCenterAdData userCenterAdData) {

        // A null ad payload hides the banner. Remote services show only when the custom list is
        // non-empty.
        if (userCenterAdData == null) {
            bannerLayout.setVisibility(View.GONE);
        } else {

            // filterSlides removes entries from the list it is given in place. It returns null for
            // a null or empty list.
            this.slideList = filterSlides(userCenterAdData.getSlides()); //活动位广告

            // If no slide has an image, the banner's visibility is left as it was.
            if (slideList != null && slideList.size() > 0) {
                bannerLayout.setVisibility(View.VISIBLE);

                //最多展示4个活动位
                if(slideList.size() > 4) {
                   slideList = slideList.subList(0,4);
                }

                activityAdapter.setData(slideList);
                activityItemsView.setAdapter(activityAdapter);
                activityAdapter.setOnItemClickListener(slideBean -> {
                    openActivityAd(slideBean);
                });
            }
        }
    }

    /**
     * 过滤掉广告数据中没有图片资源
     *
     * @param adDataBeans
     * @return
     */
    private List<AdDataBean> filterSlides(List<AdDataBean> adDataBeans) {

        if (adDataBeans == null || adDataBeans.size() <= 0) {
            return null;
        } else {
            Iterator<AdDataBean> itr = adDataBeans.iterator();
            while (itr.hasNext()) {
                AdDataBean next = itr.next();
                // Null entries and entries without a slide image are dropped, because the activity
                // grid cannot show them.
                if (next == null || TextUtils.isEmpty(next.getSlide_image()))
                    itr.remove();
            }
            return adDataBeans;

        }
    }
    /**
     * The message dot is the sum of the three counters. For example, system 2, reply 1 and like 4
     * give a dot of 7. ensureMessageItem runs first, so index 0 exists.
     */
    private void updateMessageCount() {
        ensureMessageItem();
        if (ListUtils.isNotEmpty(menuItems)) {
            // 密信红点数等于系统消息+点赞+回复
            int cnt = AppConfig.systemMessageCount + AppConfig.replyMessageCount + AppConfig.likeMessageCount;
            menuItems.get(0).setRed_dot(cnt);
            //收到新消息通知时，更新相应数据的红点；
            localAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Once the message item's dot is above 99, further updates are dropped. With a server total of
     * 3 and 2 intercepted pushes, the dot becomes 5. A total of 0 with pushes pending shows just
     * the push count.
     */
    private void updateRedDot(Object sender) {
        if (menuItems != null && sender != null) {
            ensureMessageItem();
            AdDataBean item = menuItems.get(0);
            if (item.getRed_dot() > 99) {
                return;
            }
            if (sender instanceof UserMessageBean) {
                UserMessageBean umBean = (UserMessageBean) sender;
                UnReadMessageBean data = umBean.getData();
                if (data != null) {
                    //未读消息总数
                    int unreadMessage = data.getTotal();
                    //系统消息数
                    AppConfig.systemMessageCount = data.getSystem();
                    //回复数
                    AppConfig.replyMessageCount = data.getReply();
                    //点赞数
                    AppConfig.likeMessageCount = data.getLike();
                    showNewMessageDialog(unreadMessage);
                    if (unreadMessage > 0) {
                        item.setRed_dot(unreadMessage + unreadCount);
                        hasMessageDot = true;
                    } else {
                        if(unreadCount>0){
                            item.setRed_dot(unreadCount);
                            hasMessageDot = true;
                        }
                    }
                }
            } else if (sender instanceof UserMsgListItem) {
                //unreadCount +1，
                unreadCount += 1;
                RedDotManager.addValuedLiveMessage((UserMsgListItem)sender);
                showNewMessageDialog(1);
                int count = item.getRed_dot() + 1;
                item.setRed_dot(count);
                hasMessageDot = true;
            }
        }
    }

    /**
     * 如果item 为空，就添加密信
     */
    private void ensureMessageItem() {
        // This guarantees index 0 exists before callers read menuItems.get(0). It adds an item
        // only to an empty list.
        if (menuItems.size() == 0) {
            AdDataBean msgItem = new AdDataBean();
            msgItem.setName("message");
            msgItem.setTitle(getString(R.string.message));
            //可以根据该id匹配
            msgItem.setIcon_id(10);
            msgItem.setNotice(getString(R.string.user_msg_notice));
            msgItem.setIcon_drawable(R.drawable.collection_checked);
            menuItems.add(msgItem);
        }
    }

    private boolean feedbackDot;

    private void setFeedbackDot(boolean showDot) {
        if (menuItems != null && menuItems.size() > 0) {
            // The search stops at the first "feedback" item found from the end. If there is none,
            // feedbackDot keeps its value.
            for (int i = menuItems.size() - 1; i >= 0; i--) {
                if ("feedback".equals(menuItems.get(i).getName())) {
                    if (showDot) {
                        menuItems.get(i).setRed_dot(1);
                        feedbackDot = true;
                    } else {
                        menuItems.get(i).setRed_dot(0);
                        feedbackDot = false;
                    }
                    break;
                }
            }

        }
    }

    /**
     *
     * @param updateUI 是否要更新消息总数
     */
    private void clearMessageDot(boolean updateUI) {
        // unreadCount is cleared whenever the first item is the message item. The visible dot is
        // reset only when updateUI is true; the message click path passes false.
        if (ListUtils.isNotEmpty(menuItems) && "message".equals(menuItems.get(0).getName())) {
            unreadCount = 0;
            if(updateUI){
                menuItems.get(0).setRed_dot(0);
                //红点状态更新，更新相应的view；
                localAdapter.notifyItemChanged(0);//清除消息的红点（新消息通知）
            }
        }
    }

    @Override
    public void onItemClick(AdDataBean adDataBean) {
        if (adDataBean != null) {
            // Store the clicked item first. getAdLinkType reads selectedAd, and openWebPage,
            // openGame, openAccount and openAccountLink call it to pick the Extension type.
            selectedAd = adDataBean;
            Extension extension = adDataBean.getLink();
            String url = null;
            if (extension != null) {
                url = extension.getUrl();
            }
            adDataBean.getNeedsUserLogin();
            String name = adDataBean.getName();
            int type = -1;
            switch (name) {
                case "scml":
                    type = 0;
                    break;
                case "mybuy":
                    type = 1;
                    break;
                case "myaccount":
                    type = 2;
                    break;
                case "gameclick":
                    type = 3;
                    break;
                case "mydynamic":
                    type = 4;
                    break;
                case "message":
                    type = 5;
                    break;
                case "follow":
                    type = 6;
                    break;
                case "collect":
                    type = 7;
                    break;
                case "history":
                    type = 8;
                    break;
                case "cache":
                    type = 9;
                    break;
                case "setting":
                    type = 10;
                    break;
                case "night_mode":
                    type = 11;
                    break;
                case "feedback":
                    type = 12;
                    break;
                case "myaccount2020":
                    type = 13;
                    break;

                default: { }
                    break;
            }
            // Names not in the table keep type -1 and fall to default, which opens the item's link
            // URL as a web page. For games, mall, accountLink and account, the URL is written into
            // AppConfig before the open call, because those methods read it from there.
            switch (type) {
                case 3:{
                    AppConfig.gameUrl = url;
                    openGame();
                    break;
                }
                case 0: {
                    AppConfig.mallUrl = url;
                    openMall(adDataBean.getTitle());
                    break;
                }
                case 1: {
                    AppConfig.accountLinkUrl = url;
                    openAccountLink();
                    break;
                }
                // When logged out, the URL is parked in pendingUrl and the login dialog uses
                // request code 18. onActivityResult then reopens pendingUrl after a successful
                // login.
                case 13: {
                    if(loggedIn) {
                        openWebPage(url, adDataBean.getTitle());
                    } else {
                        pendingUrl = url;
                        showLoginDialog(18);
                    }
                    break;
                }
                case 2: {
                    AppConfig.accountUrl = url;
                    openAccount();
                    break;
                }
                case 4: {
                    openUserHome();
                    break;
                }
                case 5: {
                    openMessages();
                    clearMessageDot(false);
                    break;
                }
                case 6: {
                    openSubscribe();
                    break;
                }
                case 7: {
                    openCollection();
                    break;
                }
                case 8: {
                    openHistory();
                    break;
                }
                case 9: {
                    openCache();
                    break;
                }
                case 10: {
                    openSettings();
                    break;
                }
                case 11: {
                    //夜间模式， 本地跳
                    toggleNightMode();
                    break;
                }
                // Order matters here. openFeedback reads feedbackDot to put 1 or 0 into the URL.
                // sendFeedbackRequest only sends while feedbackDot is still true.
                // setFeedbackDot(false) then clears the flag and the item's dot.
                case 12: {
                    openFeedback();
                    sendFeedbackRequest();
                    setFeedbackDot(false);
                    break;
                }
                default:
                    openWebPage(url, adDataBean.getTitle());
                    break;
            }
            if (!TextUtils.isEmpty(adDataBean.getAction_id())) {
                new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().addType(adDataBean.getAction_id()).builder().runStatistics();
            }
        }
        hideTabDotIfNeeded();
    }

    private void toggleNightMode(){
        if (getActivity() != null) {
            IfengNewsApp.getInstance().setUiModeChanged(true);
            ((BaseFragmentActivity) getActivity()).toggleNightMode(StatisticUtil.StatisticPageType.yz.toString());
        }
    }
    private void loadUnreadCount() {
        //判断网络
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }
        //判断登录
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        String uid = UserSession.getInstance().getString("uid");
        String token = UserSession.getInstance().getString("token");
        String url = "";
        // uid and token are both needed to build the message URL. If either is empty, url stays
        // "".
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            String userMsgUrl = String.format(AppConfig.userMessageUrl, uid, token);
            url = UrlBuilder.appendParams(userMsgUrl);
        }


        LoadCallback<UserMessageBean> callback = new LoadCallback<UserMessageBean>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, UserMessageBean> clientRequest) {
                UserMessageBean ub = clientRequest.getResult();
                // Only a result whose code is "200" and that has a data body updates the counters.
                // Anything else leaves the counts and dots as they were.
                if (ub == null || !TextUtils.equals(ub.getCode(), "200")) {
                    return;
                }

                UnReadMessageBean messageBean = ub.getData();
                if (messageBean == null) {
                    return;
                }
                AppConfig.systemMessageCount = messageBean.getSystem();
                AppConfig.replyMessageCount = messageBean.getReply();
                AppConfig.likeMessageCount = messageBean.getLike();
                int pendingCount = messageBean.getTotal();
                if (getActivity() != null && getActivity() instanceof IfengTabMainActivity) {
                    IfengTabMainActivity tabActivity = (IfengTabMainActivity) getActivity();
                    if (pendingCount > 0) {
                        hasMessageDot = false;
                        tabActivity.showMineRedDot();
                    } else {
                        tabActivity.hideMineRedDot();
                    }
                }
                //保存消息数
                menuItems.get(0).setRed_dot(pendingCount);
                localAdapter.notifyItemChanged(0);//刷新消息item的红点
            }

            @Override
            public void loadFail(BaseRequest<?, ?, UserMessageBean> clientRequest) {

            }

            @Override
            public void postExecut(BaseRequest<?, ?, UserMessageBean> clientRequest) {

            }
        };

        BaseRequest request = new BaseRequest<>(url, callback,
                UserMessageBean.class, ApiConfig.userMessageParser(), 257);
        IfengNewsApp.getSdkManager().execute(request);
    }


}
