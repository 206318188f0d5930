/*
 * Event wrapping one ZUserBean, given to the constructor and readable or replaceable through the
 * getter and setter.
 */
package syletra.sknewmedia.event;

import syletra.sknewmedia.bean.ZUserBean;

public class UpdateUserInfoEvent extends BaseEvent {
    private ZUserBean bean;

    public ZUserBean getBean() {
        return bean;
    }

    public void setBean(ZUserBean bean) {
        this.bean = bean;
    }

    public UpdateUserInfoEvent(ZUserBean bean) {
        this.bean = bean;
    }
}
