/*
 * An activity where the user binds to a community, either with a house verification code or by
 * uploading house-certificate and ID-card photos, as chosen in the BindCommunityWidget. The widget
 * asks this activity through ImageSourceListener to start the scanner, camera or gallery, and
 * results come back through onActivityResult to the widget's handleActivityResult. Tapping the
 * bind button runs requestData. The code path sends one request and stores the returned user and
 * community. The photo path uploads every photo, waits for all uploads on a background task and
 * only then sends the request. A "Register" intent extra makes a successful code bind open
 * MainActivity instead of returning a result.
 */
package com.velvorix.property.activities.community;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.zxing.client.android.CaptureActivity;
import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.MainActivity;
import com.velvorix.property.activities.common.BindCommunityWidget;
import com.velvorix.property.adapters.PhotoGridAdapter;
import com.velvorix.property.api.community.BindCommunityApi;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.common.OssFolder;
import com.velvorix.property.common.UserToken;
import com.velvorix.property.entities.ResultEntity;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.entities.request.CommunityCerBoundRequestEntity;
import com.velvorix.property.entities.request.CommunityCodeBoundRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.OSSFileHelper;
import com.velvorix.property.utils.ImageCompressor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 绑定业主身份页面
 *
 */
public class BindCommunityActivity extends XTActionBarActivity implements
		BindCommunityWidget.ImageSourceListener, BindCommunityWidget.TypeChangeListener {
	private static final String TAG = BindCommunityActivity.class
			.getSimpleName();

	private BindCommunityWidget communityWidget;
	private Uri tempImageUri;
	private TextView cancelText;
	/**
	 * Holds the "Register" extra. When it equals "Register", the page is part of sign-up, which
	 * adds a cancel link, hides the certificate option and changes where a successful code bind
	 * leads.
	 */
	private String action;
	private BindCommunityApi communityApi = new BindCommunityApi();

	/**
	 * The callback returns false, so posted work runs as usual; here the handler only delays the
	 * finish after a certificate bind.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_bind_community);
		initialize();
	}

	private void initialize() {
		getXTActionBar().setTitleText(R.string.action_binding_estate);
		communityWidget = (BindCommunityWidget) findViewById(R.id.bind_community_widget);
		communityWidget.setListener(this);
		communityWidget.setChangeListener(this);
		findViewById(R.id.action_bind_community).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestData();
					}
				});

		action = getIntent().getStringExtra("Register");
		if ( !TextUtils.isEmpty(action) && action.equals("Register")) {
			cancelText = (TextView) findViewById(R.id.text_cancel );
			cancelText.setVisibility(View.VISIBLE);
			cancelText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(BindCommunityActivity.this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity(i);
				}
			});
			// During sign-up only the code option stays, since the certificate radio button is
			// hidden.
			communityWidget.getRadioButtonProve().setVisibility(View.GONE);
		}

	}

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	public void scanImage(int requestCode) {
		Intent intent = new Intent(BindCommunityActivity.this,
				CaptureActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void camera(int requestCode, Uri uri) {
		// Kept so onActivityResult can pass the file path on. The field is not cleared, so later
		// scan or gallery results carry the same path too.
		tempImageUri = uri;
		Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(captureIntent, requestCode);
	}

	@Override
	public void images(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped, so the widget sees only RESULT_OK returns.
		if (resultCode == RESULT_OK) {
			// A camera started with EXTRA_OUTPUT may return no data Intent, so an empty one is
			// made to carry temp_path to the widget.
			Intent d = data == null ? new Intent() : data;
			if (tempImageUri != null) {
				d.putExtra("temp_path", tempImageUri.getPath());
			}
			communityWidget.handleActivityResult(requestCode, d);
		}
	}

	@Override
	public void onChanged(int id) {
		switch (id) {
		case R.id.btn_binding_estate:
			getXTActionBar().setTitleText(R.string.action_binding_estate);
			break;
		case R.id.btn_prove_estate:
			getXTActionBar().setTitleText(R.string.action_prove_estate);
			break;
		}
	}

	/**
	 * Stores the returned user and a token built from its token, phone and uid. For code binds, it
	 * then marks the current community bound if any of the user's houses has that community's id,
	 * and saves the first match to both the application and CommunityManager.
	 */
	private void saveBoundUser(UserInfoEntity entity) {
		UserToken userToken = new UserToken(entity.getToken(),
				entity.getPhone(), entity.getUid());
		VelvoRixApplication.getInstance().setUserInfo(entity);
		VelvoRixApplication.getInstance().setUserToken(userToken);
		CommunityToken token = VelvoRixApplication.getInstance()
				.getCurrentCommunity();
		CommunityManager communityManager = CommunityManager
				.getInstance(this);
		if (communityWidget.getType() == 1) {
			// 只处理验证码绑定类型
			String communityId = token.getCommunityId();
			List<UserInfoEntity.Houses> houses = entity.getHouses();
			if (null != houses) {
				int length = houses.size();
				if (length > 0) {
					for (UserInfoEntity.Houses h : houses) {
						if (h.getCommunityid().equals(communityId)) {
							token.setBound("Y");
							VelvoRixApplication
									.getInstance()
									.setCurrentCommunity(token);
							communityManager.setCurrentCommunity(token);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing when validateInput fails. Otherwise it shows a progress dialog that every path
	 * below removes, whether on error, on response or on a failed upload.
	 */
	private void requestData() {
		Log.i(TAG, "requestData: " + System.currentTimeMillis());
		if (communityWidget.validateInput()) {
			Log.i(TAG, "requestData: " + System.currentTimeMillis());
			// Type 1 is the code bind. Any other value is taken as the certificate bind, which
			// uses communityId and ignores code.
			int type = communityWidget.getType();
			String communityId = communityWidget.getCommunityId();
			String code = communityWidget.getHouseValidateCode();

			showProgressDialog("请稍等！", false);

			Log.i(TAG, "requestData: " + System.currentTimeMillis());
			if (type == 1) {
				CommunityCodeBoundRequestEntity requestEntity = new CommunityCodeBoundRequestEntity();
				requestEntity.setHousevcode(code);
				// 验证码绑定方式
				Request<?> request = communityApi.bind(BindCommunityActivity.this,
						requestEntity,
						new GSonRequest.Callback<UserInfoEntity>() {

							@Override
							public void onErrorResponse(VolleyError error) {
								removeProgressDialog();
								showErrorMsg(error);
							}

							@Override
							public void onResponse(UserInfoEntity entity) {
								removeProgressDialog();
								if (entity != null) {
									saveBoundUser(entity);
								}
								// On sign-up, the first house marked "Y" becomes the current
								// community, even if it differs from the community saveBoundUser
								// checked. With no house marked, the current community is left as
								// saveBoundUser set it.
								if ( !TextUtils.isEmpty(action) && action.equals("Register")){

									List<UserInfoEntity.Houses> list = entity != null ? entity.getHouses() : null;
									if(list != null && list.size() > 0) {
										for (UserInfoEntity.Houses houses : list) {
											if("Y".equals(houses.getIsbound())){
												CommunityToken  token = new CommunityToken(houses.getCommunityid(), houses.getCommunityname(), houses.getCommunitycode(), houses.getCommunitytel(), houses.getIsbound());
												CommunityManager communityManager = CommunityManager.getInstance(BindCommunityActivity.this);
												communityManager.setCurrentCommunity(token);
												VelvoRixApplication.getInstance().setCurrentCommunity( token );
												break;
											}
										}
									}

									Toast.makeText( BindCommunityActivity.this, "您的房产验证码通过验证，欢迎开启邻里通！", Toast.LENGTH_SHORT ).show();
									Intent i = new Intent(BindCommunityActivity.this, MainActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK );
									startActivity(i);
								}else {
									// Outside sign-up, the caller gets RESULT_OK and this page
									// closes.
									setResult(RESULT_OK);
									finish();
								}
							}
						});
				// Only the code path sends its request here; the certificate path sends from the
				// background task once the uploads end.
				performRequest(request);
			} else {
				// 证件认证
				final List<PhotoGridAdapter.PhotoItem> housecerphotos = communityWidget
						.getHousecerPhotos();
				final List<PhotoGridAdapter.PhotoItem> idcardphotos = communityWidget
						.getIdCardPhotos();
				// The uploads call back on the SDK's threads, so the lists are synchronized.
				final List<String> houseCerPhotoPaths = Collections.synchronizedList(new ArrayList<String>());
				final List<String> idCardPhotoPaths = Collections.synchronizedList(new ArrayList<String>());
				// Each counter goes up once per finished upload, success or failure, so the wait
				// below ends even when uploads fail; a failure is marked before its count.
				final AtomicInteger houseCerPhotoIndex = new AtomicInteger(0);
				final AtomicInteger idCardPhotoIndex = new AtomicInteger(0);
				final AtomicBoolean uploadFailed = new AtomicBoolean(false);
				final CommunityCerBoundRequestEntity requestEntity = new CommunityCerBoundRequestEntity();
				requestEntity.setCommunityid(communityId);
				// Each photo is compressed with ImageCompressor before upload, and both photo
				// kinds go to the same OssFolder.HOUSE folder.
				for (PhotoGridAdapter.PhotoItem photoItem : housecerphotos) {
					String fpath = photoItem.getPath();
					fpath = ImageCompressor.compress(fpath, 1024);
					OSSFileHelper.getInstance().asyncUpload(
							OssFolder.HOUSE,
							fpath,
							new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

								@Override
								public void onSuccess(PutObjectRequest request,
										PutObjectResult result) {
									// Keys are added as uploads finish, so their order can differ
									// from the photo order in the grid.
									houseCerPhotoPaths.add(request
											.getObjectKey());
									houseCerPhotoIndex.addAndGet(1);
								}

								@Override
								public void onFailure(PutObjectRequest request,
										ClientException clientException,
										ServiceException serviceException) {
									uploadFailed.set(true);
									houseCerPhotoIndex.addAndGet(1);
								}
							});

				}

				for (PhotoGridAdapter.PhotoItem photoItem : idcardphotos) {
					String fpath = photoItem.getPath();
					fpath = ImageCompressor.compress(fpath, 1024);
					OSSFileHelper.getInstance().asyncUpload(
							OssFolder.HOUSE,
							fpath,
							new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

								@Override
								public void onSuccess(PutObjectRequest request,
										PutObjectResult result) {
									idCardPhotoPaths.add(request.getObjectKey());
									idCardPhotoIndex.addAndGet(1);
								}

								@Override
								public void onFailure(PutObjectRequest request,
										ClientException clientException,
										ServiceException serviceException) {
									uploadFailed.set(true);
									idCardPhotoIndex.addAndGet(1);
								}
							});

				}

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// 等待所有图片上传结束
						while (!(houseCerPhotoIndex.get() == housecerphotos
								.size() && idCardPhotoIndex.get() == idcardphotos
								.size())) {
						}
						// 有图片上传失败时提示用户, 不提交认证
						if (uploadFailed.get()) {
							// Toasts and the dialog must be touched on the UI thread, since this
							// code runs in doInBackground.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									removeProgressDialog();
									Toast.makeText(BindCommunityActivity.this,
											"照片上传失败，请重试", Toast.LENGTH_SHORT).show();
								}
							});
							return null;
						}
						// Reached only when every upload succeeded, so each list holds one key per
						// photo.
						requestEntity.setHousecerphotos(houseCerPhotoPaths);
						requestEntity.setIdcardphotos(idCardPhotoPaths);
						// 证件认证方式
						Request<?> request = communityApi
								.bind(BindCommunityActivity.this,
										requestEntity,
										new GSonRequest.Callback<ResultEntity>() {

											@Override
											public void onErrorResponse(VolleyError error) {
												removeProgressDialog();
												showErrorMsg(error);
											}

											@Override
											public void onResponse(
													ResultEntity entity) {
												removeProgressDialog();
												if (entity != null) {
													Toast.makeText(
															BindCommunityActivity.this,
															entity.getResult(),
															Toast.LENGTH_SHORT)
															.show();
												}
												// The finish is posted 200 ms later through
												// mHandler, after the result toast is shown. It runs
												// whether or not a body came back.
												mHandler.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																finish();
															}
														}, 200L);
											}
										});
						performRequest(request);

						return null;
					}
				}.execute();

			}
		}
	}
}
