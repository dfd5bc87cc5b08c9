package app.model;

import listener.Listener;

/**
 * 值持有类。
 *
 * <p>通过 {@link #resolve(ItemState)} 由 {@link ItemState} 得到值，子类可覆写以返回自己的值。
 */
public class ValueHolder {
    /**
     * 复用的状态对象。
     *
     * @see #create(float, float, Object, Object, float, float, float)
     */
    public final ItemState state = new ItemState();
    /**
     * 值。任意类型，使用时请自己转换。
     */
    public Object value;

    /**
     * 监听器。
     */
    public Listener listener;

    /**
     * @param value 值对象
     */
    public ValueHolder(Object value) {
        this.value = value;
    }

    /**
     * 填充状态后构造值对象。
     *
     * @param x        X 坐标
     * @param y        Y 坐标
     * @param tag      标记对象
     * @param payload  附加数据
     * @param scaleX   X 方向缩放
     * @param scaleY   Y 方向缩放
     * @param rotation 旋转角度
     * @return 值对象
     * @see ValueHolder
     */
    public final Object create(float x, float y, Object tag, Object payload, float scaleX, float scaleY,
            float rotation) {
        // Every call overwrites the one shared state. A resolve that keeps the reference later
        // sees other calls' values, and overlapping calls on one holder share it too.
        return resolve(state.setAll(x, y, tag, payload, scaleX, scaleY, rotation));
    }

    /**
     * 构造值对象。
     *
     * @param state {@link ItemState}
     * @return 值对象
     */
    public Object resolve(ItemState state) {
        // The default ignores state and always returns value. Subclasses override this to derive
        // their own.
        return value;
    }

    /**
     * 设置 {@link Listener}。
     *
     * @param listener 监听器
     */
    public final void setListener(Listener listener) {
        this.listener = listener;
    }
}
