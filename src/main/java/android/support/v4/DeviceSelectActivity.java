/*
 * Lets the user pick a card device for the current transaction, then either returns a result code
 * to the caller or starts the transaction flow chosen by the static TransactionContext.operaType.
 * loadDevices reads the configured devices and sorts them into audio (mode "0"), bluetooth ("1")
 * and other ("3") groups. If at least two groups have devices, a type chooser is shown; otherwise
 * the one group goes straight into the gallery, and a single configured device skips the screen
 * entirely. A mode-1 device opens BluetoothConnectionActivity with request 14. A mode-0 device, or
 * device "0006", goes through onDeviceChosen and proceedAfterSelect. Auto search runs a
 * DeviceSearchTask over the shown list, whose callbacks flag items and leave the last success in
 * pendingDevice, while void (3) and refund (3001) results come back through tradeListener and
 * requestListener.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.http.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * Serves as the SearchCallback for DeviceSearchTask (onDeviceStart, onDeviceProgress,
 * onDeviceFinish, onSearchStop) and as the click listener for the three device-type buttons.
 */
public class DeviceSelectActivity extends BaseActivity implements SearchCallback, View.OnClickListener {
	
	private static final String TAG = "EquipmentSelectActivity";
	
	private TitleBarBuilder titleBar;
	private Gallery deviceGallery;
	private Context context;
	/**
	 * Raw rows from CardStore, read by the keys NUM, NAME, CONNECTION_MODE, SOFT_KEYBOARD and IMG;
	 * its size is checked again in onActivityResult to finish when only one device was configured.
	 */
	private List<HashMap<String, Object>> deviceList;
	private DeviceAdapter deviceAdapter;
	
	/**
	 * The three groups are filled once in loadDevices by connection mode and are never cleared, so
	 * loadDevices must run only once per activity.
	 */
	private List<ChannelInfo> audioDevices = new ArrayList<ChannelInfo>();//音频设备
	private List<ChannelInfo> bluetoothDevices = new ArrayList<ChannelInfo>();//蓝牙设备
	private List<ChannelInfo> otherDevices = new ArrayList<ChannelInfo>();//其他设备
	private View deviceTypeListView = null;
	private View deviceListView = null;
	private View audioButton = null;
	private View bluetoothButton = null;
	private View otherButton = null;
	private View autoSearchButton = null;
	private TextView deviceNameText = null;
	/**
	 * Group sizes copied after grouping; they decide which type buttons are visible and whether
	 * the chooser is needed at all.
	 */
	int audioCount = 0;
	int bluetoothCount = 0;
	int otherCount = 0;
	
	/**
	 * 1 while the device gallery is showing, 0 otherwise; both back paths use it to return to the
	 * type chooser instead of closing the screen.
	 */
	private int listState = 0;
	/**
	 * 0 = audio, 1 = bluetooth, 3 = other; it picks the search path in startSearch and the dialog
	 * text in confirmSearch, and it is passed to DeviceSearchTask, so it must be set before
	 * showDeviceList.
	 */
	private int listType = 0;
	/**
	 * Holds the last device built in loadDevices's loop until a click replaces it;
	 * onActivityResult writes the bluetooth name and MAC into whatever object it holds at that
	 * moment.
	 */
	private ChannelCallback selectedDevice;
	
