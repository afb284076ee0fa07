/*
 * Callback with separate notifications for rejected and accepted TaskResult values.
 */
package unnamed;

public interface ResultListener {
   void onRejected(TaskResult taskResult);

   void onAccepted(TaskResult taskResult);

}
