/*
 * Renders a View into a Bitmap, compares two bitmaps by colour histogram, and writes a bitmap to a
 * file under a size limit. getBitmapFromView picks a downscale factor of 1 or 2 from the view size
 * and allocates an RGB_565 bitmap. Without a valid SurfaceView, or below Android 8.0, it draws the
 * view straight into the bitmap through a scaling matrix. With one, PixelCopy grabs the surface
 * contents asynchronously on the main looper. The callback paints them at the surface's offset and
 * then draws every other child on top. Results reach the listener synchronously in the plain case
 * and later from the callback in the SurfaceView case.
 */
package xyz.calretra.amps.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import xyz.calretra.amps.tool.AMPSLogUtil;
import xyz.calretra.amps.tool.material.inner.OnBitmapCapturedListener;
import xyz.calretra.common.tool.LogUtil;

public class AMPSViewToBitmapUtil {

    // 默认像素数量阈值 2073600=1920x1080
    private static final int DEFAULT_SIZE_THRESHOLD = 1920 * 1080;

    // 默认最大尺寸阈值
    private static final int DEFAULT_DIMENSION_THRESHOLD = 1920;

    // 默认缩放倍数
    private static final int DEFAULT_SCALE_SIZE = 2;

    /**
     * The result is delivered only through the listener. If the view has no size even after
     * measuring, or an exception is thrown, the listener is never called.
     */
    public static void getBitmapFromView(Context context, View view, OnBitmapCapturedListener listener) {
        Bitmap bitmap = null;
        try {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            //View未布局完成时尝试强制测量
            if (viewWidth <= 0 || viewHeight <= 0) {
                // 强制测量(使用UNSPECIFIED模式)
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // This measured size is used only when the view has not been laid out yet. A
                // laid-out view keeps its getWidth/getHeight values for the scaling decision.
                viewWidth = view.getMeasuredWidth();
                viewHeight = view.getMeasuredHeight();

                // 再次验证
                if (viewWidth <= 0 || viewHeight <= 0) {
                    return;
                }
            }

            // 判断当前 View 是否可能会遇到内存问题 如果宽高超过最大宽高 或者 像素值超过阈值限制就进行缩放
            boolean needScale = shouldScaleView(viewWidth, viewHeight, DEFAULT_SIZE_THRESHOLD, DEFAULT_DIMENSION_THRESHOLD);
            // 计算所需的缩放尺寸
            int scaleFactor = needScale ? DEFAULT_SCALE_SIZE : 1;

            // The bitmap size comes from the measured size, while the scaling decision above uses
            // viewWidth/viewHeight. For example, 2400x1080 exceeds the 1920 dimension limit, so
            // the factor is 2 and the bitmap is 1200x540. For 1920x1080, neither limit is
            // exceeded, so the factor stays 1.
            int viewMeasuredWidth = view.getMeasuredWidth();
            int viewMeasuredHeight = view.getMeasuredHeight();
            int scaledWidth = Math.max(1, viewMeasuredWidth / scaleFactor);
            int scaledHeight = Math.max(1, viewMeasuredHeight / scaleFactor);

            // RGB_565 uses 2 bytes per pixel and has no alpha, so transparent areas come out
            // opaque.
            Bitmap finalBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
            // Kept in the outer variable so the catch block can recycle it if anything after
            // allocation throws.
            bitmap = finalBitmap;

            // 查找SurfaceView 没有就是null
            SurfaceView surfaceView = null;
            if (view instanceof ViewGroup) {
                // Only the first SurfaceView found depth-first is handled. Any other SurfaceViews
                // are just skipped when the remaining children are drawn.
                surfaceView = findViewForSurfaceView((ViewGroup) view);
            }

            // SurfaceView content is not rendered by View.draw, so on Android 8.0 and above it is
            // read with PixelCopy instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 使用 PixelCopy 捕获包括 SurfaceView 在内的完整视图层次结构
                boolean isHaveSurfaceView = false;

                // 获取根View在窗口中的位置
                int[] displayRootLocation = new int[2];

                view.getLocationInWindow(displayRootLocation);

                isHaveSurfaceView = (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) ? true : false;

                if (isHaveSurfaceView) {
                    // 获取SurfaceView的位置
                    int[] locationOfSurfaceView = new int[2];
                    surfaceView.getLocationInWindow(locationOfSurfaceView);

                    // Offset of the surface relative to the captured root, in window pixels. For
                    // example, a surface at window (0,300) under a root at (0,100) gives (0,200),
                    // which becomes (0,100) in the bitmap at scale 2.
                    int surfaceViewTop = locationOfSurfaceView[0] - displayRootLocation[0];
                    int surfaceViewLeft = locationOfSurfaceView[1] - displayRootLocation[1];

                    //创建surfaceView对应尺寸的截图
                    int surfaceWidth = Math.max(1, surfaceView.getWidth() / scaleFactor);
                    int surfaceHeight = Math.max(1, surfaceView.getHeight() / scaleFactor);

                    // The surface is copied at reduced size. PixelCopy scales the surface content
                    // to fit this bitmap's dimensions.
                    Bitmap srufaceScreenshotBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.RGB_565);
                    // The callback runs later on the main thread, after getBitmapFromView has
                    // already returned. The outer catch therefore does not cover anything inside
                    // it.
                    PixelCopy.request(surfaceView, null, srufaceScreenshotBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                                @Override
                                public void onPixelCopyFinished(int copyResult) {
                                    // When the copy fails, nothing is drawn and the listener is
                                    // not called. Only the temporary surface bitmap is recycled.
                                    if (copyResult == PixelCopy.SUCCESS) {
                                        try {
                                            // 使用finalBitmap作为画布
                                            Canvas canvas = new Canvas(finalBitmap);
                                            // 先绘制默认的截图 也就是来源于SurfaceView的截图
                                            float drawLeft = surfaceViewTop / (float) scaleFactor;
                                            float drawTop = surfaceViewLeft / (float) scaleFactor;

                                            // 在SurfaceView的位置，绘制SurfaceView中的内容
                                            canvas.drawBitmap(srufaceScreenshotBitmap, drawLeft, drawTop, null);

                                            if(srufaceScreenshotBitmap != null && !srufaceScreenshotBitmap.isRecycled()){
                                                srufaceScreenshotBitmap.recycle();
                                            }

                                            // 绘制除了SurfaceView以外的其他元素
                                            drawViewGroupWithoutSurfaceViews((ViewGroup) view, canvas, displayRootLocation, scaleFactor);

                                            // 捕获完成回调
                                            if (listener != null) {
                                                listener.onBitmapCaptured(finalBitmap);
                                            }
                                        } catch (Throwable e) {
                                            // Frees the temporary bitmap before rethrowing, and
                                            // the isRecycled guard makes the later recycle a
                                            // no-op.
                                            if(srufaceScreenshotBitmap != null && !srufaceScreenshotBitmap.isRecycled()){
                                                srufaceScreenshotBitmap.recycle();
                                            }
                                            throw e;
                                        }

                                    }

                                    //保证最后一定回收
                                    if(srufaceScreenshotBitmap != null && !srufaceScreenshotBitmap.isRecycled()){
                                        srufaceScreenshotBitmap.recycle();
                                    }
                                }
                            }, new Handler(Looper.getMainLooper())
                    );
                } else {
                    // 没有 SurfaceView，直接绘制整个视图
                    drawViewToBitmap(view, finalBitmap, scaleFactor);

                    if (listener != null) {
                        listener.onBitmapCaptured(finalBitmap);
                    }
                }

