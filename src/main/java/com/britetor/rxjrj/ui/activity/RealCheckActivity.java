/*
 * Collects a name, an ID card number and two ID card images, uploads each image to a file
 * endpoint, then submits everything as one '#'-joined string to a user-info endpoint. Tapping a
 * picture area stores the picker request code in CurrentType and asks for storage permissions.
 * Once permission is granted, a document picker opens, and its result arrives in onActivityResult
 * under that code. Each chosen file is previewed at once and uploaded on a background thread, and
 * the returned URL is kept in zm or bm, which real() requires before submitting. The submit
 * response reaches the main thread through updateHan, and an existing record in the cached user's
 * qq field prefills the form on open.
 */
package com.britetor.rxjrj.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.RealPathFromUriUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class RealCheckActivity extends BaseActivity implements View.OnClickListener{
    ImageView imv_pic;
    ImageView imv_pic2;
    RelativeLayout rl_add_pic;
    RelativeLayout rl_add_video;
    EditText et_card;
    EditText et_name;
    /**
     * Each of picUrl and videoUrl first receives the picked file's local path, then the uploaded
     * URL if the upload response has one; the submitted record uses zm and bm instead.
     */
    String picUrl="";
    String videoUrl="";
    /**
     * Shared between onClick, which sets it to PIC or VIDEO before requesting permissions, and
     * onRequestPermissionsResult, which opens the picker for whatever code it holds.
     */
    public static int CurrentType=10000;
    //读写权限
    String[] mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realcheck);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.ll_pic).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        imv_pic=(ImageView)findViewById(R.id.imv_pic);
        imv_pic2=(ImageView)findViewById(R.id.imv_pic2);
        rl_add_pic=(RelativeLayout)findViewById(R.id.rl_add_pic);
        rl_add_video=(RelativeLayout)findViewById(R.id.rl_add_video);
        et_card=(EditText)findViewById(R.id.et_card);
        et_name=(EditText)findViewById(R.id.et_name);
        // The stored record is '#'-separated, e.g. "rzz#Li#123#u1#u2#" splits into
        // ["rzz","Li","123","u1","u2"] because split drops the trailing empty field, so indexes 1
        // to 4 are name, card number, front image and back image.
        if(MyApplication.user!=null&&MyApplication.user.data.qq!=null){

            String []num=MyApplication.user.data.qq.split("#");
            et_name.setText(num[1]);
            et_card.setText(num[2]);
            // Hiding the add overlays lets the two loaded images show through in the picture
            // areas.
            rl_add_pic.setVisibility(View.GONE);
            rl_add_video.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(num[3]),imv_pic, ImageLoaderOptions.options2);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(num[4]),imv_pic2, ImageLoaderOptions.options2);
            // A record containing "yrz" leaves the submit button disabled; any other record can
            // still be resubmitted.
            if(MyApplication.user.data.qq.contains("yrz")){
                findViewById(R.id.btn_sure).setEnabled(false);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure://点击确认
                real();
                break;
            case R.id.ll_pic:
                // Both picture areas share permission request code 100, so CurrentType is the only
                // thing that tells the callback which image slot to fill.
                CurrentType=PIC;
                ActivityCompat.requestPermissions(RealCheckActivity.this, mPermissionList, 100);
                break;
            case R.id.ll_video:
                CurrentType=VIDEO;
                ActivityCompat.requestPermissions(RealCheckActivity.this, mPermissionList, 100);
                break;
            default:
                break;
        }
    }
    /**
     * Response body written by the worker thread in real() just before it posts the message that
     * handleMessage reads.
     */
    String datas;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the UI and call finish.
     */
    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(datas!=null){//获取到的非空
                JSONObject jobj = JSON.parseObject(datas);
                // Any status other than Constant.SUCCESS only shows a notice and keeps the
                // activity open for another try.
                if(Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)){
                    LogUtils.publicNotice("上传错误!");
                }else if(Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)){
                    // Copying the submitted record into the cached user lets onCreate prefill the
                    // form next time without fetching it again.
                    MyApplication.user.data.qq=qq;
                    LogUtils.publicNotice("上传完成!");
                    finish();
                }
            }
        }
    };
    String qq;
    /**
     * Checks run in order (name, card number, front URL, back URL) and only the first failure is
     * reported; the request is sent only when all four are present.
     */
    private void real(){
        if("".equals(et_name.getText().toString().trim())){
            LogUtils.toast("请输入身份证名称!");
        }else if("".equals(et_card.getText().toString().trim())){
            LogUtils.toast("请输入身份证身份证号码!");
        }else if("".equals(zm)){
            LogUtils.toast("请上传身份证正面信息!");
        }else if("".equals(bm)){
            LogUtils.toast("请上传身份证反面信息!");
        }else {
            // With name "Li", card "123", zm "u1" and bm "u2", qq becomes "rzz#Li#123#u1#u2#", the
            // same layout onCreate splits back apart.
            qq="rzz#";
            qq=qq+et_name.getText().toString().trim()+"#";
            qq=qq+et_card.getText().toString().trim()+"#";
            qq=qq+zm+"#";
            qq=qq+bm+"#";
            // The blocking execute call runs on a worker thread because Android forbids network
            // access on the main thread; userId is sent as "" when no user is cached.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        datas=OkHttpUtils.post().url(Constant.updateUserInfo).addParams("userId",MyApplication.user==null?"":MyApplication.user.data.id).addParams("qq",qq).build().execute().body().string();
                        LogUtils.i("获取到的数据是" + datas);
                        // The handler is signalled only after a response body is read; exceptions
                        // are logged and a toast is requested instead.
                        updateHan.sendEmptyMessage(0);//获取到数据后发送
                    } catch (Exception e) {
                        LogUtils.i("下单异常" + e.getMessage());
                        e.printStackTrace();
                        LogUtils.toast("网络异常!请稍后重试!");
                    }

                }
            }.start();
        }
    }
    /**
     * These values are the request codes passed to startActivityForResult; the literal cases 8 and
     * 9 in onActivityResult must stay equal to them.
     */
    public static  int PIC=8;
    public static  int VIDEO=9;
    /**
     * 权限申请回调
     * 监听获取权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 100:
                // Indexes follow the order of mPermissionList. If write is granted and read
                // denied, grantResults is {GRANTED, DENIED}, readAble is false, and the user gets
                // a toast instead of a picker.
                boolean writeAble = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readAble = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (grantResults.length > 0 && writeAble && readAble)
                {
                    getImage(CurrentType);
                } else
                {
                    Toast.makeText(RealCheckActivity.this, "请设置必要权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    private void getImage(int t){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, t);
        }else
        {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, t);
        }
    }


    String bm="";
    String zm="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("返回了"+requestCode);
        // Cancelled pickers (any result other than RESULT_OK) change nothing, so previously chosen
        // images and URLs stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                    if (data != null) {
                        // Both the preview and the upload read the file through this resolved
                        // filesystem path, not through the content URI.
                        String path = RealPathFromUriUtils.getRealPathFromUri(RealCheckActivity.this, data.getData());
                        picUrl = path;
                        LogUtils.i("返回的路劲是1" + path);
                        try {
                            InputStream inputStream = new FileInputStream(new File(path));
                            // A preview failure is caught here, so the upload below is still
                            // attempted.
                            imv_pic.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                            rl_add_pic.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uploads under a name built from the current time in milliseconds plus
                        // ".png"; only a response carrying a "url" value sets zm, which unlocks
                        // the front-image check in real().
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    String data = OkHttpUtils.post().url(Constant.fileUpload)
                                            .addFile("file", System.currentTimeMillis()+".png", new File(path))
                                            .build()
                                            .execute()
                                            .body()
                                            .string();
                                    if (data != null) {
                                        LogUtils.i("data是" + data);
                                        JSONObject jsonObject = JSON.parseObject(data);
                                        // getString yields null when the response has no "url"
                                        // key, leaving zm at its previous value.
                                        String url = jsonObject.getString("url");
                                        LogUtils.i("文件路径是" + jsonObject.toJSONString());
                                        if (url != null) {
                                            picUrl = url;
                                            zm=url;
                                            LogUtils.i("文件路径是" + picUrl);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    }else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Mirrors case 8 for the second image, but uploads with a ".jpg" name, stores the
                // URL in bm, and also reveals rl_txt.
                case 9:
                    if (data != null) {
                        String path = RealPathFromUriUtils.getRealPathFromUri(RealCheckActivity.this, data.getData());
                        videoUrl = path;
                        LogUtils.i("返回的路劲是2" + path);
                        try {
                            InputStream inputStream = new FileInputStream(new File(path));
                            imv_pic2.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                            rl_add_video.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                            final File f=new File(path);
                            LogUtils.i("返回的大小是"+f.length());
                            rl_add_video.setVisibility(View.GONE);
                            // rl_txt is shown as soon as the second file is chosen, before its
                            // upload has finished.
                            findViewById(R.id.rl_txt).setVisibility(View.VISIBLE);
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    try {

                                        String data= OkHttpUtils.post().url(Constant.fileUpload)
                                                .addFile("file",System.currentTimeMillis()+".jpg",new File(path))
                                                .build()
                                                .execute()
                                                .body()
                                                .string();
                                        if(data!=null){
                                            JSONObject jsonObject= JSON.parseObject(data);
                                            LogUtils.i("data是"+data);
                                            LogUtils.i("文件路径是" + jsonObject.toJSONString());
                                            String url=jsonObject.getString("url");
                                            if(url!=null){
                                                videoUrl = url;
                                                bm=url;
                                                LogUtils.i("文件路径是" + picUrl);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }.start();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }

        // Request codes 1 and 2 are checked after the switch. They resolve the path with getPath
        // and read the preview through the content resolver instead of a file stream.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = getPath(getBaseContext(), uri);
                picUrl = path;
                LogUtils.i("返回的路劲是" + path);
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imv_pic.setImageBitmap(bitmap);
                    rl_add_pic.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = getPath(getBaseContext(), uri);
                videoUrl = path;
                LogUtils.i("返回的路劲是" + path);
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    final File f=new File(path);
                    LogUtils.i("返回的大小是"+f.length());
                    rl_add_video.setVisibility(View.GONE);
                    findViewById(R.id.rl_txt).setVisibility(View.VISIBLE);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // This branch sends the file as a raw postFile body and only logs
                                // the response, so it sets neither videoUrl's URL nor bm.
                                String data= OkHttpUtils.postFile().file(f).url(Constant.fileUpload).build().execute().body().string();
                                LogUtils.i("传递的文件数据是"+data);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Resolves a URI to a filesystem path. A content URI is queried for its "_data" column and the
     * first row is returned; a file URI returns its path directly. Any other scheme, an empty
     * cursor or any query failure returns null.
     */
    public String getPath(Context context, Uri uri) {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws when the provider has no "_data" column; the catch
                // below swallows that, and the method falls through to return null.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

}
