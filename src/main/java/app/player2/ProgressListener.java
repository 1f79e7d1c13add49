/*
 * Callback that receives the current position and the total duration as int values.
 */
package app.player2;

public interface ProgressListener {
   void onProgressChanged(int position, int duration);
}
