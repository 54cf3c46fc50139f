package com.tortemex.news2.bean.statistics;

/**
 * One page-view record, made from a {@link PageStatisticBean}.
 */
public class PageStatistic {

    private PageStatisticBean bean;

    private PageStatistic() {
    }

    public static PageStatistic newPageStatistic() {
        return new PageStatistic();
    }

    /**
     * The page bean that a screen reports: the one its opener passed in the intent, or an empty
     * one when none was passed.
     */
    public static PageStatisticBean buildPageBean(PageStatisticBean fromIntent) {
        return fromIntent != null ? fromIntent : new PageStatisticBean();
    }

    public PageStatistic addPageStatisticBean(PageStatisticBean bean) {
        this.bean = bean;
        return this;
    }

    /** The record as it is sent: "id=...$ref=...$type=...". */
    public String getPageStatistic() {
        StatRecord r = new StatRecord();
        if (bean != null) {
            r.put("id", bean.getId());
            r.put("ref", bean.getRef());
            r.put("type", bean.getType());
            r.put("tag", bean.getTag());
            r.put("showtype", bean.getShowtype());
            r.put("reftype", bean.getReftype());
            r.put("simid", bean.getSimid());
            r.put("recomToken", bean.getRecomToken());
            r.put("payload", bean.getPayload());
            r.put("rnum", bean.getRnum());
            r.put("src", bean.getSrc());
            r.put("atype", bean.getAtype());
            r.put("ptype", bean.getPtype());
            r.put("sw", bean.getSw());
            r.put("ztag", bean.getZtag());
            r.put("kind", bean.getKind());
            r.put("inurl", bean.getInurl());
            r.put("h5Json", bean.getH5Json());
        }
        return r.toString();
    }

    /** Sends the record; a page without an id is not reported. */
    public void start() {
        if (bean == null || android.text.TextUtils.isEmpty(bean.getId())) {
            return;
        }
        StatRecord.send("page", getPageStatistic());
    }
}
