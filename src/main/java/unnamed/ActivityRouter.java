/*
 * Turns a page type string into an Intent aimed at one of the app's Activity classes.
 * LinkRouter.getPageTypeCode converts the string to an int code, resolveActivity maps that code to
 * a class, and createIntent sets that class as the Intent's component when one is found. Builder,
 * made only through builder(), holds the type, an action and extras. Its build() runs that path
 * and then applies the action and extras. An empty type skips the lookup and yields a bare Intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.activity.AccountBindActivity;
import com.tortemex.news2.activity.AddSubscriptionActivity;
import com.tortemex.news2.activity.Aggregate24HoursActivity;
import com.tortemex.news2.activity.AggregationActivity;
import com.tortemex.news2.activity.BeautyDetailAcitivty;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.activity.ChannelListDetailActivity;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.ColumSubscriptionsListActivity;
import com.tortemex.news2.activity.ConversationListActivity;
import com.tortemex.news2.activity.CoordinatorActivity;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.ErrorActivity;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.FontSizeActivity;
import com.tortemex.news2.activity.HotFocusActivity;
import com.tortemex.news2.activity.HotThemeListActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.IfengTvDetailActivity;
import com.tortemex.news2.activity.LockScreenSettingActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.NewShortVideoDetailActivity;
import com.tortemex.news2.activity.NightModeActivity;
import com.tortemex.news2.activity.OfflineCacheChannelActivity;
import com.tortemex.news2.activity.OfflineCachingActivity;
import com.tortemex.news2.activity.PayChannelActivity;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.activity.PraiseDetailActivity;
import com.tortemex.news2.activity.PrivacyActivity;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.activity.QualityReadingActivity;
import com.tortemex.news2.activity.ReadHistoryAndPushHistoryActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
import com.tortemex.news2.activity.SettingUserPreferenceActivity;
import com.tortemex.news2.activity.ShareScreenNewActivity;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.SoloColumnContentActivity;
import com.tortemex.news2.activity.SoloColumnListActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.TopicDetailActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.activity.VideoCollectionDetailActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.activity.VideoImmersionActivity;
import com.tortemex.news2.activity.VideoListPlayNextSettingActivity;
import com.tortemex.news2.activity.VideoSettingActivity;
import com.tortemex.news2.activity.VideoSpeedSettingActivity;
import com.tortemex.news2.activity.VideoWebAdActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.download.CachingActivity;
import com.tortemex.news2.follow.FollowedUsersActivity;
import com.tortemex.news2.module_list.ui.ModuleListActivity;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.activity.BindActivity;
import com.tortemex.news2.usercenter.activity.BindDialogActivity;
import com.tortemex.news2.usercenter.activity.LoginDialogActivity;

/**
 * 该类只接受页面标识，返回Activity
 *
 */

class ActivityRouter {

    /**
     * Always returns a new Intent, but the component is set only when resolveActivity gives a
     * class, so codes mapped to null yield an Intent with no target. Example: a type string whose
     * code is 48 gives an Intent for TopicDetailActivity.
     */
    private static Intent createIntent(Context context, String typeCode) {
        Intent intent = new Intent();
        // The lookup goes from string to int code to class. It runs once per Intent, so the login
        // check in case 633 reflects the moment the Intent is built.
        Class clazz = resolveActivity(LinkRouter.getPageTypeCode(typeCode));
        if (clazz != null) {
            // setClass combines the context's package with the class to form an explicit
            // component.
            intent.setClass(context, clazz);
        }
        return intent;
    }

