/*
 * Positional read access to items, their count and the selected position.
 */
package app.exposure;

/**
 * 数据源抽象。
 */
public interface ItemSource {
    Object getItem(int position);

    int getItemCount();

    int getSelection();
}
