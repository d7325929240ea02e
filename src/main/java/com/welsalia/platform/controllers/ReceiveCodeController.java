/*
 * Shows the merchant's receive-payment QR code and lets the user save it as a JPEG into the device
 * gallery. initData calls loadQrCode, which, when the network is up, fetches the code from the
 * config service and renders its URL with a logo into QRCodeImg; the same reply sets merchantName.
 * The save button composes that rendered bitmap and merchantName onto a background resource,
 * writes the result to a file named by the MD5 of merchantId and userId, and then registers the
 * file with MediaStore. On API 23 and above it asks for storage permission first. When the grant
 * arrives later, onRequestPermissionsResult repeats only the gallery step, so the file written
 * earlier must still exist under the same name.
 */
package com.welsalia.platform.controllers;

import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.model.MerQRCode;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.QrCodeUtils;
import com.welsalia.platform.view.FileUtils;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ReceiveCodeController extends BaseController {

    @BindView(R.id.left) LinearLayout BackView;
    @BindView(R.id.header_title) TextView TitleView;
    @BindView(R.id.saveToSD) TextView saveToSD;
    @BindView(R.id.merQRCode) ImageView QRCodeImg;
    @BindView(R.id.imgView) LinearLayout imgView;

    /**
     * Decrypted in initViews through CryptoUtils.decrypt3DesWithLogin; with userId it forms the
     * MD5 input for the saved file name, so both must be set before any save.
     */
    private String merchantId;

    private String userId;

    /**
     * Assigned in showQrCode before the image is set, so whenever QRCodeImg has a drawable this
     * holds the name from the same reply.
     */
    private String merchantName;
    private boolean isNetworkAvailable;
    private MerQRCode qrCode;
    /**
     * Passed to requestPermissions in saveQrCodeImage and matched in onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    public static final int REQUEST_CODE_WRITE_STORAGE = 1024;
    /**
     * Kept so that onDetach can dismiss the dialog if it is still showing when the view goes away.
     */
    private MaterialDialog permissionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_receiver_code;
    }

    @Override
    protected void initData() {


        loadQrCode();

    }

    @Override
    protected void initViews(@NonNull View view) {
        setTitle(R.string.Merchant_qr_code);
        merchantId = CryptoUtils.decrypt3DesWithLogin(BaseApp.getInstance().getMerchantId(), CommUtils.getEncryptKey());
        userId = BaseApp.getInstance().getCurrentUserId();
        // The shared toolbar is hidden while this screen uses its own header; the back handler
        // shows it again before leaving.
        toolbar.setVisibility(View.GONE);
        TitleView.setText(R.string.Merchant_qr_code);
        saveToSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ImageView only gets a drawable after a successful fetch with a URL, so this
                // stops a save before the code is rendered.
                if (QRCodeImg.getDrawable() == null) {
                    showToastRes(R.string.savefailNoQrcode);
                } else {
                    // The name is the MD5 of "merchantId-userId", so repeated saves by the same
                    // user target the same file.
                    saveQrCodeImage(CryptoUtils.md5(merchantId + "-" + userId));
                    System.gc();
                }
            }
        });
        BackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("");
                toolbar.setVisibility(View.VISIBLE);
                // With only this screen on the back stack, going back would leave nothing to show,
                // so the task is sent to the background instead.
                if (getRouter().getBackstack().size() == 1) {
                    activity.moveTaskToBack(true);
                } else {
                    getRouter().handleBack();
                }
            }
        });
    }

    @Override
    protected void onDetach(@NonNull View view) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        super.onDetach(view);

    }

    /**
     * 指定分辨率生成图像 有logo
     */
    public Bitmap createQrBitmap(String contentStr, BarcodeFormat format, Bitmap logo)
            throws WriterException {
        Bitmap bitmap = null;
        // 配置参数
        Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // UTF-8 keeps non-ASCII content encodable, and a margin of 1 keeps a one-module quiet zone
        // instead of the wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // 生成二维码矩阵信息
        MultiFormatWriter writer = new MultiFormatWriter();
        // Width and height are read back from the matrix below rather than assumed from these
        // 500x500 arguments.
        BitMatrix matrix = writer.encode(contentStr, format, 500, 500,
                hints);
        // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One ARGB int per pixel in row-major order at index y*width+x; a 500x500 matrix gives
        // 250000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                // Set bits become opaque black and clear bits opaque white, so the bitmap has no
                // transparent pixels.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // 生成二维码图片的格式，使用ARGB_8888
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            bitmap = overlayLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // A null or zero-sized QR bitmap yields null, while a null or zero-sized logo returns the
        // QR bitmap unchanged.
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }
        // logo 缩放到二维码宽度的 1/5
        float sx = qrBitmapWidth * 1.0f / 5.0f / logoBitmapWidth;

        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre keeps the logo centred: it is drawn at its unscaled centred
            // offset and then shrinks or grows around the midpoint.
            canvas.scale(sx, sx, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap,
                    (qrBitmapWidth - logoBitmapWidth) / 2,
                    (qrBitmapHeight - logoBitmapHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than a half-drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * Composes the shown code and the merchant name onto a background image, writes the result as
     * a JPEG to the app's save path and then hands it to the gallery. Returns whether compression
     * succeeded, and false when no image is present or an I/O error occurs.
     */
    public boolean saveQrCodeImage(String fileName) {
        fileName = fileName + ".jpg";
        boolean bInSdcard = false;
        // showQrCode sets the image with setImageBitmap, which gives the ImageView a
        // BitmapDrawable, so this cast yields the rendered code.
        Bitmap orgin = ((BitmapDrawable) QRCodeImg.getDrawable()).getBitmap();
        if (orgin == null) {
            showToastRes(R.string.savefailNoQrcode);
        } else {
            Bitmap bg = BitmapFactory.decodeResource(getResources(),
                    R.drawable.print_qrcode);
            // The output takes the background's size and config, and everything below is drawn in
            // that pixel space.
            Bitmap resultBmp = Bitmap.createBitmap(bg.getWidth(),
                    bg.getHeight(), bg.getConfig());
            Canvas canvasTemp = new Canvas(resultBmp);
            canvasTemp.drawBitmap(bg, new Matrix(), null);
            // A fixed square box of 916x916 pixels (1178-262 by 1620-704); the code is scaled into
            // it whatever its own size.
            Rect dst = new Rect(262, 704, 1178, 1620);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            canvasTemp.drawBitmap(orgin, null, dst, paint1);
            TextPaint tp1 = new TextPaint();
            tp1.setColor(Color.parseColor("#404040"));
            tp1.setTextSize(48);
            // Moves the origin to x 250 at the bottom edge of the code's box, so the text layout
            // starts just below the code.
            canvasTemp.translate(250, 1620);
            String testStr = merchantName;
            // Wraps the name within 940 pixels, centred, in 48-pixel grey text; longer names run
            // onto further lines downward.
            StaticLayout sl = new StaticLayout(testStr, tp1, 940,
                    Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            sl.draw(canvasTemp);
            Log.e("save", "保存图片");
            String path = FileUtils.getSaveQrCodePath(getApplicationContext());
            File file = new File(path, fileName);
            if (!file.getParentFile().exists()) {
                file.mkdirs();
            }
            // An existing file with the same name is removed first, so the new JPEG replaces it.
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; this result becomes the method's return
                // value.
                boolean compressed = resultBmp.compress(Bitmap.CompressFormat.JPEG, 100,
                        fos);
                fos.flush();
                fos.close();
                Log.e("save", "已经保存");
                // From API 23, writing to shared storage needs a runtime grant. Without it the
                // request is made, and the gallery step waits for onRequestPermissionsResult even
                // though the file is already written.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(activity,
                            permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        insertImageToGallery();
                    } else {
                        requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_WRITE_STORAGE);
                    }
                } else {
                    insertImageToGallery();
                }
                bInSdcard = compressed;

            } catch (FileNotFoundException e) {
                showToastRes(R.string.savefail);
                e.printStackTrace();
            } catch (IOException e) {
                showToastRes(R.string.savefail);
                e.printStackTrace();
            }
        }

        return bInSdcard;
    }

    /**
     * Registers the saved JPEG with MediaStore. It updates the existing row when one already
     * points at the file's path, otherwise it inserts a new row, and from Android 10 it copies the
     * bytes into the provider's own file. It shows the success or failure toast itself.
     */
    private void insertImageToGallery() {
        // Rebuilds the same name that saveQrCodeImage received, so the two must stay in step.
        String revert = CryptoUtils.md5(merchantId + "-" + userId);
        String iName = revert + ".jpg";
        String path = FileUtils.getSaveQrCodePath(getApplicationContext());
        File file = new File(path, iName);
        String absolutePath = file.toString();
        ContentResolver resolver = getActivity().getContentResolver();
        // Looks the file up by its path in the DATA column; a match means an earlier save already
        // registered it.
        Uri uriImage = findImageUri(getApplicationContext(), file);
        if (uriImage != null) {
            ContentValues values = new ContentValues();
            values.put(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    iName);
            values.put(MediaStore.Images.Media.TITLE, revert);
            values.put(MediaStore.Images.Media.DESCRIPTION, revert);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "WelsaliaQrCode");
            values.put(MediaStore.Images.Media.DATE_MODIFIED,
                    System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            // Refreshes the existing row's metadata, then rescans so size and date reflect the
            // overwritten file.
            resolver.update(uriImage, values, null, null);
            scanMediaFile(file);
            showToastRes(R.string.saveSuc);
        } else {
            ContentValues values = new ContentValues();
            values.put(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    iName);
            values.put(MediaStore.Images.Media.TITLE, revert);
            values.put(MediaStore.Images.Media.DESCRIPTION, revert);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "WelsaliaQrCode");
            values.put(MediaStore.Images.Media.DATE_ADDED,
                    System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the provider names the gallery's file itself, and the image is copied in.
                values.remove(MediaStore.Images.Media.DATA);
            }
            Uri uri = resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri means the provider did not create the row, so only the failure toast is
            // shown.
            if (uri == null) {
                //insert false
                showToastRes(R.string.savefail);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // try-with-resources closes the provider stream even when the copy fails.
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    java.nio.file.Files.copy(file.toPath(), out);
                } catch (IOException e) {
                    showToastRes(R.string.savefail);
                    return;
                }
            }
            scanMediaFile(file);
            showToastRes(R.string.saveSuc);
        }
    }

    /**
     * From KitKat, asks MediaScannerConnection to scan just this path with a no-op callback. Older
     * releases send a broadcast instead: a media-mounted broadcast for a directory, otherwise a
     * single-file scan.
     */
    private void scanMediaFile(File file) {
        Intent scanIntent;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{file.getAbsolutePath()},
                    new String[]{"image/jpeg"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

        } else {
            if (file.isDirectory()) {
                scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                scanIntent.setClassName("com.android.providers.media",
                        "com.android.providers.media.MediaScannerReceiver");
                scanIntent.setData(Uri.fromFile(Environment
                        .getExternalStorageDirectory()));
            } else {
                Uri uri = Uri.fromFile(file);
                scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri);
            }
            getActivity().sendBroadcast(scanIntent);
        }

    }

    /**
     * Only the first entry is checked, because this screen requests one permission at a time. A
     * grant retries the gallery step. A denial where no rationale should be shown, as after "don't
     * ask again", opens the settings hint dialog. A plain denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            if (permissions[0].equals(permission.WRITE_EXTERNAL_STORAGE) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertImageToGallery();
            } else if (!shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Stores the dialog in permissionDialog so onDetach can close it.
     */
    private void showPermissionDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
        dialog.title(R.string.quickLogin_tip);
        dialog.content("请在设置中给予允许对应权限运行");
        dialog.cancelable(true);
        dialog.positiveText(R.string.i_konw);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        permissionDialog = dialog.build();
        permissionDialog.show();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }


    /**
     * Without a network this only shows a toast and returns, and nothing retries until initData
     * runs again.
     */
    private void loadQrCode() {

        isNetworkAvailable = CommUtils.isNetworkAvailable(activity);
        if (!isNetworkAvailable) {
            showToast(getResources().getString(R.string.net_no));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The request carries no fields of its own; ParamUtils.buildParams turns the empty map
        // into the reqData string.
        String result = ParamUtils.buildParams(params, 0);

        UserParamsMap map = new UserParamsMap();
        map.put("reqData", result);
        ServiceFactory.getConfigService().getMerQRCode(map).compose(BaseSubscriber.bindLifecycle()).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The response object is cast directly to MerQRCode.
                showQrCode((MerQRCode) baseResponse);
            }

            public void showQrCode(MerQRCode code) {
                qrCode = code;
                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_icon);
                merchantName = code.getMerchantName();
                // A reply without a URL leaves the image empty, so the save button keeps showing
                // its no-code toast.
                if (qrCode != null && qrCode.getQrCodeUrl() != null) {
                    Bitmap qrcode = QrCodeUtils.createQrCodeWithLogo(qrCode.getQrCodeUrl(), 500, 500, logoBitmap);
                    QRCodeImg.setImageBitmap(qrcode);
                }
            }


        });


    }

    /**
     * Returns the content Uri of the first MediaStore image whose DATA path equals the file's
     * absolute path. It returns null when nothing matches or the query returns null, and the
     * cursor is closed on both paths.
     */
    public Uri findImageUri(Context context, File imageFile) {
        Uri imageUri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // 从数据表中获得指定文件的id
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));
            // The row id is appended to the images collection Uri, so id 42 gives that
            // collection's path followed by "/42".
            imageUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageUri;
    }

}
