/*
 * Carries the channels, statistics ids and tokens of a list page through plain getters and
 * setters; the only logic is getPageRef. Being Serializable, it writes both Channel fields when
 * serialized, so a non-null Channel must be serializable too or serialization fails.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

import java.io.Serializable;

/** Where a list page was opened from and how it reports: channel, statistics ids and tokens. */
public class PageParam implements Serializable {
    private Channel channel;
    private Channel statisticChannel;
    private String staticId;
    private String subjectId;
    private String rnum;
    private String recomToken;
    private String simId;
    private boolean aggregation;

    public Channel getChannel() { return channel; }
    public void setChannel(Channel channel) { this.channel = channel; }
    public Channel getStatisticChannel() { return statisticChannel; }
    public void setStatisticChannel(Channel statisticChannel) { this.statisticChannel = statisticChannel; }
    public String getStaticId() { return staticId; }
    public void setStaticId(String staticId) { this.staticId = staticId; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public String getRnum() { return rnum; }
    public void setRnum(String rnum) { this.rnum = rnum; }
    public String getRecomToken() { return recomToken; }
    public void setRecomToken(String recomToken) { this.recomToken = recomToken; }
    public String getSimId() { return simId; }
    public void setSimId(String simId) { this.simId = simId; }
    public boolean isAggregation() { return aggregation; }
    public void setAggregation(boolean aggregation) { this.aggregation = aggregation; }

    /** The ref of the page's statistics: its static id, else its channel's id. */
    public String getPageRef() {
        // An empty staticId counts as missing, so a channel id is used instead.
        if (staticId != null && !staticId.isEmpty()) {
            return staticId;
        }
        // The statistics channel wins over the display channel. Example: staticId "" and
        // statisticChannel null, with a channel whose id is "12", give "12". With neither channel
        // set, the ref is null.
        Channel c = statisticChannel != null ? statisticChannel : channel;
        return c == null ? null : c.getId();
    }
}
