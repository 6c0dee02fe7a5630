/*
 * Converts bitmaps into PNG files that are registered with the device gallery, and renders a view
 * into a padded bitmap with rounded corners. view2Bitmap captures the view with the utility
 * library and passes the result to bitmapRadius. Callers can then hand that output, with a target
 * file, to saveImageToGallery. saveImageToGallery writes the file, inserts it into MediaStore, and
 * then broadcasts a media scan for it.
 */
package com.jalbedor.login.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static boolean saveImageToGallery(Context context, Bitmap bmp,File file) {
        // 首先保存图片
        boolean inshare=false;
        // A null bitmap returns false before any file is opened or any broadcast is sent.
        if (bmp == null) {
            return false;
        }
        // This becomes true only when both compress and flush finish without throwing. The
        // MediaStore insert below still runs if the write failed.
        boolean written=false;
        try (FileOutputStream fos = new FileOutputStream(file)) { // 压缩或写出出错时也关掉文件
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            written=true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri= UriUtils.file2Uri(file);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getPath(), file.getName(), null);
            // The method returns true only when the file write succeeded and insertImage did not
            // throw FileNotFoundException.
            inshare=written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast goes out whatever the outcome of the write and insert.
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
        return inshare;
    }
    private static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    private static void scanPhotos(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static Bitmap view2Bitmap(RelativeLayout view, int viewPadding) {
        Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.view2Bitmap(view);
        return bitmapRadius(bitmap, viewPadding, 0, true);
    }
    /**
     * The output is padding pixels larger on every side, so a 100x50 source with padding 10 px
     * becomes 120x70. The rounded rectangle is drawn first as a mask. SRC_IN then keeps source
     * pixels only where that mask is opaque, so the padding band and the cut corners stay
     * transparent. rx is in pixels and is used for both corner radii.
     */
    public static Bitmap bitmapRadius(Bitmap bitmap, int viewPadding, float rx, boolean isRecycle) {
        int padding = SizeUtils.dp2px(viewPadding);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + padding * 2,bitmap.getHeight() + padding * 2,bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(padding, padding, bitmap.getWidth() + padding, bitmap.getHeight() + padding);
        canvas.drawRoundRect(rectF, rx, rx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Matrix matrix = new Matrix();
        matrix.postTranslate(padding, padding);
        canvas.drawBitmap(bitmap, matrix, paint);
        // When isRecycle is true the caller must not touch the passed bitmap afterwards.
        // view2Bitmap always passes true, because its captured bitmap is only an intermediate.
        if(isRecycle){
            bitmap.recycle();
        }
        return output;
    }
}
