/*
 * Runs the app's map home screen: it shows the user's position on an AMap view, searches commuter
 * lines between two places or near the current position, plans city bus routes, and follows the
 * live vehicles of a chosen bus line. Location callbacks fill the shared latitude, longitude, city
 * and address fields, which the search, route and nearest-bus code read later. Requests to the
 * app's own server build a string map, serialise it with Gson, encrypt it with DesCrypt into a
 * "req" parameter, and decrypt the "resp" field of the reply before parsing it. A chosen bus line
 * is polled every ten seconds through a Handler, and the returned vehicles become markers kept in
 * the same order as the data list, so a marker click maps back to its vehicle. The mode toggles,
 * the pop-up menu and the dialogs all share the page, busIndex, switchBus and vCode fields.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.route.BusPath;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.ClassLineInfoAdapter;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.cache.BitmapCache;
import com.zx.longmaoapp.json.JsonBL;
import com.zx.longmaoapp.json.JsonBLData;
import com.zx.longmaoapp.json.JsonData;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.json.JsonData3;
import com.zx.longmaoapp.json.JsonList;
import com.zx.longmaoapp.update.UpdateManager;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.CircleImageView;
import com.zx.longmaoapp.view.MyBusLineOverlay;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity implements all its listener interfaces itself, so this one instance receives
 * clicks, location updates, input tips, geocode results and marker clicks; onClick tells the
 * sources apart by view id.
 */
