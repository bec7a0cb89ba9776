// 替身：TakePhoto 4.x 的 TakePhoto（com.jph.takephoto.app）。只含本项目调用的两个方法。
// 用系统的拍照 / 相册 Intent 取图，结果里的 TImage.getOriginalPath() 是图片文件路径：
// 拍照为传入的输出 Uri 的路径；相册为返回的 file:// 路径，content:// 则先复制到 cacheDir 下的文件。
// 不做裁剪：CropOptions 只保存，不使用，交回的是整张原图。
// API 24+ 上 Intent 里的 file:// Uri 会抛 FileUriExposedException，此时按失败回调 takeFail。
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class built by TakePhotoActivity here; in the library TakePhoto is an interface implemented by
 * TakePhotoImpl.
 */
public class TakePhoto {

    private static final int REQUEST_CAPTURE = 0x7a01;
    private static final int REQUEST_GALLERY = 0x7a02;

    private final TakePhotoActivity activity;
    private Uri outPutUri;
    private CropOptions cropOptions;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    //拍照
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, REQUEST_CAPTURE);
    }

    //从相册选取
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            activity.takeFail(new TResult(), e.toString());
        }
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takephoto_uri");
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_uri", outPutUri);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            activity.takeCancel();
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE) {
                path = outPutUri == null ? null : outPutUri.getPath();
            } else if (data != null && data.getData() != null) {
                path = toPath(data.getData());
            }
        }
        if (path == null || !new File(path).isFile()) {
            activity.takeFail(new TResult(), "没有取到图片");
            return;
        }
        TResult result = new TResult();
        result.getImages().add(new TImage(path));
        activity.takeSuccess(result);
    }

    //file:// 直接取路径，content:// 复制到缓存目录
    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        return file.getPath();
    }
}
