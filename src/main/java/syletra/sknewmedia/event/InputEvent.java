/*
 * Event carrying one path string, stored in a public field that callers may overwrite.
 */
package syletra.sknewmedia.event;

public class InputEvent extends BaseEvent {

    public  String path;
    public InputEvent(String input){
        this.path = input;
    }
}
