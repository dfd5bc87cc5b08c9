// Stand-in for MagicIndicator's SimplePagerTitleView (net.lucode.hackware.magicindicator): a
// one-line title that takes the selected colour when its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import pager.base.ContentPadding;

public class SimplePagerTitleView extends AppCompatTextView implements ContentPadding {
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        // Sets no horizontal padding or end ellipsis. MagicIndicator's title pads 10dp on each
        // side and cuts long text off at the end.
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applies the colour at once, whereas MagicIndicator's version only stores it.
        setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /** Selected. */
    @Override
    public void onStart(int index, int action) {
        setTextColor(selectedColor);
    }

    @Override
    public void onProgress(int index, int action, float fraction, boolean isReverse) {
    }

    @Override
    public void onProgressEnd(int index, int action, float fraction, boolean isReverse) {
    }

    /** Deselected. */
    @Override
    public void onEnd(int index, int action) {
        setTextColor(normalColor);
    }

    private Rect textBounds() {
        Paint paint = getPaint();
        String text = getText().toString();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    @Override
    public int getContentLeft() {
        return getLeft() + (getWidth() - (int) getPaint().measureText(getText().toString())) / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + (getWidth() + (int) getPaint().measureText(getText().toString())) / 2;
    }

    @Override
    public int getContentTop() {
        return getTop() + (getHeight() - textBounds().height()) / 2;
    }

    @Override
    public int getContentBottom() {
        return getTop() + (getHeight() + textBounds().height()) / 2;
    }
}
