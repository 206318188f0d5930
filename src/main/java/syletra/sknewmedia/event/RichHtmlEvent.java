/*
 * Holds one string, set once in the constructor and read through getHtmlStr; it extends BaseEvent.
 */
package syletra.sknewmedia.event;

/**
 * Carries the editor's html when editing ends.
 */
public class RichHtmlEvent extends BaseEvent {
    private String htmlStr;

    public RichHtmlEvent(String htmlStr) {
        this.htmlStr = htmlStr;
    }

    public String getHtmlStr() {
        return htmlStr;
    }
}
