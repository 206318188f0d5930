/*
 * Empty base class that each event type in this package extends; it holds no state.
 */
package syletra.sknewmedia.event;

public class BaseEvent {
}
