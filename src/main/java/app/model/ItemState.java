/*
 * Mutable holder for one item's position, scale, rotation, tag and payload. setAll overwrites
 * every field and returns the same instance, so callers can reuse one object and chain the call.
 */
package app.model;

public class ItemState {
    /**
     * X 坐标
     */
    public float x;
    /**
     * Y 坐标
     */
    public float y;
    /**
     * 标记对象
     */
    public Object tag;
    /**
     * 附加数据
     */
    public Object payload;
    /**
     * Y 方向缩放
     */
    public float scaleY;
    /**
     * X 方向缩放
     */
    public float scaleX;
    /**
     * 旋转角度
     */
    public float rotation;

    public ItemState setAll(float x, float y, Object tag, Object payload, float scaleX, float scaleY,
            float rotation) {
        this.x = x;
        this.y = y;
        this.tag = tag;
        this.payload = payload;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        return this;
    }
}
