// Stand-in for a library's renamed task handle: finished once, with its result.
package jobs;

public class TaskHandle {
    public boolean finished;
    public Object result;

    public synchronized void finish(Object result) {
        this.result = result;
        this.finished = true;
    }
}
