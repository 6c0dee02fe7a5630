/*
 * Base screen that subclasses extend: onCreate locks portrait, drops the title bar, inflates the
 * subclass layout, binds views with ButterKnife, styles the status bar, then calls initView and
 * bindView in that order. Extra helpers restyle the status bar or show short toasts.
 */
package com.syritec.kuaichuan.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.utils.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read only by setStatus during onCreate, so a subclass must change it before super.onCreate
     * runs; when false, only the fits-system-windows setting is applied.
     */
    public boolean isStatus = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come before ButterKnife.bind, which looks up views in this content; initView and
        // bindView then run with bound views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setStatus();
        initView();
        bindView();
    }

    public void setStatus() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        if (isStatus) {
            //透明状态栏
            StatusBarUtil.setTranslucentStatus(this);
            // When the dark-theme call returns false, the bar color falls back to white.
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, R.color.white);
            }
        }
    }
    public void setStatusBlack() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, R.color.black);
        }
    }
    /**
     * @desc 让内容延伸到状态栏下方，并设置状态栏颜色
     */
    public void setLayoutStatus(int color) {
        // Below Lollipop this method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            final View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    // Zeroes only the top inset so content draws under the status bar, e.g. insets
                    // (0, 63, 0, 126) become (0, 0, 0, 126).
                    return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(), 0, defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom());

                }
            });
            //这句代码必须加上去 ，加上去才会调用上面的这个方法
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(color);
        }
    }

    //设置状态栏字体颜色
    public void setStatusFont(){
        // Passes false, unlike setStatus and setStatusBlack, which pass true.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
        }
    }

    public void toast(String content) {
        // The toast is created empty and the text is set afterwards.
        Toast mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mToast.setText(content);
        mToast.show();
    }
    public void toastNoNetwork() {
        Toast mToast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        mToast.setText("当前网络不可用，请检查网络情况");
        mToast.show();
    }


    public abstract int getLayoutId();
    public abstract void initView();
    public abstract void bindView();
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