    /**
     * Several codes share one class. Codes 16, 304 and 576 give DocDetailActivity. Codes 568, 578
     * and 521 give ChannelListDetailActivity. Codes 32, 34, 257, 518 and 552 give
     * AdDetailActivity. Codes 404, 516, 532 and 533 return null, which createIntent treats as no
     * component.
     */
    private static Class resolveActivity(int typePageType) {
        switch (typePageType) {
            case 16:
            case 304:
                return DocDetailActivity.class;
            // Although written near the top, default runs only when no case label matches, because
            // a Java switch picks a case by value, not by position. Any unlisted code, such as 0,
            // resolves to ErrorActivity.
            default:
                return ErrorActivity.class;
            case 516:
                return null;
            case 519:
                // Codes 519 and 520 both lead to this class.
                return SubscriptionDetailNewActivity.class;
            case 402:
                return IfengTabMainActivity.class;
            case 627:
                return FontSizeActivity.class;
            case 563:
                return SearchActivity.class;
            case 629:
                return SettingPushAndSoundActivity.class;
            case 567:
                // Code 567 gives SettingActivity, while codes 569 and 629 give
                // SettingPushAndSoundActivity.
                return SettingActivity.class;
            case 616:
                return IfengTvDetailActivity.class;
            // Codes 532 and 533 fall through to a shared null, giving a component-less Intent.
            case 532:
            case 533:
                return null;
            case 534:
                return DetailPopupLightbox.class;
            case 625:
                return FollowedUsersActivity.class;
            case 553:
                return LoginDialogActivity.class;
            case 628:
                return PrivacyActivity.class;
            case 552:
                return AdDetailActivity.class;
            case 569:
                return SettingPushAndSoundActivity.class;
            case 584:
                return HotThemeListActivity.class;
            case 561:
                return SoloColumnListActivity.class;
            case 583:
                return ModuleListActivity.class;
            case 512:
                return VideoDetailActivity.class;
            case 384:
                return FeedbackActivity.class;
            case 626:
                return SettingUserPreferenceActivity.class;
            case 406:
                return MallDetailActivity.class;
            case 568:
                return ChannelListDetailActivity.class;
            case 593:
                return FollowAndFansActivity.class;
            case 560:
                return BindDialogActivity.class;
            case 632:
                return AccountBindActivity.class;
            case 633:
                // This is the only case whose result depends on state. It reads UserSession's
                // login flag when the code is resolved, so a logged-in user gets
                // AccountBindActivity and anyone else gets AccountLoginActivity.
                return UserSession.getInstance().isLoggedIn() ? AccountBindActivity.class : AccountLoginActivity.class;
            case 641:
                return SplashActivity.class;
            case 640:
                return VideoCollectionDetailActivity.class;
            case 631:
            case 594:
                return LockScreenSettingActivity.class;
            case 576:
                return DocDetailActivity.class;
            case 48:
                return TopicDetailActivity.class;
            case 128:
                return TopicDetailModuleActivity.class;
            case 32:
            case 34:
            case 257:
            case 518:
                return AdDetailActivity.class;
            case 96:
            case 112:
            case 320:
                return PlayVideoActivity.class;
            case 64:
                return SlideActivity.class;
            case 578:
                return ChannelListDetailActivity.class;
            case 521:
                return ChannelListDetailActivity.class;
            case 405:
                return BeautyDetailAcitivty.class;
            case 520:
                return SubscriptionDetailNewActivity.class;
            case 562:
                return SoloColumnContentActivity.class;
            case 615:
                return QualityReadingActivity.class;
            case 564:
                return VideoListPlayNextSettingActivity.class;
            case 580:
                return VideoSettingActivity.class;
            case 630:
                return NightModeActivity.class;
            case 582:
                return CoordinatorActivity.class;
            case 404:
                return null;
            case 581:
                return VideoSpeedSettingActivity.class;
            case 566:
                return UserInfoEditActivity.class;
            case 517:
                return SearchChannelActivity.class;
            case 577:
                return VideoImmersionActivity.class;
            case 551:
                return ReadHistoryAndPushHistoryActivity.class;
            case 544:
                return AddSubscriptionActivity.class;
            case 545:
                return AccountLoginActivity.class;
            case 529:
                return UserMainActivity.class;
            case 530:
                return VideoWebAdActivity.class;
            case 598:
                return ProvinceSwitchActivity.class;
            case 550:
                return AggregationActivity.class;
            case 596:
                return com.tortemex.news2.activity.OfflineCacheChannelActivity.class;
            case 609:
                return PayChannelActivity.class;
            case 611:
                return ConversationListActivity.class;
            case 565:
                return ShareScreenNewActivity.class;
            case 528:
                return HotFocusActivity.class;
            case 585:
                return ColumSubscriptionsListActivity.class;
            case 597:
                return CachingActivity.class;
            case 579:
                return NewShortVideoDetailActivity.class;
            case 547:
                return ShortVideoDetailActivity.class;
            case 610:
                return CacheAVActivity.class;
            case 595:
                return com.tortemex.news2.activity.OfflineCachingActivity.class;
            case 617:
                return CollectionActivity.class;
            case 546:
                return Aggregate24HoursActivity.class;
            case 537:
                return MyRecSubscriptionActivity.class;
            case 624:
                return PraiseDetailActivity.class;
            case 548:
                return BindActivity.class;
        }

    }

    /**
     * This is the sole way to get a Builder, since its constructor is private. The context is kept
     * for createIntent's setClass call.
     */
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Collects routing inputs and turns them into an Intent in build(). Only setExtension is
     * offered as a setter. Action and extras are package-visible fields that build() reads as they
     * stand, and either may stay null.
     */
    public static class Builder {
        /**
         * Page type string passed to LinkRouter.getPageTypeCode; a null or empty value means no
         * lookup happens.
         */
        String type;
        String action;
        Bundle extras;
        Extension extension;
        /**
         * Set once by the constructor and used as the package context for setClass.
         */
        final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * A null extension sets type to the empty string rather than keeping the old value, so
         * build() afterwards returns a bare Intent.
         */
        protected Builder setExtension(Extension extension) {
            this.type = extension != null ? extension.getType() : "";
            this.extension = extension;
            return this;
        }

        /**
         * Returns an Intent on every path. A non-empty type gives the Intent from createIntent
         * with action and extras applied. Otherwise the else branch creates a new Intent with no
         * component, action or extras.
         */
        @Nullable
        Intent build() {
            // TextUtils.isEmpty is true for both null and "", so a Builder whose type was never
            // set skips createIntent here.
            Intent intent = TextUtils.isEmpty(type) ? null : createIntent(context, type);
            if (intent != null) {
                // Only a non-empty action is applied.
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                if (extras != null) {
                    // putExtras copies the Bundle's entries into the Intent's own extras, merging
                    // them with any already there.
                    intent.putExtras(extras);
                }
            } else {
                // Reached only for an empty type, because createIntent never returns null.
                intent = new Intent();
            }
            return intent;
        }
    }

}
