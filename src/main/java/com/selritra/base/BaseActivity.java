/*
 * Base screen that subclasses extend by supplying a layout id and three setup hooks. onCreate
 * registers the activity with AppManager, builds the loading dialog and permission helper,
 * inflates the layout, tints the status bar and wires an optional titleBar view, then runs
 * initView, initData and initListener in that order. The class is also the default handler for
 * clicks, title-bar taps and HTTP results, so subclasses override only the callbacks they need.
 * Touch dispatch hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.selritra.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jaeger.library.StatusBarUtil;
import com.selritra.R;
import com.selritra.http.http;
import com.selritra.permission.PermissionSetting;
import com.selritra.utils.AppManager;
import com.selritra.utils.NetworkUtil;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.Type;
import com.selritra.widget.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements OnTitleBarListener, http.ResultHandler, View.OnClickListener {

    protected Context context;

    protected PermissionSetting permissionSetting;

    /**
     * Kept from onCreate so subclasses can read restored state inside their init hooks, which all
     * run before onCreate returns.
     */
    protected Bundle savedInstanceStateMain;

    protected LoadingDialog loadingDialog;

    protected TitleBar titleBar = null;

    /**
     * Returns the layout resource id; it is inflated before the title bar lookup and the init
     * hooks, so those can find views from it.
     */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than once in onCreate, so it is applied again whenever the
        // user returns to this screen.
        Type.setStatusBarTextColor(this,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this, "");
        context = this;
        permissionSetting = new PermissionSetting(this);
        this.savedInstanceStateMain = savedInstanceState;
        setContentView(setContentView());

        //处理状态栏颜色为黑色
        setStatusBar();

        // The lookup returns null when the layout has no titleBar view; the listener is attached
        // only when one exists.
        titleBar = findViewById(R.id.titleBar);
        if(titleBar != null){
            titleBar.setOnTitleBarListener(this);
        }

        initView();
        initData();
        initListener();

    }

    /**
     * 处理状态栏颜色为黑色
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.titlebar_color), 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    public void setStatusBarColorChild(View titleBar) {
        StatusBarUtil.setTranslucentForImageView(this, 0, titleBar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * With true, content is drawn under the status bar behind the given view; with false, the
     * solid titlebar_color bar is restored. Both branches keep dark status bar icons through
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    protected void setTranslucentForImageView(boolean transparent, View titleBar) {

        if (transparent) {
            StatusBarUtil.setTranslucentForImageView(this, 0, titleBar);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.titlebar_color), 0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideIMM() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTitleClick(View titleBarView) {

    }

    @Override
    public void onLeftClick(View leftView) {
        // By default the left title-bar button closes the screen; subclasses override this to
        // change it.
        finish();
    }

    @Override
    public void onRightClick(View rightView) {

    }


    @Override
    public void onSuccess(int requestType, String result) {

    }

    /**
     * Connectivity is checked only after a request fails, to choose between the server-error
     * message and the no-connection message.
     */
    @Override
    public void onError(int requestType, Throwable error) {
        if(NetworkUtil.isNetworkConnected(this)){
            ToastUtils.showErrorToast(R.string.net_server_connected_error);
        }else {
            ToastUtils.showErrorToast(R.string.net_not_connected);
        }
    }

    @Override
    public void onNoNetwork(int requestType) {

    }

    @Override
    public void onFinished(int type) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate and runs before the framework teardown.
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the keyboard check, and the event is still dispatched normally
        // so the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            final View view = getCurrentFocus();
            this.hideSoftInput(view, ev);
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    private void hideSoftInput(View view, MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // 判断焦点位置，如果焦点位置在EditText就不隐藏输入法，其他隐藏
        if (imm != null && imm.isActive()) {
            if (isShouldHideInput(view, ev)) {
                IBinder token;
                // When nothing has focus, the decor view's token is used so the hide request still
                // targets this window.
                if (view == null) {
                    token = this.getWindow().getDecorView().getWindowToken();

                } else
                    token = view.getWindowToken();
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {

        // A tap inside the focused EditText keeps the keyboard. Example: EditText at left 40, top
        // 300, 600 wide and 120 high; a tap at (100, 350) is inside, so this returns false; a tap
        // at (100, 500) is outside, so it returns true.
        if (view instanceof EditText) {
            // 点击EditText的事件，忽略它
            return !isPointInView(view, (int) event.getX(), (int) event.getY());
        } else {
            // 若焦点不是EditText，隐藏它。
            return true;
        }
    }


    /**
     * 点击位置是否有在view范围内
     */
    public boolean isPointInView(View view, int x, int y) {
        // Window coordinates of the view's top-left corner, compared with the event's x and y;
        // both edges count as inside.
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        int left = pos[0];
        int top = pos[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

}
