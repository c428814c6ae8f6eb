/*
 * Shows and edits the signed-in passenger's profile: avatar, nickname, sex, age group, phone,
 * signature, company and occupation, industry and real-name status. onCreate calls init to bind
 * the views and build an encrypted request, then starts the profile fetch (setMainDate) and the
 * age dictionary fetch (getAgeGroup) at the same time; either reply dismisses the shared progress
 * dialog. Each edit opens a dialog. Its confirm handler puts uuid, logondeviceid and the changed
 * field into a map, turns it into JSON with Gson, encrypts it with DesCrypt as the req parameter
 * and sends it through setData, then updates the label and the SharedPreferences cache without
 * waiting for the reply. A new avatar comes from the gallery or camera, goes through a crop
 * activity and is uploaded as multipart data. A phone change needs getSms before savePhoneNum.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.cache.BitmapCache;
import com.zx.longmaoapp.json.JsonData;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.json.JsonData3;
import com.zx.longmaoapp.json.JsonList;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.CircleImageView;
import com.zx.longmaoapp.view.MyCountTimer;
import com.zx.longmaoapp.view.wheel.OnWheelChangedListener;
import com.zx.longmaoapp.view.wheel.WheelView;
import com.zx.longmaoapp.view.wheel.adapters.ArrayWheelAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的———个人信息
 */
