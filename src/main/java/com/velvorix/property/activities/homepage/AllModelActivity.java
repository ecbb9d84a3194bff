/*
 * Shows every home-page module as a sectioned three-column grid and opens the module a user taps.
 * loadModules fetches the modules through HomeApi, and groupModulesByType turns them into sections
 * ordered by numeric type, highest first. The result fills the ModuleAdapter, which initView
 * creates empty. itemClick records the tap, sends unbound community users to BindCommunityActivity
 * for modules that need binding, and then picks a target by module code: the rental center, the
 * door-opening flow, a web view, or an activity named by the module's class name. onReload, from
 * ListPageCallback, repeats the load.
 */
package com.velvorix.property.activities.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.ui.ViewController;
import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.common.BrowserWebViewActivity;
import com.velvorix.property.activities.common.BrowserWebViewActivity2;
import com.velvorix.property.activities.community.BindCommunityActivity;
import com.velvorix.property.activities.rentalcenter.RentalCenterActivity;
import com.velvorix.property.adapters.ModuleAdapter;
import com.velvorix.property.api.home.HomeApi;
import com.velvorix.property.base.ListPageCallback;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.entities.CategoryEntity;
import com.velvorix.property.entities.CategoryGroupEntity;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.entities.request.HomePageModuleRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 *     文件描述：“全部功能”的Activity
 * </p>
 */
public class AllModelActivity extends XTActionBarActivity implements ModuleAdapter.ModuleClickListener, ListPageCallback {

    private static final String TAG = AllModelActivity.class.getSimpleName();

    private static final int MODULE_LIMIT = 16;

