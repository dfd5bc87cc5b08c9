/*
 * Adds the four content edge offsets to the page animation callbacks.
 */
package pager.base;

public interface ContentPadding extends PageAnimator {
    int getContentBottom();

    int getContentLeft();

    int getContentRight();

    int getContentTop();

}
