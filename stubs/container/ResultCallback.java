// Stand-in for a Pigeon-generated reply lambda: a list of more than one item is an error, any other
// list success, anything else a lost connection; the outcome (Unit or an ErrorResult) goes to the
// caller's handler.
package container;

import calls.ErrorResult;

import kotlin.Unit;

import java.util.List;

import replies.ReplyHandler;

public class ResultCallback {
    public final ReplyHandler handler;

    public ResultCallback(ReplyHandler handler) {
        this.handler = handler;
    }

    public void reply(Object reply) {
        if (reply instanceof List) {
            List<?> list = (List<?>) reply;
            if (list.size() > 1) {
                handler.invoke(new ErrorResult(new IllegalStateException(list.get(0) + ": " + list.get(1))));
            } else {
                handler.invoke(Unit.INSTANCE);
            }
        } else {
            handler.invoke(new ErrorResult(new IllegalStateException("channel-error: Unable to establish connection on channel.")));
        }
    }
}
