/*
 * Lets the user pick the current community from a three-column grid, sectioned by community
 * prefix. onCreate sets the current user id on CommunityManager and calls loadCommunities. That
 * method fetches the list through HomeApi, groups it with groupCommunitiesByPrefix, fills the
 * CommunityAdapter and stores the response in the application. A tap in itemClick builds a
 * CommunityToken, saves it in CommunityManager and in the application, moves the user's matching
 * house to the front, posts a CommunityChangedEvent and finishes with RESULT_OK.
 */
package com.velvorix.property.activities.homepage;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.adapters.CommunityAdapter;
import com.velvorix.property.api.home.HomeApi;
import com.velvorix.property.base.ListPageCallback;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.events.CommunityChangedEvent;
import com.velvorix.property.entities.CommunityGroupEntity;
import com.velvorix.property.entities.CommunityResponseEntity;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.utils.AnalyticsUtils;
import com.velvorix.property.network.GSonRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     文件描述：选择小区Activity
 * </p>
 */
public class CommunityListActivity extends XTActionBarActivity implements CommunityAdapter.CommunityClickListener, ListPageCallback {
    private static final String TAG = CommunityListActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private CommunityAdapter communityAdapter;
    private HomeApi homeApi;
    /**
     * Obtained in onCreate, with the current user's id set, and used by itemClick to save the
     * chosen community.
     */
    private CommunityManager communityManager;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_community_list);

        initActionBar();

        initView();

        UserInfoEntity userInfoEntity = VelvoRixApplication.getInstance().getCurrentUser();
        communityManager = CommunityManager.getInstance(this);
        // getCurrentUser must return a user here, as its uid is read without a null check; the id
        // is set before any later use of the manager.
        communityManager.setCurrentUserId(userInfoEntity.getUid());
        loadCommunities();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recorded on every start, including each return to this screen.
        AnalyticsUtils.trackEvent(this, "homepagecommunityapi", null, null);

    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_community_list);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        communityAdapter = new CommunityAdapter(this, new ArrayList<CommunityGroupEntity>());
        communityAdapter.setItemClickListener(this);

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(communityAdapter, gridLayoutManager));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(communityAdapter);
    }

    @Override
    protected void onResume(){
        // Logged before super.onResume, on every resume.
        MobclickAgent.onEvent(CommunityListActivity.this, "changecommunity");
        super.onResume();
    }

    /**
     * 加载小区
     */
    private void loadCommunities() {
        // Created lazily on the first load and reused by onReload.
        if (homeApi == null) {
            homeApi = new HomeApi();
        }

        // 加载小区前要显示加载载入视图
        onShowLoadingView();
        performRequest(
                homeApi.getCommunityList(this, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((CommunityResponseEntity) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onShowErrorView(error,CommunityListActivity.this);
                    }

                    public void handleResponse(CommunityResponseEntity response) {
                        // 加载小区完成后要隐藏加载载入视图
                        onLoadingComplete();
                        // A null or empty community list shows the empty view and leaves the
                        // stored list unchanged; the response object itself must not be null.
                        if (response.getCommunitys() != null && response.getCommunitys().size() > 0) {
                            List<CommunityResponseEntity.CommunityEntity> communityEntities = response.getCommunitys();
                            List<CommunityGroupEntity> adapterData = groupCommunitiesByPrefix(communityEntities);
                            communityAdapter.setData(adapterData);
                            // Only a non-empty response is saved to the application.
                            VelvoRixApplication.getInstance().setCommunityList(response);
                        } else {
                            onShowEmptyView(CommunityListActivity.this);
                        }
                    }
                })
        );
    }

    /**
     * 将社区按前缀分组
     * @param communityEntities 未分组的社区
     * @return List<CommunityGroupEntity>
     */
    private List<CommunityGroupEntity> groupCommunitiesByPrefix(List<CommunityResponseEntity.CommunityEntity> communityEntities) {
        List<CommunityGroupEntity> groupEntityList = new ArrayList<>();
        // LinkedHashMap keeps sections in the order each prefix first appears; for example,
        // prefixes A, B, A give section A with two communities and section B with one.
        Map<String, List<CommunityResponseEntity.CommunityEntity>> tmp = new LinkedHashMap<>();

        for (CommunityResponseEntity.CommunityEntity communityEntity: communityEntities) {
            String type = communityEntity.getCommunityprefix();
            if (!tmp.containsKey(type)) {
                tmp.put(type, new ArrayList<CommunityResponseEntity.CommunityEntity>());
            }
            tmp.get(type).add(communityEntity);
        }

        for (Map.Entry<String, List<CommunityResponseEntity.CommunityEntity>> entry : tmp.entrySet()) {
            CommunityGroupEntity groupEntity = new CommunityGroupEntity();
            // The prefix is stored as the section's city name.
            groupEntity.setCityName(entry.getKey());
            groupEntity.setCommunityChildList(entry.getValue());
            groupEntityList.add(groupEntity);
        }

        return groupEntityList;
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        loadCommunities();
    }

    /**
     * Item单击事件
     * @param view view 当前View
     * @param communityEntity 该Item绑定的社区实体
     * @param position 该Item的位置
     */
    @Override
    public void itemClick(View view, CommunityResponseEntity.CommunityEntity communityEntity, int position) {
        // 选择社区后设置当前的社区token
        CommunityToken communityToken = new CommunityToken(communityEntity.getCommunityid(), communityEntity.getCommunityname(),communityEntity.getCommunitycode(), communityEntity.getCommunitytel(), communityEntity.getIsbound());
        // The same token goes to both CommunityManager and the application before the change event
        // is posted.
        communityManager.setCurrentCommunity(communityToken);

        // 将当前社区的房屋移到列表首位
        List<UserInfoEntity.Houses> housesList = VelvoRixApplication.getInstance().getCurrentUser().getHouses();
        // Example: with houses in communities c1, c2, c3 and c3 chosen, remove(2) takes the c3
        // house and add(0) gives c3, c1, c2. Only the first match moves, and with no match the
        // order stays as it was.
        if (housesList != null && housesList.size() > 0) {
            for (int i = 0; i < housesList.size(); i++) {
                if (housesList.get(i).getCommunityid().equals(communityToken.getCommunityId())){
                    housesList.add(0, housesList.remove(i));
                    break;
                }
            }
        }

        VelvoRixApplication.getInstance().setCurrentCommunity(communityToken);

        CommunityChangedEvent communityChangedEvent = new CommunityChangedEvent(communityToken.getCommunityId());
        // Subscribers receive only the new community id.
        EventBus.getDefault().post(communityChangedEvent);

        // RESULT_OK tells a caller that used startActivityForResult that a community was picked.
        setResult(RESULT_OK);
        finish();
    }
}
