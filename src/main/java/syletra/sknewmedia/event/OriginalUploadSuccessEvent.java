/*
 * Carries no data; its class is its only content.
 */
package syletra.sknewmedia.event;

public class OriginalUploadSuccessEvent extends BaseEvent {
    /** 原创发布 **/
    public OriginalUploadSuccessEvent(){
    }
}
