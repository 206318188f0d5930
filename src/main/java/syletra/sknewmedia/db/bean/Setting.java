/*
 * Holds the user's profile summary, all as strings matching the setting table's columns: avatar
 * URL, user name, account balance, read, score and share totals, and count of original works.
 */
package syletra.sknewmedia.db.bean;

public class Setting {
    private String imgUrl;//头像
    private String userName;//用户名
    /**
     * Kept as text even though it is a balance, so any arithmetic or formatting must parse it
     * first.
     */
    private String totalAmount;//账户余额
    private String readTotal;//累计阅读
    private String scoreTotal;//可用积分
    private String shareTotal;//累计分享
    private String originialTotal;//原创作品

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(String readTotal) {
        this.readTotal = readTotal;
    }

    public String getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(String scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public String getShareTotal() {
        return shareTotal;
    }

    public void setShareTotal(String shareTotal) {
        this.shareTotal = shareTotal;
    }

    /**
     * The getter keeps the field's spelling, getOriginialTotal, which matches the setting column
     * originialTotal.
     */
    public String getOriginialTotal() {
        return originialTotal;
    }

    public void setOriginialTotal(String originialTotal) {
        this.originialTotal = originialTotal;
    }

    @Override
    public String toString() {
        // Prints six of the seven fields; userName is left out, so the output shows no user name.
        return "Setting{" +
                "imgUrl='" + imgUrl + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", readTotal='" + readTotal + '\'' +
                ", scoreTotal='" + scoreTotal + '\'' +
                ", shareTotal='" + shareTotal + '\'' +
                ", originialTotal='" + originialTotal + '\'' +
                '}';
    }
}
