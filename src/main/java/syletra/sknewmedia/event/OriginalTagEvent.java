/*
 * Event carrying a list of OriginalTagBean; the constructor and setter store the given list
 * reference as is, so later changes to that list show through the getter.
 */
package syletra.sknewmedia.event;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.bean.OriginalTagBean;

public class OriginalTagEvent extends BaseEvent {

    /**
     * The empty default list is always replaced by the constructor's argument, which may be null.
     */
    private List<OriginalTagBean>beans = new ArrayList<>();
    public OriginalTagEvent(List<OriginalTagBean> beans){
        this.beans = beans;
    }

    public List<OriginalTagBean> getBeans() {
        return beans;
    }

    public void setBeans(List<OriginalTagBean> beans) {
        this.beans = beans;
    }
}