public class PersonalInfo extends BaseActivity implements OnClickListener,
		OnWheelChangedListener {

	/**
	 * Rows of the profile screen; init wires each one to onClick, which opens that row's editor.
	 */
	private LinearLayout llHead, ll_real_name_personal, llWork, llSex, llAge,
			llName, llPhone, llSign, llCompany, llBack;
	/**
	 * dialog_sex holds whichever wheel dialog is open, sex or age, because both use the same
	 * layout. ad is the full-screen dialog built by realDialog, and adPhone is the new-number
	 * dialog that savePhoneNum closes on success.
	 */
	private Dialog dialog_sex, ad, adPhone;
	/**
	 * Wheel inside dialog_sex; both change listeners compare the moved wheel against it before
	 * reading its position.
	 */
	private WheelView mViewSex;

	/**
	 * When the choice is sent, index 0 maps to server code "1" and index 1 maps to "0".
	 */
	private String[] sex = { "男", "女" };
	/**
	 * Display names of the age groups, filled by getAgeGroup in the same order as list. It stays
	 * null until that request succeeds, and while it is null setAge returns at once.
	 */
	private String[] age;
	/**
	 * Selected wheel index, reset to 0 each time a wheel dialog opens, so confirming without
	 * scrolling picks the first item.
	 */
	private int pCurrent;

	private TextView tvAge, tvSex, tvName, tvPhone, tvSign, tvCompany, tvTrade,
			tvValida, tvNumSign; // textview
	private Button btnRealName;
	private EditText etUser, etId, etContentSign;
	private EditText etPhoneNum, etSmaCode;
	/**
	 * Number typed when the code was requested; savePhoneNum sends this value rather than the
	 * current text, so the code and the number it was sent to stay paired.
	 */
	private String newPhone;
	/**
	 * Profile cache from MyApp. The keys name, sex, age, sign, company, trade and valida hold what
	 * the server last returned or what the user last set here.
	 */
	SharedPreferences share;
	private Bitmap bitmap;
	/**
	 * Request codes for onActivityResult, kept apart from the photo codes 1 to 3.
	 */
	private static final int TRADE = 4, REAL_NAME = 5;
	private String TAG = "PersonalInfo";
	private Gson json = new Gson();
	/**
	 * Real name and identity number, set only when the profile reply has validatestate "3";
	 * attestationDialog displays them.
	 */
	private String userName, userCode;
	private String uuid;
	/**
	 * Device id read once when the activity is constructed; each encrypted settings request sends
	 * it alongside uuid.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	/**
	 * Single progress dialog shared by all requests. It is shown in init and after the sex update
	 * is sent, and the callbacks of setData, setMainDate, getAgeGroup and upload dismiss it.
	 */
	private ProgressDialog pd;
	/**
	 * Countdown bound to the send-code button of the new-number dialog; validatePhone creates it
	 * and getSms starts it once the server answers.
	 */
	private MyCountTimer count;

	/**
	 * The only user of this queue is imageLoader, for the avatar; onDestroy stops it.
	 */
	private RequestQueue queue;// 网络请求队列
	private ImageLoader imageLoader;
	private CircleImageView circleImage;
	/**
	 * Body and encrypted parameters of the profile query. init builds them and onCreate passes
	 * params_main to setMainDate, so init has to run first.
	 */
	private Map<String, String> map_main;
	private RequestParams params_main;
	/**
	 * File the camera wrote to; it is rebuilt after capture so crop can read it.
	 */
	private File tempFile;
	/** 使用相册中的图片 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/** 使用照相机拍照获取图片 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/**
	 * The camera writes to this name in the external storage root. camera() and the camera branch
	 * of onActivityResult have to use the same name.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/** 结果 */
	private static final int PHOTO_REQUEST_CUT = 3;
	
	/**
	 * Age-group dictionary entries from getAgeGroup. pCurrent indexes this list to get the code
	 * that is sent (getDictCode) and the name that is shown (getDictName).
	 */
	private List<JsonData> list;

	/**
	 * The order matters: init creates the views, the progress dialog and params_main before the
	 * two requests read them. The profile request and the age request run concurrently.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_info);
		init();
		setMainDate("http://www.app-server.example/appPassenger/center/settings/1201.json", params_main);
		getAgeGroup();
	}

	/**
	 * Stops the Volley queue created in init; the async-http requests in this class do not go
	 * through it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	/**
	 * Binds the views and listeners, fills the masked phone from the login preferences, shows the
	 * progress dialog, builds the encrypted profile request and starts loading the avatar.
	 */
	@Override
	public void init() {
		queue = Volley.newRequestQueue(getApplicationContext());
		imageLoader = new ImageLoader(queue, new BitmapCache());
		circleImage = (CircleImageView) findViewById(R.id.circle_img_personal);
		ll_real_name_personal = (LinearLayout) findViewById(R.id.ll_real_name_personal);// 实名认证布局
		llAge = (LinearLayout) findViewById(R.id.ll_age_personal);// 年龄布局
		llCompany = (LinearLayout) findViewById(R.id.ll_commany_persona); // 公司行业布局
		llName = (LinearLayout) findViewById(R.id.ll_name_personal); // 昵称布局
		llPhone = (LinearLayout) findViewById(R.id.ll_phone_personal); // 电话布局
		llSign = (LinearLayout) findViewById(R.id.ll_sign_personal); // 个性签名布局
		llWork = (LinearLayout) findViewById(R.id.ll_works_personal); // 行业布局

		tvSex = (TextView) findViewById(R.id.tv_sex_personal);

		llHead = (LinearLayout) findViewById(R.id.ll_head_personal); // head
		tvName = (TextView) findViewById(R.id.tv_name_personal);
		tvPhone = (TextView) findViewById(R.id.tv_phone_personal);
		tvSign = (TextView) findViewById(R.id.tv_sign_personal);
		tvCompany = (TextView) findViewById(R.id.tv_company_personal);
		llSex = (LinearLayout) findViewById(R.id.ll_sex_personal);
		tvAge = (TextView) findViewById(R.id.tv_age_personal);
		tvTrade = (TextView) findViewById(R.id.tv_trade_personal);

		tvValida = (TextView) findViewById(R.id.tv_valida_personal); // 实名认证
		llBack = (LinearLayout) findViewById(R.id.ll_back_personal);

		ll_real_name_personal.setOnClickListener(this);

		tvSex.setOnClickListener(this);
		llHead.setOnClickListener(this);
		llAge.setOnClickListener(this);
		llCompany.setOnClickListener(this);
		llName.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llSign.setOnClickListener(this);
		llWork.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llBack.setOnClickListener(this);

		share = MyApp.getInstance().getShareInfo();// 存入信息
		// uuid identifies the session; every request in this class carries it.
		uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");// 获取uuid
		String phone = MyApp.getInstance().getShareLogin().getString("phone", "");
		// Masks the middle of the stored number: characters 0 to 2 stay, characters 3 to 6 become
		// ****, and the rest stays, so abcdefghijk shows as abc****hijk. The stored value needs at
		// least 7 characters.
		tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));

		pd = new ProgressDialog(this);
		setDialog(pd);
		pd.show();
		map_main = new HashMap<String, String>();
		map_main.put("uuid", uuid);
		map_main.put("logondeviceid", logondeviceid);
		params_main = new RequestParams();
		// The request body is the Gson JSON of map_main, encrypted by DesCrypt and posted as the
		// single field req. If encryption throws, req is left out and onCreate still sends the
		// request.
		try {
			params_main.put("req", DesCrypt.encryptThreeDESECB(json
					.toJson(map_main)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The avatar path from the profile cache is appended to the server base. help_center_2 is
		// shown while the image loads and stays if loading fails.
		if (MyApp.getInstance().getShareInfo().getString("imgurl", "") != null) {
			ImageListener listener = ImageLoader.getImageListener(circleImage,
					R.drawable.help_center_2, R.drawable.help_center_2);
			imageLoader.get("http://www.app-server.example/appPassenger/"
					+ MyApp.getInstance().getShareInfo().getString("imgurl", ""),
					listener);
		}
	}

	/**
	 * Routes row clicks to their editors; the industry and real-name rows start other activities
	 * whose results come back in onActivityResult.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_personal:
			finish();
			break;
		case R.id.ll_head_personal:
			setHead();
			break;
		case R.id.ll_name_personal: // 昵称
			setName();
			break;
		case R.id.ll_sex_personal: // 性别
			chooseSex();
			break;
		case R.id.ll_age_personal: // 年龄
			setAge();
			break;
		case R.id.ll_phone_personal: // 电话号码
			setPhoneNum();
			break;
		case R.id.ll_sign_personal: // 个性签名
			setSign();
			break;
		case R.id.ll_works_personal: // 所属行业字段
			Intent intent = new Intent(PersonalInfo.this, TradeContent.class);
			// Passes the cached industry code as dictCode when one exists; otherwise TradeContent
			// starts with no extra.
			if (!share.getString("trade", "").isEmpty()) {
				intent.putExtra("dictCode", share.getString("trade", ""));
			}
			startActivityForResult(intent, TRADE);
			break;
		case R.id.ll_commany_persona: // 公司 行业
			setCompany();
			break;

		case R.id.ll_real_name_personal: // 实名认证
			// Real-name state is read from the label text, which setMainDate or onActivityResult
			// sets. Unverified opens RealName, verified shows the stored name and masked id, and
			// in-progress or any other text does nothing.
			if (tvValida.getText().equals("未认证")) {
				Intent intent2 = new Intent(this, RealName.class);
				startActivityForResult(intent2, REAL_NAME);
			} else if (tvValida.getText().equals("已认证")) {
				attestationDialog();
			}
			break;
		}
	}

	/**
	 * Builds a full-screen dialog from the real-name layout and routes its submit button to this
	 * activity's onClick.
	 */
	public void realDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.act_real_name,
				null);
		ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);

		btnRealName = (Button) view
				.findViewById(R.id.btn_submit_real_dialog);
		etUser = (EditText) view.findViewById(R.id.et_username_real);
		etId = (EditText) view.findViewById(R.id.et_id_real);

		btnRealName.setOnClickListener(this);

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The window is sized to the whole display, so the dialog covers the screen.
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	/**
	 * Opens a bottom sheet with a two-item wheel; confirming sends the choice through setData and
	 * updates the label and cache right away.
	 */
	public void chooseSex() {
		pCurrent = 0;
		dialog_sex = new Dialog(this, R.style.dialog_dark);
		View view_sex = View.inflate(this, R.layout.dialog_choose_sex, null);
		mViewSex = (WheelView) view_sex.findViewById(R.id.id_sex); // 性别
		TextView tvMis = (TextView) view_sex.findViewById(R.id.tv_dismis_sex);
		TextView tvOk = (TextView) view_sex.findViewById(R.id.tv_ok_sex);

		mViewSex.setViewAdapter(new ArrayWheelAdapter<String>(PersonalInfo.this,
				sex));
		mViewSex.setVisibleItems(7); // 当前可见数字数量
		mViewSex.addChangingListener(PersonalInfo.this); // 添加选择改变时事件监听
		tvMis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_sex.dismiss();
			}
		});
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = "";
				// Wheel index 0 (男) is sent as "1" and index 1 (女) as "0".
				if (pCurrent == 0) {
					s = "1";
				} else {
					s = "0";
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", MyApp.getInstance().getShareLogin()
						.getString("uuid", ""));
				map.put("sex", s);
				map.put("logondeviceid", logondeviceid);
				RequestParams params = new RequestParams();
				try {
					params.put("req",
							DesCrypt.encryptThreeDESECB(json.toJson(map)));
				} catch (Exception e) {
					e.printStackTrace();
				}

				setData("http://www.app-server.example/appPassenger/center/settings/1205.json", params);
				dialog_sex.dismiss();
				// Shown after the request has started; setData's callbacks dismiss it.
				pd.show();
				tvSex.setText(sex[pCurrent]);
				share.edit().putString("sex", sex[pCurrent]).commit();
			}
		});
		dialog_sex.setContentView(view_sex);
		dialog_sex.show();
		// Sizing is applied after show(): the sheet is stretched to the screen width and pinned to
		// the bottom.
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_sex.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog_sex.getWindow().setGravity(Gravity.BOTTOM);
		dialog_sex.getWindow().setAttributes(lp);
	}

	/**
	 * Listener for the sex wheel, registered only by chooseSex. It keeps pCurrent equal to the
	 * wheel's current item so the confirm handler reads the chosen index.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewSex) {

			pCurrent = mViewSex.getCurrentItem();
			Log.e("sex", sex[pCurrent]);
		}

	}

	/**
	 * Full-screen nickname editor, prefilled from the cache. Finishing with an empty field closes
	 * the dialog without sending anything.
	 */
	protected void setName() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_name,
				null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);

		ImageView imgBack = (ImageView) view.findViewById(R.id.img_back_name);
		TextView tvFinish = (TextView) view.findViewById(R.id.tv_finish_name);
		final EditText etName = (EditText) view.findViewById(R.id.et_nick_name);

		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		tvFinish.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Blank input sends nothing. When a request is sent, the label and the cache
				// change before its reply arrives.
				if (!etName.getText().toString().isEmpty()) {
					RequestParams params = new RequestParams();
					Map<String, String> map = new HashMap<String, String>();
					map.put("uuid", uuid);
					map.put("petname", etName.getText().toString());
					map.put("logondeviceid", logondeviceid);
					try {
						params.put("req", DesCrypt.encryptThreeDESECB(json
								.toJson(map)));
					} catch (Exception e) {
						e.printStackTrace();
					}

					setData("http://www.app-server.example/appPassenger/center/settings/1204.json", params);

					tvName.setText(etName.getText().toString());
					share.edit()
							.putString("name", etName.getText().toString())
							.commit();
				}
				ad.dismiss();
			}
		});
		if (share.getString("name", "") != null
				&& share.getString("name", "").length() > 0) {
			etName.setText(share.getString("name", ""));
		}
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		lp.width = d.getWidth();
		Log.e("屏幕高度", d.getHeight() + "");
		lp.height = d.getHeight();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	// 设置新的电话号码界面
	protected void setPhoneNum() {
		// Shows the current number without masking. The change button hands over to validatePhone,
		// which opens its own dialog, and then this one closes.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_phone,
				null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);

		ImageView imgBack = (ImageView) view.findViewById(R.id.img_back_phone);
		TextView tvOldPhone = (TextView) view.findViewById(R.id.tv_old_phone);
		tvOldPhone.setText(MyApp.getInstance().getShareLogin()
				.getString("phone", ""));
		Button btnChangePhone = (Button) view
				.findViewById(R.id.btn_change_phone);

		btnChangePhone.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				validatePhone();
				ad.dismiss();
			}
		});

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	protected void setSign() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_sign,
				null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);
		ImageView imgBack = (ImageView) view.findViewById(R.id.img_back_sign);
		TextView tvFinish = (TextView) view.findViewById(R.id.tv_finnsh_sign);

		tvNumSign = (TextView) view.findViewById(R.id.tv_num_sign);
		etContentSign = (EditText) view.findViewById(R.id.et_content_sign);

		// Keeps the counter in tvNumSign equal to the text length; for example, 12 typed
		// characters show 12.
		etContentSign.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				tvNumSign.setText(etContentSign.getText().length() + "");
			}

		});

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		tvFinish.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// setData is called inside the try here, so an encryption error skips the request,
				// but the label and cache are still updated.
				if (!etContentSign.getText().toString().isEmpty()) {
					RequestParams params = new RequestParams();
					Map<String, String> map = new HashMap<String, String>();
					map.put("uuid", uuid);
					map.put("sign", etContentSign.getText().toString());
					map.put("logondeviceid", logondeviceid);
					try {
						params.put("req", DesCrypt.encryptThreeDESECB(json
								.toJson(map)));

						setData("http://www.app-server.example/appPassenger/center/settings/1209.json",
								params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvSign.setText(etContentSign.getText());
					share.edit()
							.putString("sign",
									etContentSign.getText().toString()).commit();
				}
				ad.dismiss();
			}
		});

		// Prefills from the cache so editing starts from the current signature.
		if (share.getString("sign", "") != null
				&& share.getString("sign", "").length() > 0) {
			etContentSign.setText(share.getString("sign", ""));
		}

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	// 工作界面
	protected void setCompany() {
		// Company and occupation are saved as one string joined by "-", the same form setMainDate
		// caches, and are split back here to prefill the two fields.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_company, null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);
		final EditText etCompany = (EditText) view
				.findViewById(R.id.et_name_company);
		final EditText etTrade = (EditText) view
				.findViewById(R.id.et_trade_company);
		ImageView imgBack = (ImageView) view
				.findViewById(R.id.img_back_company);
		TextView tvFinish = (TextView) view
				.findViewById(R.id.tv_finish_company);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		tvFinish.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Sends when at least one field has text; for example, an empty company with
				// occupation X shows and caches "-X".
				if (!etCompany.getText().toString().isEmpty()
						|| !etTrade.getText().toString().isEmpty()) {
					RequestParams params = new RequestParams();
					Map<String, String> map = new HashMap<String, String>();
					map.put("uuid", uuid);
					map.put("company", etCompany.getText().toString());
					map.put("occupation", etTrade.getText().toString());
					map.put("logondeviceid", logondeviceid);
					try {
						params.put("req", DesCrypt.encryptThreeDESECB(json
								.toJson(map)));
						setData("http://www.app-server.example/appPassenger/center/settings/1211.json",
								params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvCompany.setText(etCompany.getText().toString () + "-" + etTrade.getText().toString());
					share.edit()
							.putString(
									"company",
									etCompany.getText().toString () + "-"
											+ etTrade.getText().toString ()).commit();
				}
				ad.dismiss();
			}
		});
		if (share.getString("company", "") != null
				&& share.getString("company", "").length() > 0) {
			// For example, "A-B" fills A and B, while "-B" gives an empty first part, which leaves
			// the company field blank and fills only B.
			String[] s = share.getString("company", "").split("-");
			if (s[0] != null && s[0].length() > 0) {
				etCompany.setText(s[0]);
			}
			// the stored value may contain no "-" or end with it
			if (s.length > 1 && s[1] != null && s[1].length() > 0) {
				etTrade.setText(s[1]);
			}
		}
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		ad.show();
	}

	/**
	 * Reuses the sex layout and the dialog_sex field, loaded with the age names, and does nothing
	 * until getAgeGroup has filled age. The confirm handler sends and caches the dictionary code
	 * of the chosen entry, while the label shows its name.
	 */
	protected void setAge() {
		if (age == null) return;
		pCurrent = 0;
		dialog_sex = new Dialog(this, R.style.dialog_dark);
		View view = View.inflate(this, R.layout.dialog_choose_sex, null);
		mViewSex = (WheelView) view.findViewById(R.id.id_sex); // 性别
		TextView tvMis = (TextView) view.findViewById(R.id.tv_dismis_sex);
		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok_sex);

		mViewSex.setViewAdapter(new ArrayWheelAdapter<String>(PersonalInfo.this,
				age));
		mViewSex.setVisibleItems(7); // 当前可见数字数量
		// This wheel has its own listener, which updates pCurrent and logs the name from list; the
		// activity's onChanged is not registered here.
		mViewSex.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == mViewSex) {
					pCurrent = mViewSex.getCurrentItem();
					Log.e("sex", list.get(pCurrent).getDictName());
				}

			}
		}); // 添加选择改变时事件监听
		tvMis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_sex.dismiss();
			}
		});
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", uuid);
				// pCurrent indexes list, whose order matches age, so the entry shown on the wheel
				// and the entry sent agree.
				map.put("age", list.get(pCurrent).getDictCode());
				map.put("logondeviceid", logondeviceid);
				try {
					params.put("req",
							DesCrypt.encryptThreeDESECB(json.toJson(map)));
					setData("http://www.app-server.example/appPassenger/center/settings/1206.json",
							params);
				} catch (Exception e) {
					e.printStackTrace();
				}

				tvAge.setText(list.get(pCurrent).getDictName());
				// The cache keeps the dictionary code here, whereas setMainDate caches whatever
				// age string the server returns.
				share.edit()
						.putString("age", list.get(pCurrent).getDictCode())
						.commit();
				dialog_sex.dismiss();
			}
		});
		dialog_sex.setContentView(view);
		dialog_sex.show();

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_sex.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog_sex.getWindow().setGravity(Gravity.BOTTOM);
		dialog_sex.getWindow().setAttributes(lp);
	}

	/**
	 * Bottom sheet offering camera or gallery. Neither choice closes it, so it stays open while
	 * the picked image goes through crop and upload.
	 */
	public void setHead() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_head, null);
		final Dialog ad = new Dialog(this, R.style.dialog_dark);
		ad.setContentView(view);
		TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera_head);
		TextView tvGallery = (TextView) view.findViewById(R.id.tv_gallery_head);
		TextView tvDismiss = (TextView) view.findViewById(R.id.tv_dismiss_head);
		tvDismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		tvCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
			}
		});
		tvGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
			}
		});
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manger = getWindowManager();
		Display d = manger.getDefaultDisplay();
		lp.width = d.getWidth();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		ad.show();

	}

	/**
	 * Shows the name and id kept from the last profile reply marked verified; tapping the success
	 * area closes it.
	 */
	private void attestationDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_attestation, null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name_attestation);
		TextView tvCode = (TextView) view.findViewById(R.id.tv_id_attestation);
		LinearLayout llRealSucss = (LinearLayout) view
				.findViewById(R.id.ll_realname_sucss);
		if (userName != null && userName.length() > 0) {
			tvName.setText(userName);
		}
		if (userCode != null && userCode.length() > 0) {
			// Keeps the first three characters and everything from index 15, so an 18-character id
			// shows 3 characters, 12 asterisks and the last 3.
			tvCode.setText(userCode.substring(0, 3) + "************"
					+ userCode.substring(15));
		}
		llRealSucss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		ad.show();
	}

	// 验证新的电话号码
	@SuppressLint("NewApi")
	protected void validatePhone() {
		// Reuses the login layout as a new-number form. The send-code button runs getSms when a
		// number is typed, the confirm button runs savePhoneNum when a code is typed, and the
		// terms link opens MyWebView with a title.
		View view = LayoutInflater.from(this).inflate(R.layout.act_login, null);
		adPhone = new Dialog(this, R.style.dialog);
		adPhone.setContentView(view);

		etSmaCode = (EditText) view.findViewById(R.id.et_smscode);
		etPhoneNum = (EditText) view.findViewById(R.id.et_phone_num);
		Button btnSms = (Button) view.findViewById(R.id.btn_validate);
		Button btnChange = (Button) view.findViewById(R.id.btn_login);
		TextView tvRule = (TextView) view.findViewById(R.id.tv_bus_rule_login);
		// The countdown is bound to the send-code button with white and grey colours.
		count = new MyCountTimer(btnSms, Color.WHITE, Color.rgb(193, 193, 193));
		tvRule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfo.this, MyWebView.class);
				intent.putExtra("title", "巴士用户条款");
				startActivity(intent);

			}
		});
		btnSms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!etPhoneNum.getText().toString().isEmpty()) {
					getSms();
				}
			}
		});
		btnChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!etSmaCode.getText().toString().isEmpty()) {
					savePhoneNum();
				}
			}
		});

		Window dialogWindow = adPhone.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		adPhone.show();
	}

	/**
	 * 打开相册
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Any image type from the system picker; the result comes back under
		// PHOTO_REQUEST_GALLERY.
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 打开相机
	 */
	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When storage is mounted, the camera is told to write to PHOTO_FILE_NAME; otherwise no
		// output path is given.
		if (hasSdcard()) {

			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

	}

	/**
	 * 结果
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Drives the avatar chain (gallery or camera, then crop, then upload) and applies the
		// results of the industry and real-name activities. A gallery result goes on whenever data
		// is present. A camera result needs RESULT_OK because the image is read from the file
		// rather than from data.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// 从相机返回的数据
			if (hasSdcard()) {
				// The file is rebuilt from the same path that camera() gave as output.
				tempFile = new File(
						Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				showToast("未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			try {
				// Crop returns the bitmap inside the result intent (return-data); any exception
				// from reading it, showing it or starting the upload is only printed.
				bitmap = data.getParcelableExtra("data");
				circleImage.setImageBitmap(bitmap);
				upload();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == TRADE) {
			// TradeContent returns code and name: the code is sent as industry and the name is
			// shown. The trade cache is not written on this path.
			if (data != null && data.getStringExtra("code") != null
					&& data.getStringExtra("code").length() > 0) {
				RequestParams params = new RequestParams();
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", uuid);
				map.put("industry", data.getStringExtra("code"));
				map.put("logondeviceid", logondeviceid);
				try {
					params.put("req", DesCrypt.encryptThreeDESECB(json
							.toJson(map)));
					setData("http://www.app-server.example/appPassenger/center/settings/1210.json", params);
					tvTrade.setText(data.getStringExtra("name"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REAL_NAME) {
			// RealName returning code "1" moves the label to in-progress, so later taps on the row
			// do nothing until a profile load says verified.
			if (data != null && "1".equals(data.getStringExtra("code"))) {
				tvValida.setText("认证中");
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the crop activity for a square 1:1 region scaled to 250 by 250, in JPEG, returned
		// in the result intent under PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// True only when the external storage state is MEDIA_MOUNTED, which means mounted with
		// read and write access.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts one encrypted settings change. The reply is a JSON envelope whose resp field is
	 * decrypted with DesCrypt and parsed as JsonData2. successOrNot "1" shows a success toast,
	 * "404" means the account is in use on another phone and opens Login, and anything else shows
	 * the server message. Parse or decrypt errors are only printed, and both callbacks dismiss the
	 * shared progress dialog.
	 */
	private void setData(String url, RequestParams params) {
		MyApp.getInstance().getAsyncHttpClient()
				.post(this, url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						pd.dismiss();
						String s = new String(responseBody);

						Log.e(TAG, s);
						try {
							JsonData1 jd1 = json.fromJson(s, JsonData1.class);
							Log.e("解密", DesCrypt.decryptThreeDESECB(jd1
									.getResp()));
							JsonData2 jd2 = json.fromJson(
									DesCrypt.decryptThreeDESECB(jd1.getResp()),
									JsonData2.class);

							if (jd2.getSuccessOrNot().equals("1")) {
								showToast("设置成功");
							} else if (jd2.getSuccessOrNot().equals("404")) {
								showToast("您的账号已在其它手机登录，请重新登录");
								Intent intent = new Intent(PersonalInfo.this,
										Login.class);
								startActivity(intent);
							} else {
								showToast(jd2.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e(TAG, "错误码" +statusCode);
						showDialogNet(PersonalInfo.this);
						pd.dismiss();
					}
				});
	}

	/**
	 * Loads the profile with the same envelope as setData and copies each non-empty field to its
	 * label and the cache; empty fields keep what the view already shows. validatestate "3" marks
	 * the user verified and keeps the name and id for attestationDialog, "2" marks in progress,
	 * and other values leave the label alone. Answers other than "1" and "404" are ignored.
	 */
	private void setMainDate(String url, RequestParams params) {
		MyApp.getInstance().getAsyncHttpClient()
				.post(this, url, params, new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						pd.dismiss();
						String s = new String(responseBody);

						Log.e(TAG, s);
						try {
							JsonData1 jd1 = json.fromJson(s, JsonData1.class);
							Log.e("解密", DesCrypt.decryptThreeDESECB(jd1
									.getResp()));
							JsonData2 jd2 = json.fromJson(
									DesCrypt.decryptThreeDESECB(jd1.getResp()),
									JsonData2.class);
							if (jd2.getSuccessOrNot().equals("1")) {

								JsonData3 jd3 = jd2.getData();
								if (jd3.getAge() != null
										&& !jd3.getAge().isEmpty()) {
									tvAge.setText(jd3.getAge());
									share.edit().putString("age", jd3.getAge())
											.commit();
								}

								// Written when either part has text, joined by "-"; for example,
								// company A with an empty occupation shows and caches "A-".
								if (jd3.getCompany() != null && !jd3.getCompany().isEmpty()
										|| jd3.getOccupation() != null && !jd3.getOccupation().isEmpty()) {
									tvCompany.setText(jd3.getCompany() + "-"
											+ jd3.getOccupation());
									share.edit()
											.putString(
													"company",
													jd3.getCompany() + "-"
															+ jd3.getOccupation())
											.commit();
								}

								if (jd3.getIndustry() != null
										&& !jd3.getIndustry().isEmpty()) {
									tvTrade.setText(jd3.getIndustry());
									share.edit()
											.putString("trade",
													jd3.getIndustry()).commit();
								}

								if (jd3.getSex() != null
										&& !jd3.getSex().isEmpty()) {
									tvSex.setText(jd3.getSex());
									share.edit().putString("sex", jd3.getSex())
											.commit();
								}

								if (jd3.getPetname() != null
										&& !jd3.getPetname().isEmpty()) {
									tvName.setText(jd3.getPetname());
									share.edit()
											.putString("name",
													jd3.getPetname()).commit();
								}

								if (jd3.getSign() != null
										&& !jd3.getSign().isEmpty()) {
									tvSign.setText(jd3.getSign());
									share.edit().putString("sign", jd3.getSign())
											.commit();
								}

								if (jd3.getValidatestate() != null
										&& !jd3.getValidatestate().isEmpty()) {
									if (jd3.getValidatestate().equals("3")) {
										tvValida.setText("已认证");
										share.edit().putString("valida",
												"已认证").commit();
										userName = jd3.getUsername();
										userCode = jd3.getIdentitycard();
									} else if (jd3.getValidatestate().equals(
											"2")) {
										tvValida.setText("认证中");
										share.edit().putString("valida",
												"认证中").commit();
									}
								}
							} else if (jd2.getSuccessOrNot().equals("404")) {
								showToast("您的账号已在其它手机登录，请重新登录");
								Intent intent = new Intent(PersonalInfo.this,
										Login.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e(TAG, "错误码" +statusCode);
						showDialogNet(PersonalInfo.this);
						pd.dismiss();
					}
				});
	}

	/**
	 * Restores each label from its cache key, skipping keys whose value is empty.
	 */
	@SuppressLint("NewApi")
	protected void setPersonalInfo() {
		if (!share.getString("age", "").isEmpty()
				&& share.getString("age", "") != null) {
			tvAge.setText(share.getString("age", ""));
		}
		if (!share.getString("name", "").isEmpty()
				&& share.getString("name", "") != null) {
			tvName.setText(share.getString("name", ""));
		}
		if (!share.getString("sex", "").isEmpty()
				&& share.getString("sex", "") != null) {
			tvSex.setText(share.getString("sex", ""));
		}
		if (!share.getString("sign", "").isEmpty()
				&& share.getString("sign", "") != null) {
			tvSign.setText(share.getString("sign", ""));
		}
		if (!share.getString("trade", "").isEmpty()
				&& share.getString("trade", "") != null) {
			tvTrade.setText(share.getString("trade", ""));
		}
		if (!share.getString("company", "").isEmpty()
				&& share.getString("company", "") != null) {
			tvCompany.setText(share.getString("company", ""));
		}
		if (!share.getString("valida", "").isEmpty()
				&& share.getString("valida", "") != null) {
			tvValida.setText(share.getString("valida", ""));
		}
	}

	/**
	 * 上传头像
	 */
	public void upload() {

		// Compresses the cropped bitmap to JPEG at quality 100 in memory and posts it as the
		// multipart field file, with uuid as a plain field; unlike the other requests, nothing
		// here is encrypted. Success is judged by HTTP status 200 alone, and the decrypted reply
		// is only logged.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			byte[] buffer = out.toByteArray();
			RequestParams params = new RequestParams();
			params.put("uuid", uuid);
			params.put("file", new ByteArrayInputStream(buffer), "xixi.png");
			MyApp.getInstance()
					.getAsyncHttpClient()
					.post(this, "http://www.app-server.example/appPassenger/center/settings/1203.json", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									String s = new String(responseBody);
									try {
										Log.e("upLode",
												DesCrypt.decryptThreeDESECB(json
														.fromJson(s,
																JsonData1.class)
														.getResp()));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									try {

										if (statusCode == 200) {
											pd.dismiss();
											showToast("头像上传成功!");
										} else {

											pd.dismiss();
											showDialogNet(PersonalInfo.this);
										}
									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									pd.dismiss();
									showDialogNet(PersonalInfo.this);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 */
	protected void getSms() {
		// Remembers the number for savePhoneNum, then asks the server to send a code to it.
		newPhone = etPhoneNum.getText().toString();
		RequestParams params_p = new RequestParams();
		Map<String, String> map_p = new HashMap<String, String>();
		map_p.put("uuid", uuid);
		map_p.put("mobile", newPhone);
		Log.e("phoneNum", newPhone);
		map_p.put("logondeviceid", logondeviceid);
		try {
			params_p.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map_p)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this, "http://www.app-server.example/appPassenger/center/settings/1207.json", params_p,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// The countdown starts on any reply that reaches onSuccess,
								// whatever its successOrNot value.
								count.start();
								String s = new String(responseBody);

								try {
									JsonData1 jd1 = json.fromJson(s,
											JsonData1.class);
									Log.e("解密",
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()));
									// Read with JSONObject instead of Gson: "404" opens Login, "1"
									// confirms that the code was sent, and anything else shows the
									// message field.
									JSONObject obj = new JSONObject(DesCrypt
											.decryptThreeDESECB(jd1.getResp()));
									if (obj.optString("successOrNot").equals(
											"404")) {
										showToast("您的账号已在其它手机登录，请重登录");
										Intent intent = new Intent(
												PersonalInfo.this, Login.class);
										startActivity(intent);
									} else if (obj.optString("successOrNot")
											.equals("1")) {
										showToast("验证码已发送");
									} else {
										showToast(obj.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								showDialogNet(PersonalInfo.this);
							}
						});
	}

	/**
	 * 保存新的电话号码
	 */
	protected void savePhoneNum() {
		// Sends the remembered number with the typed code. On success the login preferences and
		// the masked label take the new number and the phone dialog closes; any other answer
		// leaves it open for another try.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("mobile", newPhone);
		map.put("logondeviceid", logondeviceid);
		map.put("checkCode", etSmaCode.getText().toString());
		try {
			params.put("req",
					DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this, "http://www.app-server.example/appPassenger/center/settings/1208.json", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String s = new String(responseBody);

								try {
									JsonData1 jd1 = json.fromJson(s,
											JsonData1.class);
									Log.e("解密",
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()));
									JsonData2 jd2 = json.fromJson(
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()),
											JsonData2.class);
									if (jd2.getSuccessOrNot().equals("1")) {
										MyApp.getInstance()
												.getShareLogin()
												.edit()
												.putString("phone", newPhone)
												.commit();
										// Same masking as init: the first three characters, then
										// ****, then everything from index 7.
										tvPhone.setText(newPhone.substring(0, 3)
												+ "****"
												+ newPhone.substring(7));
										showToast("更换成功");
										adPhone.dismiss();
									} else if (jd2.getSuccessOrNot().equals(
											"404")) {
										showToast("您的账号已在其它手机登录，请重登录");
										Intent intent = new Intent(
												PersonalInfo.this, Login.class);
										startActivity(intent);
									} else {
										showToast(jd2.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								showDialogNet(PersonalInfo.this);
							}
						});
	}

	/**
	 * Fetches the agegroup dictionary from a shared endpoint and fills list and the matching age
	 * array. Only status 200 is parsed, and a parse or decrypt error is printed and leaves age as
	 * it was, so on first load setAge keeps returning early.
	 */
	private void getAgeGroup() {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("ptypeCode", "agegroup");
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance().getAsyncHttpClient()
				.post(this, "http://www.app-server.example/appPassenger/9001.json", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								pd.dismiss();
								if (statusCode == 200) {
									String s = new String(responseBody);

									try {
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("age_dic", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										JsonList jl = json
												.fromJson(
														DesCrypt.decryptThreeDESECB(jd1
																.getResp()),
														JsonList.class);
										list = jl.getData();
										age = new String[list.size()];
										// For example, three entries give an age array of length
										// 3, where age[j] is the name of list entry j.
										for(int j = 0; j < list.size(); j++){
											age[j] = list.get(j).getDictName();
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								pd.dismiss();
								showDialogNet(PersonalInfo.this);

							}
						});
	}
}
