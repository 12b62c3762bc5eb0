package Core;

/** A step a button, a message or a list hands on. */
public interface Action {
    /**
     * MessageSender calls this from its own thread, not from the canvas thread.
     */
    void perform();
}
