/*
 * Delivers a boolean to a method result as its success value when run, so it can be posted to the
 * main handler; both type values behave the same.
 */
package app.php;

import channel.MethodResult;

public final class ResultPoster implements Runnable {

    public final int type;
    public final MethodResult result;
    public final boolean value;

    public ResultPoster(MethodResult result, boolean value, int type) {
        this.type = type;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.result.success(Boolean.valueOf(this.value));
                break;
            default:
                this.result.success(Boolean.valueOf(this.value));
                break;
        }
    }
}
