/*
 * Event wrapping one OriginalCmpBean, given to the constructor and readable or replaceable through
 * the getter and setter; null is not checked.
 */
package syletra.sknewmedia.event;

import syletra.sknewmedia.bean.OriginalCmpBean;

public class OriginalCompanyEvent extends  BaseEvent {
    private OriginalCmpBean bean;
    public OriginalCompanyEvent(OriginalCmpBean bean){
        this.bean = bean;
    }

    public OriginalCmpBean getBean() {
        return bean;
    }

    public void setBean(OriginalCmpBean bean) {
        this.bean = bean;
    }
}
