/*
 * Shows the home page: a pull-to-refresh product list with a header and a footer notice. The
 * header holds settings-driven texts, a rolling number and a banner. A POST with request id 1
 * loads HomeData; on success the adapter, header and footer are rebuilt, and on an error or no
 * network the status view shows a retry screen. Rows track their state in is_click: 0 means
 * unclicked, a positive value means opened, and -1 marks the fixed list. Tapping an unclicked row
 * posts a request, opens a web page and marks the row clicked; returning from that page reorders
 * the list so unclicked rows stay on top.
 */
package com.selritra.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.enlogy.statusview.StatusRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.youth.banner.Banner;
import com.selritra.R;
import com.selritra.base.BaseFragment;
import com.selritra.entity.HomeData;
import com.selritra.http.http;
import com.selritra.ui.WebViewActivity;
import com.selritra.ui.main.fragment.adapter.HomeAdapter;
import com.selritra.utils.BannerUtil;
import com.selritra.utils.ImageUtils;
import com.selritra.utils.ListUtils;
import com.selritra.utils.ProductClickUtils;
import com.selritra.utils.StringUtils;
import com.selritra.utils.ToastUtils;
import com.selritra.utils.Type;
import com.selritra.utils.UserUtils;
import com.selritra.utils.ValuesUtils;
import com.selritra.utils.ViewUtils;
import com.selritra.widget.NumberRollingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {

    HomeAdapter adapter;
    RecyclerView rv;
    ImageView top;
    StatusRelativeLayout status_view;
    SmartRefreshLayout refreshLayout;
    HomeData homeData;
    View headerView, footerView;
    NumberRollingView tv_number;
    TextView footText;
    Banner banner;
    /**
     * These are the rows handed to the adapter. initListData orders them as unclicked, then
     * clicked, then fixed, and pItemClick reads from them by position.
     */
    List<HomeData.ProductListBean> plist = new ArrayList<>();


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        top = view.findViewById(R.id.top);
        setTranslucentForImageView(true, top);
        Type.setStatusBarTextColor(getActivity(), true);
        status_view = view.findViewById(R.id.status_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rv = view.findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置间距
        rv.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.app_bg),
                 Type.getMyDisplayWidth(getContext()), ValuesUtils.getDimen(getContext(), R.dimen.qb_px_24)));
    }

    @Override
    protected void setListener(View view) {

    }

    @Override
    protected void initData(View view) {

        ImageUtils.setImageForX(top, UserUtils.getSystem().getHome_title_new());
        refreshLayout.setEnableLoadMore(false);

        // A pull refresh reloads without the full loading state; onFinished stops the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(false));

        getData(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner stays null until a successful load builds the header, so auto play is only
        // toggled after that.
        if (banner != null)
            banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null)
            banner.stopAutoPlay();
    }

    /**
     * dialog is true for the first load and for the retry buttons, which show the full loading
     * state. A pull refresh passes false because its own spinner is already visible. The request
     * sends an empty map, and its answers come back to this fragment as request id 1.
     */
    private void getData(boolean dialog) {
        if (dialog)
            status_view.showLoadingContent();
        Map dataMap = new HashMap();
        http.post(1, "https://host.example/api/index/index", dataMap, this);
    }

    @Override
    public void onSuccess(int requestId, String result) {
        if (requestId == 1) {
            homeData = http.getEntityByJson(result, HomeData.class);
            // Fixed entries are marked -1 so that initListData can group them separately.
            // pItemClick ignores them, because it only acts on 0.
            if (ListUtils.isNotEmptyList(homeData.getFixedList())) {
                homeData.getFixedList().forEach(bean -> bean.setIs_click(-1));
            }
            // The adapter must exist before the header and footer are built, because both are
            // added to it. plist is emptied so that initListData reads the new product list.
            plist.clear();
            setAdapter();
            setHeaderView();
            setFooterView();
            status_view.showContent();
        }
    }

    private void setAdapter() {
        adapter = new HomeAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rv.setAdapter(adapter);
        initListData();
        adapter.setNewData(plist);
        adapter.setOnItemClickListener((adapter, view, position) -> pItemClick(position));
    }

    /**
     * Only rows with is_click 0 react; clicked rows (positive) and fixed rows (-1) do nothing. A
     * row with joint 1 first requests a URL from the server under request id 2 and opens that URL.
     * Any other row posts a click under request id 3 and then opens its own link. Both open with
     * request code 2457, so onActivityResult reorders the list on return. A row is marked clicked
     * only inside a success callback.
     */
    private void pItemClick(int position) {
        HomeData.ProductListBean item = plist.get(position);
        if (item.getIs_click() == 0) {
            getLoadingDialog().show();
            if (item.getJoint() == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", item.getId());
                http.post(2, "https://host.example/api/roduct/joint_login", map, new http.ResultHandler() {
                    @Override
                    public void onSuccess(int requestId, String result) {
                        // An empty result leaves is_click at 0, so the row can be tapped again
                        // after the error toast.
                        if (StringUtils.isNotEmptyString(result)) {
                            startActivityForResult(new Intent(getActivity(), WebViewActivity.class)
                                            .putExtra("url", result)
                                            .putExtra("title", item.getNames())
                                            .putExtra("pId", item.getId())
                                    , 2457);
                            item.setIs_click(1);
                        } else {
                            ToastUtils.showErrorToast("获取失败，请重试！");
                        }
                    }

                    @Override
                    public void onFinished(int requestId) {
                        // The dialog shown before the request is closed only here, not in the
                        // success or error callbacks.
                        getLoadingDialog().dismiss();
                    }

                    @Override
                    public void onError(int requestId, Throwable throwable) {
                        ToastUtils.showErrorToast("获取失败，请重试！");
                    }

                    @Override
                    public void onNoNetwork(int requestId) {
                        ToastUtils.showErrorToast(R.string.net_not_connected);
                    }
                });
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("id", item.getId());
                http.post(3, "https://host.example/api/product/clicks", map, new http.ResultHandler() {
                    @Override
                    public void onSuccess(int requestId, String result) {
                        startActivityForResult(new Intent(getActivity(), WebViewActivity.class)
                                        .putExtra("url", item.getLinks())
                                        .putExtra("title", item.getNames())
                                        .putExtra("pId", item.getId())
                                , 2457);
                        item.setIs_click(1);
                    }

                    @Override
                    public void onFinished(int requestId) {
                        getLoadingDialog().dismiss();
                    }

                    @Override
                    public void onError(int requestId, Throwable throwable) {
                        ToastUtils.showErrorToast("获取失败，请重试！");
                    }

                    @Override
                    public void onNoNetwork(int requestId) {
                        ToastUtils.showErrorToast(R.string.net_not_connected);
                    }
                });
            }
        }
    }


    /**
     * When plist is empty, as after a fresh load, products are split by is_click 0 versus any
     * other value. Each product is also added to ProductClickUtils.pList, which is cleared first,
     * and the fixed list is appended. Otherwise plist itself is split into zero, positive and
     * negative groups. plist is refilled as unclicked, clicked, fixed, with each group keeping its
     * own order: rows A(0), B(1), C(0), F(-1) become A, C, B, F.
     */
    private void initListData() {
        List<HomeData.ProductListBean> unclickedList = new ArrayList<>();
        List<HomeData.ProductListBean> clickedList = new ArrayList<>();
        List<HomeData.ProductListBean> fixedList = new ArrayList<>();
        if (ListUtils.isEmptyList(plist)) {//第一次获取
            ProductClickUtils.pList.clear();
            homeData.getProductList().forEach(productListBean -> {
                if (productListBean.getIs_click() == 0)//未点击
                    unclickedList.add(productListBean);
                else //已点击
                    clickedList.add(productListBean);
                ProductClickUtils.pList.add(productListBean);
            });
            if (ListUtils.isNotEmptyList(homeData.getFixedList()))
                fixedList.addAll(homeData.getFixedList());
        } else {
            plist.forEach(productListBean -> {
                if (productListBean.getIs_click() == 0)//未点击
                    unclickedList.add(productListBean);
                else if (productListBean.getIs_click() > 0)//已点击
                    clickedList.add(productListBean);
                else
                    fixedList.add(productListBean);
            });
        }
        plist.clear();
        plist.addAll(unclickedList);
        plist.addAll(clickedList);
        plist.addAll(fixedList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2457) {
            initListData();
            // plist is reordered at once, and the adapter is told to redraw 1000 ms later.
            new Handler().postDelayed(() -> adapter.notifyDataSetChanged(), 1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setFooterView() {
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_footerview, null);
        footText = footerView.findViewById(R.id.tv_foot);
        SpannableString sp = new SpannableString("以上贷款产品均为外部机构提供，请您在后续使用中独立作出判断并承担相应风险。点击查看《免责声明》");
        // The color covers characters 41 up to but not including 47. These indexes are fixed, so
        // they match this exact text only.
        sp.setSpan(new ForegroundColorSpan(ValuesUtils.getColor(getContext(), R.color.home_foot_text)), 41, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        footText.setText(sp);
        footText.setOnClickListener(view -> startActivity(new Intent(getActivity(), WebViewActivity.class)
                .putExtra("url", "https://host.example/service.html")
                .putExtra("title", "免责声明")));
        adapter.addFooterView(footerView);
    }


    private void setHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_header, null);
        ImageUtils.setImageForX(headerView.findViewById(R.id.top), UserUtils.getSystem().getHome_top_bg_new());
        ((TextView) headerView.findViewById(R.id.text3)).setText(UserUtils.getSystem().getHome_tx2());
        ((TextView) headerView.findViewById(R.id.text4)).setText(UserUtils.getSystem().getHome_tx1());
        ((TextView) headerView.findViewById(R.id.text5)).setText(UserUtils.getSystem().getHome_tx4());
        ((TextView) headerView.findViewById(R.id.text6)).setText(UserUtils.getSystem().getHome_tx5());
        ((TextView) headerView.findViewById(R.id.jh)).setText(UserUtils.getSystem().getHome_tx3());

        tv_number = headerView.findViewById(R.id.tv_number);
        tv_number.setContent("200000");

        banner = headerView.findViewById(R.id.banner);
        // The banner height is the screen width minus the qb_px_60 dimension, divided by 3.6 and
        // truncated. For example, a width of 1080 px and a dimension of 60 px give 1020 / 3.6 =
        // 283 px.
        int bannerHeight = (int) ((Type.getMyDisplayWidth(getContext()) - ValuesUtils.getDimen(getContext(), R.dimen.qb_px_60)) / 3.6);
        ViewUtils.setViewHeight(banner, bannerHeight);
        List<HomeData.BannerListBean> banners = homeData.getBannerList();
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        if (ListUtils.isNotEmptyList(banners)) {
            banners.forEach(bannerListBean -> {
                urls.add(bannerListBean.getBanner());
                titles.add(bannerListBean.getTitle());
            });
            // Jump type 1 acts like tapping the first list row, which after ordering is an
            // unclicked row if any exist. Type 0 opens the banner's link in the web page, and any
            // other type does nothing.
            BannerUtil.addBanner(banner, urls, titles, position -> {
                HomeData.BannerListBean bannerListBean = banners.get(position);
                if (bannerListBean.getJump_type() == 1) {
                    if (ListUtils.isNotEmptyList(plist))
                        pItemClick(0);
                } else if (bannerListBean.getJump_type() == 0) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class)
                            .putExtra("title", bannerListBean.getTitle())
                            .putExtra("url", bannerListBean.getLinks()));
                }
            });
            banner.setVisibility(View.VISIBLE);
        } else {
            // With no banners the view is hidden and takes no space, and no click handler is set.
            banner.setVisibility(View.GONE);
        }

        // This works like banner jump type 1. It acts only when the list has rows, and pItemClick
        // still ignores a first row that is not unclicked.
        headerView.findViewById(R.id.jh).setOnClickListener(view -> {
            if (ListUtils.isNotEmptyList(plist))
                pItemClick(0);
        });
        adapter.addHeaderView(headerView);
    }


    @Override
    public void onError(int requestId, Throwable error) {
        // Only request id 1 switches the page to the error state; requests 2 and 3 report through
        // their own handlers. The retry button is found through the root view and reloads with the
        // loading state.
        if (requestId == 1) {
            status_view.showErrorContent();
            View errorView = status_view.getRootView();
            errorView.findViewById(R.id.btn).setOnClickListener(v -> getData(true));
        }
    }

    @Override
    public void onNoNetwork(int requestId) {
        if (requestId == 1) {
            // Uses the same retry setup as onError, on the no-network screen.
            status_view.showNoNetworkContent();
            View noNetworkView = status_view.getRootView();
            noNetworkView.findViewById(R.id.btn).setOnClickListener(v -> getData(true));
        }
    }

    @Override
    public void onFinished(int requestId) {
        if (requestId == 1) {
            // Stops the pull-to-refresh spinner for request id 1, whether it came from the first
            // load, a retry or a pull refresh.
            refreshLayout.finishRefresh();
        }
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_homepage;
    }
}
