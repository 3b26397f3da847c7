// Stand-in for the Kotlin standard library's Result.Failure (internal there): a failed outcome.
package calls;

public final class ErrorResult {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
