/*
 * The item a share target sends, created only through Builder and never changed after build(). Its
 * constructor copies every builder value, and buildUpon() does the reverse, seeding a new Builder
 * with this item's values so a caller can override some of them and build a second item. The image
 * list passes through setImages, which drops null and empty entries, so the images list is never
 * null and holds only non-empty strings; getImageUrl() relies on this.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The item that is shared: what a share target sends (title, text, link, images) and what the share
 * statistic names (page type, article type, document id, content type).
 */
public class ShareParams {

    private final String title;
    private final String text;
    private final String url;
    private final List<String> images;
    private final String pageType;
    private final String articleType;
    private final String documentId;
    private final String contentType;
    private final String miniProgramPath;

    /**
     * The images list is the builder's own list and is not copied here. It is never null, because
     * the builder starts with an empty list and setImages always puts a new list in its place.
     */
    private ShareParams(Builder b) {
        title = b.title;
        text = b.text;
        url = b.url;
        images = b.images;
        pageType = b.pageType;
        articleType = b.articleType;
        documentId = b.documentId;
        contentType = b.contentType;
        miniProgramPath = b.miniProgramPath;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImages() {
        return images;
    }

    /** The first image, or null when there is none. */
    public String getImageUrl() {
        // For example, setImages(["", null, "a.jpg"]) keeps only "a.jpg", so this returns "a.jpg".
        // An item built without images returns null.
        return images.isEmpty() ? null : images.get(0);
    }

    public String getPageType() {
        return pageType;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getContentType() {
        return contentType;
    }

    /** The WeChat mini program page this item opens, null to share it as a web page. */
    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    /** A builder holding this item's values, to change some of them. */
    public Builder buildUpon() {
        // The images pass through setImages, which copies them into a new list. Changing images on
        // the returned builder therefore leaves this item unchanged. Filtering them a second time
        // changes nothing, since the entries were already filtered.
        return new Builder().setTitle(title).setText(text).setUrl(url).setImages(images).setPageType(pageType)
                .setArticleType(articleType).setDocumentId(documentId).setContentType(contentType)
                .setMiniProgramPath(miniProgramPath);
    }

    public static class Builder {
        private String title;
        private String text;
        private String url;
        /**
         * Starts empty, so an item built without calling setImages still has a non-null list.
         */
        private List<String> images = new ArrayList<>();
        private String pageType;
        private String articleType;
        private String documentId;
        private String contentType;
        private String miniProgramPath;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Null and empty entries are left out. */
        public Builder setImages(List<String> images) {
            // Each call replaces the list rather than adding to it, so images set earlier are
            // dropped. A null argument leaves an empty list.
            this.images = new ArrayList<>();
            if (images != null) {
                for (String image : images) {
                    if (image != null && !image.isEmpty()) {
                        this.images.add(image);
                    }
                }
            }
            return this;
        }

        public Builder setPageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setArticleType(String articleType) {
            this.articleType = articleType;
            return this;
        }

        public Builder setDocumentId(String documentId) {
            this.documentId = documentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
