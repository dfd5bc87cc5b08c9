/*
 * Maps adapter positions to data-source indexes and measures what fraction of a view's area is on
 * screen.
 */
package app.exposure;

import android.graphics.Rect;
import android.view.View;

import androidx.core.math.MathUtils;

/**
 * 视图可见性计算工具。
 */
public abstract class ViewUtils {
    /**
     * 转换为数据源的位置。
     *
     * @param child                 当前视图的位置，-1 表示无位置
     * @param loadMoreAdapterOffset 适配器位置相对数据源下标的偏移
     * @param dataSourceSize        数据源大小
     * @return 数据源下标，如果返为 `null`，则当前视图不属于数据源视图
     */
    public static final Integer toIndex(int child, int loadMoreAdapterOffset, int dataSourceSize) {
        Integer position = null;
        if (child != -1) {
            // Example: position 3 with offset 1 and 10 items gives index 2; position 0 gives -1,
            // which is out of range, so the result is null.
            int index = child - loadMoreAdapterOffset;
            if (index >= 0 && index < dataSourceSize) {
                position = index;
            }
        }
        return position;
    }

    /**
     * 可见面积比例：矩形可见面积与当前面积的比值
     *
     * @return 面积比例
     */
    public static final float getVisibleRatio(View itemView) {
        return computeVisibleRatio(itemView);
    }

    /**
     * 可见面积比例：矩形可见面积与当前面积的比值
     *
     * @return 面积比例
     */
    public static final float computeVisibleRatio(View itemView) {
        final boolean visible = itemView.isShown() && itemView.getWidth() > 0 && itemView.getHeight() > 0;
        if (!visible) {
            return 0f;
        }
        Rect visibleRect = new Rect();
        final boolean success = itemView.getGlobalVisibleRect(visibleRect);
        if (!success) {
            return 0f;
        }
        // Areas are computed as long so that a large width times height product cannot overflow
        // int.
        long elementArea = itemView.getWidth() * (long) itemView.getHeight();
        if (elementArea <= 0) {
            return 0f;
        }
        long visibleArea = visibleRect.width() * (long) visibleRect.height();
        if (visibleArea <= 0) {
            return 0f;
        }
        // Example: a 100x200 view with a 100x50 visible rect gives 5000 / 20000 = 0.25; the clamp
        // keeps the result between 0 and 1.
        return MathUtils.clamp((float) visibleArea / elementArea, 0f, 1f);
    }
}
