/*
 * Callback that receives a metadata string whenever the metadata changes.
 */
package app.player2;

import java.util.EventListener;

public interface MetadataListener extends EventListener {
   void onMetadataChanged(String metadata);
}
