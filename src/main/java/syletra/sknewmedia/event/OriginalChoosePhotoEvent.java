/*
 * Holds one string, set once in the constructor and read through getPath; it extends BaseEvent.
 */
package syletra.sknewmedia.event;

/**
 * Carries the local path of one chosen picture.
 */
public class OriginalChoosePhotoEvent extends BaseEvent {
    private String path;

    public OriginalChoosePhotoEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
