/*
 * Receives one page's animation lifecycle, keyed by index and action, with progress given as a
 * fraction and a reverse-direction flag.
 */
package pager.base;

public interface PageAnimator {
    void onStart(int index, int action);

    void onProgress(int index, int action, float fraction, boolean isReverse);

    void onProgressEnd(int index, int action, float fraction, boolean isReverse);

    void onEnd(int index, int action);
}
