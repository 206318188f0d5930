/*
 * Event holding one postion string, set by the constructor and exposed through a plain getter and
 * setter.
 */
package syletra.sknewmedia.event;

public class OriginalPostionEvent extends BaseEvent {

    private String postion;
    public OriginalPostionEvent(String postion){
        this.postion = postion;
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }
}
