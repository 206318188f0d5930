/*
 * Holds the three influence totals (article, read and forward counts) as strings matching the
 * three data columns of the influenceup table; it only stores the values and prints them in
 * toString.
 */
package syletra.sknewmedia.db.bean;

public class InfluenceUp {

    /**
     * The counts are text, so an empty or non-numeric value passes through unchanged.
     */
    private String articleTotal;
    private String readTotal;
    private String forwardTotal;

    public String getArticleTotal() {
        return articleTotal;
    }

    public void setArticleTotal(String articleTotal) {
        this.articleTotal = articleTotal;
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

    @Override
    public String toString() {
        return "InfluenceUp{" +
                "articleTotal='" + articleTotal + '\'' +
                ", readTotal='" + readTotal + '\'' +
                ", forwardTotal='" + forwardTotal + '\'' +
                '}';
    }
}
