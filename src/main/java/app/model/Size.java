package app.model;

/**
 * 长和宽的尺寸数据对象。
 */
public class Size {
    /**
     * 高度
     */
    public float height;
    /**
     * 宽度
     */
    public float width;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
        // Defaults to 1 by 1.
        this(1.0f, 1.0f);
    }

    /**
     * 判断当前尺寸是否与给定的尺寸一致。
     *
     * @param w 要比较的宽度
     * @param h 要比较的高度
     * @return 如果给定的宽度和高度与当前尺寸的宽度和高度相同，则返回 true；否则返回 false。
     */
    public boolean matches(float w, float h) {
        // Exact float comparison, so 1.0 against 0.99999994 is false and NaN never matches.
        return width == w && height == h;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * 设置尺寸。
     *
     * @param w 宽度
     * @param h 高度
     */
    public void setSize(float w, float h) {
        width = w;
        height = h;
    }

    @Override
    public String toString() {
        // Prints width first, for example 2.0x3.0.
        return getWidth() + "x" + getHeight();
    }
}
