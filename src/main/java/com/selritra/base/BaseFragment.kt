/*
 * Base class for fragments: it inflates the subclass layout once and reuses that view, then runs a
 * fixed setup sequence in onViewCreated. That sequence creates a loading dialog, wires an optional
 * title bar, and calls initView, initData and setListener in that order. The HTTP result callbacks
 * and title bar callbacks are empty defaults for subclasses to override, except the left button,
 * which finishes the host activity. Helpers cover status bar styling, enlarging touch targets and
 * starting activities.
 */
package com.selritra.base

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.jaeger.library.StatusBarUtil
import com.selritra.R
import com.selritra.http.http
import com.selritra.widget.LoadingDialog

abstract class BaseFragment : Fragment(), View.OnClickListener, http.ResultHandler,
    OnTitleBarListener {

    /**
     * Cached root view, so later onCreateView calls return the same view instead of inflating the
     * layout again.
     */
    private var mContentView: View? = null

    protected var loadingDialog: LoadingDialog? = null

    protected var titleBar: TitleBar? = null

    override fun onSuccess(what: Int, result: String) {

    }

    override fun onError(what: Int, t: Throwable) {

    }

    override fun onFinished(what: Int) {

    }

    override fun onNoNetwork(what: Int) {

    }

    /**
     * 状态栏：透明（图片延伸到状态栏下）或标题栏颜色，均使用深色状态栏图标
     */
    protected fun setTranslucentForImageView(isTranslucent: Boolean, view: View) {
        // The translucent branch lays content out under the status bar, and both branches request
        // dark status bar icons.
        if (isTranslucent) {
            StatusBarUtil.setTranslucentForImageView(activity, 0, view)
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            StatusBarUtil.setColor(
                activity,
                ContextCompat.getColor(requireActivity(), R.color.titlebar_color),
                0
            )
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (null == mContentView) {
            // Inflation uses AppTheme wrapped around the activity, so the layout's theme
            // attributes resolve against that style.
            var layoutInflater = inflater.cloneInContext(
                ContextThemeWrapper(
                    activity,
                    R.style.AppTheme
                )
            )
            mContentView =
                layoutInflater.inflate(setContentView(), container, false)
        }

        return mContentView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new dialog is created on each onViewCreated, replacing any earlier instance.
        loadingDialog = LoadingDialog(activity, "")

        // This is null when the layout has no R.id.titleBar, and the ?. call then skips the
        // listener.
        titleBar = view.findViewById(R.id.titleBar)
        titleBar?.setOnTitleBarListener(this)

        // Subclasses can rely on views being set up before data loads, and on both happening
        // before listeners attach.
        initView(view, savedInstanceState)
        initData(view)
        setListener(view)
    }

    override fun onClick(v: View) {
    }


    override fun onPause() {
        super.onPause()
        // The soft keyboard is dismissed whenever the fragment pauses.
        hideIMM()
    }

    /**
     * 隐藏键盘
     */
    private fun hideIMM() {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }


    override fun onLeftClick(v: View) {
        activity?.finish()
    }

    override fun onTitleClick(v: View) {

    }

    override fun onRightClick(v: View) {
    }

    /**
     * 线程方式
     * 扩展 View 的可触摸区域
     */
    protected fun expandTouchArea(view: View) {
        // The view must already have a View parent. Posting waits for layout so that the hit rect
        // has real bounds. For example, bounds (100,100,140,140) grow to (80,80,160,160): 20
        // pixels on each side. A parent holds one TouchDelegate, so calling this for a sibling
        // replaces the earlier one.
        val parentView = view.parent as View
        parentView.post {
            // 声明一个矩形
            val rect = Rect()
            // 获得 view 的点击矩形区域
            view.getHitRect(rect)
            // 上移
            rect.top -= 20
            // 下移
            rect.bottom += 20
            // 左移
            rect.left -= 20
            // 右移
            rect.right += 20
            // 通过 setTouchDelegeate 设置扩展的触摸范围
            parentView.touchDelegate = TouchDelegate(rect, view)
        }
    }

    fun openActivity(cls: Class<*>) {
        var intent = Intent(activity, cls)
        startActivity(intent)
    }

    /**
     * This carries exactly one String extra under the given key.
     */
    fun openActivity(cls: Class<*>, intentName: String, intentValue: String) {
        var intent = Intent(activity, cls)
        intent.putExtra(intentName, intentValue)
        startActivity(intent)
    }

    /**
     * 设置布局视图
     */
    protected abstract fun setContentView(): Int

    /**
     * 初始化控件
     */
    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    protected abstract fun initData(view: View)

    /**
     * 初始化控件监听器
     */
    protected abstract fun setListener(view: View)


}