	/**
	 * Receives device-side trade results for a void (operaType 3) or refund (operaType 3001); any
	 * other operaType falls through most branches with no action.
	 */
	TradeMsgCallback tradeListener = new TradeMsgCallback() {
        @Override
        public void success(IntfTradeMsg intfTradeMsg) {
        	DeviceSelectActivity.this.dismissDialog();
            // All three values come from the trade message parameters; tradeStatus selects the
            // branch below and pos8583 is Base64 without line wrapping.
            final String payOrderId = intfTradeMsg.getParams().getString("payOrderId");
            String pos8583PackageB64 = intfTradeMsg.getParams().getString("pos8583");
            String tradeStatus = intfTradeMsg.getParams().getString("tradeStatus");
            
            //交易成功
            if ("processSuccess".equals(tradeStatus)) {
            	// A decode or unpack failure is only printed, and the flow still goes on with
            	// whatever object was built, or with null if construction itself threw.
            	Iso8583Fields cupa8583rsp = null;
            	try {
					cupa8583rsp = new Iso8583Fields();
					cupa8583rsp.unpack(Base64.decode(pos8583PackageB64,Base64.NO_WRAP));
				} catch (Exception e) {
					e.printStackTrace();
				}  
            	//储存响应
            	TransactionContext.cupa8583rsp = cupa8583rsp;
            	
            	//0081、0102、0022通道需先校验mac
            	if (!"0081".equals(TransactionContext.channelType)
            			&& !"0102".equals(TransactionContext.channelType)
            			&& !"0022".equals(TransactionContext.channelType)) {
            		// Channels other than 0081, 0102 and 0022 skip MAC checking and go straight to
            		// the ticket query with the operaType as its mode.
            		if (3 == TransactionContext.operaType) {
            			PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, payOrderId, 3, false);
            		} else if (3001 == TransactionContext.operaType) {
            			PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, payOrderId, 3001, false);
            		}
            	} else if (MacVerifier.isVerified()) {
            		if (3 == TransactionContext.operaType) {
            			PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, payOrderId, 3, false);
            		} else if (3001 == TransactionContext.operaType) {
            			PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, payOrderId, 3001, false);
            		}
            	} else if (3 == TransactionContext.operaType) {
            		//mac校验失败
            		if ("0081".equals(TransactionContext.channelType)) {
            			// On a failed MAC check, a reversal on 0081 is discarded. On 0022 it is
            			// only reported, and on 0102 the failure page opens.
            			PayFlow.recordDiscard2(DeviceSelectActivity.this, TransactionContext.recordDiscardInfo);
            		}
            		if ("0022".equals(TransactionContext.channelType)) {
            			ToastUtil.show("mac校验失败，撤销冲正失败，请重试");
            		}
            		if ("0102".equals(TransactionContext.channelType)) {
            			PayFlow.openResultPage(DeviceSelectActivity.this, 3, "mac校验失败", "");
            		}
            	} else if (3001 == TransactionContext.operaType) {
            		// For a refund, a failed MAC check only shows a toast; no page opens and the
            		// activity stays.
            		DeviceSelectActivity.this.showToast("校验mac错误，退货失败");
            	}
            } else if ("processing".equals(tradeStatus)) {
                //支付结果未知
            	if (3 == TransactionContext.operaType) {
                    // An unknown result re-queries the order with "6", passing the stored void
                    // info or refund info to match the operation.
                    PayFlow.retryOrderQuery(DeviceSelectActivity.this, "6", TransactionContext.recordDiscardInfo);
                } else if(3001 == TransactionContext.operaType){
                	PayFlow.retryOrderQuery(DeviceSelectActivity.this, "6", TransactionContext.returnGoodsInfo);
                }
            } else if ("processFail".equals(tradeStatus)) {
                // A definite failure opens the result page with the operation code and a fixed
                // message, and an empty response code.
                if (3 == TransactionContext.operaType) {
                    PayFlow.openResultPage(DeviceSelectActivity.this, 3, "撤销失败", "");
                } else if(3001 == TransactionContext.operaType){
                	PayFlow.openResultPage(DeviceSelectActivity.this, 3001, "退款失败", "");
                }
            } else {
                // deal with others
                if (AppConfig.isPluginEnabled) {
                	//将响应通知客户端
        			setResult(22, DeviceSelectActivity.this.getIntent()
        					.putExtra("thirdOrderNo", TransactionContext.thirdOrderNo)
        					.putExtra("institutionOrderId", TransactionContext.institution_order_id));
        			// Any other status ends the activity with result 22 and the order numbers, but
        			// only in plugin mode; otherwise nothing happens.
        			finish();
        		}
            }
        }

        @Override
        public void fail(final String errorCode, final String errorMsg) {
        	// The dialog is dismissed on the calling thread, while the toast and the plugin result
        	// are posted to the UI thread; the error-code retries below run at once, without
        	// waiting for that post.
        	DeviceSelectActivity.this.dismissDialog();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(errorMsg + "(" + errorCode + ")");
					if (AppConfig.isPluginEnabled) {//将响应通知客户端
						setResult(22, DeviceSelectActivity.this.getIntent()
								.putExtra("thirdOrderNo", TransactionContext.thirdOrderNo)
		    					.putExtra("institutionOrderId", TransactionContext.institution_order_id)
								.putExtra("errorMsg", errorMsg));
						finish();
					}
				}
			});
			// Error "038905" restarts the same device flow: 100 for a void, 200 for a refund. It
			// passes no request listener and this same tradeListener, so the retried result
			// arrives here again.
			if ("038905".equals(errorCode)) {
				if (3 == TransactionContext.operaType) {
					PayFlow.goByDevice(100, 
							DeviceSelectActivity.this, 
							TransactionContext.recordDiscardInfo, 
							null,
							tradeListener);
				} else if(3001 == TransactionContext.operaType){
					PayFlow.goByDevice(200,
							DeviceSelectActivity.this, 
							TransactionContext.returnGoodsInfo, 
							null,
							tradeListener);
				}
			} else if ("88A0".equals(errorCode)) {
				// Error "88A0" first marks that the device must sign in again, then retries
				// exactly like "038905".
				DeviceSignManager.getInstance().setNeedSign(true);
				if (3 == TransactionContext.operaType) {
					PayFlow.goByDevice(100, 
							DeviceSelectActivity.this, 
							TransactionContext.recordDiscardInfo, 
							null,
							tradeListener);
				} else if(3001 == TransactionContext.operaType){
					PayFlow.goByDevice(200,
							DeviceSelectActivity.this, 
							TransactionContext.returnGoodsInfo, 
							null,
							tradeListener);
				}
			} 
        }
    };
    
    /**
     * Handles gateway responses for flows started in proceedAfterSelect, where it is stored in
     * PayFlow.requestListener; onRequest opens the progress dialog and each outcome dismisses it.
     */
    final RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
  		@Override
  		public void onSuccess(String response, String method, int id) {
  			DeviceSelectActivity.this.dismissDialog();
  			// A null map means the response could not be parsed; the user sees a toast and no page
  			// opens.
  			Map<String, Object> resultMap = MessageRequestUtil.getInstance(DeviceSelectActivity.this).parseResponse(response);
  			if (resultMap == null) {
  				showToast(ResourceHelper.getString(DeviceSelectActivity.this, "R.string.parse_network_result_error"));
  				return;
  			}
  		    //对返回结果进行操作
  			String respCode = (String)resultMap.get("respCode");
  			// Both "0000" and "0198" count as accepted, but the order number must still be
  			// non-empty and not the literal text "null".
  			if ("0000".equals(respCode) || "0198".equals(respCode)) {
  				String  orderNo = (String)resultMap.get("orderNo");
  				if (!(TextUtils.isEmpty(orderNo) || orderNo.equals("null"))) {
  					//0081、0022、0102通道需先校验mac
  					if (!"0081".equals(TransactionContext.channelType)
  							&& !"0022".equals(TransactionContext.channelType)
  							&& !"0102".equals(TransactionContext.channelType)) {
  						if (3 == TransactionContext.operaType) {
  							PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, orderNo, 3, false);
  						} else if (3001 == TransactionContext.operaType) {
  							PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, orderNo, 3001, false);
  						} 
  					} else if (MacVerifier.isVerified()) {
  						if (3 == TransactionContext.operaType) {
  							PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, orderNo, 3, false);
  						} else if (3001 == TransactionContext.operaType) {
  							PayFlow.startPrintTicketQuery(DeviceSelectActivity.this, orderNo, 3001, false);
  						}
  					} else if (3 == TransactionContext.operaType) {
  						//mac校验失败
  						if ("0081".equals(TransactionContext.channelType)) {
  							PayFlow.recordDiscard2(DeviceSelectActivity.this, TransactionContext.recordDiscardInfo);
  						}
  						if ("0022".equals(TransactionContext.channelType)) {
  							ToastUtil.show("mac校验失败，撤销冲正失败，请重试");
  						}
  						if ("0102".equals(TransactionContext.channelType)) {
  							PayFlow.openResultPage(DeviceSelectActivity.this, 3, "mac校验失败", "");
  						}
  					} else if (3001 == TransactionContext.operaType) {
  						// Unlike the trade path, a refund with a failed MAC here shows the
  						// gateway's own response message.
  						PayFlow.showResponseToast(DeviceSelectActivity.this, resultMap);
  					}
  				}else{
  					// With no usable order number, the gateway's respCodeDes is preferred; the
  					// fixed message per operation is used only when that is empty.
  					Logger.info("支付网关返回的orderNo为null");
					String respCodeDes = (String)resultMap.get("respCodeDes");
					if(!TextUtils.isEmpty(respCodeDes)){
						showToast(respCodeDes);
					}else{
						if (3 == TransactionContext.operaType) {
							showToast("撤销交易失败");
						} else if (3001 == TransactionContext.operaType) {
							showToast("退款交易失败");
						}  
					}
				}
  		    } else if ("0175".equals(respCode) && "0017".equals(TransactionContext.channelType)) {
  		    	// Response "0175" on channel "0017" is only shown as a toast and does not open the
  		    	// result page.
  		    	PayFlow.showResponseToast(DeviceSelectActivity.this, resultMap);
  		    } else {
  			    //所有失败，标记respCode跳转结果页面
  			    String msg = PayFlow.buildResponseMessage(resultMap);
  				// Every other code opens the result page with the built message and the raw
  				// respCode; operations other than 3 and 3001 get no page.
  				if (3 == TransactionContext.operaType) {
  					PayFlow.openResultPage(DeviceSelectActivity.this, 3, msg, respCode);
  				} else if (3001 == TransactionContext.operaType) {
  					PayFlow.openResultPage(DeviceSelectActivity.this, 3001, msg, respCode);
  				} 
  		    }
  			 
  		}

  		@Override
  		public void onError(String response, String method, int id) {
  			DeviceSelectActivity.this.dismissDialog();
  			// A network error only dismisses the dialog and shows a toast; the user stays on this
  			// screen.
  			showToast(ResourceHelper.getAppNamedString(DeviceSelectActivity.this, "R.string.network_error"));
  		}

  		@Override
  		public void onRequest() {
  			// Shows the progress text for the current operation; other operation types get no
  			// dialog.
  			if (3 == TransactionContext.operaType) {
  				showDialog("撤销中...");
  			} else if (3001 == TransactionContext.operaType) {
  				showDialog("正在退款，请稍候。。。。");
  			} 
  		}
  		
  	};
	
  	/**
  	 * Caches the item's child views in the row's tag, so recycled rows skip the findViewById
  	 * lookups.
  	 */
  	static class ViewHolder {
		
		LinearLayout itemLayout;
		TextView nameText;
		ImageView iconImage;
		View shadowLayout;
		ImageView resultImage;
	}
  	
	/**
	 * Its items list is the same object as currentDevices, so flag changes made by the search
	 * callbacks appear after notifyDataSetChanged.
	 */
	class DeviceAdapter extends BaseAdapter {
		
        private Context context;
        private LayoutInflater inflater = null;
		public List<ChannelInfo> items;
		
        /**
         * Returns the ChannelInfo itself, which matches the row index used as the item id.
         */
        public Object getItem(int position) {
			return getDevice(position);
		}

        public DeviceAdapter(List<ChannelInfo> items, Context context) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }
        
        /**
         * Linear scan comparing deviceId with each ChannelInfo name; it returns -1 when there is
         * no match and throws NullPointerException if deviceId is null.
         */
        public int indexOfDevice(String deviceId) {
        	int count = getCount();
        	for (int i = 0; i < count; i++) {
        		if (deviceId.equals(getDevice(i).getName())) {
					return i;
				}
        	}
        	return -1;
        }

        public int getCount() {
            return items.size();
        }

        public ChannelInfo getDevice(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A row is inflated only when no recycled view is offered; otherwise the cached holder
            // is reused.
            if (convertView == null) {
            	vh = new ViewHolder();
                convertView = inflater.inflate(ResourceHelper.getLayoutId("R.layout.device_item"), null);
                vh.itemLayout = (LinearLayout)convertView.findViewById(ResourceHelper.getViewId("R.id.equi_item_layout"));
                vh.iconImage = (ImageView)convertView.findViewById(ResourceHelper.getViewId("R.id.equi_img"));
                vh.nameText = (TextView)convertView.findViewById(ResourceHelper.getViewId("R.id.equi_name"));
                vh.shadowLayout = convertView.findViewById(ResourceHelper.getViewId("R.id.equi_item_shadow_layout"));
                vh.resultImage = (ImageView)convertView.findViewById(ResourceHelper.getViewId("R.id.rsltimg"));
                convertView.setTag(vh);
            } else {
            	vh = (ViewHolder) convertView.getTag();          
            }
            final ChannelInfo equipment = items.get(position);
            try {
            	// Flag 1 (set by onDeviceStart) shows the shadow overlay; 2 and 3 (set by
            	// onDeviceFinish) show the success or failure mark; any other value, such as the 0
            	// reset, shows neither.
            	if(equipment.getFlags() == 1){
            		vh.shadowLayout.setVisibility(View.VISIBLE);
            		vh.resultImage.setVisibility(View.GONE);
            	}else if(equipment.getFlags() == 2){
            		vh.shadowLayout.setVisibility(View.GONE);
            		vh.resultImage.setImageResource(ResourceIds.drawable.chk_success);
            		vh.resultImage.setVisibility(View.VISIBLE);
            	}else if(equipment.getFlags() == 3){
            		vh.shadowLayout.setVisibility(View.GONE);
            		vh.resultImage.setImageResource(ResourceIds.drawable.chk_failed);
            		vh.resultImage.setVisibility(View.VISIBLE);
            	}else{
            		vh.shadowLayout.setVisibility(View.GONE);
            		vh.resultImage.setVisibility(View.GONE);
            	}
            	vh.shadowLayout = convertView.findViewById(ResourceHelper.getViewId("R.id.equi_item_shadow_layout"));
                vh.resultImage = (ImageView)convertView.findViewById(ResourceHelper.getViewId("R.id.rsltimg"));
    	        // Appending "" turns a null device name into the text "null" rather than failing.
    	        vh.nameText.setText(equipment.getListener().getDeviceName() + "");
    	        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
    					
    				@Override
    				public void onClick(View clickedView) {
    					// Taps are ignored while a search runs. Mode 1 opens the bluetooth page
    					// with request 14, mode 0 or device "0006" goes straight to
    					// onDeviceChosen, and any other mode does nothing.
    					if (!searching) {
    					selectedDevice = items.get(position).getListener();
    					Logger.debug("select", "deviceId: " + selectedDevice.getDeviceId());
    					Intent intent = new Intent();
    					if (1 == Integer.parseInt(selectedDevice.getConnectionMode())) {
    						intent.setClass(context, BluetoothConnectionActivity.class);
    						intent.putExtra("DEVICE_ID", selectedDevice.getDeviceId());
    						DeviceSelectActivity.this.startActivityForResult(intent, 14);
    					} else if (Integer.parseInt(selectedDevice.getConnectionMode()) == 0 || "0006".equals(selectedDevice.getDeviceId())) {
    						onDeviceChosen(selectedDevice);
    					}
    					}
    				}
    			});
            	// The icon is a resource id from getImg; any exception in this block is only
            	// printed, and the row is returned as it stands.
            	vh.iconImage.setBackgroundResource(Integer.valueOf(equipment.getListener().getImg()));
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return convertView;
        }

		/**
		 * Halves the alpha for each step away from the centre: position 0 gives 1.0, position ±1
		 * gives 0.5 and position ±2 gives 0.25.
		 */
		public float computeAlpha(boolean hasFocus, int position) {
			return Math.max(0.0f, 1.0f / (float) Math.pow(2.0f, Math.abs(position)));
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation follows the global IS_PORTRAIT flag before the layout is set.
		if(TransactionContext.IS_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		context = this;
		setContentView(ResourceHelper.getLayoutId("R.layout.auto_device_select"));
		
		// The errorDevice extra is stored globally for other screens and also warns the user that
		// device initialisation failed.
		AppConfig.isGetDeviceSNFailed = getIntent().getBooleanExtra("errorDevice", false);
		if (getIntent().getBooleanExtra("errorDevice", false) == true) {
			showToast("设备初始化失败，请确认您选择了正确的设备。");
		}
		// Views must exist before loadDevices, because it may call showDeviceList and change their
		// visibility at once.
		initViews();
		loadDevices();
	}

	private void initViews() {
		titleBar = TitleBarBuilder.create((Activity) this);
		// Does the same as onBackPressed: from the gallery it returns to the type chooser and
		// stops any search; otherwise it closes the activity.
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				if (DeviceSelectActivity.this.listState == 1) {
					DeviceSelectActivity.this.deviceTypeListView.setVisibility(View.VISIBLE);
					DeviceSelectActivity.this.deviceListView.setVisibility(View.GONE);
					DeviceSelectActivity.this.listState = 0;
					if(searchTask != null){
						searchTask.stopSearch();
					}
					searching = false;
					autoSearchButton.setEnabled(!searching);
					return;
				} else {
					DeviceSelectActivity.this.finish();
				}
			}
		});
		titleBar.setTitle("选择设备");
		
		deviceTypeListView = findViewById(ResourceHelper.getViewId("R.id.devicetypelist"));
		deviceListView = findViewById(ResourceHelper.getViewId("R.id.devicelistview"));
		audioButton = findViewById(ResourceHelper.getViewId("R.id.audio"));
		bluetoothButton = findViewById(ResourceHelper.getViewId("R.id.bluetooth"));
		otherButton = findViewById(ResourceHelper.getViewId("R.id.other"));
		deviceNameText = (TextView)findViewById(ResourceHelper.getViewId("R.id.devname"));
		
		deviceGallery = (Gallery)this.findViewById(ResourceHelper.getViewId("R.id.equipment_grid"));
		// Uses currentDevices, which showDeviceList sets before it attaches the adapter, so a
		// selection event always finds a list.
		deviceGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				deviceNameText.setText(currentDevices.get(position).getListener().getDeviceName());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// On API 23 and later, the explanation dialog appears until the BLUE_TOOTH_PERMISSION flag
		// is set; connectDevice sets it, so choosing "去申请" once stops the prompt. Cancel does
		// nothing.
		deviceGallery.setOnItemClickListener (new AdapterView.OnItemClickListener () {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!searching) {
				selectedDevice = currentDevices.get(position).getListener();
				Logger.debug("select", "deviceId: " + selectedDevice.getDeviceId());
				if (Build.VERSION.SDK_INT >= 23) {
					if (!SharedPrefsHelper.getBoolean3(DeviceSelectActivity.this.mInstance, "BLUE_TOOTH_PERMISSION", false)) {
						DialogHelper.showLabeledChoice(DeviceSelectActivity.this.mInstance, "连接设备需要开启系统蓝牙权限", new BaseDialog.ButtonClickListener() {
							
							@Override
							public void onButtonClick(int which, View v) {
								connectDevice(selectedDevice);
							}
						}, new BaseDialog.ButtonClickListener() {
							
							@Override
							public void onButtonClick(int which, View v) {
								
							}
						}, "去申请", "取消");
					} else {
						connectDevice(selectedDevice);
					}
				} else {
					connectDevice(selectedDevice);
				}
		  		}
			}
			
		});
		
		// The button is enabled only while searching is false, and a click during a search is
		// ignored as well.
		autoSearchButton = findViewById(ResourceHelper.getViewId("R.id.autosearch"));
		autoSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!searching){
					confirmSearch();
				}
			}
		});
	}
	/**
	 * The device type list depends on the operation: 0 and bank-card management use
	 * deviceTypeList, while 1, 3004 and the remaining cases use channelDeviceTypeList.
	 */
	private void loadDevices() {
		//加载设备列表
		if (TransactionContext.operaType == 0) {
			deviceList = CardStore.getDeviceList(context, TransactionContext.deviceTypeList);
		} else if (1 == TransactionContext.operaType
				|| 3004 == TransactionContext.operaType) {
			deviceList = CardStore.getDeviceList(context, TransactionContext.channelDeviceTypeList);
		} else if (getIntent().getBooleanExtra("bankcardManager", false) == true) {//银行卡管理
			deviceList = CardStore.getDeviceList(context, TransactionContext.deviceTypeList);
		} else if (9602 == TransactionContext.operaType
				|| 9601 == TransactionContext.operaType
				|| 9604 == TransactionContext.operaType
				|| 9603 == TransactionContext.operaType) {
			// Operations 9601–9604 overwrite the shared channelDeviceTypeList with "1007" and
			// "1008", which also changes what later screens read from it.
			TransactionContext.channelDeviceTypeList.clear();
			TransactionContext.channelDeviceTypeList.add("1007");
			TransactionContext.channelDeviceTypeList.add("1008");
			deviceList = CardStore.getDeviceList(context, TransactionContext.channelDeviceTypeList);
		} else {
			deviceList = CardStore.getDeviceList(context, TransactionContext.channelDeviceTypeList);
		}
		int size = deviceList.size();
		//如果只配置了一个设备，不显示设备选择界面
		if (size == 0) {
			// With no devices, the screen stays open with empty views after the toast.
			showToast("没有可以选用的设备");
		} else if(size == 1) {
			// A single device skips the chooser and connects at once; its IMG value is not copied
			// because no gallery row is drawn.
			selectedDevice = new ChannelCallback();
			selectedDevice.setDeviceId(deviceList.get(0).get("NUM") + "");
			selectedDevice.setDeviceName(deviceList.get(0).get("NAME") + "");
			selectedDevice.setConnectionMode(deviceList.get(0).get("CONNECTION_MODE") + "");
			selectedDevice.setSoftKeyboard((Boolean) deviceList.get(0).get("SOFT_KEYBOARD"));
			Logger.debug("select", "deviceId: " + selectedDevice.getDeviceId());
			Intent intent = new Intent();
			if (1 == Integer.parseInt(selectedDevice.getConnectionMode())) {
				intent.setClass(context, BluetoothConnectionActivity.class);
				intent.putExtra("DEVICE_ID", selectedDevice.getDeviceId());
				DeviceSelectActivity.this.startActivityForResult(intent, 14);
			} else if (Integer.parseInt(selectedDevice.getConnectionMode()) == 0 || "0006".equals(selectedDevice.getDeviceId())) {
				onDeviceChosen(selectedDevice);
			}
		} else {
			// Each row gets a new callback object, so selectedDevice ends up holding the last row;
			// rows whose mode is not "0", "1" or "3" are dropped.
			for (int i = 0; i < size; i++) {
				selectedDevice = new ChannelCallback();
				selectedDevice.setDeviceId(deviceList.get(i).get("NUM") + "");
				selectedDevice.setDeviceName(deviceList.get(i).get("NAME") + "");
				selectedDevice.setConnectionMode(deviceList.get(i).get("CONNECTION_MODE") + "");
				selectedDevice.setSoftKeyboard((Boolean) deviceList.get(i).get("SOFT_KEYBOARD"));
				selectedDevice.setImg((Integer) deviceList.get(i).get("IMG"));
				if (selectedDevice.getConnectionMode().equals("0")) {
					audioDevices.add(new ChannelInfo(selectedDevice.getDeviceId(), selectedDevice));
				} else if(selectedDevice.getConnectionMode().equals("1")){
					bluetoothDevices.add(new ChannelInfo(selectedDevice.getDeviceId(), selectedDevice));
				} else if(selectedDevice.getConnectionMode().equals("3")) {
					otherDevices.add(new ChannelInfo(selectedDevice.getDeviceId(), selectedDevice));
				}
			}
			
			audioCount = audioDevices.size();
			bluetoothCount = bluetoothDevices.size();
			otherCount = otherDevices.size();
			Logger.info("audiodevsize",audioCount+"");
			Logger.info("btdevsize",bluetoothCount+"");
			Logger.info("otherdevsize",otherCount+"");
			
			//如果大于1种类型的设备则显示设备类型界面
			if ((audioCount > 0 && otherCount > 0) || (bluetoothCount > 0 && otherCount > 0) || (audioCount > 0 && bluetoothCount > 0)) {
				// Reached when at least two groups are non-empty; the button of an empty group is
				// hidden, and with all three non-empty the layout's own visibility is kept.
				deviceTypeListView.setVisibility(View.VISIBLE);
				audioButton.setOnClickListener(this);
				bluetoothButton.setOnClickListener(this);
				otherButton.setOnClickListener(this);
				if (audioCount == 0) {
					audioButton.setVisibility(View.GONE);
					bluetoothButton.setVisibility(View.VISIBLE);
					otherButton.setVisibility(View.VISIBLE);
				} else if (bluetoothCount == 0) {
					audioButton.setVisibility(View.VISIBLE);
					bluetoothButton.setVisibility(View.GONE);
					otherButton.setVisibility(View.VISIBLE);
				} else if (otherCount == 0) {
					audioButton.setVisibility(View.VISIBLE);
					bluetoothButton.setVisibility(View.VISIBLE);
					otherButton.setVisibility(View.GONE);
				}
			} else {//只有1种类型的设备
				// If all three groups are empty (every row had an unknown mode), no branch matches
				// and no list is shown.
				if (audioCount == 0 && otherCount == 0) {
					//只有蓝牙设备
					listType = 1;
					showDeviceList(bluetoothDevices);
				} else if (bluetoothCount == 0 && otherCount == 0) {
					listType = 0;
					showDeviceList(audioDevices);
				} else if (audioCount == 0 && bluetoothCount == 0) {
					listType = 3;
					showDeviceList(otherDevices);
				}
				// Resets the 1 set by showDeviceList, so back from this single-group gallery
				// closes the activity instead of revealing a chooser that was never filled.
				listState = 0;
				
			}
		}
	}
	
	/**
	 * Records that the permission prompt has been answered, then routes by connection mode exactly
	 * as a row click does.
	 */
	private void connectDevice(ChannelCallback channelCallback) {
		SharedPrefsHelper.putBoolean(mInstance, "BLUE_TOOTH_PERMISSION", true);
		Intent intent = new Intent();
		if (1 == Integer.parseInt(channelCallback.getConnectionMode())) {
			intent.setClass(context, BluetoothConnectionActivity.class);
			intent.putExtra("DEVICE_ID", channelCallback.getDeviceId());
			DeviceSelectActivity.this.startActivityForResult(intent, 14);
		} else if (Integer.parseInt(channelCallback.getConnectionMode()) == 0 || "0006".equals(channelCallback.getDeviceId())) {
			onDeviceChosen(channelCallback);
		}
	}
	
	@Override
	protected void onResume() {
		// Clears the vector type on every return to this screen, before the base class resumes.
		TransactionContext.setVectorType("");
		super.onResume();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("AutoDeviceSelectonActivityResultrequestCode",String.valueOf(requestCode));
		Logger.info("AutoDeviceSelectonActivityResultresultCode",String.valueOf(resultCode));
		// Handles the bluetooth page's result (request 14) and request 17 with result 3. With
		// autoSearch set, it starts the search task using the returned name and MAC; otherwise it
		// copies them into selectedDevice and continues.
		if ((requestCode == 14) || (requestCode == 17 && resultCode == 3)) {
			if (data != null) {
				boolean b = data.getBooleanExtra("autoSearch", false);
				
				String bName = data.getStringExtra("BLUETOOTH_NAME");
				String bMac = data.getStringExtra("BLUETOOTH_MAC");
				if (b) {
					searchTask = new DeviceSearchTask(context, currentDevices, listType, bName, bMac, this);
					searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					return;
				} else {
					selectedDevice.setDeviceBluetoothName(bName);
					selectedDevice.setDeviceBluetoothMac(bMac);
					onDeviceChosen(selectedDevice);
				}
			} else {
				// Without data the search flag is cleared. A cancelled bluetooth page
				// (RESULT_CANCELED is 0) with only one configured device closes the activity,
				// because no chooser exists to return to.
				searching = false;
				autoSearchButton.setEnabled(!searching);
				if (requestCode == 14 && resultCode == 0 && deviceList.size() == 1) {
					finish();
				}
			}
		} else if (requestCode == 11 || requestCode == 18 || requestCode == 28) {
			// Results of requests 11, 18 and 28 are passed back to the caller unchanged.
			setResult(resultCode, data);
			finish();
		}  else if (requestCode == 14) {
			if (resultCode == 0 ) {
				searching = false;
				autoSearchButton.setEnabled(!searching);
                if(deviceList.size()==1){
                    finish();
                }
			} 
		} else if (requestCode == 19) {
			// Results from CardNoActivity (request 19) are forwarded only when they are 19, 11 or
			// 12; other codes keep the activity open.
			if (resultCode == 19) {
				setResult(19);
				finish();
			} else if (resultCode == 11) {
				setResult(11);
				finish();
			} else if (resultCode == 12) {
				setResult(12);
				finish();
			}
		}
		else if(resultCode == -1 ){
			Intent intent = new Intent();
			intent.putExtra("result", data.getStringExtra("result"));
			setResult(-1,data);
			finish();
		}
		
	}

    /**
     * Saves the chosen device as the default and reloads it as the current device before deciding
     * where to go, so later flows read this choice.
     */
    private void onDeviceChosen(ChannelCallback selectedDevice) {
    	//储存默认设备
    	CardStore.saveDefaultDevice(context, selectedDevice.getDeviceId(), selectedDevice.getDeviceName(),
    				selectedDevice.getConnectionMode(), selectedDevice.getDeviceBluetoothMac(),
    				selectedDevice.getDeviceBluetoothName(), selectedDevice.isSoftKeyboard());
    	PayFlow.restoreLastDevice(this);
    	Logger.debug(TAG, selectedDevice.toString());
		// A call from user settings just closes. Operations 2, 5 and 6, card-number reads and
		// keyboard-input reads return result 1 to their caller.
		if (getIntent().getBooleanExtra("UserSetting", false) == true) {
			finish();
		} else if (2 == TransactionContext.operaType
				|| 5 == TransactionContext.operaType
				|| 6 == TransactionContext.operaType) {
			setResult(1);
			finish();
		} else if (getIntent().getBooleanExtra("getCardNo", false)) {
			Logger.info("从获取卡号过来");
			setResult(1);
			finish();
		} else if (getIntent().getBooleanExtra("getDataFromKeyboard", false)) {
			Logger.info("从取键盘输入数据过来");
			setResult(1);
			finish();
		} else {
			proceedAfterSelect();
		}
    }
    
    /**
     * 选择设备之后的流程
     */
    private void proceedAfterSelect() {
	
	// Every flow after a device choice starts with sign-in marked as needed.
	DeviceSignManager.getInstance().setNeedSign(true);
	
	Logger.info("上一次使用设备的设备型号", "deviceType: " + TransactionContext.deviceType);
	
	getIntent();
	// Operation 0 goes to the device page. Channels listed in SUPPORTED_CODES_A, or "0024", return
	// result 3 before any other operation branch is checked, so this also applies to voids and
	// refunds on those channels.
	if (TransactionContext.operaType == 0) {
		PayFlow.routeToDevicePage(this, false);
	} else if (Arrays.asList(BankcardConstants.SUPPORTED_CODES_A).contains(TransactionContext.channelType)
			|| "0024".equals(TransactionContext.channelType)) {
		setResult(3);
		finish();
	} else if (1001 == TransactionContext.operaType) {// 签到后批结算
		// Batch settlement runs only after a successful sign-in; both the success and the failure
		// alert close the activity when tapped, while a failed sign-in is only logged.
		DeviceSignManager.getInstance().signIn(this, new DeviceSignManager.SignListener() {
			@Override
			public void onSignSuccess() {
				Logger.info("签到成功");
				showDialog(ResourceHelper.getAppNamedString(getContext(), "R.string.batchSettle"));
				TradeManager.getInstance().batchSettle(new TradeCallback() {
					@Override
					public void success(int code, IntfTradeMsg intfTradeMsg, IntfBusiMsg intfBusiMsg) {
						Logger.info("success", intfTradeMsg.getError().getCode());
						Logger.info("success", intfTradeMsg.getError().getDesc());
						dismissDialog();
						DeviceSignManager.getInstance().setNeedSign(true);
						DialogHelper.showAlert(DeviceSelectActivity.this, "批结算成功", new BaseDialog.ButtonClickListener() {

							@Override
							public void onButtonClick(int which, View v) {
								finish();
							}
						});
					}

					@Override
					public void cancel() {

					}

					@Override
					public void failed(String errorCode, String errorMessage) {
						dismissDialog();
						Logger.info("apiTradeerrorcode",errorCode);
						Logger.info("apiTrademessage",errorMessage);
						DialogHelper.showAlert(DeviceSelectActivity.this, errorMessage, new BaseDialog.ButtonClickListener() {

							@Override
							public void onButtonClick(int which, View v) {
								finish();
							}
						});
					}
				});
			}

			@Override
			public void onSignFail(String message) {
				Logger.info("onSignFail", message);
			}
		});
	} else if (4003 == TransactionContext.operaType) {
		// Operations 4003 and 4004 open the card-number page with request 19, whose result
		// onActivityResult forwards.
		startActivityForResult(new Intent(this, CardNoActivity.class), 19);
	} else if (4004 == TransactionContext.operaType) {
		startActivityForResult(new Intent(this, CardNoActivity.class), 19);
	} else if (3 == TransactionContext.operaType) {// 撤销
		// The PayFlow static fields are set first so that later steps can resume this flow; the
		// void uses flow type 100 with this screen's two listeners.
		PayFlow.flowType = 100;
		PayFlow.currentActivity = this;
		PayFlow.currentUrl = null;
		PayFlow.requestListener = requestListener;
		PayFlow.bridgeHandler = null;
		PayFlow.goByDevice(PayFlow.flowType,
				PayFlow.currentActivity,
				PayFlow.currentUrl,
				PayFlow.requestListener,
				tradeListener);
	} else if (3001 == TransactionContext.operaType) {// 退款
		PayFlow.flowType = 200;
		PayFlow.currentActivity = this;
		PayFlow.currentUrl = null;
		PayFlow.requestListener = requestListener;
		PayFlow.bridgeHandler = null;
		PayFlow.goByDevice(PayFlow.flowType,
				PayFlow.currentActivity,
				PayFlow.currentUrl,
				PayFlow.requestListener,
				tradeListener);
	} else if (3004 == TransactionContext.operaType) {
		// Operations 3004–3006 use flow types 400, 500 and 600 and report through
		// PayFlow.cardTradeListener instead of tradeListener.
		PayFlow.flowType = 400;
		PayFlow.currentActivity = this;
		PayFlow.currentUrl = null;
		PayFlow.requestListener = requestListener;
		PayFlow.bridgeHandler = null;
		PayFlow.goByDevice(PayFlow.flowType,
				PayFlow.currentActivity,
				PayFlow.currentUrl,
				PayFlow.requestListener,
				PayFlow.cardTradeListener);
	} else if (3005 == TransactionContext.operaType) {
		PayFlow.flowType = 500;
		PayFlow.currentActivity = this;
		PayFlow.currentUrl = null;
		PayFlow.requestListener = requestListener;
		PayFlow.bridgeHandler = null;
		PayFlow.goByDevice(PayFlow.flowType,
				PayFlow.currentActivity,
				PayFlow.currentUrl,
				PayFlow.requestListener,
				PayFlow.cardTradeListener);
	} else if (3006 == TransactionContext.operaType) {
		PayFlow.flowType = 600;
		PayFlow.currentActivity = this;
		PayFlow.currentUrl = null;
		PayFlow.requestListener = requestListener;
		PayFlow.bridgeHandler = null;
		PayFlow.goByDevice(PayFlow.flowType,
				PayFlow.currentActivity,
				PayFlow.currentUrl,
				PayFlow.requestListener,
				PayFlow.cardTradeListener);
	} else if (9601 == TransactionContext.operaType) {
		// Operations 9601–9604 run one key action on TerminalKeyManager's stored activity and then
		// close this screen.
		TerminalKeyManager.downloadRid(TerminalKeyManager.activity);
		finish();
	} else if (9602 == TransactionContext.operaType) {
		TerminalKeyManager.downloadAid(TerminalKeyManager.activity);
		finish();
	} else if (9603 == TransactionContext.operaType) {
		TerminalKeyManager.clearRid(TerminalKeyManager.activity);
		finish();
	} else if (9604 == TransactionContext.operaType) {
		TerminalKeyManager.clearAid(TerminalKeyManager.activity);
		finish();
	} else if (1 == TransactionContext.operaType || 3003 == TransactionContext.operaType) {
		// Operations 1 and 3003 start fee payment; the failure callback is empty, so a failure
		// leaves this screen as it is.
		PayFlow.startFeePayment(mInstance, new PayFailCallback() {
			
			@Override
			public void informPayFail() {
				
			}
		});
	}
	}

	@Override
	public PaymentManager getPaymentManager() {
		return super.getPaymentManager();
		
	}

	@Override
	public void onClick(View v) {
		// listType must be set before showDeviceList, which reads it to decide whether to show the
		// auto-search button.
		if (v == audioButton) {
			listType = 0;
			showDeviceList(audioDevices);
		} else if(v == bluetoothButton){
			listType = 1;
			showDeviceList(bluetoothDevices);
		} else if(v == otherButton){
			listType = 3;
			showDeviceList(otherDevices);
		}
	}
	
	/**
	 * The group being shown; the same object is used as the adapter's items and passed to
	 * DeviceSearchTask, so all three see the same flags.
	 */
	private List<ChannelInfo> currentDevices = null;
	
	private void showDeviceList(List<ChannelInfo> devices) {
		listState = 1;
		// Auto search is hidden for "other" devices and for a single device, because there is
		// nothing to search through.
		if (listType ==3 || devices.size() == 1) {//其他类型或只有一个设备时隐藏自动搜索按钮
			autoSearchButton.setVisibility(View.GONE);
		} else {
			autoSearchButton.setVisibility(View.VISIBLE);
		}
		deviceTypeListView.setVisibility(View.GONE);
		deviceListView.setVisibility(View.VISIBLE);
		currentDevices = devices;
		
		
		int size = currentDevices.size();
		// Clears every flag left by an earlier search; removing and re-adding at the same index
		// keeps the order, so with three items each stays at 0, 1 and 2.
		for (int i = 0; i < size; i++) {
			ChannelInfo current = currentDevices.get(i);
			current.setFlags(0);
			currentDevices.remove(i);
			currentDevices.add(i, current);
		}
		
		// A new adapter is made on each call, so the gallery always shows the list that was just
		// chosen.
		deviceAdapter = new DeviceAdapter(currentDevices, this);
        deviceGallery.setAdapter(deviceAdapter);
	}
	
	@Override
	public void onBackPressed() {
		// From the gallery, back returns to the type chooser and stops a running search; in every
		// other state the activity closes.
		if (listState == 1) {
			deviceTypeListView.setVisibility(View.VISIBLE);
			deviceListView.setVisibility(View.GONE);
			listState = 0;
			if(searchTask != null){
				searchTask.stopSearch();
			}
			searching = false;
			autoSearchButton.setEnabled(!searching);
		} else {
			super.onBackPressed();
		}
	}
	
	private DeviceSearchTask searchTask = null;
	/**
	 * msg.what is a gallery position sent by onDeviceStart, so the gallery scrolls to the device
	 * being tried; it is -1 when indexOfDevice finds no match.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			deviceGallery.setSelection(msg.what);
		}
	};
	
	/**
	 * The last device that onDeviceFinish reported as successful; it is cleared at the start of
	 * each search and read by showCheckResultDialog.
	 */
	private ChannelCallback pendingDevice = null;
	/**
	 * True from the start of a search until onSearchStop, a cancelled bluetooth page or back;
	 * while true, gallery and row clicks and the search button are blocked.
	 */
	private boolean searching = false;
	@SuppressLint("NewApi")
	private void startSearch() {
			// Resets the previous outcome and flags. Audio searches start only when CardStore
			// reports a connected device; bluetooth searches first open the connection page with
			// autoSearch, and its result starts the task in onActivityResult.
			pendingDevice = null;
			int size = currentDevices.size();
			for (int i = 0; i < size; i++) {
				ChannelInfo current = currentDevices.get(i);
				current.setFlags(0);
				currentDevices.remove(i);
				currentDevices.add(i, current);
			}
			
			if(DeviceSelectActivity.this.listType == 0){
				if(!CardStore.isDeviceConnected){
					showToast(ResourceHelper.getString(context, "R.string.equipment_unconnected"));
					return;
				}else{
					searching = true;
					autoSearchButton.setEnabled(!searching);
					searchTask = new DeviceSearchTask(context, currentDevices, DeviceSelectActivity.this.listType, DeviceSelectActivity.this);
					searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}else if(DeviceSelectActivity.this.listType == 1){
				searching = true;
				autoSearchButton.setEnabled(!searching);
				
				Intent intent = new Intent();
				intent.setClass(context, BluetoothConnectionActivity.class);
				intent.putExtra("autoSearch", true);
				DeviceSelectActivity.this.startActivityForResult(intent, 14);
			}
	}
	
	//显示确认需要再次自动搜索的界面
		public void confirmSearch() {
			// Asks before searching; only the positive button starts the search, and the dialog
			// cannot be dismissed any other way.
			Logger.debug("showExitDialog");
			BaseDialog.ButtonClickListener okListener = new BaseDialog.ButtonClickListener() {
				public void onButtonClick(int buttonId, View button) {
					startSearch();
				}
			};
			
			String msg = null;
			if(listType == 0){
				msg = ResourceHelper.getString(context, "R.string.autodevicesearch_audio");
			}else if(listType == 1){
				msg = ResourceHelper.getString(context, "R.string.autodevicesearch_bt");
			}
			DialogBuilder.create(context)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveListener(okListener).setNegativeListener(null)
			.show();
		}
		
		@Override
		public void onDeviceStart(ChannelCallback channelCallback) {
			// Matches the reported id against item names by suffix, flags the first match as in
			// progress, redraws the list and scrolls the gallery to it.
			String name = channelCallback.getDeviceId();
			Logger.info("onStart:" + channelCallback.getDeviceId());
			int size = currentDevices.size();
			for (int i = 0; i < size; i++) {
				ChannelInfo current = currentDevices.get(i);
				if (name.endsWith(current.getName())) {
					current.setFlags(1);
					currentDevices.remove(i);
					currentDevices.add(i, current);
					break;
				}
			}
			deviceAdapter.notifyDataSetChanged();
			int devIndex = deviceAdapter.indexOfDevice(channelCallback.getDeviceId());
			handler.sendEmptyMessage(devIndex);
		}

		@Override
		public void onDeviceProgress(ChannelCallback channelCallback, int progress) {
			// Progress is only logged; rows change only on start and finish.
			Logger.info("onProcess", channelCallback.getDeviceName() + ":" + progress);
		}

		@Override
		public void onDeviceFinish(ChannelCallback channelCallback, boolean success) {
			// Here the id must equal the item name exactly. It flags 2 or 3, and a success becomes
			// pendingDevice, so a later success replaces an earlier one.
			String name = channelCallback.getDeviceId();
			Logger.info("onStart:" + channelCallback.getDeviceId());
			int size = currentDevices.size();
			for (int i = 0; i < size; i++) {
				ChannelInfo current = currentDevices.get(i);
				if (name.equals(current.getName())) {
					current.setFlags(success ? 2 : 3);
					if(success){
						pendingDevice = channelCallback;
					}
					currentDevices.remove(i);
					currentDevices.add(i, current);
					break;
				}
			}
			// Redraws the rows so the success or failure marks appear.
			deviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSearchStop() {
			// Re-enables the search button, then reports the outcome.
			searching = false;
			autoSearchButton.setEnabled(!searching);
			showCheckResultDialog();
		}
		
		//显示自动搜索结果
		public void showCheckResultDialog() {
			Logger.debug("showChkResultDialog");
			// The outcome is fixed when the dialog is built: OK either takes pendingDevice through
			// onDeviceChosen or starts another search.
			final boolean success = pendingDevice != null;
			BaseDialog.ButtonClickListener okListener = new BaseDialog.ButtonClickListener() {
				public void onButtonClick(int buttonId, View button) {
					if(success){
						onDeviceChosen(pendingDevice);
					}else{
						startSearch();
					}
				}
			};
			
			String msg = null;
			if(success){
				msg = ResourceHelper.getString(context, "R.string.search_succ");
				// The success text is a format string filled with the found device's name.
				msg = String.format(msg, pendingDevice.getDeviceName());
			}else{
				msg = ResourceHelper.getString(context, "R.string.search_fail");
			}
			DialogBuilder.create(context)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveListener(okListener).setNegativeListener(null)
			.show();
		}
}