    private RecyclerView mRecyclerView;
    private ModuleAdapter moduleAdapter;
    /**
     * Created lazily on the first load and reused by every reload.
     */
    private HomeApi homeApi;

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 初始化View
     */
    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Starts empty; the grid is filled when the module request answers.
        moduleAdapter = new ModuleAdapter(this, new ArrayList<CategoryGroupEntity>());
        moduleAdapter.setItemClickListener(this);

        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Each row holds three cells; how many cells a position spans is decided by
        // SectionedSpanSizeLookup from the adapter's sections.
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(moduleAdapter, gridLayoutManager));
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setAdapter(moduleAdapter);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar(){
        getXTActionBar().setTitleText("全部");
    }

    /**
     * 加载模块
     */
    private void loadModules() {
        if (homeApi == null) {
            homeApi = new HomeApi();
        }

        // 加载模块前要显示加载载入视图
        onShowLoadingView();
        HomePageModuleRequestEntity entity = new HomePageModuleRequestEntity();
        entity.setTime("-1");
        // The request goes through performRequest from the base activity; its callback switches
        // between the loading, error, empty and content states.
        performRequest(
                homeApi.getHomePageModules(this, entity, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((CategoryEntity) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The activity goes in as the ListPageCallback, whose onReload runs
                        // loadModules again.
                        onShowErrorView(error,AllModelActivity.this);
                    }

                    public void handleResponse(CategoryEntity response) {
                        // 加载模块完成后要隐藏加载载入视图
                        onLoadingComplete();
                        // Only a null response shows the empty view; a response whose module list
                        // is empty yields an empty grid instead.
                        if (response != null) {
                            List<CategoryGroupEntity> adapterData = groupModulesByType(response.getModules());
                            moduleAdapter.setData(adapterData);
                        } else {
                            onShowEmptyView(AllModelActivity.this);
                        }
                    }
                })
        );
    }

    /**
     * 将模块按类型分组
     * @param moduleEntities 未分组的模块
     * @return List<CategoryGroupEntity>
     */
    private List<CategoryGroupEntity> groupModulesByType(List<CategoryEntity.ModuleEntity> moduleEntities) {
        List<CategoryGroupEntity> groupEntityList = new ArrayList<>();
        // Types are compared as integers, so each type must be a decimal number string or parseInt
        // throws NumberFormatException; numeric order puts "2" before "10", where string order
        // would not.
        Map<String, List<CategoryEntity.ModuleEntity>> tmp = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                if (Integer.parseInt(obj1) < Integer.parseInt(obj2)) {
                    return -1;
                } else if (Integer.parseInt(obj1) == Integer.parseInt(obj2)) {
                    return 0;
                } else if (Integer.parseInt(obj1) > Integer.parseInt(obj2)) {
                    return 1;
                }
                return 0;
            }
        });

        // Modules keep their response order inside their type group.
        for (CategoryEntity.ModuleEntity moduleEntity : moduleEntities) {
            String type = moduleEntity.getType();
            if (!tmp.containsKey(type)) {
                tmp.put(type, new ArrayList<CategoryEntity.ModuleEntity>());
            }
            tmp.get(type).add(moduleEntity);
        }

        for (Map.Entry<String, List<CategoryEntity.ModuleEntity>> entry : tmp.entrySet()) {
            CategoryGroupEntity groupEntity = new CategoryGroupEntity();
            groupEntity.setType(entry.getKey());
            groupEntity.setCategoryChildList(entry.getValue());
            groupEntityList.add(groupEntity);
        }

        // 反序
        Collections.reverse(groupEntityList);

        // Example: module types "1", "10", "2" sort to 1, 2, 10 and are returned reversed as 10,
        // 2, 1, so the highest type becomes the first section.
        return groupEntityList;
    }

    /**
     * Step 1: 当创建这个Activity时候，这个方法就会被调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_all_model);

        initActionBar();

        initView();

        loadModules();
    }


    /**
     * 列表Item的点击事件
     * @param view view
     * @param moduleEntity 模块实体Bean
     * @param requestCode 用于startActivityForResult时候跳到业务类，区分是来自哪个Activity的回传
     */
    @Override
    public void itemClick(View view, CategoryEntity.ModuleEntity moduleEntity, int requestCode) {
        // The module code doubles as the analytics event id and is sent before any check, so
        // reserved and redirected taps are counted too.
        MobclickAgent.onEvent(AllModelActivity.this, moduleEntity.getModulecode());
        // 预留模块
        if ("othermodule".equals(moduleEntity.getModulecode())) {
        } else {
            // 需要认证的社区用户才可使用的模块
            if ("Y".equals(moduleEntity.getIsvalidate())) {
                // With no current community token, the bound check below is skipped and the module
                // opens as usual.
                CommunityToken communityToken = VelvoRixApplication.getInstance().getCurrentCommunity();
                // 当前社区游客无法使用此模块
                if (communityToken != null && communityToken.getIsBound().equals("N")) {
                    startActivity(new Intent(AllModelActivity.this, BindCommunityActivity.class));
                    return;
                }
            }
            try {
                if (moduleEntity.getModulecode().equals("rentalmodule")) {
                    Intent intent = new Intent();
                    intent.setClass(AllModelActivity.this, RentalCenterActivity.class);
                    AllModelActivity.this.startActivity(intent);
                } else if ("opendoormodule_2".equals(moduleEntity.getModulecode())) {
                    // The door flow logs in with the current user's uid, nickname and phone. On
                    // success the toolbar look is set on ViewController before the open-door
                    // screen starts, so that screen gets this styling; on failure the returned
                    // message is appended to the toast.
                    UserInfoEntity userInfoEntity =VelvoRixApplication.getInstance().getCurrentUser();
                    HoriLxjClient.startLogin(this,userInfoEntity.getUid(),userInfoEntity.getNickname(),userInfoEntity.getPhone(), new HttpRequstCallBack() {
                        @Override
                        public void onSuccess() {
                            ViewController.getInstance().setToolbarColor(getResources().getColor(R.color.status_bar_color));
                            ViewController.getInstance().setTitleTextColor(getResources().getColor(R.color.white));
                            ViewController.getInstance().setToolbarHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_height));
                            ViewController.getInstance().setTitleTextSize(21.0f);
                            ViewController.getInstance().setToolbarBackIcon(R.drawable.ic_back);
                            ViewController.getInstance().startActivity(AllModelActivity.this,ViewController.ViewType.OPEN_DOOR);
                        }

                        @Override
                        public void onFailure(String message) {
                            Toast.makeText(AllModelActivity.this,"联机失败，稍后再试！"+message,Toast.LENGTH_SHORT).show();
                        }
                    });

                } else if (moduleEntity.getModulecode().contains("http://")
                        && moduleEntity.getModulecode().contains("visitor/to_intelligentParing")) {
                    Intent intent = new Intent();
                    intent.setClass(AllModelActivity.this, BrowserWebViewActivity2.class);
                    // For web modules the module code itself is the URL, sent with the name under
                    // the webview.title and webview.url keys.
                    intent.putExtra("webview.title", moduleEntity.getModulename());
                    intent.putExtra("webview.url", moduleEntity.getModulecode());
                    AllModelActivity.this.startActivity(intent);
                } else if (moduleEntity.getModulecode().contains("http://")) {
                    Intent intent = new Intent();
                    intent.setClass(AllModelActivity.this, BrowserWebViewActivity.class);
                    intent.putExtra("webview.title", moduleEntity.getModulename());
                    intent.putExtra("webview.url", moduleEntity.getModulecode());
                    AllModelActivity.this.startActivity(intent);
                } else {
                    // The class name is appended directly to the package prefix, so it must begin
                    // with a dot, e.g. ".activities.x.Y" gives
                    // "com.velvorix.property.activities.x.Y". An unknown class shows a "not yet
                    // available" toast, and requestCode lets the result be traced back to this
                    // module.
                    Class cls = Class.forName("com.velvorix.property" + moduleEntity.getClassname());

                    Intent intent = new Intent();
                    intent.setClass(AllModelActivity.this, cls);
                    intent.putExtra("title", moduleEntity.getModulename());
                    intent.putExtra("code", moduleEntity.getModulecode());
                    // The target gets the module name and code under the title and code extras.
                    AllModelActivity.this.startActivityForResult(intent, requestCode);
                }
            } catch (ClassNotFoundException e) {
                Toast.makeText(AllModelActivity.this, "暂未开通,敬请期待.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        // Takes the same path as the first load, including the loading view.
        loadModules();
    }
}
