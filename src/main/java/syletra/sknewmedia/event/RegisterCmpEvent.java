/*
 * Carries no data; its class is its only content.
 */
package syletra.sknewmedia.event;

public class RegisterCmpEvent extends BaseEvent {
    public RegisterCmpEvent(){

    }
}
