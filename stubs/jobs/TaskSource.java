// Stand-in for a library's renamed source of tasks (only a type here).
package jobs;

public interface TaskSource {
}