public class MainActivity extends BaseActivity implements OnClickListener, OnDismissListener,LocationSource,
AMapLocationListener,OnPoiSearchListener,TextWatcher,InputtipsListener,OnGeocodeSearchListener,OnMarkerClickListener, InfoWindowAdapter,OnMapClickListener{
	private ImageView imgSearch;//查询班线
	private Button btnQuery;
	private ImageView imgPoi;//搜索附近班线
	private ImageView imgClass;//切换班线
	private ImageView imgBus;//切换公交
	private ImageView imgFast;//迅捷检票
	private ImageView imgCloseTimebus;//关闭定时公交
	private Button btnUp;//公交线路查询
	private ImageView imgLocation;//主页定位
	private LinearLayout llQuery;//班线查询
	private LinearLayout llPersonal;//左侧弹出菜单的弹出
	private LinearLayout llTimeBus;//页面显示的定时公交布局
	private LinearLayout llBusPage;//路线查询的框布局
	private LinearLayout llBusQuery;//公交模式下的搜索布局
	private Button btnBusQuery;//公交模式下的搜索键
	
	private AutoCompleteTextView autoStart;//输入起点
	private AutoCompleteTextView autoEnd;//输入终点
	private AutoCompleteTextView busStart;//输入起点
	private AutoCompleteTextView busEnd;//输入终点 
	
	PopupWindow mPopupWindow;
	private TextView tvNextStation;//下一站
	private TextView tvBusName;//车次名
	private TextView tvCarCode;//车牌
	private TextView tvDistance;//距离
	private TextView tvUnit;
	
	private Intent intent;
	private CircleImageView circleImg;//圆形头像
	
	private int width;
	private GeocodeSearch geocoderSearch;
	private DrawerLayout mLayout;
	private LatLonPoint lp;
	
	private AMap aMap;
	private MapView mapView;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mapLocationClient;
	private AMapLocationClientOption mapLocationClientOption;//定位参数
	
	private String cityName;//城市名称
	private String cityCode;//城市代码
	private double latitude;//纬度
	private double longitude;//经度
	private String address;
	/**
	 * Coordinates of the last picked input tip, kept as decimal strings. autoStart and busStart
	 * both write the start pair and autoEnd and busEnd both write the end pair, so the two modes
	 * share them, and they stay null until a tip with a point is picked.
	 */
	private String pointLatS;
	private String pointLngS;
	private String pointLatE;
	private String pointLngE;
	
	/**
	 * run_time asks for the live vehicles of line every 10 seconds on hander_time. It reads line,
	 * so it may only be posted after onActivityResult has set line.
	 */
	private Runnable run_time;
	private Handler hander_time;
	private Boolean enabled = true;
	private final String TAG = MainActivity.class.getSimpleName();
	private ProgressDialog pd;
	private Gson json;
	private List<JsonBLData> listBL;//班车线路
	private ImageLoader imageLoader;
	private RequestQueue queue;
	/*
	 * type
	 * type==1：搜索班线
	 * type==2：附近班线
	**/
	private int dialogTitle=1; 
	/**
	 * 1 is the commuter-line mode and 2 is the city bus mode; the class and bus buttons in onClick
	 * switch it, and the search and nearby buttons branch on it.
	 */
	private int page = 1;//页数
	private ArrayList<Marker> mPoiMarks;
	private String s1,s2;//起点终点
	int screenWidth;
	/**
	 * Holds 1 or 2 and says which of the two colours the inspection dialog shows on its next tick;
	 * as a field it carries over from one dialog to the next.
	 */
	int flashState = 1;
	
	/* 定时公交*/
	private ListView mListView;
	/**
	 * Vehicles from the last poll. Index i here matches marker i in mPoiMarks, because the overlay
	 * adds markers in list order after clearing the list.
	 */
	private List<JsonData> list_tb;
	private BusLineItem line;//班车路线
	private JsonData3 idd;//快速检票
	private TextView tvEncourage;
	
	/**
	 * Index into list_tb of the vehicle shown in the info strip; it stays -1 until getNearestBus
	 * or a marker click sets it.
	 */
	int busIndex = -1;
	/**
	 * 0 means each poll shows the nearest vehicle; 1 means a marker was clicked and later polls
	 * keep following the vehicle whose code is in vCode.
	 */
	int switchBus = 0;
	private myPoiOverlay mp;
	private String vCode;//公交编号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		mapView=(MapView)findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
		getInspectInfo();

		new Thread(new Runnable() {
			@Override
			public void run() {
				getUpData();
				Log.e("main", "test_update");
			}
		}).run();
	}

	/**
	 * Binds the views, registers this activity as their listener, and sets up the Volley image
	 * loader, the progress dialog and the map. It must run before any click or location callback,
	 * because those read the fields set here.
	 */
	@Override
	@SuppressLint("InflateParams")
	public void init() {
		WindowManager windowManager =  getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		Log.e("分辨率",screenWidth+"*"+screenHeight);
		
		queue = Volley.newRequestQueue(getApplicationContext());
		imageLoader = new ImageLoader(queue, new BitmapCache());
		
		width=this.getWindowManager().getDefaultDisplay().getWidth();
		imgSearch=(ImageView) findViewById(R.id.img_search_bus);
		imgPoi=(ImageView) findViewById(R.id.img_poisearch_main);
		llQuery=(LinearLayout) findViewById(R.id.ll_query_main);
		btnQuery=(Button) findViewById(R.id.btn_query_dialog);
		autoStart=(AutoCompleteTextView) findViewById(R.id.auto_ed_start_dialog);
		autoEnd=(AutoCompleteTextView) findViewById(R.id.auto_ed_end_dialog);
		busStart=(AutoCompleteTextView) findViewById(R.id.auto_ed_start_bus);
		busEnd=(AutoCompleteTextView) findViewById(R.id.auto_ed_end_bus);
		// The tip drop-downs start 145 px to the left; setWidth and setBusWidth resize them later
		// to the measured search box.
		autoStart.setDropDownHorizontalOffset(-145);
		autoStart.setCompoundDrawablePadding(10);
		autoEnd.setDropDownHorizontalOffset(-145);
		autoEnd.setCompoundDrawablePadding(10);
		busStart.setDropDownHorizontalOffset(-145);
		busStart.setCompoundDrawablePadding(10);
		busEnd.setDropDownHorizontalOffset(-145);
		busEnd.setCompoundDrawablePadding(10);
		btnBusQuery=(Button) findViewById(R.id.btn_query_bus);
		
		llPersonal=(LinearLayout) findViewById(R.id.ll_personal_main);
		imgFast=(ImageView) findViewById(R.id.img_fast_inspect);
		imgCloseTimebus = (ImageView) findViewById(R.id.img_close_timebus_main);
		llTimeBus = (LinearLayout) findViewById(R.id.ll_time_bus_main);
		tvUnit = (TextView) findViewById(R.id.tv_unit_main);
		
		imgClass=(ImageView) findViewById(R.id.img_class_line_main);
		imgBus=(ImageView) findViewById(R.id.img_bus_main);
		llBusPage=(LinearLayout) findViewById(R.id.ll_bus_page);
		llBusQuery=(LinearLayout) findViewById(R.id.ll_query_bus);
		btnUp=(Button) findViewById(R.id.btn_search_bus);
		
		imgLocation = (ImageView) findViewById(R.id.img_location_main);
		tvNextStation = (TextView) findViewById(R.id.tv_nextstation_main);
		tvBusName = (TextView) findViewById(R.id.tv_busname_main);
		tvCarCode = (TextView) findViewById(R.id.tv_carcode_main);
		tvDistance = (TextView) findViewById(R.id.tv_distance_main);
		llBusPage.setVisibility(View.GONE);
		imgLocation.setOnClickListener(this);
		autoStart.addTextChangedListener(this);
		autoEnd.addTextChangedListener(this);
		busStart.addTextChangedListener(this);
		busEnd.addTextChangedListener(this);
		
		llPersonal.setOnClickListener(this);
		findViewById(R.id.tv_city_main).setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		imgPoi.setOnClickListener(this);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		imgClass.setOnClickListener(this);
		imgBus.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		
		
	
		imgFast.setOnClickListener(this);
		imgCloseTimebus.setOnClickListener(this);
		llTimeBus.setOnClickListener(this);
		imgFast.setVisibility(View.INVISIBLE);
		intent=new Intent();
		json=new Gson();
		
		pd = new ProgressDialog(this);
		setDialog(pd);
		
		mPoiMarks = new ArrayList<Marker>();
		// aMap is null on the first pass, so the map is configured only once; setConfigrationAmap
		// turns on the location layer, which makes the map call activate.
		if (aMap == null) {
			aMap = mapView.getMap();
			setConfigrationAmap();
			 aMap.setOnMapClickListener(this);

		}
		gpsTrans = new GPSTransformMars();
		
		hander_time = new Handler();
		// The runnable re-posts itself after each request, so polling continues until
		// removeCallbacks is called on the close button, on a newly picked line or in onDestroy.
		run_time = new Runnable(){ 
	           @Override 
	           public void run() { 
	        	   getTimeBusLine(line.getBusLineName(), line.getOriginatingStation(), line.getTerminalStation());
	        	   hander_time.postDelayed(this,10000); 
	          } 
	      };
		
		
		
	}
	
	/*
	 * 按钮监听 
	 */
	@Override
	public void onClick(View v) {
		// Handles ids from both the main layout and the pop-up menu. Because the shared intent is
		// reused, an extra such as "key" set for one screen stays on it when it is used again
		// later.
		switch (v.getId()) {
		case R.id.ll_personal_main://个人中心
			// A logged-in user gets the side menu; anyone else is sent to Login.
			if (isLogin(MyApp.getInstance().getShareLogin())) {
				openWindow();
			}else {
				intent.setClass(MainActivity.this, Login.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_city_main:
			intent.setClass(MainActivity.this, setCity.class);
			startActivity(intent);
			break;
		
	/* 切换页面 */
		case R.id.img_class_line_main:
			// Returning to commuter mode clears every overlay, including a tracked bus line, then
			// clicks the location button in code to put the position marker back.
			page = 1;
			imgBus.setImageResource(R.drawable.bus1);
			imgClass.setImageResource(R.drawable.dayangnight2);
			imgPoi.setImageResource(R.drawable.eye88);
			llBusPage.setVisibility(View.GONE);
			llQuery.setVisibility(View.INVISIBLE);
			aMap.clear();
			imgLocation.performClick();
			break;
		case R.id.img_bus_main:
			page = 2;
			imgBus.setImageResource(R.drawable.bus2);
			imgClass.setImageResource(R.drawable.dayangnight1);
			imgPoi.setImageResource(R.drawable.linelogo);
			llBusPage.setVisibility(View.VISIBLE);
			llQuery.setVisibility(View.GONE);
			break;
		// Request code 200 sends the picked line to onActivityResult, which draws it and starts
		// live polling.
		case R.id.btn_search_bus:
			intent.setClass(MainActivity.this, BusLineSearchAct.class);
			intent.putExtra("cityName", cityName);
			startActivityForResult(intent, 200);
			btnUp.setVisibility(View.INVISIBLE);
			break;
			
	/* 查询 */
		case R.id.img_search_bus:
			// In commuter mode the button shows or hides the start/end box and resizes its
			// drop-downs; in bus mode it shows or hides the line search button and hides the route
			// box.
			if (page == 1) {
				if (llQuery.getVisibility() == View.VISIBLE) {
					llQuery.setVisibility(View.INVISIBLE);
				}else {
					llQuery.setVisibility(View.VISIBLE);
				}
				setWidth();
			}else if (page == 2) {
				if (btnUp.getVisibility() == View.VISIBLE) {
					btnUp.setVisibility(View.GONE);
				}else {
					btnUp.setVisibility(View.VISIBLE);
				}
				Log.e("点击", "bus");
				llBusQuery.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.img_poisearch_main:
			// uuid is empty when no login is stored; the nearby request then carries only the
			// position fields.
			String uuid=MyApp.getInstance().getShareLogin().getString("uuid", "");
			if (page == 1) {
				dialogTitle = 2;//dialog是否是搜索的title
				RequestParams params = new RequestParams();
				Map<String, String> map = new HashMap<String, String>();
				if (uuid != null && uuid.length()>0) {
					map.put("uuid", uuid);
					map.put("type","1");
					map.put("logondeviceid", logondeviceid);
				}
				// address and the coordinates come from the last location fix; before a fix
				// arrives, address is null and the coordinates are sent as "0.0".
				map.put("startSiteName", address);
				map.put("startSiteLat", latitude + "");
				map.put("startSiteLng", longitude + "");
				
				
				try {
					params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
					
					// getDataBusLine dismisses the progress dialog in both its success and failure
					// callbacks.
					pd.show();
					getDataBusLine("http://www.transit.example/appPassenger/busline/2103.json", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (page == 2) {
				if (llBusQuery.getVisibility() == View.VISIBLE) {
					llBusQuery.setVisibility(View.INVISIBLE);
				}else {
					llBusQuery.setVisibility(View.VISIBLE);
				}
				Log.e("点击", "bus");
				btnUp.setVisibility(View.GONE);
				setBusWidth();
			}
			
			
			break;
			
			
	/* 定位到当前位置 */
		case R.id.img_location_main:
			// 0 in both coordinates means no fix has arrived yet, the same test that busQuery and
			// getNearestBus use. Each press adds a new marker on top of any earlier one.
			if (latitude != 0 && longitude != 0) {
				LatLng latlng = new LatLng(latitude, longitude);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(latlng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.mylocation_marker)));
			}else {
				showToast("定位失败");
			}
			break;

	/*  快速检票	*/
		case R.id.img_fast_inspect:
			inspectDialog();
			break;
	/*  关闭公交轨迹	*/
		case R.id.img_close_timebus_main:
			// Stops the polling, clears the map, and resets switchBus and vCode, so the next
			// picked line starts by showing its nearest vehicle.
			llTimeBus.setVisibility(View.GONE);
			hander_time.removeCallbacks(run_time);
			aMap.clear();
			aMap.invalidate();
			switchBus = 0;
			vCode = null;
			break;
			
			
	/*  pop_window 的监听事件	*/
		case R.id.ll_personal_centre_pop:
			intent.setClass(MainActivity.this, PersonalInfo.class);
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_inspect_pop://我的行程-验检票
			intent.setClass(MainActivity.this, MyTrip.class);
			intent.putExtra("key", "inspect");
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_ticket_record_pop:
			intent.setClass(MainActivity.this, TicketRecord.class);
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_wait_pop://待出行
			intent.setClass(MainActivity.this, MyTrip.class);
			intent.putExtra("key", "wait");
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_evaluate_pop://待评价
			intent.setClass(MainActivity.this, MyTrip.class);
			intent.putExtra("key", "evaluate");
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_custom_line_pop:
			intent.setClass(MainActivity.this, CustomClassLine.class);
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_msg_centre_personal:
			intent.setClass(MainActivity.this, MsgCentre.class);
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_encourage_personal:
			intent.setClass(MainActivity.this, EncourageAct.class);
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_set_pop://设置
			intent.setClass(MainActivity.this, Setting.class);
			startActivity(intent);
			mPopupWindow.dismiss();
			break;
		}
		

	}
	private TextView tvName;
	private TextView tvRecord;
	private TextView tvInspect;
	private TextView tvWait;
	private TextView tvEvaluate;
	private TextView tvSetting;
	private TextView tvMsgCentre;
	private TextView tvCustomLine;
	/**
	 * Builds the slide-in personal menu at 85% of the screen width and fills it from stored
	 * preferences, then setMainDate refreshes the name and avatar from the server.
	 */
	@SuppressLint("InflateParams")
	public void openWindow(){
		View pop=LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_personal, null);
		mPopupWindow=new PopupWindow(pop,(int)(width*0.85),ViewGroup.LayoutParams.MATCH_PARENT,true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		
		//初始化
		llPersonal = (LinearLayout) pop.findViewById(R.id.ll_personal_centre_pop);
		circleImg = (CircleImageView) pop.findViewById(R.id.circle_img_pop);
		tvInspect = (TextView) pop.findViewById(R.id.tv_inspect_pop);
		tvRecord = (TextView) pop.findViewById(R.id.tv_ticket_record_pop);
		tvEvaluate = (TextView) pop.findViewById(R.id.tv_evaluate_pop);
		tvWait = (TextView) pop.findViewById(R.id.tv_wait_pop);
		tvSetting = (TextView) pop.findViewById(R.id.tv_set_pop);
		tvCustomLine = (TextView) pop.findViewById(R.id.tv_custom_line_pop);
		tvMsgCentre = (TextView) pop.findViewById(R.id.tv_msg_centre_personal);
		tvEncourage = (TextView)pop.findViewById(R.id.tv_encourage_personal);
		
		String nikeName = MyApp.getInstance().getShareInfo().getString("name", "");
		String phone=MyApp.getInstance().getShareLogin().getString("phone", "");
		tvName = (TextView) pop.findViewById(R.id.tv_username_pop);
		TextView tvPhone = (TextView) pop.findViewById(R.id.tv_phone_pop);
		// Masks the middle four digits, so 12345678901 shows as 123****8901; the stored phone
		// needs at least 7 characters.
		tvPhone.setText(phone.substring(0,3)+"****"+phone.substring(7));
		
		RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uuid", MyApp.getInstance().getShareLogin().getString("uuid", ""));
        map.put("logondeviceid", logondeviceid);
        try {
            params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
            setMainDate("http://www.transit.example/appPassenger/center/settings/1201.json", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        //注册
		tvInspect.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
		tvEvaluate.setOnClickListener(this);
		tvWait.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		tvCustomLine.setOnClickListener(this);
		tvMsgCentre.setOnClickListener(this);
		llPersonal.setOnClickListener(this);
		tvEncourage.setOnClickListener(this);
		
		// getHead shows the saved avatar at once, before setMainDate's reply replaces it.
		getHead();
		//实现使动画持续
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	    //设置背景变暗
		backgroundAlpha(0.5f);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(pop,Gravity.LEFT, 0, 0);
		// onDismiss restores full brightness after the 0.5 dimming set above.
		mPopupWindow.setOnDismissListener(this);
	}
	
	/**
	 * 设置窗口背景变暗
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// alpha applies to the whole activity window, so 0.5 dims everything behind the pop-up.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
		
	}
	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
		
	}
	
	/**
	 * Shows the search layout in a dialog at the top right, 80% of the screen wide and 33% high,
	 * 70% opaque and shifted 120 px on x.
	 */
	@SuppressLint("NewApi")
	public void showDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);
		Window dialogWindow = ad.getWindow();
		dialogWindow.setGravity(Gravity.TOP|Gravity.RIGHT);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取屏幕尺寸,方案1  
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕80%  
		lp.height = (int)(d.getHeight()*0.33);  
		lp.alpha = 0.7f; // 透明度
		lp.x = 120;
		dialogWindow.setAttributes(lp);
		ad.show();
	}
	
	
	/**
	 * 个人中心选项
	*/
	/* 我的行程 */
	public void intentMytrip(View v){
		// Opens the trip list on its inspection tab; unlike intentMywallet, it leaves the pop-up
		// open.
		intent.setClass(MainActivity.this, MyTrip.class);
		intent.putExtra("key", "inspect");
		startActivity(intent);
	}
	/* 我的钱包 */
	public void intentMywallet(View v){
		intent.setClass(MainActivity.this, MyWallet.class);
		startActivity(intent);
		mPopupWindow.dismiss();
	}
	
	
	/**
	 * 班车搜索
	 */
	public void query(View v){
		// Searches commuter lines between the typed start and end. Both texts must be non-empty.
		// If either is empty, the user goes straight to CustomDetails with the two texts. The
		// coordinates sent are those of the last picked tips and stay null if no tip was picked.
		dialogTitle = 1;
		pd.show();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("logondeviceid", logondeviceid);
		s1 = autoStart.getText().toString();
		s2 = autoEnd.getText().toString();
		if(s1.length()>0 && s1!=null && s2.length()>0 && s2!=null){
			map.put("logondeviceid", logondeviceid);
			map.put("startSiteName", s1);
			map.put("startSiteLat", pointLatS);
			map.put("startSiteLng", pointLngS);
			Log.e("始发", pointLatS+"------"+pointLngS);
			map.put("endSiteName", s2);
			map.put("endSiteLat", pointLatE);
			map.put("endSiteLng", pointLngE);
			Log.e("终点", pointLatE+"------"+pointLngE);
		}else {
			pd.dismiss();
			Intent intent = new Intent(MainActivity.this, CustomDetails.class);
			intent.putExtra("start", s1);
			intent.putExtra("end", s2);
			startActivity(intent);
			return;
		}
		
		try {
			params.put("req",DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		getDataBusLine("http://www.transit.example/appPassenger/busline/2102.json", params);
	}
	

	/**
	 * 公交路线模式  
	 */
	public void busQuery(View v){
		// Opens route planning with request code 300. When the start text still equals the street
		// address that setBusWidth filled in, the live fix is the origin; otherwise the start
		// tip's coordinates are used if present. End coordinates come only from a picked tip.
		Intent intent = new Intent(MainActivity.this, RoutePlan.class);
		if (busStart.getText().toString().equals(address)) {
			if (latitude != 0 && longitude != 0) {
				intent.putExtra("s_lng", Double.valueOf(longitude));
				intent.putExtra("s_lat", Double.valueOf(latitude));
			}else {
				showToast("定位失败");
				return;
			}
		}else {
			if (pointLngS != null && pointLatS != null){
				intent.putExtra("s_lng", Double.valueOf(pointLngS));
				intent.putExtra("s_lat", Double.valueOf(pointLatS));
			}
		}
		if (pointLngE != null && pointLatE != null){
			intent.putExtra("e_lng", Double.valueOf(pointLngE));
			intent.putExtra("e_lat", Double.valueOf(pointLatE));
		}
		intent.putExtra("city", cityName);
		intent.putExtra("start", busStart.getText().toString());
		intent.putExtra("end"  , busEnd.getText().toString());
		startActivityForResult(intent,300);
		llBusQuery.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * 获取班车线路 2103为附近班线  2102为搜索班线
	 */
    private void getDataBusLine(String url,RequestParams params){
        // Shared by the nearby (2103) and search (2102) requests. The reply's resp field is
        // decrypted and parsed as JsonBL, and the parsed line list is kept in listBL for
        // classLinePop.
        MyApp.getInstance().getAsyncHttpClient().post(MainActivity.this, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	pd.dismiss();
        		String s=new String(responseBody);
        		if (s != null && s.length()>0) {
            		try {
            			JsonData1 jd1 = json.fromJson(s, JsonData1.class);
            			Log.e("busLine", DesCrypt.decryptThreeDESECB(jd1.getResp()));
            			JsonBL bl=json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonBL.class);
            			String successOrNot = bl.getSuccessOrNot();//1搜索成功 404需重新登录
            			if (successOrNot.equals("1")) {
            				listBL=bl.getData();
							// A non-empty list opens classLinePop. An empty list or an empty body
							// falls back to CustomDetails with s1 and s2, which hold whatever the
							// last search typed, even after a nearby search.
							if (listBL != null && listBL.size()>0) {
								classLinePop();
							}else {
								Intent intent = new Intent(MainActivity.this, CustomDetails.class);
								intent.putExtra("start", s1);
								intent.putExtra("end", s2);
								startActivity(intent);
							}
						}else if (successOrNot.equals("404")) {
							loginAgin(MainActivity.this);
						}
    				} catch (Exception e1) {
    					e1.printStackTrace();
    				}
				}else {
					Intent intent = new Intent(MainActivity.this, CustomDetails.class);
					intent.putExtra("start", s1);
					intent.putExtra("end", s2);
					startActivity(intent);
				}
        		
        		}
            

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	pd.dismiss();
            	showDialogNet(MainActivity.this);
                Log.e("错误码", statusCode+"");
            }         
        });
	}
	
	
	/**
	 * Lists listBL in a dialog at the bottom of the screen, 90% wide and 40% high. The title
	 * follows dialogTitle, which the caller set before sending the request.
	 */
	public void classLinePop(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_class_line, null);
		final Dialog ad = new Dialog(this, R.style.dialog);
		ad.setContentView(view);
		final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_dialog);
		mListView = (ListView)view.findViewById(R.id.listview_dialog_classline);
		ClassLineInfoAdapter mAdapter = new ClassLineInfoAdapter(MainActivity.this, listBL);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row needs a login. The detail screen gets type 1 and the row's line
				// and open ids, plus company "1" when entuuid is not "0".
				if (isLogin(MyApp.getInstance().getShareLogin())) {
					Intent intent = new Intent(MainActivity.this, TicketDetail.class);
					intent.putExtra("type", 1);
					intent.putExtra("lineuuid", listBL.get(position).getLineuuid());
					intent.putExtra("isopenuuid", listBL.get(position).getIsopenuuid());
					if (!listBL.get(position).getEntuuid().equals("0")) {
						intent.putExtra("company", "1");
					}
					startActivity(intent);
				}else {
					Intent intent = new Intent(MainActivity.this, Login.class);
					startActivity(intent);
				}
				
			}
		});
		
		if (dialogTitle == 1) {
			tvTitle.setText("搜索班线");
		}else if (dialogTitle == 2) {
			tvTitle.setText("附近班线");
		}
		
		Window dialogWindow = ad.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取屏幕尺寸,方案1  
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕90%  
		lp.height = (int)(d.getHeight()*0.4);  // 高度为屏幕40%
		dialogWindow.setAttributes(lp);
		ad.show();
	}
	
	
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}
	
	/**
	 * The map calls this after setMyLocationEnabled(true). A client is built only when none
	 * exists, so repeated activation keeps one client. It reports continuously every 2000 ms in
	 * high-accuracy mode, with addresses, and with mock locations disabled.
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		System.out.println("已经激活定位-------------activate");
		mListener = onLocationChangedListener;
		if( mapLocationClient == null )
		{
			mapLocationClient = new AMapLocationClient(this);
			mapLocationClientOption = new AMapLocationClientOption();
			mapLocationClientOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			mapLocationClientOption.setNeedAddress(true);
			mapLocationClientOption.setOnceLocation(false);
			mapLocationClientOption.setWifiActiveScan(true);
			mapLocationClientOption.setMockEnable(false);
			mapLocationClientOption.setInterval(2000);
			mapLocationClient.setLocationOption(mapLocationClientOption);
			mapLocationClient.setLocationListener(this);
			mapLocationClient.startLocation();
		}
	}

	/**
	 * onPause also calls this. Nulling the client lets a later activate build a fresh one.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if( mapLocationClient != null )
		{
			mapLocationClient.stopLocation();
			mapLocationClient.onDestroy();
		}
		mapLocationClient = null;
		System.out.println("已经关闭定位-------------deactivate");
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Updates are ignored while deactivated, when mListener is null. A successful fix feeds
		// the map's location dot and overwrites the shared position fields. A failure is only
		// logged, so the last good values stay in place.
		if (mListener != null && amapLocation != null) {

			if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			     latitude=amapLocation.getLatitude();//纬度	 
			     longitude=amapLocation.getLongitude();//经度
			     cityName = amapLocation.getCity();//城市名称
			     cityCode=amapLocation.getCityCode();//城市代码
			     // Street and number are joined without a separator; setBusWidth puts this string
			     // into busStart, and busQuery compares the start text against it.
			     address = amapLocation.getStreet()+amapLocation.getStreetNum();
			     Log.e("城市代码",cityCode);
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
			}
		}
	}

	/**
	 * 输入提示
	 */
	
	/**
	 * 方法必须重写
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit in the four place fields asks for tips on the trimmed text within cityCode,
		// which stays null until the first fix. Text of only spaces sends nothing. The reply
		// arrives in onGetInputtips.
		String newText = s.toString().trim();
		if (newText != null && newText.length()>0) {
			InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
			Inputtips inputTips = new Inputtips(MainActivity.this, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}
		
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Tip输入提示信息回调
	 */
	@Override
	public void onGetInputtips(final List<Tip> tipList, int rCode) {
		// One adapter built from the tip names is attached to all four fields, and each field's
		// item listener copies the tapped tip's coordinates into the start or end pair. Each reply
		// replaces the adapter and the listeners, so the listeners always index into the latest
		// tipList.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
			List<String> listString = new ArrayList<String>();
			for (int i = 0; i < tipList.size(); i++) {
				listString.add(tipList.get(i).getName());
			}
			ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.route_inputs, listString);
			autoEnd.setAdapter(aAdapter);
			autoStart.setAdapter(aAdapter);
			busStart.setAdapter(aAdapter);
			busEnd.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
			
			autoStart.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Log.e("点击", position+"");
					position = listString.indexOf(aAdapter.getItem(position));// 下拉项按输入过滤后的位置换成提示列表中的位置
					// Example: for tips A, B, C where filtering shows only B at position 0,
					// indexOf returns 1 and tip B's point is read. A tip without a point leaves
					// the earlier coordinates in place.
					if (tipList.get(position).getPoint() != null) {
						pointLatS = Double.toString(tipList.get(position).getPoint().getLatitude());
						pointLngS = Double.toString(tipList.get(position).getPoint().getLongitude());
					}
					
				}
			});
			autoEnd.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					position = listString.indexOf(aAdapter.getItem(position));// 下拉项按输入过滤后的位置换成提示列表中的位置
					if (tipList.get(position).getPoint() != null) {
						pointLatE = Double.toString(tipList.get(position).getPoint().getLatitude());
						pointLngE = Double.toString(tipList.get(position).getPoint().getLongitude());
					}
				}
			});
			busStart.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					position = listString.indexOf(aAdapter.getItem(position));// 下拉项按输入过滤后的位置换成提示列表中的位置
					if (tipList.get(position).getPoint() != null) {
						pointLatS = Double.toString(tipList.get(position).getPoint().getLatitude());
						pointLngS = Double.toString(tipList.get(position).getPoint().getLongitude());
					}
					
				}
			});
			busEnd.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					position = listString.indexOf(aAdapter.getItem(position));// 下拉项按输入过滤后的位置换成提示列表中的位置
					if (tipList.get(position).getPoint() != null) {
						pointLatE = Double.toString(tipList.get(position).getPoint().getLatitude());
						pointLngE = Double.toString(tipList.get(position).getPoint().getLongitude());
					}
				}
			});

		} else {
			Log.e("onGetInputtips", rCode+"");
		}

	}

	

	/**
	 * 逆地理编码
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocoderesult, int i) {
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Shows a toast when the result is empty or rCode is not a success code.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
			} else {
				showToast("没有数据");
			}
		} else {
			showToast("错误码"+ rCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 200 returns the bus line picked in BusLineSearchAct. The map is cleared, the line
		// is drawn and zoomed to, and its vehicles are fetched at once and then every 10 seconds.
		if (requestCode == 200 && data != null) {
			line = data.getParcelableExtra("line");
			Log.e("返回",line.toString()+"-----");
			aMap.clear();
			MyBusLineOverlay busLineOverlay = new MyBusLineOverlay(this, aMap, line);
			busLineOverlay.removeFromMap();
			busLineOverlay.addToMap();
			busLineOverlay.zoomToSpan();
			getTimeBusLine(line.getBusLineName(), line.getOriginatingStation(), line.getTerminalStation());
			hander_time.removeCallbacks(run_time);// 停掉上一条线路的轮询
			hander_time.postDelayed(run_time, 10000);
		}
		// Code 300 returns a planned path from RoutePlan; it is drawn only when path, start and
		// end are all present.
		if (requestCode == 300 && data != null) {
			BusPath path = data.getParcelableExtra("path");
			LatLonPoint start = data.getParcelableExtra("start");
			LatLonPoint end = data.getParcelableExtra("end");
			if (path != null && start != null && end != null) {
				aMap.clear();
				BusRouteOverlay overlay = new BusRouteOverlay(this, aMap, path, start, end);
				overlay.removeFromMap();
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.e("点击了第", marker.getId()+"");
		JsonData object = (JsonData) marker.getObject();
		for (int i = 0;i< mPoiMarks.size();i++) {
			if (mPoiMarks.get(i).equals(marker)) {
				busIndex = i;
				switchBus = 1;
				vCode = list_tb.get(busIndex).getVehicleCode();
				String stationOrder = list_tb.get(busIndex).getStationOrder();
				setTimeBusInfo(Integer.parseInt(stationOrder));
			}
		}
		return false;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		
	}
	
    /**
     * Loads the profile for the pop-up menu. On success, a non-empty avatar path is loaded into
     * circleImg under the server prefix and saved as imgurl, and a non-empty nickname replaces the
     * shown name and is saved. A reply of "404" closes the menu and asks for a new login.
     */
    private void setMainDate(String url,RequestParams params){
       MyApp.getInstance().getAsyncHttpClient().post(MainActivity.this, url, params, new AsyncHttpResponseHandler() {
           @SuppressLint("NewApi")
           @Override
           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        	   pd.dismiss();
        	   String s=new String(responseBody);
        	   Log.e(TAG, s);
        	   if (statusCode==200) {
                try {
                   JsonData1 jd1 = json.fromJson(s, JsonData1.class);
                   Log.e("解密",DesCrypt.decryptThreeDESECB(jd1.getResp()));
                   JsonData2 jd2 = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonData2.class);
                   if (jd2.getSuccessOrNot().equals("1")) {
       				JsonData3 jd3 = jd2.getData();
       				if (jd3.getAvatar() != null && jd3.getAvatar().length()>0) {
       					ImageListener listener = ImageLoader.getImageListener(
                               circleImg, R.drawable.help_center_2,
                               R.drawable.help_center_2);
                       imageLoader.get("http://www.transit.example/appPassenger/" + jd3.getAvatar(), listener);
                       MyApp.getInstance().getShareInfo().edit().putString("imgurl", jd3.getAvatar()).commit();
       				}
       				if (!jd3.getPetname().isEmpty()) {
       					tvName.setText(jd3.getPetname());
       					MyApp.getInstance().getShareInfo().edit().putString("name", jd3.getPetname()).commit();
       				}
       			}else if (jd2.getSuccessOrNot().equals("404")) {
       				mPopupWindow.dismiss();
       				loginAgin(MainActivity.this);
       			}
               } catch (Exception e1) {
                e1.printStackTrace();
               }
           }
        } 

           @Override
           public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               Log.e(TAG, "错误码"+statusCode);
               pd.dismiss();
               showDialogNet(MainActivity.this);
           }
        });
        
       }
    
