/*
 * Holds one original-work record as strings: media and application ids, time, title, company, read
 * count, address, URL and date tag, plus a boolean show flag. The accessors are lower-case after
 * get and set, for example getmediaId. The exception is the date tag, which is read with
 * getDateTag and written with setDatatag.
 */
package syletra.sknewmedia.db.bean;

public class Original {

    /**
     * mediaId and apporiginalid match columns of the original table, which also has a cmpyName
     * column that this class lacks.
     */
    private String mediaId;//媒体ID
    private String apporiginalid;//原创申请表ID
    private String time;//时间
    private String title;//标题
    private String company;//公司
    private String read;//阅读量
    private String address;//地址
    private String url;//地址
    private String datatag;//数据标记

    /**
     * Not part of the original table; it stays false until setIsShow is called.
     */
    private boolean isShow;//是否显示


    /**
     * Returns the datatag field; the getter name says DateTag while the setter says Datatag.
     */
    public String getDateTag() {
        return datatag;
    }

    //是否显示
    public boolean isShow() {
        return isShow;
    }
    public void setIsShow(boolean isShow) {
        this.isShow =isShow;
    }

    //设置datatag
    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }

    /**
     * 获取媒体ID
     */
    public String getmediaId() {
        return mediaId;
    }

    /**
     * 设置媒体ID
     */
    public void setmediaId(String mediaId) {

        this.mediaId = mediaId;
    }

    /**
     * 获取原创申请表ID
     */
    public String getapporiginalid() {
        return apporiginalid;
    }

    /**
     * 设置原创申请表ID
     */
    public void setapporiginalid(String apporiginalid) {
        this.apporiginalid = apporiginalid;
    }


    public String gettime() {
        return time;
    }

    public void settime(String time) {
        this.time = time;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String getcompany() {
        return company;
    }

    public void setcompany(String company) {
        this.company = company;
    }

    public String getread() {
        return read;
    }

    public void setread(String read) {
        this.read = read;
    }

    public String getaddress() {
        return address;
    }

    public void setaddress(String address) {
        this.address = address;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        // Prints the eight string fields from mediaId through url; datatag and isShow are not
        // included.
        return "Original{" +
                "mediaId='" + mediaId + '\'' +
                ", apporiginalid='" + apporiginalid + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", company='" + company + '\'' +
                ", read='" + read + '\'' +
                ", address='" + address + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
