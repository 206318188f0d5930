/*
 * Holds one huishare record as strings, one field per column of the huishare table: read count,
 * read flag, type, promote type, media and company ids, title, picture URL, media type, full and
 * short company names, and creation time. Besides the string readFlag, it keeps a boolean
 * readFlags that has no column. The overloaded setReadFlag chooses which of the two fields to
 * write by argument type.
 */
package syletra.sknewmedia.db.bean;

public class HuiShare {
    /**
     * 总阅读量
     */
    private String readTotal;
    /**
     * 是否已阅读.
     */
    private String readFlag;
    private String type;
    private String promoteType;
    /**
     * 媒体Id.
     */
    private String mediaId;
    private String companyId;
    /**
     * 媒体名字.
     */
    private String mediaTiltle;
    /**
     * 图片地址.
     */
    private String picUrl;
    /**
     * 媒体类型.
     */
    private String mediaTypeName;
    /**
     * 公司名字.
     */
    private String cmpyName;
    /**
     * 简称公司名字.
     */
    private String simcmpyName;
    /**
     * 创建时间.
     */
    private String createTime;
    /**
     * Separate from readFlag: only setReadFlag(boolean) writes this field and only isReadFlag
     * reads it.
     */
    private boolean	readFlags;

    /**
     * The read count is kept as text, as in the table, so any arithmetic needs parsing first.
     */
    public String getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(String readTotal) {
        this.readTotal = readTotal;
    }

    /**
     * Returns the string flag, not the boolean that isReadFlag returns.
     */
    public String getReadFlag() {
        return readFlag;
    }

    /**
     * A String argument writes readFlag; a boolean argument selects the overload further down,
     * which writes readFlags.
     */
    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(String promoteType) {
        this.promoteType = promoteType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaTiltle() {
        return mediaTiltle;
    }

    public void setMediaTiltle(String mediaTiltle) {
        this.mediaTiltle = mediaTiltle;
    }

    public String getMediaTypeName() {
        return mediaTypeName;
    }

    public void setMediaTypeName(String mediaTypeName) {
        this.mediaTypeName = mediaTypeName;
    }

    public String getCmpyName() {
        return cmpyName;
    }

    public void setCmpyName(String cmpyName) {
        this.cmpyName = cmpyName;
    }

    public String getSimcmpyName() {
        return simcmpyName;
    }

    public void setSimcmpyName(String simcmpyName) {
        this.simcmpyName = simcmpyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Reads readFlags, which stays false until setReadFlag(boolean) is called, whatever the string
     * readFlag holds.
     */
    public boolean isReadFlag() {
        return readFlags;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlags = readFlag;
    }


    @Override
    public String toString() {
        // Lists the twelve string fields; readFlags is not included.
        return "HuiShare{" +
                "readTotal='" + readTotal + '\'' +
                ", readFlag='" + readFlag + '\'' +
                ", type='" + type + '\'' +
                ", promoteType='" + promoteType + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", mediaTiltle='" + mediaTiltle + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", mediaTypeName='" + mediaTypeName + '\'' +
                ", cmpyName='" + cmpyName + '\'' +
                ", simcmpyName='" + simcmpyName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
