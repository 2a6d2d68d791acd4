/*
 * Hosts the app's main screen: four tabs in a TabHost, switched by a radio-button footer built
 * from MainController.getApps. onCreate may first send a logged-out user to login, then builds the
 * tabs, shows tab 0 and requests permissions. hasAllPermissions runs after the request returns, or
 * at once when nothing is requested, and starts system config, the version check, the plugin
 * manager and a message callback that forces logout on disconnect. Footer clicks update
 * lastSelectId, or re-check the previous button when a switch is refused. The APK update download
 * runs through one FileDownloaderControl listener that stores progress codes via
 * Update.UpdateVerion.save and drives a progress dialog.
 */
package com.teltalio.customer.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.teltalio.customer.App;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.account.CustomerInfoActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.controller.MainController;
import com.teltalio.customer.customer.CustomerActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.mall.MallActivity;
import com.teltalio.customer.mall.MallNewRegistActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.NetworkUtils;
import com.teltalio.customer.utils.Update;
import com.teltalio.customer.utils.ui.CustomProgressDialog;
import com.teltalio.customer.view.CommomDialog;
import com.teltalio.customer.view.UpdateProgressDialog;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.message.MessageControll;
import com.teltalio.message.MessageNotifyCallBack;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.plugin.PluginManager;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.PermissionManager;
import com.teltalio.util.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends TabActivity {

	/**
	 * Passed by toRegistMall; when that activity returns RESULT_OK, onActivityResult shows tab
	 * index 2, the mall tab added third in init.
	 */
	private static final int REQUEST_CODE_REGIST_MALL = 100;

	/**
	 * Static so other classes can reach it through getmTabHost; it is assigned only in onCreate
	 * after the login check, as is mContext.
	 */
	public static TabHost mTabHost;
	public static Context mContext;
	private RadioGroup main_radio;
	/**
	 * Id of the footer button whose tab is shown; the listener ignores clicks on it and re-checks
	 * it to undo a refused switch. It starts as main_customer to match tab 0 selected in onCreate.
	 */
	private int lastSelectId = R.id.main_customer;

	private PluginManager pm = null;

    private TabWidget tabWidget;

    AlertDialog.Builder builder;
    AlertDialog.Builder builder1;

	public static TabHost getmTabHost() {
		return mTabHost;
	}

	/**
	 * Used by the storage-permission prompt in updateVersion: a confirm opens this app's system
	 * settings page and dismisses the dialog, while a cancel does nothing in this listener.
	 */
	private CommomDialog.OnCloseListener onCloseListener = new CommomDialog.OnCloseListener() {

		@Override
		public void onClick(Dialog dialog, boolean confirm) {
			if (confirm) {
				startActivity(getAppDetailSettingIntent());
				dialog.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With PromotionType 1, a logged-out user is sent to login and this activity finishes
		// before any layout or tab setup runs.
		if (BaseApplication.PromotionType == 1)
		{
			if(!BaseApplication.isLogin())
			{
				LoginActivity.lanuch(this);
				finish();
				return;
			}
		}
		setContentView(R.layout.main_activity);
		mContext = this;
		mTabHost = getTabHost();
        tabWidget = mTabHost.getTabWidget();
        // The tab strip is hidden because tabs are chosen through the main_radio footer, not the
        // TabWidget.
        tabWidget.setStripEnabled(false);
		init();
		mTabHost.setCurrentTab(0);
		// Runs after init so the tabs and footer exist before hasAllPermissions starts the network
		// and plugin work.
		CheckPermission();

	}

    private MessageNotifyCallBack callBack;

	/**
	 * Kept in callBack so onDestroy can unregister it; it subscribes only to State messages, and
	 * the dialog is posted to the UI thread because it must be built there.
	 */
	private void registMessgaeCallback() {
		callBack = new MessageNotifyCallBack() {

			@Override
			public MessageType[] getMessageTypes() {

				return new MessageType[] { MessageType.State };
			}

			@Override
			public void onReceive(MessageType type, Object o) {
				// The cast relies on State messages carrying a MessageState, the only type
				// requested in getMessageTypes.
				MessageState state = (MessageState) o;
				// 显示消息通知
				if (state.equals(MessageState.DISCONNECTED)) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								String msgText = "显示帐号在其他设备登录";
								showOUTDialog(msgText);
							} catch (Exception e) {
							}
						}
					});
				}
			}
		};
		MessageControll.getInstance(mContext).registMessageCallBack(callBack);
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * When logged in, starts the P2P session with the customer id, the P2P account id and the
	 * server address; otherwise opens login, returning to MainActivity. The footer is then
	 * re-checked to lastSelectId, so the P2P button never stays selected and lastSelectId keeps
	 * its old value.
	 */
	private void toP2P() {


        ResponseLogin mLoginUser =null;
		if (BaseApplication.isLogin()) {
            mLoginUser=BaseApplication.getLoginUser();
			BaseApplication.getInstance().mP2P.start(mLoginUser.getCustomerID(), mLoginUser.getP2PAccountID(),
                    BaseApplication.serverIP, this);
		} else {
			LoginActivity.lanuch(this, MainActivity.class, null);
		}

		main_radio.check(lastSelectId);
	}


	//拦截所有键盘事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result=true;
		// Any back event other than ACTION_UP is consumed here, so the default back handling never
		// finishes the activity; only the dialog's confirm button does.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP)
		{
			//点击了返回键，弹出退出确认框
			showQuitDialog();
		}
		else
            result= super.dispatchKeyEvent(event);
        return result;
	}

    private void showQuitDialog(){
        try{
			builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("退出提示")
					.setMessage("确定退出吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("取消",
					null).create().show();
		}catch(Exception e){
		}
    }

    /**
     * The message session is logged out before the dialog appears, so it is closed even if the
     * button is never tapped. The single button clears the stored login user, opens LoginActivity
     * and finishes.
     */
    private void showOUTDialog(String currentData){
        try{
			MessageControll.getInstance(mContext).loginOut();
			builder1 = new AlertDialog.Builder(MainActivity.this);
			builder1.setTitle("退出提示")
					.setMessage(currentData)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									BaseApplication.delLoginUser();
									startActivity(new Intent(MainActivity.this, LoginActivity.class));
									finish();
								}
							}).create().show();
		}catch(Exception e){
		}

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Request code 0 returns a p2pAccountID extra, which is written into the current login
			// user.
			if (requestCode == 0) {
				String p2pID = data.getStringExtra("p2pAccountID");
				BaseApplication.getLoginUser().setP2PAccountID(p2pID);

			}
			if (REQUEST_CODE_REGIST_MALL == requestCode) {
				mTabHost.setCurrentTab(2);
			}
		}
	}

	private void CheckPermission() {
		// 权限申请
		String[] permissions = { Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.MODIFY_AUDIO_SETTINGS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_SETTINGS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_STATE};
		// Only permissions not yet granted are requested. When requestPermissions returns false,
		// hasAllPermissions runs right away; otherwise it runs from onRequestPermissionsResult.
		if (!PermissionManager
				.requestPermissions(
						this,
						PermissionManager.getNeedApplyPeimissions(this,
								permissions))) {
			hasAllPermissions();
		}
	}

	/**
	 * Runs whether or not the permissions were granted. A non-empty "Notifycation" extra opens the
	 * payment history, going through login first when no user is logged in.
	 */
	private void hasAllPermissions() {
		initSystemConfig();

		String s = getIntent().getStringExtra("Notifycation");
		if (!StringUtil.isEmpty(s)) {
			
				// 账户权限
				if (BaseApplication.isLogin()) {
					startActivity(new Intent(this,
							PaymentHistoryActivityNEW.class));
				} else {
					LoginActivity.lanuch(this,PaymentHistoryActivityNEW.class, null);
				}
			
		}

		registMessgaeCallback();
	}

	/**
	 * Tab indexes 0 to 3 are the customer, ToP2P, mall and customer-info screens; the
	 * setCurrentTab calls in the listener and in onActivityResult depend on this order.
	 */
	private void init() {
		mTabHost.addTab(mTabHost.newTabSpec("TAG1").setIndicator("0")
				.setContent(new Intent(this, CustomerActivity.class)));

        mTabHost.addTab(mTabHost.newTabSpec("TAG2").setIndicator("1")
                .setContent(new Intent(this, ToP2PActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("2")
				.setContent(new Intent(this, MallActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("TAG4").setIndicator("3")
				.setContent(new Intent(this, CustomerInfoActivity.class)));

		main_radio = (RadioGroup) this.findViewById(R.id.main_radio);
		List<App> apps = MainController.getApps(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		int l = apps.size();
		int footerHeight = getResources().getDimensionPixelSize(R.dimen.footer);
		float scale = getResources().getDisplayMetrics().density;
		// The footer height is converted to dp, rounded, then quartered: 168 px at density 3 gives
		// 56.5, cast to 56, then 14 dp.
		int textSize = (int) (footerHeight / scale + 0.5f) / 4;

		// Each button gets an equal share of the screen width, e.g. 1080 px over 4 apps gives 270
		// px.
		int width = (Config._ScreenWidth) / l;
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < l; i++) {
			App app = apps.get(i);
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.main_activity_item,null);
			Drawable drawable = getResources().getDrawable(app.iconId);
			int iconWidth = drawable.getMinimumWidth();
			int iconHeight = drawable.getMinimumHeight();

			int iconHeightNew = footerHeight / 3;
			// The icon is scaled to a third of the footer height, keeping its aspect ratio: a
			// footer of 168 gives 56, and a 96x72 icon becomes 96*56/72 = 74 wide in integer math.
			int iconWidthNew = iconWidth * iconHeightNew / iconHeight;
			drawable.setBounds(0, 0, iconWidthNew, iconHeightNew);

			setTypeface(rb);
			rb.setLayoutParams(layoutParams);
			rb.setText(app.name);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			// The listener compares these ids with R.id.main_customer, main_p2p, main_mall and
			// main_customer_info, so app ids from getApps must use those values.
			rb.setId(app.id);

			rb.setCompoundDrawables(null, drawable, null, null);
			main_radio.addView(rb);
		}
		// Checked before the listener is attached, so the initial selection triggers no tab
		// switch.
		main_radio.check(lastSelectId);
		main_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Re-checking lastSelectId inside this listener fires it again with the
						// same id, which this guard turns into a no-op.
						if (checkedId != lastSelectId) {
							if (checkedId == R.id.main_customer) {
								mTabHost.setCurrentTab(0);
                                lastSelectId = checkedId;
                            }else if (checkedId == R.id.main_p2p) {
                                toP2P();
							} else if (checkedId == R.id.main_mall) {
								// Mall: with no login user, login opens and the footer reverts;
								// with an open mall, tab 2 shows; otherwise mall registration
								// opens for a result and the footer reverts.
								ResponseLogin login=BaseApplication.getLoginUser() ;
								if(login==null)
								{
									gotoLogin();
									main_radio.check(lastSelectId);
								}else if(login.isOpenMall())
								{
									mTabHost.setCurrentTab(2);
	                                lastSelectId = checkedId;
								}else
								{
									toRegistMall();
	                                main_radio.check(lastSelectId);

								}
							} else if (checkedId == R.id.main_customer_info) {
								mTabHost.setCurrentTab(3);
	                            lastSelectId = checkedId;
							}
						}
					}
				});
	}

	private void gotoLogin() {
		LoginActivity.lanuch(this, MainActivity.class, null);
	}

	protected void toRegistMall() {
		Intent intent = new Intent(this, MallNewRegistActivity.class);
		startActivityForResult(intent, REQUEST_CODE_REGIST_MALL);
	}

	private void setTypeface(RadioButton rb) {
		BaseApplication.setTypeface(this, rb);
	}

	/**
	 * The brace-less if guards only the config request, which runs at most once per day; a
	 * PayException becomes a flag-0 response, so onPosExcute saves config only on flag 1. The
	 * version check and plugin setup always run.
	 */
	private void initSystemConfig() {

        if (!BaseApplication.checkSaveSystemConfigIsToday())
		CustomerAsyncTask.commit(new CustomerAsyncTask(mContext) {
			Response res = null;

			@Override
			public void doInBack() {
				try {
					res=PayManager.getInstance(BaseApplication.baseUrl).getSystemConfig(MainActivity.this);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}
			@Override
			public void onPosExcute() {
				if(res.flag==1)
                    BaseApplication.onSaveSystemConfig((JSONObject) res.data);
			}
		});
        updateVersion();
		pm = PluginManager.getInstance(this);
		pm.setUrl(BaseApplication.serverIP);
		// The init callback is registered before either updatePlugin or init is called.
		pm.setOnInitCalback(new PluginManager.InitCallback() {
			@Override
			public void onEnd() {
				doInitPlugin();
			}
		});

		// A logged-in user with a device model gets updatePlugin and returns early, so pm.init()
		// runs only when there is no such user or model.
		if (BaseApplication.isLogin()) {
			String deviceModel = BaseApplication.getLoginUser().getDeviceModel();
			if (!TextUtils.isEmpty(deviceModel)) {
				pm.updatePlugin(deviceModel);
				return;
			}
		}
		pm.init();
	}

    private void updateVersion(){

        // The whole update path is skipped when the update_apk_url_end resource is empty.
        if(!TextUtils.isEmpty(mContext.getString(R.string.update_apk_url_end))){

            String[] tmps=PermissionManager.getNeedApplyPeimissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            // Missing storage permissions only show a prompt; the version check below still runs.
            if(tmps!=null&&tmps.length>0){

                new CommomDialog(
                        this,
                        R.style.dialog,
                        "是否到(权限管理)中允许(读写手机内存)权限,否则无法更新新版本", onCloseListener)
                        .show();
            }


            // The version check runs at most once per day; otherwise loadFilter works from the
            // version state stored earlier.
            if (!BaseApplication.checkNewVersionIsToday())
                CustomerAsyncTask.commit(new CustomerAsyncTask(this) {

                    @Override
                    public void doInBack() {
                        Update.Version newVersion = Update.checkVersion();
                        // The new UpdateVerion is not kept here; loadFilter reads the stored state
                        // through UpdateVerion.get().
                        new Update.UpdateVerion(newVersion);
                    }

                    @Override
                    public void onPosExcute() {
                        loadFilter();
                    }
                });
            else
                loadFilter();
        }




    }




	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Called regardless of grantResults, so startup continues even when permissions are
		// denied.
		hasAllPermissions();
	}

	/**  
	 * 获取应用详情页面intent
	 */
	private Intent getAppDetailSettingIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName",
					getPackageName());
		}
		return intent;
	}

	/**
	 * When a customer id exists and the message service is ready but not connected for it, it logs
	 * in using the id as both arguments; speech data is initialised in every case.
	 */
	private void doInitPlugin() {
		String CID = BaseApplication.getLoginUserCustromID();
		if (!TextUtils.isEmpty(CID)) {

			MessageControll mc = MessageControll.getInstance(this);
			if (mc.isReady()) {
				if (!mc.isConnected(CID))
					mc.login(CID, CID);
			}
		}

		SpeechManager.getInstance(this).initData();
	}

    protected CustomProgressDialog mProgress;

	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0)
			Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}

    /**
     * The dialog is created once and reused; a null or empty message leaves the previous text.
     */
    protected void showProgress(String msg) {
        if (mProgress == null) {
            mProgress = CustomProgressDialog.createDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
        }
        if (mProgress != null) {

        }
        if (msg != null && msg.length() > 0) {

            mProgress.setMessage(msg);
        }


    }

    protected void cancelProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }

    }

    /**
     * When an update is needed, it either starts the download or, if the stored state reports
     * isOk, shows the install dialog; otherwise the stored version state is cleaned.
     */
    private void loadFilter(){
        Update.UpdateVerion m =Update.UpdateVerion.get();
        if(m!=null){
            Update.getInstance(this);
            if(Update.needUpdate(m.ver)){
                if(m.needDownload()){
                    downLoad(m.ver.getUrl(),m.ver.getVersion());
                }else if(m.isOk()){
                    update=new Update(this);
                    update.showsDownLoadDialog();
                }
            }else{
                m.clean();
            }
        }
    }

    private Update update;
    private FileDownloaderControl.FileDownLoadListener mFileDownLoadListener;
    private UpdateProgressDialog updateProgressDialog;
    private long  filesize;
    private  FileDownloaderControl fdc = null;
    private void downLoad(final String urlStr,final String version){
        // Nothing happens without a live network. Network type 1 starts the download at once
        // without the progress dialog; any other type first asks, and a confirm shows the progress
        // dialog and starts.
        if(BaseApplication.NetWorkIsAlive(mContext)){
            if(NetworkUtils.getNetworkType(getApplicationContext())!=1){
                new CommomDialog(mContext,R.style.dialog,"当前网络环境是否下载新的版本？",new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm){
                            showProgress(urlStr,version);
                            startDownLoad(urlStr,version);
                        }
                        dialog.dismiss();

                    }
                }).setTitle("提示").show();
            }else{
                startDownLoad(urlStr,version);
            }
        }

    }

    /**
     * Set by the progress dialog's cancel and read in onComplete to tell a cancelled download from
     * a finished one, then reset.
     */
    private boolean downLoadCancel= false;

    private void showProgress(final String urlStr,final String version){
        if (updateProgressDialog == null){
            // Built once, so the cancel listener keeps the urlStr of the first call.
            updateProgressDialog = new UpdateProgressDialog(mContext,R.style.dialog, new UpdateProgressDialog.UpdateCancelListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    if(fdc!=null){
                        fdc.cancel(urlStr);
                        downLoadCancel=true;
                    }
                }
            });
        }
        // Returning true for back keeps the back key from closing the dialog, so downloads end
        // only through the cancel listener.
        updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  {
                return keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
        updateProgressDialog.show();

    }

    private void startDownLoad(final String  urlStr,final String version){
        if(fdc==null){
            // The controller and listener are built once and keep the urlStr and version of the
            // first call. onDownloading saves code 1, onComplete saves 2 when not cancelled, and
            // errors or cancels save 3.
            mFileDownLoadListener = new FileDownloaderControl.FileDownLoadListener(){
                @Override
                public void onStart(String fileName, long contentLength) {

                    filesize=contentLength;
                }

                @Override
                public void onError(String fileName, String description) {
                    Update.UpdateVerion.get().save(3);
                    if(updateProgressDialog!=null){
                        updateProgressDialog.dismiss();
                        showReDownLoad(urlStr,version,"下载失败,是否重新下载？");
                    }
                }

                @Override
                public void onDownloading(String fileName, long progress) {
                    Update.UpdateVerion.get().save(1);
                    if(updateProgressDialog!=null){
                        // Percent from the size reported in onStart: 3,500,000 of 7,000,000 bytes
                        // gives 350,000,000 / 7,000,000 = 50.
                        updateProgressDialog.updateProgree((int) ((100 * progress) / filesize));
                    }
                }

                @Override
                public void onComplete(String fileName) {
                    if(updateProgressDialog!=null){
                        updateProgressDialog.dismiss();
                    }
                    if(downLoadCancel){
                        downLoadCancel=false;
                        Update.UpdateVerion.get().save(3);
                        if(Update.UpdateVerion.get().needDownload()){
                            showReDownLoad(urlStr,version,"");
                        }
                    }else{
                        Update.UpdateVerion.get().save(2);
                        // The install dialog opens only when a progress dialog exists, which
                        // happens only after the confirm path in downLoad or showReDownLoad.
                        if(updateProgressDialog!=null){
                            Update update=new Update(mContext);
                            update.showsDownLoadDialog();
                        }

                    }
                }
            };
            fdc= new FileDownloaderControl(mContext, mFileDownLoadListener);
        }
        File file=getSDPath();
        File f = Update.UpdateVerion.get().getVersionFile();
        // Any existing version file is deleted, then the download is queued into the external
        // storage root under that file's name.
        if(f.exists()){
            f.delete();
        }
        fdc.addFileToDownLoadQueue(urlStr,file,f.getName());
    }

    /**
     * 获取SD卡根目录，SD卡不存在时返回null
     */
   public File getSDPath(){
           // Returns the external storage root only when its state is MEDIA_MOUNTED, else null.
           File sdDir = null;
           boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断SD卡是否存在

           if   (sdCardExist) {
               sdDir = Environment.getExternalStorageDirectory();//获取根目录
            }

           return sdDir;
   }

    private void showReDownLoad(final String urlStr,final String version,String content){
        // An empty content falls back to the default re-download prompt; a confirm reopens the
        // progress dialog and restarts the download.
        String s=StringUtil.isEmpty(content)?"是否重新下载新的版本？":content;
        new CommomDialog(mContext,R.style.dialog,s,new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if(confirm){
                    showProgress(urlStr,version);
                    startDownLoad(urlStr,version);
                }
                dialog.dismiss();

            }
        }).setTitle("提示").show();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // callBack is null when hasAllPermissions never ran, such as after the early finish in
        // onCreate, so unregistering is skipped then.
        Update.cancelLoad();
		if (callBack != null) {
			MessageControll.getInstance(this).unRegistMessageCallBack(callBack);
		}
	}
}