                // Returning here keeps the pre-8.0 fallback below from drawing a second time.
                return;
            }

            // 降级处理 对于 Android 8.0 以下版本
            drawViewToBitmap(view, finalBitmap, scaleFactor);
            if (listener != null) {
                listener.onBitmapCaptured(finalBitmap);
            }
        } catch (Exception e) {
            AMPSLogUtil.e("amps_log_tag", "getBitmapFromView Exception Message:" + e.getMessage());
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }

    }

    /**
     * Depth-first search in child order that returns the first SurfaceView at any depth, or null
     * when there is none.
     */
    public static SurfaceView findViewForSurfaceView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            if (child instanceof SurfaceView) {
                return (SurfaceView) child;
            } else if (child instanceof ViewGroup) {
                SurfaceView found = findViewForSurfaceView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when the pixel count exceeds maxSize or when either side exceeds maxDimension.
     */
    private static boolean shouldScaleView(int width, int height, int maxSize, int maxDimension) {
        return width * height > maxSize || width > maxDimension || height > maxDimension;
    }

    /**
     * 绘制除 SurfaceView 以外的其他元素
     *
     * @param viewGroup     视图组
     * @param canvas        画布
     * @param displayRootLocation  视图显示 x,y 坐标 相对于主窗口
     * @param scaleFactor   缩放比例
     */
    private static void drawViewGroupWithoutSurfaceViews(ViewGroup viewGroup, Canvas canvas, int[] displayRootLocation, int scaleFactor) {
        // Each non-surface child is drawn on its own at its window offset. This lets the caller
        // skip the SurfaceView that PixelCopy already painted.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            // 跳过 SurfaceView
            if (child instanceof SurfaceView) {
                continue;
            }

            //这里再递归一下,确保尽可能的捕获其他的view
            if (child instanceof ViewGroup) {
                // A container that holds a SurfaceView is not drawn whole, which would paint over
                // the copied surface. The method recurses into it instead. This branch runs before
                // the visibility check, so such containers are entered even when they are not
                // VISIBLE.
                SurfaceView surfaceView = findViewForSurfaceView((ViewGroup) child);
                if(surfaceView != null){
                    drawViewGroupWithoutSurfaceViews((ViewGroup) child, canvas, displayRootLocation, scaleFactor);
                    continue;
                }
            }

            // 只处理可见的视图
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            // 获取子视图在窗口中的位置
            int[] childLocation = new int[2];
            child.getLocationInWindow(childLocation);

            //计算相对位置
            int relativeLeft = childLocation[0] - displayRootLocation[0];
            int relativeTop = childLocation[1] - displayRootLocation[1];

            // 缩放由画布矩阵处理
            int scaledLeft = relativeLeft;
            int scaledTop = relativeTop;

            //应用缩放变换矩阵
            Matrix matrix = new Matrix();
            // 注意这里是缩小，所以用 1/scaleFactor
            float scale = 1f / scaleFactor;
            matrix.setScale(scale, scale);
            // setMatrix replaces the whole matrix, so each child starts from a pure 1/scaleFactor
            // scale. The translate below is then in unscaled view pixels: a child at relative
            // (50,200) with factor 2 lands at (25,100) in the bitmap.
            canvas.setMatrix(matrix);

            // 保存当前画布状态
            canvas.save();

            // 移动到子视图位置
            canvas.translate(scaledLeft, scaledTop);

            // 绘制子视图
            child.draw(canvas);

            // 恢复画布状态
            canvas.restore();
        }
    }

    /**
     * 直接将视图绘制到 Bitmap
     *
     * @param view        要绘制的视图
     * @param bitmap      目标 Bitmap
     * @param scaleFactor 缩放比例
     */
    private static void drawViewToBitmap(View view, Bitmap bitmap, int scaleFactor) {

        // view.draw paints from the view's own origin. The scale matrix shrinks the full measured
        // size to the bitmap: at factor 2, a 2400x1080 view fills a 1200x540 bitmap.
        Canvas canvas = new Canvas(bitmap);
        // 注意这里是缩小，所以用 1/scaleFactor
        Matrix matrix = new Matrix();
        float scale = 1f / scaleFactor;
        matrix.setScale(scale, scale);
        canvas.setMatrix(matrix);

        // 直接绘制视图
        view.draw(canvas);
    }

    /**
     * 通过颜色直方图计算图片相似度
     * @param currentBitmap 第一张图片
     * @param lastBitmap 第二张图片
     * @return 相似度百分比
     */
    public static double histogramSimilarity(Bitmap currentBitmap, Bitmap lastBitmap) {
        // 创建三个通道的直方图 (R, G, B)
        double[] hist1 = new double[256 * 3];
        // The bins hold red in 0–255, green in 256–511 and blue in 512–767. Because each channel
        // is normalised, bitmaps of different sizes can still be compared.
        double[] hist2 = new double[256 * 3];

        // 计算第一张图片的直方图
        calculateHistogram(currentBitmap, hist1);

        // 计算第二张图片的直方图
        calculateHistogram(lastBitmap, hist2);

        double sumOfProducts = 0;

        // 计算直方图之间的相似度（巴氏系数）
        for (int i = 0; i < hist1.length; i++) {
            // A bin contributes only when both images have pixels with that channel value. Images
            // with no channel values in common score 0.
            sumOfProducts += Math.sqrt(hist1[i] * hist2[i]);
        }
        // Each channel is normalised to sum 1, so the Bhattacharyya sums over three channels range
        // from 0 to 3. Dividing by 3 and multiplying by 100 gives 100 for identical images.
        return sumOfProducts / 3 * 100;
    }

    /**
     * 计算图片的直方图并归一化
     */
    private static void calculateHistogram(Bitmap bitmap, double[] histogram) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int numPixels = width * height;

        // 初始化直方图为0
        Arrays.fill(histogram, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);

                // 提取RGB颜色值
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                // 更新直方图
                histogram[red]++;
                histogram[256 + green]++; // 绿色通道偏移
                histogram[512 + blue]++;  // 蓝色通道偏移
            }
        }

        // 归一化直方图
        for (int i = 0; i < histogram.length; i++) {
            // Dividing by the pixel count makes each 256-bin channel sum to 1.
            histogram[i] /= numPixels;
        }
    }

    /**
     * 保存Bitmap到文件（自动压缩控制大小）
     * @param bitmap 要保存的图片
     * @param format 保存格式
     * @param limitSize 限制文件大小
     * @param fileName 文件名
     * @param saveDir 保存路径
     * @return 保存的文件（失败返回null）
     */
    public static File saveBitmapToFile(Bitmap bitmap,
                                        Bitmap.CompressFormat format,
                                        int limitSize,
                                        String fileName,
                                        File saveDir) {

        // 0. 检查并创建目录
        if (!saveDir.exists()) {
            // The mkdirs result is not checked. A directory that cannot be created shows up as an
            // IOException when the stream is opened.
            saveDir.mkdirs();
        }

        File returnFile = new File(saveDir,fileName); // 最终保存的文件对象
        // Quality drops in steps of 20: 100, 80, 60, 40, 20. The next value, 0, falls below 10 and
        // ends the loop, so at most five writes are tried.
        int currentQuality = 100;     // 初始质量为100%
        boolean success = false;      // 保存是否成功的标记

        try {
            // 2. 循环压缩直到文件大小符合要求
            while (currentQuality >= 10 && !success) {
                // 2.1 如果文件已存在则先删除
                if (returnFile.exists()) {
                    // Each attempt rewrites the file from scratch, so length() below measures only
                    // the current attempt.
                    returnFile.delete();
                }

                // 2.2 使用FileOutputStream确保资源安全关闭
                try (FileOutputStream fos = new FileOutputStream(returnFile)) {
                    // 2.3 执行压缩写入操作
                    bitmap.compress(format, currentQuality, fos);
                    fos.flush(); // 手动刷新确保数据写入磁盘
                }

                // 2.4 检查文件大小是否符合要求
                long fileSize = returnFile.length();
                // limitSize is in kilobytes. For example, 200 allows up to 204800 bytes.
                if (fileSize <= limitSize * 1024) { // 转换为字节比较
                    success = true;
                    LogUtil.i("amps_log_tag", "素材保存成功 | 质量: " + currentQuality + "% | 大小: " + fileSize + "字节");
                } else {
                    // 2.5 如果不符合要求，降低质量继续尝试
                    currentQuality -= 20;
                    LogUtil.i("amps_log_tag", "文件过大(" + fileSize + "字节)，重新压缩质量至: " + currentQuality + "%");
                }
            }

            // 3. 最终检查是否成功
            if (!success) {
                LogUtil.e("amps_log_tag", "压缩失败！最终文件仍然超过限制|大小：" + returnFile.length() + "字节");
                // On failure the oversized last attempt is left on disk and not deleted.
                return null; // 失败返回null
            }

            return returnFile; // 成功时返回文件对象

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 4. 无论成功失败都回收bitmap
            bitmap.recycle();
        }

        return null; // 默认返回null
    }
}