/* 加载头像 */
    private void getHead() {
        // Shows the avatar path that the last setMainDate saved. With nothing saved, only the bare
        // prefix is requested, and the listener shows the same placeholder while loading and on
        // error.
        ImageListener listener = ImageLoader.getImageListener(
                circleImg, R.drawable.help_center_2,
                R.drawable.help_center_2);
        imageLoader.get("http://www.transit.example/appPassenger/" + MyApp.getInstance().getShareInfo().getString("imgurl", ""), listener);
    }
	
	@Override
	protected void onResume() {
		// Checks for inspection again each time the page returns, so the fast-inspect button
		// follows the current ticket.
		super.onResume();
		mapView.onResume();
		getInspectInfo();
	}
	
	/**方法必须重写*/
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client while the page is paused.
		deactivate();
	}
	/**方法必须重写*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	/**方法必须重写*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops the 10-second polling so run_time cannot fire after the map is destroyed.
		hander_time.removeCallbacks(run_time);
	}
	/**
	 * 设置一些amap的属性
	 */
	public void setConfigrationAmap() {
		// Draws the location dot with no ring stroke or fill. Starts the camera at fixed
		// coordinates at zoom 5, then zooms to 18. Makes this activity the location source, so
		// activate runs. Hides the built-in location button and routes marker clicks and info
		// windows here.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.mylocation_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(0x00FFFFFF);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.911272,121.615562),5));
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
	}
	
	/**
	 * 获取是否需要检票
	 */
	private void getInspectInfo(){
		// Runs only for a logged-in user and asks 2104 whether a ticket is due for inspection. "1"
		// shows the fast-inspect button and keeps the ticket in idd; "0" hides the button. A
		// failure leaves the button as it was. Because init starts the button invisible,
		// inspectDialog can only open after idd has been set here.
		if (isLogin(MyApp.getInstance().getShareLogin())) {
			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uuid", MyApp.getInstance().getShareLogin().getString("uuid", ""));
			map.put("logondeviceid", logondeviceid);
			try {
				params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyApp.getInstance().getAsyncHttpClient().post(this, "http://www.transit.example/appPassenger/busline/2104.json",
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
									if (statusCode == 200) {
										String s = new String(responseBody);
										try {
											JsonData1 jd1 = json.fromJson(s, JsonData1.class);
											Log.e("fast_inspect",DesCrypt.decryptThreeDESECB(jd1.getResp()));
											JsonData2 jd2 = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonData2.class);
											if (jd2.getSuccessOrNot().equals("1")) {
												imgFast.setVisibility(View.VISIBLE);
												idd = jd2.getData();
											}else if (jd2.getSuccessOrNot().equals("0")) {
												imgFast.setVisibility(View.INVISIBLE);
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
									Log.e("FAST_INSPECT", statusCode+"错误码");
								}
							});
		}

	}
	

	
	private String tColor;//背景颜色字符串形式
	
	/**
	 * Shows the ticket held in idd and flashes a strip between the two colours in getChamelen, a
	 * comma-separated pair, so at least two entries are needed.
	 */
	private void inspectDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_insepect_ticket, null);
		final Dialog ad = new Dialog(this, R.style.dialog_dark);
		ad.setContentView(view);
		TextView tvCodeDl = (TextView) view.findViewById(R.id.tv_code_inspect_dialog);
		TextView tvDateDl = (TextView) view.findViewById(R.id.tv_date_dialog);
		TextView tvTimeDl = (TextView) view.findViewById(R.id.tv_time_dialog);
		TextView tvStartDl = (TextView) view.findViewById(R.id.tv_start_inspect_dialog);
		TextView tvEndDl = (TextView) view.findViewById(R.id.tv_end_inspect_dialog);
		ImageView imgBack = (ImageView) view.findViewById(R.id.img_finish_dialog);
		final View v = view.findViewById(R.id.v_insepect_dialog);
		
		tvCodeDl.setText(idd.getCarlicense());
		tvDateDl.setText(idd.getExcutedate());
		tvTimeDl.setText(idd.getExpecttickettime());
		tvStartDl.setText(idd.getStartSiteName());
		tvEndDl.setText(idd.getEndSiteName());
		this.tColor = idd.getChamelen();
		final String[] color = idd.getChamelen().split(",");
		// The strip starts on the second colour. Example: with "#FF0000,#00FF00" and flashState 1,
		// it starts green, turns red at 200 ms and green again at 400 ms.
		v.setBackgroundColor(Color.parseColor(color[1]));
		
		// 两种颜色每200毫秒交替闪烁
		final Handler handle = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
			
			if (flashState == 1) {
				v.setBackgroundColor(Color.parseColor(color[0]));
				flashState = 2;
			}else {
				v.setBackgroundColor(Color.parseColor(color[1]));
				Log.e("dialog", "颜色改变-------------->");
				flashState = 1;
			}
			 
            handle.postDelayed(this,200); 
		  } 
	      };
		
	     handle.postDelayed(run,200); 
	     
	     
	     
		
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handle.removeCallbacks(run);
				ad.dismiss();
			}
		});
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handle.removeCallbacks(run);// 返回键关闭时也停止闪烁
			}
		});
		
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		// Touches outside the dialog don't close it; only the back image or the back key do, and
		// both stop the flashing.
		ad.setCanceledOnTouchOutside(false);
		ad.show();
		
	}
	GPSTransformMars gpsTrans;
	
	/**
	 * 定时公交
	 */
	private void getTimeBusLine(String busLineName,String start,String end){
		// Posts the line name, its two end stations, the station count and all station names to
		// the live-bus service. Example: stations A, B, C give busNames "A,B,C", startNumber 0 and
		// endNumber 3.
		String s = "";
		for (int i = 0;i < line.getBusStations().size();i++) {
			if (i == line.getBusStations().size()-1) {
				s = s + line.getBusStations().get(i).getBusStationName();
			}else {
				s = s + line.getBusStations().get(i).getBusStationName()+",";
			}
		}
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("buslineName", busLineName);//公交名称
		map.put("startStation", start);//起始站点
		map.put("startNumber", 0+"");
		map.put("endStation", end);//终点站点名称
		map.put("endNumber", line.getBusStations().size()+"");
		map.put("busNames", s);
		Log.e("busNames", s);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		MyApp.getInstance().getAsyncHttpClient().post(this, "http://bus.transit.example/appRealBus/busline/2105.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String s = new String(responseBody);
					try {
						JsonData1 jd1 = json.fromJson(s, JsonData1.class);
						Log.e("time_bus", DesCrypt.decryptThreeDESECB(jd1.getResp()));
						JsonList jl = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonList.class);
						list_tb = jl.getData();
						// Each poll replaces the vehicle markers: removeFromMap empties the shared
						// mPoiMarks, then addToMap refills it in list_tb order.
						mp = new myPoiOverlay(aMap, list_tb, mPoiMarks);
						mp.removeFromMap();
						mp.addToMap();
						aMap.invalidate();
						// In auto mode the nearest vehicle is shown. After a marker click,
						// getBusIndex looks up the vehicle with vCode again, since its index can
						// change between polls. If that vehicle is gone, busIndex keeps its old
						// value.
						if (switchBus == 0){
							String stationOrder = list_tb.get(getNearestBus()).getStationOrder();
							setTimeBusInfo(Integer.parseInt(stationOrder));
							Log.e("choseBus", Integer.parseInt(stationOrder)+"");
						}else {
							getBusIndex(vCode);
							String stationOrder = list_tb.get(busIndex).getStationOrder();
							setTimeBusInfo(Integer.parseInt(stationOrder));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("bus_time", "错误码"+statusCode);
			}
		});
	}
	
	/**
	 * 获取最近的车辆下标
	 */
	private int getNearestBus(){
		// Converts each vehicle position with gpsTrans, measures the straight-line distance from
		// the current fix in km, and returns the index of the smallest, also storing it in
		// busIndex. Example: 1200 m, 450 m and 3000 m give 1.2, 0.45 and 3.0 and return index 1.
		// Ties keep the earlier vehicle. With no fix it returns 0.
		if (latitude != 0 && longitude != 0) {
			float[] a = new float[list_tb.size()];
			int i;
			for (i = 0;i < list_tb.size();i++) {
				double[] d = gpsTrans.transLatLng(Double.parseDouble(list_tb.get(i).getLat()), Double.parseDouble(list_tb.get(i).getLon()));
				LatLng startLatlng = new LatLng(latitude, longitude);
				LatLng endLatlng = new LatLng(d[0], d[1]);
				Log.e("距离", AMapUtils.calculateLineDistance(startLatlng, endLatlng)+"");
				a[i] = AMapUtils.calculateLineDistance(startLatlng, endLatlng)/1000;
			}
			double min = a[0];
			busIndex = 0;
			for (i = 0;i < a.length;i++) {
				if (a[i]<min) {
					min = a[i];
					busIndex = i;
					Log.e("最近", busIndex+"");
				}
			}
			return busIndex;
		}
		return 0;
	}
	
	/**
	 * 公交点击设置信息Info
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * index is the vehicle's station order, used as a position in line's station list. getBusIndex
	 * first selects the vehicle again by vCode; with vCode null nothing matches, and busIndex
	 * stays as getNearestBus or the marker click set it.
	 */
	private void setTimeBusInfo(int index){
		getBusIndex(vCode);
		
		llTimeBus.setVisibility(View.VISIBLE);
		double[] d = gpsTrans.transLatLng(Double.parseDouble(list_tb.get(busIndex).getLat()),Double.parseDouble(list_tb.get(busIndex).getLon()));
		LatLng startLatlng = new LatLng(d[0], d[1]);
		Log.e("gaode station length", line.getBusStations().size()+"");
		Log.e("date index", index+"");
		LatLng endLatlng = new LatLng(line.getBusStations().get(index).getLatLonPoint().getLatitude(),line.getBusStations().get(index).getLatLonPoint().getLongitude());
		// When the reported next-station distance is 0 or less, the strip shows station index and
		// the straight line from the converted vehicle position to it: 2345.6 m shows "2.35" Km
		// and 640 m shows "640.00" m.
		if (Double.parseDouble(list_tb.get(busIndex).getNextStationDistance()) <= 0) {
			tvNextStation.setText(line.getBusStations().get(index).getBusStationName());
			if (AMapUtils.calculateLineDistance(startLatlng, endLatlng) >= 1000) {
				tvDistance.setText(df.format(AMapUtils.calculateLineDistance(startLatlng, endLatlng)/1000)+"");
				tvUnit.setText("Km");
			}else {
				tvDistance.setText((df.format(AMapUtils.calculateLineDistance(startLatlng, endLatlng)))+ "");
				tvUnit.setText("m");
			}
		}else {
			tvNextStation.setText(list_tb.get(busIndex).getNextStationName());//下一站
			
			
			// The reported distance is in km: 1.5 shows "1.50" Km and 0.42 shows "420.00" m.
			if(Double.parseDouble(list_tb.get(busIndex).getNextStationDistance()) >= 1) {
				tvDistance.setText(df.format(Double.parseDouble(list_tb.get(busIndex).getNextStationDistance())));
				tvUnit.setText("Km");
			} else {
				tvDistance.setText(df.format(Double.parseDouble(list_tb.get(busIndex).getNextStationDistance()) * 1000) + "");
				tvUnit.setText("m");
			}
			// A spot mileage of "0" or a type of "1" replaces the distance with the arriving text.
			if (list_tb.get(busIndex).getSpotMileage().equals("0") || list_tb.get(busIndex).getType().equals("1")) {
				tvDistance.setText("进站");
			}
		}
		
		tvCarCode.setText(list_tb.get(busIndex).getVehicleCode());//车牌号
		tvBusName.setText(line.getBusLineName());
	}
	
	/**
	 * 获取点击公交的下标
	 */
	
	private void getBusIndex(String s){
		// Sets busIndex to the last vehicle whose code equals s; a null or unknown code leaves it
		// unchanged.
		for (int i = 0;i<list_tb.size();i++) {
			if (list_tb.get(i).getVehicleCode().equals(s)){
				busIndex = i;
			}
		}
	}
	
	

	@Override
	public void onMapClick(LatLng latlng) {
		
	}
	
	/**
	 * 从应用商店页面读取最新版本号和下载地址，版本较新时提示更新
	 */
	private void getUpData(){
		// Reads an app-store detail page as plain text. The version is the text between the marked
		// div and the next </div>, and the download address is the text after "downUrl:" up to the
		// next comma.
		MyApp.getInstance().getAsyncHttpClient().get("http://sj.qq.com/myapp/detail.htm?apkName=com.zx.longmaoapp", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String s=new String(responseBody);
					String[] str=s.split("<div class=\"det-othinfo-data\">V");
					Log.e("str[1]", str[1]);
					String[] str3=str[1].split("</div>");
					Log.e("str3[]", str3[0]);
					String versonN=str3[0].replaceAll(".", "");
					Log.e("verson",versonN);
					
					String[] url=s.split("downUrl:");
					Log.e("url[]", url[1]);
					String down_url=url[1].split(",")[0];
					
					String currVerson=MyApp.getInstance().getVersonName();
					Log.e("版本号码", currVerson+"");
					Log.e("下载url", down_url);
					String[] sv = str3[0].split("\\."), cv = currVerson.split("\\.");
					int cmp = 0;// 逐段按数值比较版本号（1.10 比 1.9 新）
					// Segments are compared by length first and then as text, and a missing
					// segment counts as "0". So store "1.2.10" against installed "1.2.9" gives cmp
					// greater than 0, while "1.2" against "1.2.0" gives 0.
					for (int i = 0; cmp == 0 && i < Math.max(sv.length, cv.length); i++) {
						String a = i < sv.length ? sv[i] : "0", b = i < cv.length ? cv[i] : "0";
						cmp = a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
					}
					if (cmp>0) {
						Log.e("bijiao", "大于");
						// Only a strictly newer store version passes the download address to
						// UpdateManager.
						UpdateManager manager=new UpdateManager(MainActivity.this, down_url);
						manager.checkUpdate();
					}
					
				
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e("获取版本号", "错误码"+statusCode);
			}
			
		});
	}
	/**
	 * The box's width is known only after layout, so a one-shot pre-draw listener reads it and
	 * sizes both drop-downs. Example: on a screen 1080 px or wider, a 900 px box gives 870 px
	 * drop-downs shifted 215 px left. Narrower screens keep the -145 offset from init and use the
	 * width minus 20.
	 */
	private void setWidth() {
	 // 获取llQuery的宽度
			ViewTreeObserver vto = llQuery.getViewTreeObserver();  
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
			        @Override
			        public boolean onPreDraw() {  
			            llQuery.getViewTreeObserver().removeOnPreDrawListener(this);  
			            int width = llQuery.getMeasuredWidth();// 获取宽度
			            if (screenWidth >= 1080) {
			            	autoStart.setDropDownHorizontalOffset(-215);
			            	autoEnd.setDropDownHorizontalOffset(-215);
			            	autoStart.setDropDownWidth(width-30);
			            	autoEnd.setDropDownWidth(width-30);
						}else {
							autoStart.setDropDownWidth(width-20);
			            	autoEnd.setDropDownWidth(width-20);
			            	Log.e("windth++", width+"");
						}
			            
			            return true;  
			        }  
			    });  
	}
	
	private void setBusWidth() {
		// Prefills the start field with the current street address, which busQuery recognises and
		// replaces with the live fix, then sizes the bus drop-downs the same way setWidth does.
		if (address !=null && address.length()>0 ) {
		 	busStart.setText(address);
		}
		 // 获取llBusQuery的宽度
			ViewTreeObserver vto = llBusQuery.getViewTreeObserver();  
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
			        @Override
			        public boolean onPreDraw() {  
			            llBusQuery.getViewTreeObserver().removeOnPreDrawListener(this);  
			            int width = llBusQuery.getMeasuredWidth();// 获取宽度  
			           if (screenWidth >= 1080) {
			        	   busStart.setDropDownHorizontalOffset(-215);
			        	   busEnd.setDropDownHorizontalOffset(-215);
			        	   busStart.setDropDownWidth(width-30);
			        	   busEnd.setDropDownWidth(width-30);
			           }else {
			        	   busStart.setDropDownWidth(width-20);
			        	   busEnd.setDropDownWidth(width-20);
			        	   Log.e("windth+bus", width+"");
			           }
			           
			            return true;  
			        }  
			    });  
	}
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);  
    }
	/**
	 * Field initialisers run before onCreate, so the device id is already set when the first
	 * commuter-line or account request is built.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	
	
	
	/**
     * GPS坐标转高德坐标
     */
    public class GPSTransformMars {

        //Krasovsky 1940
        //
        //a = 6378245.0, 1/f = 298.3
        //b = a * (1 - f)
        //ee = (a^2 - b^2) / a^2;

        private double pi = 3.14159265358979324;
        /**
         * Semi-major axis in metres and squared eccentricity of the ellipsoid named in the comment
         * above; transLatLng uses them to turn metre offsets into degrees.
         */
        private double a = 6378245.0;
        private double ee = 0.00669342162296594323;

        /**
         * Returns {latitude, longitude} shifted into the map's coordinate system. The offsets are
         * computed relative to longitude 105 and latitude 35, then scaled to degrees. Latitude
         * uses the meridian radius a(1-ee)/(1-ee·sin²φ)^1.5, and longitude uses the parallel
         * radius a·cosφ/√(1-ee·sin²φ).
         */
        public double[] transLatLng(double wgLat, double wgLng) {


            double[] latlng = new double[2];

            double dLat = transLat(wgLng - 105.0, wgLat - 35.0, pi);
            double dLng = transLng(wgLng - 105.0, wgLat - 35.0, pi);
            double radLat = wgLat / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
            dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

            latlng[0] = wgLat + dLat;
            latlng[1] = wgLng + dLng;

            return latlng;
        }

        /**
         * A polynomial plus sine series in x (the longitude offset) and y (the latitude offset),
         * giving the latitude shift that transLatLng then scales to degrees.
         */
        private double transLat(double x, double y, double pi) {
            double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
            ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
            ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
            ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
            return ret;
        }

        /**
         * The longitude counterpart of transLat, with its own coefficients and with the sine terms
         * driven by x only.
         */
        private  double transLng(double x, double y, double pi) {
            double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
            ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
            ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
            ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
            return ret;
        }

    }
    
    /**
     * Draws the live vehicles as markers. It writes into the activity's own mPoiMarks list, so
     * onMarkerClick sees the same markers, and each marker carries its JsonData as its attached
     * object.
     */
    private class myPoiOverlay {
		private AMap mamap;
		private List<JsonData> mPois;
		private ArrayList<Marker> mPoiMarks;

		public myPoiOverlay(AMap amap, List<JsonData> pois,ArrayList<Marker> mPoiMarks) {
			mamap = amap;
			mPois = pois;
			this.mPoiMarks = mPoiMarks;
		}

		/**
		 * 添加Marker到地图中。
		 */
		public void addToMap() {
			for (int i = 0; i < mPois.size(); i++) {
				Marker marker = mamap.addMarker(getMarkerOptions(i));
				JsonData item = mPois.get(i);
				marker.setObject(item);
				mPoiMarks.add(marker);
			}
		}

		/**
		 * 去掉PoiOverlay上所有的Marker。
		 * 
		 */
		public void removeFromMap() {
			// Removes the markers from the map and empties the shared list, so addToMap starts
			// from index 0 and keeps marker order equal to vehicle order.
			if (mPoiMarks != null && mPoiMarks.size()>0) {
				for (Marker mark : mPoiMarks) {
					mark.remove();
				}
				mPoiMarks.clear();
			}
		}

		private MarkerOptions getMarkerOptions(int index) {
			// Positions are read from list_tb, not from mPois; getTimeBusLine builds the overlay
			// from list_tb, so both refer to the same list there.
			double[] d = gpsTrans.transLatLng(Double.parseDouble(list_tb.get(index).getLat()), Double.parseDouble(list_tb.get(index).getLon()));
			return new MarkerOptions()
					.position(new LatLng(d[0], d[1]))
					.title(getTitle(index))
					.snippet(list_tb.get(index).getVehicleCode())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.time_bus));
		}

		protected String getTitle(int index) {
			return mPois.get(index).getTitle();
		}

		protected String getSnippet(int index) {
			return null;
		}

		/**
		 * 从marker中得到POI在list的位置。
		 * 
		 * @param marker
		 * @return 返回POI在list的位置。
		 */
		
		public int getPoiIndex(Marker marker) {
			for (int i = 0; i < mPoiMarks.size(); i++) {
				if (mPoiMarks.get(i).equals(marker)) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 返回第index的POI的信息。
		 * 
		 * @param index
		 * @return 第index的POI的信息。
		 */
		
		public JsonData getPoiItem(int index) {
			// Out-of-range indexes, including the -1 that getPoiIndex returns for an unknown
			// marker, give null.
			if (index < 0 || index >= mPois.size()) {
				return null;
			}
			return mPois.get(index);
		}
	}
}
