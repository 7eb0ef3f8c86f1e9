/*
 * Login screen that checks a name and password against the locally stored user table, and can
 * reload that table from a JSON file on external storage. The login button checks that both fields
 * are filled in and looks the name up through UserDaoUtils. On a match it makes that user the only
 * current one, stores it in MyApplication.currentUser, and opens MainActivity. The init button
 * first gets write-storage permission on Android 6.0 and above, either directly or from
 * onRequestPermissionsResult, and then runs init(), which replaces every user with the file's
 * contents.
 */
package hf.lskj.com.carstockcount.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.db.User;
import hf.lskj.com.carstockcount.db.UserDaoUtils;
import hf.lskj.com.carstockcount.utils.LogUtils;

import java.io.FileReader;
import java.util.List;

public class LoginActivity extends BaseActivity {
    EditText etLoginName,etPassword;
    Button btLogin,btInit;
    /**
     * Request code used by both permission requests (the direct one and the one from showAlert);
     * onRequestPermissionsResult matches on it before running init().
     */
    final int REQUEST_WRITE=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录",false);
        // getSupportActionBar() returns null when the theme has no action bar, so hide() is only
        // called when one exists.
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        initView();
        initListener();
    }
    private void initView() {
        etLoginName= (EditText) findViewById(R.id.et_uid);
        etPassword= (EditText) findViewById(R.id.et_password);
        btLogin= (Button) findViewById(R.id.bt_login);
        btInit= (Button) findViewById(R.id.bt_init);

    }
    private void initListener() {
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean rs=false;
                // && binds tighter than ||, so this reads as IME_ACTION_GO, or a non-null event
                // whose key is Enter; soft-keyboard actions can arrive with a null event.
                if (actionId== EditorInfo.IME_ACTION_GO||event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                    // A hardware Enter sends both a down and an up event; only the down (or a null
                    // event) clicks login, but both are reported as handled through rs.
                    if (event==null||event.getAction()==KeyEvent.ACTION_DOWN)//回车键的抬起不再登录一次
                        btLogin.callOnClick();
                    rs=true;
                }
                return rs;
            }
        });
        btInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, WRITE_EXTERNAL_STORAGE must be granted at run time before init()
                // can read the file.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//6.0要手动申请存储权限
                    if (ContextCompat.checkSelfPermission(LoginActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){//未同意
                        // This returns true after an earlier denial, so the user sees an
                        // explanation first; otherwise the system prompt is shown directly.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            //弹窗说明
                            showAlert();
                        }else {
                            //申请权限
                            ActivityCompat.requestPermissions(LoginActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE);
                        }
                    }else {
                        init();
                    }
                }else {//6.0以下
                    init();
                }
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets an inline error and stops the login; the name is checked
                // before the password.
                if (etLoginName.getText().length()==0){
                    etLoginName.setError("请输入登录名");
                }else if (etPassword.getText().length()==0){
                    etPassword.setError("请输入密码");
                }else {
                    UserDaoUtils userDaoUtils=new UserDaoUtils(LoginActivity.this);
                    // Looks up users by the entered login name; only the first match is used
                    // below.
                    List<User> users=userDaoUtils.queryByKey(etLoginName.getText().toString());
                    if (users.size()==0){//此账号不存在
                        // No match means one of two things: an empty table, which has never been
                        // initialized, or an unknown name in a populated table.
                        if (userDaoUtils.dao.count()==0L){
                            Toast.makeText(LoginActivity.this,"请先初始化数据",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(LoginActivity.this,"此账号不存在",Toast.LENGTH_SHORT).show();
                        }
                    }else {//存在用户
                        User user=users.get(0);
                        if (!user.getPassword().equals(etPassword.getText().toString())){//密码不正确
                            Toast.makeText(LoginActivity.this,"密码不正确",Toast.LENGTH_SHORT).show();
                        }else {
                            // Clears the current flag on every stored user, then sets and saves it
                            // on the logged-in user last, so exactly that user is marked current.
                            for (User other:userDaoUtils.loadAll()){//只留登录的用户为当前用户
                                other.setCurrent(false);
                                userDaoUtils.update(other);
                            }
                            user.setCurrent(true);
                            userDaoUtils.update(user);
                            // Static field read by other screens as the logged-in user.
                            MyApplication.currentUser=user;
                            startActivity(new Intent(LoginActivity.this,MainActivity.class));
                            // Finishing removes login from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the file "用户数据" at the root of external storage as a JSON array of User. A null or
     * empty array shows a failure message and leaves the table untouched. Otherwise all existing
     * users are deleted and each entry is inserted, so the table ends up holding exactly the
     * file's list.
     */
    private void init() {
        //从外部存储的文件初始化用户数据
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//外部存储已挂载
            String UserDataFile=Environment.getExternalStorageDirectory().getAbsolutePath()+"/用户数据";
            LogUtils.i(UserDataFile);
            // try-with-resources closes the reader on every path; a missing file throws from this
            // constructor and lands in the generic catch below.
            try(FileReader reader=new FileReader(UserDataFile)) {
                Gson gson=new Gson();
                List<User> datas=gson.fromJson(reader,new TypeToken<List<User>>(){}.getType());
                if (datas==null||datas.size()==0){
                    Toast.makeText(this,"初始化失败!",Toast.LENGTH_SHORT).show();
                }else {
                    //先清空
                    UserDaoUtils dau=new UserDaoUtils(this);
                    dau.dao.deleteAll();
                    //然后添加
                    for (User d:datas){
                        dau.insert(d);
                    }
                    Toast.makeText(LoginActivity.this,"初始化成功",Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e){
                e.printStackTrace();
                Toast.makeText(this,"导入失败,数据格式不正确",Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,"初始化失败,请检查是否有初始化文件,以及文件存放路径、文件名是否正确",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"初始化失败,无法读取SD卡!",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Explanation shown before asking for permission again: the positive button re-requests it,
     * and the negative button does nothing, so init() does not run.
     */
    private void showAlert(){
        AlertDialog alertDialog=new AlertDialog.Builder(this)
                .setTitle("权限说明")
                .setMessage("我们需要这个权限来初始化APP运行所必要的数据")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //申请一遍权限
                        ActivityCompat.requestPermissions(LoginActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_WRITE:
                // grantResults can be empty if the request was interrupted, so its length is
                // checked before reading index 0.
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    init();
                }
                break;
        }
    }
}
