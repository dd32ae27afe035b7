// Stand-in for the Qiniu SDK's cancellation signal (its cloud can't be had); the plugin passes none.
package com.qiniu.android.storage;

/**
 * Declares no isCancelled(), which Qiniu's signal requires.
 */
public interface UpCancellationSignal {
}
