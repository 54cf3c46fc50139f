/*
 * Holds the playback authorization parameters that IfengVideoPlayer passes with a URL whose ifsign
 * is "1". toString renders them for the debug toast. Only vid, se, cat and duration have setters;
 * the other fields keep the values set at construction.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

public class VideoParams {
    private String vid = "";
    /**
     * sver, publishId, loginId and timestamp are captured when the object is built. A reused
     * instance therefore keeps the login id and epoch-millisecond timestamp of its creation.
     */
    private String sver = AppInitUtil.getSoftwareVersion(IfengNewsApp.getInstance());
    private String se = "unknown";
    private String cat = "-1";
    private String ptype = "-1";
    private String from = "";
    private String plantform = "android";
    private String sourceType = "newsapp";
    private String dt = "";
    private String publishId = AppConfig.publishId;
    private String loginId = UserSession.getInstance().getValue("uid");
    private long timestamp = System.currentTimeMillis();
    private String uid = "";
    private String ext = "";
    private String type = "";
    private String duration = "";

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getSver() {
		return sver;
	}

	public String getSe() {
		return se;
	}

	public void setSe(String se) {
		this.se = se;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getPtype() {
		return ptype;
	}

	public String getFrom() {
		return from;
	}

	public String getPlantform() {
		return plantform;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getDt() {
		return dt;
	}

	public String getPublishId() {
		return publishId;
	}

	public String getLoginId() {
		return loginId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getExt() {
		return ext;
	}

	public String getType() {
		return type;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		// Three keys differ from the field names: publishId is printed as publishID, loginId as
		// loginid and timestamp as tm.
		return "VideoParams{" +
				"vid='" + vid + '\'' +
				", sver='" + sver + '\'' +
				", se='" + se + '\'' +
				", cat='" + cat + '\'' +
				", ptype='" + ptype + '\'' +
				", from='" + from + '\'' +
				", plantform='" + plantform + '\'' +
				", sourceType='" + sourceType + '\'' +
				", dt='" + dt + '\'' +
				", publishID='" + publishId + '\'' +
				", loginid='" + loginId + '\'' +
				", tm=" + timestamp +
				", uid='" + uid + '\'' +
				", ext='" + ext + '\'' +
				", type='" + type + '\'' +
				", duration='" + duration + '\'' +
				'}';
	}
}
