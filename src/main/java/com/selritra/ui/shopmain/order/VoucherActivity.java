/*
 * Shows a transaction voucher for the product passed in under "data": the current date and time, a
 * generated order number, the price and the title. A button requests storage write permission,
 * then snapshots the ll_group view to a bitmap and inserts it into the device image collection as
 * a PNG. getNum pads every date and time part to two digits for both the displayed time and the
 * order number.
 */
package com.selritra.ui.shopmain.order;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.permission.AndPermission;
import com.selritra.R;
import com.selritra.base.BaseActivity;
import com.selritra.entity.MallItem;
import com.selritra.permission.DefaultRationale;
import com.selritra.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * @description 下单成功生成凭证视图
 */
public class VoucherActivity extends BaseActivity {

    TextView tv_time;
    TextView tv_order_num;
    MallItem.ListBean data;
    TextView tv_price;
    TextView tv_title;
    Calendar cal;
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;

    @Override
    protected int setContentView() {
        data = (MallItem.ListBean) getIntent().getSerializableExtra("data");
        return R.layout.activity_shop_voucher;
    }

    @Override
    protected void initView() {
        setStatusBarColorChild(titleBar);
        titleBar.setTitle("交易凭证");
        tv_time = findViewById(R.id.tv_time);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_price = findViewById(R.id.tv_price);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        cal = Calendar.getInstance();
        // Fields are read in the GMT+8 zone, so the shown time is that zone's wall clock whatever
        // the device setting.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so January, stored as 0, becomes 1.
        month = cal.get(Calendar.MONTH)+1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        // HOUR runs from 0 to 11, and adding 12 in the afternoon gives a 24-hour value. For
        // example, 3 PM gives 3 + 12 = 15, and noon gives 0 + 12 = 12.
        if (cal.get(Calendar.AM_PM) == Calendar.AM) {
            hour = cal.get(Calendar.HOUR);
        } else {
            hour = cal.get(Calendar.HOUR)+12;
        }
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        Random r = new Random();
        int order_num = r.nextInt(1000);
        String time = getNum(year)+"-"+getNum(month)+"-"+getNum(day)+" "+getNum(hour)+":"+getNum(minute)+":"+getNum(second);
        // Fourteen date digits come first, then "0000", then the random value unpadded, so the
        // length varies. A value of 7 gives a 19-digit number ending 00007, and 123 gives one of
        // 21 digits ending 0000123.
        String number = getNum(year)+getNum(month)+getNum(day)+getNum(hour)+getNum(minute)+getNum(second)+"0000"+order_num;
        tv_time.setText(time);
        tv_order_num.setText(number);

        tv_price.setText(data.getPrice());
        tv_title.setText(data.getTitle());

    }

    /**
     * 也可以View的dispatchDraw
     * @param v View
     * @return Bitmap
     */
    private Bitmap viewSnapshot(View v) {
        // The drawing cache holds the rendered view only while enabled; createBitmap copies it so
        // the returned bitmap outlives the cache being switched off.
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * 保存图片到相册
     * @param context context
     * @param b b
     */
    public static void saveImageToGallery(Context context, Bitmap b) {
        long timestamp = System.currentTimeMillis();
        String prefix = "plvlive_";
        String mType = "image/png";
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // The name is the fixed prefix, the date as yyyyMMdd, a dash, the time as HHmmss, then
        // .png.
        String filename = String.format("%s%s.png", prefix, sdf.format(new Date(timestamp)));
        ContentValues values = new ContentValues();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11 and above, use the relative_path
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "plvlive");
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mType);
        // MediaStore date columns hold seconds, hence the division of the millisecond timestamp.
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp / 1000);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream stream = null;
        try {
            try {
                stream = resolver.openOutputStream(uri);
                b.compress(format, 100, stream);
                ToastUtils.showSuccessToast("凭证已保存至相册");
            } catch (IOException e) {
                e.printStackTrace();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Removes the row inserted above so a failed write leaves no empty image
                    // entry; it is guarded because this two-argument delete overload exists only
                    // from Android 11.
                    resolver.delete(uri, null);
                }
            }

        } finally {
            // stream stays null if opening failed, so close runs only on a stream that was
            // actually opened.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getNum(int d) {
        return d<10?"0"+d:""+d;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn).setOnClickListener(v -> {
            // On grant the ll_group view is captured and saved. On denial a warning is shown, and
            // if the user chose never to be asked again, the inherited permissionSetting helper
            // opens the settings prompt.
            AndPermission.with(this)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .rationale(new DefaultRationale())
                    .onGranted(permissions -> {
                        Bitmap b = viewSnapshot(findViewById(R.id.ll_group));
                        saveImageToGallery(context, b);
                    }).onDenied(permissions -> {
                        ToastUtils.showWarningToast("没有获取该权限，功能无法使用！");
                        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                            permissionSetting.showSetting(permissions);
                        }
                    }).start();
        });
    }
}
