/*
 * Holds one influence list record, all as strings: creation time, media title, short and full
 * company names, picture URL, media type name and code, company and media ids, type, read and
 * forward counts, and tyString. Field names mostly mirror the influencedown table columns. That
 * table's typeString column pairs with tyString, and media_type has no column there. The class
 * only stores and returns values, and toString prints all thirteen fields.
 */
package syletra.sknewmedia.db.bean;

public class InfluenceDown {
    private String createTime;
    private String media_tiltle;
    private String simcmpyName; //简称名字
    private String cmpy_name;//全称
    private String	pic_url;
    private String	mediaTypeName;
    /**
     * No influencedown column holds this field.
     */
    private String	media_type;
    private String	company_id;
    private String	type;
    /**
     * Kept as text like the other counts, so readTotal and forwardTotal need parsing before any
     * comparison or sum.
     */
    private String	readTotal;//阅读量
    private String	forwardTotal;
    private String media_id;
    /**
     * The accessors are getTyString and setTyString, not typeString as the table column is named.
     */
    private String tyString;

    @Override
    public String toString() {
        return "InfluenceDown{" +
                "createTime='" + createTime + '\'' +
                ", media_tiltle='" + media_tiltle + '\'' +
                ", simcmpyName='" + simcmpyName + '\'' +
                ", cmpy_name='" + cmpy_name + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", mediaTypeName='" + mediaTypeName + '\'' +
                ", media_type='" + media_type + '\'' +
                ", company_id='" + company_id + '\'' +
                ", type='" + type + '\'' +
                ", readTotal='" + readTotal + '\'' +
                ", forwardTotal='" + forwardTotal + '\'' +
                ", media_id='" + media_id + '\'' +
                ", tyString='" + tyString + '\'' +
                '}';
    }

    public String getTyString() {
        return tyString;
    }

    public void setTyString(String tyString) {
        this.tyString = tyString;
    }

    /**
     * The underscore field names give accessors such as getMedia_id and getCmpy_name rather than
     * camel case.
     */
    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;

    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSimcmpyName() {
        return simcmpyName;
    }

    public void setSimcmpyName(String simcmpyName) {
        this.simcmpyName = simcmpyName;
    }

    public String getMedia_tiltle() {
        return media_tiltle;
    }

    public void setMedia_tiltle(String media_tiltle) {
        this.media_tiltle = media_tiltle;
    }

    public String getCmpy_name() {
        return cmpy_name;
    }

    public void setCmpy_name(String cmpy_name) {
        this.cmpy_name = cmpy_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getMediaTypeName() {
        return mediaTypeName;
    }

    public void setMediaTypeName(String mediaTypeName) {
        this.mediaTypeName = mediaTypeName;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(String readTotal) {
        this.readTotal = readTotal;
    }

    public String getForwardTotal() {
        return forwardTotal;
    }

    public void setForwardTotal(String forwardTotal) {
        this.forwardTotal = forwardTotal;
    }
}
