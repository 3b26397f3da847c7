// Stand-in for a plug-in's R8-merged reply lambdas, picked by kind: kind 3 (the keyboard-height
// report) wants nothing back, so it drops the outcome and returns Unit.
package replies;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class ReplyHandler implements Function1<Object, Object> {
    public ReplyHandler(int kind) {
    }

    @Override
    public Object invoke(Object outcome) {
        return Unit.INSTANCE;
    }
}
