package unnamed;

import com.tortemex.news2.bean.HotSpotInnerPageBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * Builds the shared item of a video, a feed item or a hot-spot page from its bean: title, link,
 * image and document id. The share dialog puts its own page values over these.
 */
public class ShareInfoFactory {

    private static final ShareInfoFactory INSTANCE = new ShareInfoFactory();

    public static ShareInfoFactory getInstance() {
        return INSTANCE;
    }

    public ShareParams create(VideoInfo video) {
        if (video == null) {
            return null;
        }
        return build(ShareTextUtil.pickShareTitle(video.getShareTitle(), video.getTitle()), video.getShareUrl(),
                video.getThumbnail(), video.getId());
    }

    public ShareParams create(ChannelItemBean item) {
        if (item == null) {
            return null;
        }
        return build(ShareTextUtil.pickShareTitle(item.getShareTitle(), item.getTitle()), item.getShareUrl(),
                item.getThumbnail(), item.getDocumentId());
    }

    public ShareParams create(HotSpotInnerPageBean.DataBean page) {
        if (page == null) {
            return null;
        }
        return build(page.getShareTitle(), page.getAggregateShareUrl(), page.getAggregateShareThumbnail(),
                page.getShareInfoId());
    }

    private ShareParams build(String title, String url, String image, String documentId) {
        java.util.List<String> images = new java.util.ArrayList<>();
        images.add(image);
        return new ShareParams.Builder().setTitle(title).setUrl(url).setImages(images).setDocumentId(documentId)
                .build();
    }
}
