package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

/**
 * The like row under an article: the article, its like count, whether the "not interested" button
 * shows ("0" shows it) and the statistics of the page it was opened from. The card that shows it
 * registers itself to be restyled when the like or dislike state changes elsewhere.
 */
public class DocSupportBean extends BaseItemAttribute {

    public interface SupportCallBack {
        void changeSupportStatus(Context context, int state);

        void changeUninterestedStatus(boolean unInterested);
    }

    private String documentId;
    private String staticId;
    private String praise;
    private String notShowDislikeReason;
    private PageStatisticBean prePageStatisticBean;
    private transient SupportCallBack supportCallBack;

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getStaticId() { return staticId; }
    public void setStaticId(String staticId) { this.staticId = staticId; }
    public String getPraise() { return praise; }
    public void setPraise(String praise) { this.praise = praise; }
    public String getNotShowDislikeReason() { return notShowDislikeReason; }
    public void setNotShowDislikeReason(String notShowDislikeReason) { this.notShowDislikeReason = notShowDislikeReason; }
    public PageStatisticBean getPrePageStatisticBean() { return prePageStatisticBean; }
    public void setPrePageStatisticBean(PageStatisticBean bean) { this.prePageStatisticBean = bean; }
    public SupportCallBack getSupportCallBack() { return supportCallBack; }
    public void setSupportCallBack(SupportCallBack supportCallBack) { this.supportCallBack = supportCallBack; }
}
