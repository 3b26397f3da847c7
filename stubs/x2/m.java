// Stand-in for Flutter's BinaryMessenger.TaskQueueOptions.
package x2;

public class m {
}
