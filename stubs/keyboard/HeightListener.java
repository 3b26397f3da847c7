// Stand-in for the chat-bottom-container plug-in's keyboard-height listener: the Flutter API it
// reports to.
package keyboard;

public class HeightListener {
    public final Object api;

    public HeightListener(Object api) {
        this.api = api;
    }
}
