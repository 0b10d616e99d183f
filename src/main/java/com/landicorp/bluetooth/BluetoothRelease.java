/*
 * Wraps the Android Bluetooth adapter for classic RFCOMM use: switching the radio on or off,
 * discovering and bonding remote devices, opening client or server sockets and exchanging raw
 * bytes over them. Once registerBluetoothReceiver has been called, the inner BluetoothReceiver
 * copies adapter state, bond state, discovery progress and found devices into fields that the
 * public getters read, so those values only follow events from registration onward. Connecting
 * goes through connectBluetooth, which tries three reflective socket factories in turn and stops
 * at the first connected socket. It also leaves the last method tried in currentConnectType and a
 * pre-attempt delay in timeSet. Bond, PIN and hidden adapter calls are likewise made by reflection
 * and mostly log and return false, -1 or null on failure instead of throwing.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.landicorp.aidl_do.ServiceDo;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.typetrans.TypeTrans;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * One instance owns the adapter reference, the scan lists and the cached states; onReceive writes
 * isDiscovery, bluetoothAdapterState, extBondState and the scan lists while the public methods
 * read them with no shared lock.
 */
public class BluetoothRelease
{
  private static final String BLUETOOTH = "BluetoothRelease";
  /**
   * The four CONNECT_TYPE values are what currentConnectType holds after the matching reflective
   * helper has run; 0 means no attempt has been made yet.
   */
  public static final int CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET = 2;
  public static final int CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD = 4;
  public static final int CONNECT_TYPE_CREATE_RF_COMM_SOCKET = 1;
  public static final int CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD = 3;
  private static final String GET_UUID = "android.bluetooth.device.action.UUID";
  private static final String PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
  private static final String TAG = "landi_tag_andcomlib_bluetooth";
  /**
   * Fixed service UUID shared by the client attempts that take a UUID and by the listening socket
   * from createBluetoothServerSocket(), so both sides must agree on it.
   */
  private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  /**
   * Adapter state code: -1 only until bluetoothStateInit runs, then 10 (off) or 12 (on), and
   * afterwards any of 10 to 13 as STATE_CHANGED broadcasts arrive.
   */
  int bluetoothAdapterState;
  /**
   * Kept parallel to bluetoothList: entry i of each describes the same found device, because both
   * are cleared together in scanBluetoothDevices and appended together in addBluetoothDevice.
   */
  List<BluetoothDevice> bluetoothDeviceList;
  /**
   * RFCOMM channel for the second connect attempt; only values 1 to 30 are used, and anything
   * else, including the default 0, makes that attempt use channel 6.
   */
  int channel;
  /**
   * Delay in milliseconds passed to Sleeper.sleep before each connect attempt; it starts at 0,
   * becomes 3000 after a connect error whose message contains "timed out" or "busy", and nothing
   * in this class sets it back.
   */
  long timeSet;
  int currentConnectType;
  /**
   * Cached bond state for extBondMac; 0 means not yet known, and it is filled either by
   * getExtBondState or by BOND_STATE_CHANGED broadcasts.
   */
  int extBondState;
  String extBondMac;
  String pinCode;
  ParcelUuid[] myUUID;
  private BluetoothAdapter bluetoothAdapter;
  private BluetoothReceiver mReceiver;
  private ArrayList<String> bluetoothList;
  /**
   * Message of the most recent connect IOException, written only by the wrappers that also adjust
   * timeSet.
   */
  String connectErrorLog;
  private Context context;
  private boolean isExitServer;
  private List<String> errorList;
  private boolean isDiscovery;
  private boolean isMobilePay;
  private final int TIMEOUT;
  ServiceDo serviceDo;
  
  public BluetoothRelease(Context context)
  {
    this.TIMEOUT = 30000;
    this.bluetoothDeviceList = new ArrayList();
    this.bluetoothAdapterState = -1;
    this.timeSet = 0L;
    this.pinCode = "0000";
    
    this.currentConnectType = 0;
    
    this.bluetoothAdapter = null;
    this.bluetoothList = new ArrayList();
    this.mReceiver = null;
    this.isExitServer = false;
    this.isDiscovery = false;
    this.isMobilePay = false;
    this.errorList = new ArrayList();
    
    this.context = context;
    // Every adapter call in this class assumes getDefaultAdapter returned an adapter;
    // bluetoothStateInit a few lines below already calls isEnabled on it.
    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // serviceDo is fetched only when isSystemPermission() is false, so it stays null on the
    // system-permission path.
    if (!AndComLib.isSystemPermission()) {
      serviceDo = ServiceDo.getInstance(context);
    }
    // Seeds bluetoothAdapterState from the current radio state, since the receiver only reports
    // later changes.
    bluetoothStateInit();
  }
  
  private void addErrorLog() {}
  
  /**
   * Encodes a PIN as UTF-8; a null PIN or an encoding failure gives null.
   */
  public static byte[] convertPinToBytes(String pin)
  {
    byte[] arrayOfByte = null;
    if (pin == null) {
      return arrayOfByte;
    }
    try
    {
      arrayOfByte = pin.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      Log.e("landi_tag_andcomlib_bluetooth", "UTF-8 not supported?!?");
      arrayOfByte = null;
      return arrayOfByte;
    }
    // Only 1 to 16 bytes are accepted: "0000" yields 4 bytes, while an empty string or a
    // 17-character ASCII PIN yields null.
    if ((arrayOfByte.length <= 0) || (arrayOfByte.length > 16)) {
      return null;
    }
    return arrayOfByte;
  }
  
  /**
   * Invokes createInsecureRfcommSocket(int) by reflection on the given class; it only builds the
   * socket without connecting it, and reflection failures propagate to the caller.
   */
  public static BluetoothSocket createInsecureRfcommSocket(Class<?> deviceClass, BluetoothDevice bluetoothDevice, int channel)
    throws Exception
  {
    BluetoothSocket retSocket = null;
    
    retSocket = (BluetoothSocket) deviceClass.getMethod("createInsecureRfcommSocket", 
      new Class[] { Integer.TYPE }).invoke(bluetoothDevice, new Object[] { Integer.valueOf(channel) });
    Log.e("createInsecureRfcommSocket returnValue", "" + retSocket);
    return retSocket;
  }
  
  /**
   * Performs the same reflective createInsecureRfcommSocket call as the static helper above,
   * written as a single statement.
   */
  public static BluetoothSocket createInsecureRfcommSocket11(Class<?> deviceClass, BluetoothDevice bluetoothDevice, int channel)
    throws Exception
  {
    BluetoothSocket retSocket = (BluetoothSocket) deviceClass.getMethod("createInsecureRfcommSocket", 
      new Class[] { Integer.TYPE }).invoke(bluetoothDevice, new Object[] { Integer.valueOf(channel) });
    Log.e("createInsecureRfcommSocket returnValue", "" + retSocket);
    return retSocket;
  }
  
  public int getCurrentConnectType()
  {
    return this.currentConnectType;
  }
  
  public boolean getMobilePay()
  {
    return this.isMobilePay;
  }
  
  public void setMobilePay(boolean isMobilePay)
  {
    Log.i("landi_tag_andcomlib_bluetooth", "setMobilePay:" + isMobilePay);
    this.isMobilePay = isMobilePay;
  }
  
  /**
   * Registers the receiver at most once: while mReceiver is non-null repeat calls do nothing. The
   * filter gets priority 1000 and seven actions covering adapter state, discovery, bonding,
   * pairing and UUID broadcasts.
   */
  public void registerBluetoothReceiver()
  {
    if (this.mReceiver == null)
    {
      Log.i("landi_tag_andcomlib_bluetooth", "registerBluetoothLeReceiver...");
      this.mReceiver = new BluetoothReceiver();
      IntentFilter filter = new IntentFilter();
      filter.setPriority(1000);
      filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
      filter.addAction("android.bluetooth.device.action.FOUND");
      filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
      filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
      filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
      filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
      filter.addAction("android.bluetooth.device.action.UUID");
      this.context.registerReceiver(this.mReceiver, filter);
    }
  }
  
  public void unregisteredBluetoothReceiver()
  {
    if (this.mReceiver != null)
    {
      Log.i("landi_tag_andcomlib_bluetooth", "unregisteredBluetoothLeReceiver...");
      this.context.unregisterReceiver(this.mReceiver);
      // Clearing the reference lets a later registerBluetoothReceiver register a fresh receiver
      // instead of skipping.
      this.mReceiver = null;
    }
  }
  
  public BluetoothAdapter getBluetoothAdapter()
  {
    return this.bluetoothAdapter;
  }
  
  /**
   * Maps isEnabled to state code 12 (on) or 10 (off); the intermediate codes 11 and 13 can only
   * come from broadcasts.
   */
  private void bluetoothStateInit()
  {
    if (isBluetoothEnable()) {
      this.bluetoothAdapterState = 12;
    } else {
      this.bluetoothAdapterState = 10;
    }
  }
  
  /**
   * Returns the cached bond state when it is known for the same MAC, compared case-insensitively;
   * otherwise it asks isBond and caches 12 or 10. For example, after a broadcast stored 11 for
   * "AA:BB", a call with "aa:bb" returns 11 without querying, while a call for another MAC
   * replaces the cache.
   */
  public int getExtBondState(String bluetoothMac)
  {
    if ((this.extBondState == 0) || (!bluetoothMac.equalsIgnoreCase(this.extBondMac)))
    {
      this.extBondMac = bluetoothMac;
      if (isBond(bluetoothMac)) {
        this.extBondState = 12;
      } else {
        this.extBondState = 10;
      }
    }
    return this.extBondState;
  }
  
  public boolean isBluetoothEnable()
  {
    return this.bluetoothAdapter.isEnabled();
  }
  
  public String getLocalMac()
  {
    return this.bluetoothAdapter.getAddress();
  }
  
  public String getLocalName()
  {
    return this.bluetoothAdapter.getName();
  }
  
  /**
   * The XOR is true only when the requested state differs from the current one, so a radio already
   * in that state returns true without calling enable or disable. After an accepted request it
   * polls every 500 ms for up to 30000 ms, about 60 checks, and returns false if the state never
   * matches. A refused request returns enable's or disable's false directly.
   */
  public boolean bluetoothEnable(boolean isEnable)
  {
    boolean handle = true;
    if (isEnable ^ isBluetoothEnable())
    {
      if (isEnable) {
        handle = this.bluetoothAdapter.enable();
      } else {
        handle = this.bluetoothAdapter.disable();
      }
      if (handle)
      {
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 30000L)
        {
          if (isBluetoothEnable() == isEnable) {
            return true;
          }
          Sleeper.sleep(500);
        }
        handle = false;
      }
    }
    return handle;
  }
  
  public int getBluetoothAdapterState()
  {
    return this.bluetoothAdapterState;
  }
  
  /**
   * Clears both result lists before discovery starts; results only arrive through FOUND
   * broadcasts, so the receiver must be registered for the lists to fill. Returns startDiscovery's
   * own result.
   */
  public boolean scanBluetoothDevices()
  {
    Log.i("landi_tag_andcomlib_bluetooth", "scanBluetoothDevice...");
    this.bluetoothList.clear();
    this.bluetoothDeviceList.clear();
    return this.bluetoothAdapter.startDiscovery();
  }
  
  /**
   * Deduplicates by the key "address$name", so the same address seen with a different name becomes
   * a second entry. The loop sets isCan to true for each non-matching key and breaks on the first
   * match, so the device is added only when no key matches; an empty list adds it directly. A null
   * name is concatenated as the text "null".
   */
  private void addBluetoothDevice(BluetoothDevice device)
  {
    boolean isCan = false;
    int size = this.bluetoothList.size();
    
    String devName = device.getAddress() + "$" + device.getName();
    if (size == 0)
    {
      isCan = true;
    }
    else
    {
      for (String value : this.bluetoothList)
      {
        if (devName.equals(value))
        {
          isCan = false;
          break;
        }
        isCan = true;
      }
    }
    if (isCan)
    {
      Log.i("landi_tag_andcomlib_bluetooth", devName);
      this.bluetoothDeviceList.add(device);
      this.bluetoothList.add(devName);
    }
  }
  
  public boolean cancelDiscovery()
  {
    return this.bluetoothAdapter.cancelDiscovery();
  }
  
  public boolean isDiscoverable()
  {
    return this.bluetoothAdapter.isDiscovering();
  }
  
  public boolean getIsDiscovery()
  {
    return this.isDiscovery;
  }
  
  /**
   * Returns the live list rather than a copy, so the caller sees later additions and the clearing
   * done by scanBluetoothDevices.
   */
  public ArrayList<String> getScanBluetoothDevice()
  {
    return this.bluetoothList;
  }
  
  public List<BluetoothDevice> getScanBluetoothDevices()
  {
    return this.bluetoothDeviceList;
  }
  
  public void displayBlueDevice()
  {
    Log.i("landi_tag_andcomlib_bluetooth", "device size: " + this.bluetoothList.size());
    for (String value : this.bluetoothList) {
      Log.i("landi_tag_andcomlib_bluetooth", "device:" + value);
    }
  }
  
  /**
   * Calls the adapter's getDiscoverableTimeout by reflection and returns -1 if the lookup or call
   * throws.
   */
  public int getDiscoverableTimeout()
  {
    Integer timeout = Integer.valueOf(-1);
    try
    {
      timeout = (Integer)this.bluetoothAdapter.getClass().getMethod("getDiscoverableTimeout", new Class[0]).invoke(this.bluetoothAdapter, new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return timeout.intValue();
  }
  
  /**
   * Reflective call whose failures are only printed, so the caller gets no sign that the timeout
   * was not applied.
   */
  public void setDiscoverableTimeout(int timeout)
  {
    Class<?> parm = int.class;
    Class[] types = { parm };
    Log.i("landi_tag_andcomlib_bluetooth", "setDiscoverableTimeout:" + timeout);
    try
    {
      this.bluetoothAdapter.getClass().getMethod("setDiscoverableTimeout", types).invoke(this.bluetoothAdapter, Integer.valueOf(timeout));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Does nothing unless AndComLib.isSystemPermission() returns true; then the two-int setScanMode
   * is invoked reflectively and any failure is only printed.
   */
  public void setScanMode(int mode, int timeout)
  {
    if (AndComLib.isSystemPermission()) {
      setScanMode_system(mode, timeout);
    }
  }
  
  private void setScanMode_system(int mode, int timeout)
  {
    Class<?> adapterClass = this.bluetoothAdapter.getClass();
    
    Class parm1 = Integer.TYPE;
    Class[] types = { parm1, parm1 };
    try
    {
      adapterClass.getMethod("setScanMode", types).invoke(this.bluetoothAdapter, new Object[] { Integer.valueOf(mode), Integer.valueOf(timeout) });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public int getScanMode()
  {
    return this.bluetoothAdapter.getScanMode();
  }
  
  public String getMacAddress(BluetoothDevice device)
  {
    return device.getAddress();
  }
  
  public String getBluetoothDeviceName(BluetoothDevice device)
  {
    return device.getName();
  }
  
  public int getBluetoothBondState(BluetoothDevice device)
  {
    return device.getBondState();
  }
  
  private BluetoothDevice getRemoteDevice(String mac)
  {
    return this.bluetoothAdapter.getRemoteDevice(mac);
  }
  
  /**
   * Resolves the MAC with getRemoteDevice and delegates to the device overload.
   */
  public boolean bondDevice(String mac)
  {
    boolean ret = false;
    BluetoothDevice device = getRemoteDevice(mac);
    ret = bondDevice(device);
    return ret;
  }
  
  /**
   * Returns "0000" unless mobile-pay mode is on and the name has at least four characters, in
   * which case the last four are used: "POS-8521" gives "8521", while "AB" or a null name gives
   * "0000".
   */
  public String getPinFromName(String deviceName)
  {
    int len = 0;
    String pin = "0000";
    if (deviceName != null)
    {
      len = deviceName.length();
      if ((this.isMobilePay) && (len != 0) && (len >= 4))
      {
        pin = deviceName.substring(len - 4, len);
        Log.i("landi_tag_andcomlib_bluetooth", "pin code:" + pin);
      }
    }
    return pin;
  }
  
  public void setPinCode(String pin)
  {
    this.pinCode = pin;
  }
  
  /**
   * Stores the name-derived PIN in pinCode, then acts on the bond state: 12 returns true at once,
   * 10 starts createBond and returns its result, and any other state such as 11 (bonding) only
   * logs and returns false. The state is read again for each comparison, so a change between reads
   * falls through to the log branch.
   */
  public boolean bondDevice(BluetoothDevice device)
  {
    boolean ret = false;
    Log.i("landi_tag_andcomlib_bluetooth", "bondName:" + device.getName() + " ; bondMac:" + device.getAddress());
    
    String pin = getPinFromName(device.getName());
    this.pinCode = pin;
    if (getBondState(device) == 12)
    {
      ret = true;
    }
    else if (getBondState(device) == 10)
    {
      try
      {
        // A true result here means bonding was started, not that it finished; the outcome arrives
        // later as a BOND_STATE_CHANGED broadcast.
        ret = createBond(device);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      Log.i("landi_tag_andcomlib_bluetooth", "State:" + getBondState(device));
    }
    Log.i("landi_tag_andcomlib_bluetooth", "bondDevice:" + ret);
    return ret;
  }
  
  public boolean disBondDevice(String mac)
  {
    BluetoothDevice device = getRemoteDevice(mac);
    return disBondDevice(device);
  }
  
  /**
   * A device already at bond state 10 counts as success without any call; otherwise removeBond is
   * invoked reflectively and any exception becomes false.
   */
  public boolean disBondDevice(BluetoothDevice device)
  {
    boolean ret = false;
    if (getBondState(device) == 10)
    {
      ret = true;
    }
    else
    {
      try
      {
        ret = removeBond(device);
      }
      catch (Exception e)
      {
        ret = false;
        e.printStackTrace();
      }
    }
    Log.i("landi_tag_andcomlib_bluetooth", "disBondDevice:" + ret);
    return ret;
  }
  
  /**
   * Reflective no-argument createBond; reflection exceptions propagate to bondDevice, which
   * catches them.
   */
  private boolean createBond(BluetoothDevice device)
    throws Exception
  {
    Boolean returnValue = null;
    returnValue = (Boolean)device.getClass().getMethod("createBond", new Class[0]).invoke(device, new Object[0]);
    return returnValue.booleanValue();
  }
  
  /**
   * Reflectively asks the device for the RFCOMM channel of the given UUID; exceptions propagate to
   * the caller.
   */
  private int getServiceChannel(BluetoothDevice device, ParcelUuid uuid)
    throws Exception
  {
    Integer returnValue = null;
    returnValue = (Integer)device.getClass().getMethod("getServiceChannel", new Class[] { ParcelUuid.class }).invoke(device, new Object[] { uuid });
    return returnValue.intValue();
  }
  
  private boolean removeBond(BluetoothDevice device)
    throws Exception
  {
    Boolean returnValue = null;
    returnValue = (Boolean)device.getClass().getMethod("removeBond", new Class[0]).invoke(device, new Object[0]);
    return returnValue.booleanValue();
  }
  
  private boolean setPin(String mac, byte[] pin)
    throws Exception
  {
    return setPin_system(mac, pin);
  }
  
  /**
   * getDeclaredMethod finds only methods declared on the device's runtime class itself, not
   * inherited ones; any failure of the lookup or call is logged and turned into false.
   */
  private boolean setPin_system(String mac, byte[] pin)
    throws Exception
  {
    Boolean returnValue = null;
    BluetoothDevice device = getRemoteDevice(mac);
    try
    {
      returnValue = (Boolean)device.getClass().getDeclaredMethod("setPin", new Class[] { byte[].class }).invoke(device, new Object[] { pin });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      returnValue = Boolean.valueOf(false);
    }
    Log.i("landi_tag_andcomlib_bluetooth", "setPin:" + returnValue);
    return returnValue.booleanValue();
  }
  
  /**
   * Same pattern as setPin_system with an int passkey; lookup or call failures become false.
   */
  private boolean setPasskey(String mac, int passKey)
    throws Exception
  {
    Boolean returnValue = null;
    BluetoothDevice device = getRemoteDevice(mac);
    try
    {
      returnValue = (Boolean)device.getClass().getDeclaredMethod("setPasskey", new Class[] { Integer.TYPE }).invoke(device, new Object[] { Integer.valueOf(passKey) });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      returnValue = Boolean.valueOf(false);
    }
    Log.i("landi_tag_andcomlib_bluetooth", "setPasskey:" + returnValue);
    return returnValue.booleanValue();
  }
  
  /**
   * Same reflective pattern, passing the confirm flag; failures become false.
   */
  private boolean setPairingConfirmation(String mac, boolean isConfirm)
    throws Exception
  {
    Boolean returnValue = null;
    BluetoothDevice device = getRemoteDevice(mac);
    try
    {
      returnValue = (Boolean)device.getClass().getDeclaredMethod("setPairingConfirmation", new Class[] { Boolean.TYPE }).invoke(device, new Object[] { Boolean.valueOf(isConfirm) });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      returnValue = Boolean.valueOf(false);
    }
    Log.i("landi_tag_andcomlib_bluetooth", "setPairingConfirmation:" + returnValue);
    return returnValue.booleanValue();
  }
  
  /**
   * Invokes a no-argument setRemoteOutOfBandData reflectively; failures become false.
   */
  private boolean setRemoteOutOfBandData(String mac)
    throws Exception
  {
    Boolean returnValue = null;
    BluetoothDevice device = getRemoteDevice(mac);
    try
    {
      returnValue = (Boolean)device.getClass().getDeclaredMethod("setRemoteOutOfBandData", new Class[0]).invoke(device, new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      returnValue = Boolean.valueOf(false);
    }
    Log.i("landi_tag_andcomlib_bluetooth", "setRemoteOutOfBandData:" + returnValue);
    return returnValue.booleanValue();
  }
  
  /**
   * Reflectively cancels an ongoing bond for the MAC; failures become false.
   */
  private boolean cancelBondProcess(String mac)
    throws Exception
  {
    Boolean returnValue = null;
    BluetoothDevice device = getRemoteDevice(mac);
    try
    {
      returnValue = (Boolean)device.getClass().getDeclaredMethod("cancelBondProcess", new Class[0]).invoke(device, new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      returnValue = Boolean.valueOf(false);
    }
    Log.i("landi_tag_andcomlib_bluetooth", "cancelBondProcess:" + returnValue);
    return returnValue.booleanValue();
  }
  
  /**
   * Returns false without any call unless AndComLib.isSystemPermission() is true.
   */
  private boolean cancelPairingUserInput(String mac)
    throws Exception
  {
    boolean ret = false;
    if (AndComLib.isSystemPermission()) {
      ret = cancelPairingUserInput_system(mac);
    }
    return ret;
  }
  
  /**
   * Unlike the setPin-style helpers, reflection exceptions here propagate to the caller instead of
   * becoming false.
   */
  private boolean cancelPairingUserInput_system(String mac)
    throws Exception
  {
    Boolean returnValue = null;
    Log.i("landi_tag_andcomlib_bluetooth", "cancelPairingUserInput...");
    BluetoothDevice device = getRemoteDevice(mac);
    returnValue = (Boolean)device.getClass().getMethod("cancelPairingUserInput", new Class[0]).invoke(device, new Object[0]);
    return returnValue.booleanValue();
  }
  
  /**
   * True only for bond state 12; a device still bonding (11) counts as not bonded.
   */
  public boolean isBond(String mac)
  {
    return getBondState(getRemoteDevice(mac)) == 12;
  }
  
  public int getBondState(BluetoothDevice device)
  {
    return device.getBondState();
  }
  
  /**
   * Reflective getUuids; an exception from the call leaves the result null.
   */
  private ParcelUuid[] getUuids(BluetoothDevice device)
  {
    ParcelUuid[] parcelUuid = null;
    try
    {
      parcelUuid = (ParcelUuid[])device.getClass().getMethod("getUuids", new Class[0]).invoke(device, new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return parcelUuid;
  }
  
  /**
   * getRemoteDevice only builds a device object from the MAC; the actual connection work, with its
   * delays, happens in connectBluetoothDevice.
   */
  public BluetoothSocket connectBluetooth(String mac)
  {
    BluetoothSocket socket = null;
    
    BluetoothDevice device = getRemoteDevice(mac);
    
    Log.i("landi_tag_andcomlib_bluetooth", "bt name:" + device.getName());
    Log.i("landi_tag_andcomlib_bluetooth", "bt mac:" + device.getAddress());
    
    socket = connectBluetoothDevice(device);
    
    return socket;
  }
  
  /**
   * Tries up to three ways and stops at the first non-null socket: insecure with MY_UUID, insecure
   * on a fixed channel, then secure with MY_UUID. Each attempt waits timeSet first and, once its
   * socket is built, a further 3000 ms inside its wrapper, so with timeSet at 3000 three failed
   * attempts cost about 18 s plus connect time. Afterwards currentConnectType names the last
   * method tried, not necessarily one that connected.
   */
  public BluetoothSocket connectBluetoothDevice(BluetoothDevice bluetoothDevice)
  {
    BluetoothSocket bluetoothSocket = null;
    
    UUID uuid = MY_UUID;
  
    Sleeper.sleep((int)this.timeSet);
    bluetoothSocket = createInsecureRfcommSocketToServiceRecord(bluetoothDevice, uuid);
    if (bluetoothSocket == null)
    {
      Sleeper.sleep((int)this.timeSet);
      // A field value of 1 to 30 is used as is; 0 or an out-of-range value uses channel 6.
      if ((this.channel > 0) && (this.channel <= 30)) {
        bluetoothSocket = createInsecureRfcommSocket(bluetoothDevice, this.channel);
      } else {
        bluetoothSocket = createInsecureRfcommSocket(bluetoothDevice, 6);
      }
      if (bluetoothSocket == null)
      {
        Sleeper.sleep((int)this.timeSet);
        bluetoothSocket = createRfcommSocketToServiceRecord(bluetoothDevice, uuid);
      }
    }
    return bluetoothSocket;
  }
  
  /**
   * currentConnectType is set before the reflective call, so it records the attempt even when the
   * call throws; the returned socket is not yet connected.
   */
  private BluetoothSocket createInsecureRfcommSocketToServiceRecordMethod(BluetoothDevice bluetoothDevice, UUID uuid)
    throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
  {
    BluetoothSocket bluetoothSocket = null;
    
    Log.i("landi_tag_andcomlib_bluetooth", "createInsecureRfcommSocketToServiceRecord...");
    this.currentConnectType = 4;
    bluetoothSocket = (BluetoothSocket)bluetoothDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", 
      new Class[] { UUID.class }).invoke(bluetoothDevice, 
      new Object[] { uuid });
    Log.i("landi_tag_andcomlib_bluetooth", "createInsecureRfcommSocketToServiceRecord:" + bluetoothSocket);
    return bluetoothSocket;
  }
  
  /**
   * Sets currentConnectType to 3 before building a secure service-record socket by reflection.
   */
  private BluetoothSocket createRfcommSocketToServiceRecordMethod(BluetoothDevice bluetoothDevice, UUID uuid)
    throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
  {
    BluetoothSocket bluetoothSocket = null;
    
    Log.i("landi_tag_andcomlib_bluetooth", "createRfcommSocketToServiceRecord...");
    this.currentConnectType = 3;
    bluetoothSocket = (BluetoothSocket)bluetoothDevice.getClass().getMethod("createRfcommSocketToServiceRecord", 
      new Class[] { UUID.class }).invoke(bluetoothDevice, 
      new Object[] { uuid });
    Log.i("landi_tag_andcomlib_bluetooth", "createRfcommSocketToServiceRecord:" + bluetoothSocket);
    return bluetoothSocket;
  }
  
  /**
   * Sets currentConnectType to 2 before building an insecure socket on an explicit channel.
   */
  private BluetoothSocket createInsecureRfcommSocketMethod(BluetoothDevice bluetoothDevice, int channel)
    throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
  {
    BluetoothSocket bluetoothSocket = null;
    
    Log.i("landi_tag_andcomlib_bluetooth", "createInsecureRfcommSocket...");
    this.currentConnectType = 2;
    bluetoothSocket = (BluetoothSocket)bluetoothDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[] { Integer.TYPE }).invoke(bluetoothDevice, new Object[] { Integer.valueOf(channel) });
    Log.i("landi_tag_andcomlib_bluetooth", "createInsecureRfcommSocketMethod:" + bluetoothSocket);
    return bluetoothSocket;
  }
  
  /**
   * Sets currentConnectType to 1 before building a secure socket on an explicit channel.
   */
  private BluetoothSocket createRfcommSocketMethod(BluetoothDevice bluetoothDevice, int channel)
    throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
  {
    BluetoothSocket bluetoothSocket = null;
    
    Log.i("landi_tag_andcomlib_bluetooth", "createRfcommSocket...");
    this.currentConnectType = 1;
    bluetoothSocket = (BluetoothSocket)bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(bluetoothDevice, new Object[] { Integer.valueOf(channel) });
    Log.i("landi_tag_andcomlib_bluetooth", "createRfcommSocketMethod:" + bluetoothSocket);
    return bluetoothSocket;
  }
  
  /**
   * Returns null without connecting if the socket cannot be built. Otherwise it connects after a
   * 3000 ms Sleeper.sleep; on a connect IOException the socket is closed, its message kept in
   * connectErrorLog, and null returned. A non-null result is a connected socket the caller must
   * close.
   */
  public BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice bluetoothDevice, UUID uuid)
  {
    BluetoothSocket socket = null;
    boolean isSuccess = false;
    try
    {
      socket = createInsecureRfcommSocketToServiceRecordMethod(bluetoothDevice, uuid);
      isSuccess = true;
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      isSuccess = false;
      socket = null;
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      isSuccess = false;
      socket = null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      isSuccess = false;
      socket = null;
    }
    if (isSuccess)
    {
      // Discovery is cancelled before connect because a running discovery slows or disturbs the
      // connection attempt.
      this.bluetoothAdapter.cancelDiscovery();
      Log.i("landi_tag_andcomlib_bluetooth", "connect...");
      try
      {
        Sleeper.sleep(3000);
        socket.connect();
        Log.i("landi_tag_andcomlib_bluetooth", "connect success");
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
        try
        {
          socket.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        socket = null;
        this.connectErrorLog = exception.getMessage();
        // Only these two message texts switch on the 3000 ms pre-attempt delay; other connect
        // errors leave timeSet unchanged.
        if ((this.connectErrorLog.contains("timed out")) || (this.connectErrorLog.contains("busy"))) {
          this.timeSet = 3000L;
        }
        socket = null;
      }
    }
    return socket;
  }
  
  /**
   * Same build, cancel, delay and connect steps as the insecure variant, but a failed connect only
   * closes the socket and returns null, leaving connectErrorLog and timeSet unchanged.
   */
  public BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice bluetoothDevice, UUID uuid)
  {
    BluetoothSocket socket = null;
    boolean isSuccess = false;
    try
    {
      socket = createRfcommSocketToServiceRecordMethod(bluetoothDevice, uuid);
      isSuccess = true;
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      isSuccess = false;
      socket = null;
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      isSuccess = false;
      socket = null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      isSuccess = false;
      socket = null;
    }
    if (isSuccess)
    {
      this.bluetoothAdapter.cancelDiscovery();
      try
      {
        Sleeper.sleep(3000);
        Log.i("landi_tag_andcomlib_bluetooth", "connect...");
        socket.connect();
        Log.i("landi_tag_andcomlib_bluetooth", "connect success");
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
        try
        {
          socket.close();
        }
        catch (IOException e)
        {
          e.printStackTrace(); }
        socket = null;
      }
    }
    return socket;
  }
  
  /**
   * Secure socket on an explicit channel, with the same build, cancel, delay, connect and
   * error-recording steps as createInsecureRfcommSocketToServiceRecord.
   */
  public BluetoothSocket createRfcommSocket(BluetoothDevice bluetoothDevice, int channel)
  {
    BluetoothSocket bluetoothSocket = null;
    boolean isSuccess = false;
    try
    {
      bluetoothSocket = createRfcommSocketMethod(bluetoothDevice, channel);
      isSuccess = true;
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      isSuccess = false;
      bluetoothSocket = null;
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      isSuccess = false;
      bluetoothSocket = null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      isSuccess = false;
      bluetoothSocket = null;
    }
    if (isSuccess)
    {
      this.bluetoothAdapter.cancelDiscovery();
      Log.i("landi_tag_andcomlib_bluetooth", "connect...");
      try
      {
        Sleeper.sleep(3000);
        bluetoothSocket.connect();
        Log.i("landi_tag_andcomlib_bluetooth", "connect success");
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
        try
        {
          bluetoothSocket.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        bluetoothSocket = null;
        this.connectErrorLog = exception.getMessage();
        if ((this.connectErrorLog.contains("timed out")) || (this.connectErrorLog.contains("busy"))) {
          this.timeSet = 3000L;
        }
        bluetoothSocket = null;
      }
    }
    return bluetoothSocket;
  }
  
  /**
   * Second attempt of connectBluetoothDevice; same steps and error recording as the service-record
   * variant, but on an explicit channel.
   */
  public BluetoothSocket createInsecureRfcommSocket(BluetoothDevice bluetoothDevice, int channel)
  {
    BluetoothSocket bluetoothSocket = null;
    boolean isSuccess = false;
    try
    {
      bluetoothSocket = createInsecureRfcommSocketMethod(bluetoothDevice, channel);
      isSuccess = true;
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      isSuccess = false;
      bluetoothSocket = null;
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      isSuccess = false;
      bluetoothSocket = null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      isSuccess = false;
      bluetoothSocket = null;
    }
    if (isSuccess)
    {
      this.bluetoothAdapter.cancelDiscovery();
      Log.i("landi_tag_andcomlib_bluetooth", "connect...");
      try
      {
        Sleeper.sleep(3000);
        bluetoothSocket.connect();
        Log.i("landi_tag_andcomlib_bluetooth", "connect success");
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
        try
        {
          bluetoothSocket.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        bluetoothSocket = null;
        this.connectErrorLog = exception.getMessage();
        if ((this.connectErrorLog.contains("timed out")) || (this.connectErrorLog.contains("busy"))) {
          this.timeSet = 3000L;
        }
        bluetoothSocket = null;
      }
    }
    return bluetoothSocket;
  }
  
  /**
   * Returns true only when a non-null socket closed without error; a null socket gives false with
   * no log line.
   */
  public boolean closeBluetoothSocket(BluetoothSocket socket)
  {
    boolean ret = false;
    if (socket != null) {
      try
      {
        socket.close();
        ret = true;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        Log.i("landi_tag_andcomlib_bluetooth", "closeBluetoothSocket:" + false);
        return false;
      }
    }
    return ret;
  }
  
  /**
   * Returns false and logs when close throws; otherwise true.
   */
  public boolean closeBluetoothServerSocket(BluetoothServerSocket serverSocket)
  {
    boolean ret = true;
    try
    {
      serverSocket.close();
    }
    catch (IOException e)
    {
      ret = false;
      e.printStackTrace();
    }
    Log.i("landi_tag_andcomlib_bluetooth", "closeBluetoothServerSocket:" + ret);
    return ret;
  }
  
  /**
   * Listens on an explicit RFCOMM channel through the adapter's listenUsingRfcommOn, reached by
   * reflection; any failure yields null.
   */
  public BluetoothServerSocket createBluetoothServerSocket(int channel)
  {
    BluetoothServerSocket serverSocket = null;
    try
    {
      serverSocket = (BluetoothServerSocket)this.bluetoothAdapter.getClass().getMethod("listenUsingRfcommOn", new Class[] { Integer.TYPE }).invoke(this.bluetoothAdapter, new Object[] { Integer.valueOf(channel) });
    }
    catch (Exception e)
    {
      serverSocket = null;
      e.printStackTrace();
    }
    return serverSocket;
  }
  
  /**
   * Insecure listening socket registered under the name "BluetoothRelease" and MY_UUID, matching
   * the UUID the client attempts use; null if the adapter throws.
   */
  public BluetoothServerSocket createBluetoothServerSocket()
  {
    BluetoothServerSocket bluetoothServerSocket = null;
    try
    {
      bluetoothServerSocket = this.bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothRelease", 
        MY_UUID);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return bluetoothServerSocket;
  }
  
  /**
   * accept blocks until a client connects or the server socket fails or is closed, and an
   * IOException yields null. The caller owns the returned socket, and the server socket stays
   * open.
   */
  public BluetoothSocket listenBluetooth(BluetoothServerSocket serverSocket)
  {
    BluetoothSocket socket = null;
    
    Log.i("landi_tag_andcomlib_bluetooth", "listenBluetooth...");
    try
    {
      socket = serverSocket.accept();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    Log.i("landi_tag_andcomlib_bluetooth", "socket accept success");
    return socket;
  }
  
  /**
   * Writes the whole array and flushes; returns false on the first IOException without reporting
   * how many bytes went out.
   */
  public boolean sendMsg(BluetoothSocket bluetoothSocket, byte[] data)
  {
    try
    {
      bluetoothSocket.getOutputStream().write(data);
      bluetoothSocket.getOutputStream().flush();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      Log.w("landi_tag_andcomlib_bluetooth", "sendMsg error.");
      return false;
    }
    Log.i("landi_tag_andcomlib_bluetooth", "sendMsg success." + TypeTrans.byte2HexString(data));
    return true;
  }
  
  /**
   * Fills data until timeout bytes have arrived or 5000 ms have passed, whichever comes first, so
   * timeout here is a byte limit and must not exceed data.length. It polls available() and passes
   * 10 to Sleeper.sleep when nothing is waiting. The return value is the byte count, possibly
   * short when time runs out, or -1 when an IOException hits before any byte arrived.
   */
  public int readMsg(BluetoothSocket bluetoothSocket, byte[] data, int timeout)
  {
    int len = 0;
    InputStream is = null;
    long startTime = System.currentTimeMillis();
    
    Log.i("landi_tag_andcomlib_bluetooth", "socket read...");
    try
    {
      is = bluetoothSocket.getInputStream();
      while ((System.currentTimeMillis() - startTime < 5000L) && (len < timeout))
      {
        int recvLen = is.available();
        Log.i("landi_tag_andcomlib_bluetooth", "available:" + recvLen);
        if (recvLen != 0)
        {
          byte[] tempData = null;
          // Caps the chunk so the total never passes the limit: with a limit of 1024, 1000 bytes
          // held and 100 available, only 24 bytes are requested and the loop then ends.
          if ((recvLen < 0) || (len + recvLen > timeout)) {
            tempData = new byte[timeout - len];
          } else {
            tempData = new byte[recvLen];
          }
          recvLen = is.read(tempData);
          if (recvLen != 0)
          {
            System.arraycopy(tempData, 0, data, len, recvLen);
            len += recvLen;
          }
        }
        else
        {
          Sleeper.sleep(10);
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      if (len == 0) {
        len = -1;
      }
    }
    Log.i("landi_tag_andcomlib_bluetooth", "receive length:" + len);
    // Logs the whole buffer, including any bytes beyond the received length.
    Log.i("landi_tag_andcomlib_bluetooth", "receive:" + TypeTrans.byte2HexString(data));
    return len;
  }
  
  /**
   * Same loop as the three-argument readMsg, except that the deadline is len milliseconds instead
   * of 5000; timeout is still the byte limit, and receivedLen is the count returned.
   */
  public int readMsg(BluetoothSocket bluetoothSocket, byte[] data, int timeout, int len)
  {
    int receivedLen = 0;
    InputStream is = null;
    long startTime = System.currentTimeMillis();
    
    Log.i("landi_tag_andcomlib_bluetooth", "socket read...");
    try
    {
      is = bluetoothSocket.getInputStream();
      while ((System.currentTimeMillis() - startTime < len) && (receivedLen < timeout))
      {
        int recvLen = is.available();
        Log.i("landi_tag_andcomlib_bluetooth", "available:" + recvLen);
        if (recvLen != 0)
        {
          byte[] tempData = null;
          if ((recvLen < 0) || (receivedLen + recvLen > timeout)) {
            tempData = new byte[timeout - receivedLen];
          } else {
            tempData = new byte[recvLen];
          }
          recvLen = is.read(tempData);
          if (recvLen != 0)
          {
            System.arraycopy(tempData, 0, data, receivedLen, recvLen);
            receivedLen += recvLen;
          }
        }
        else
        {
          Sleeper.sleep(10);
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      if (receivedLen == 0) {
        receivedLen = -1;
      }
    }
    Log.i("landi_tag_andcomlib_bluetooth", "receive length:" + receivedLen);
    Log.i("landi_tag_andcomlib_bluetooth", "receive:" + TypeTrans.byte2HexString(data));
    return receivedLen;
  }
  
  /**
   * Builds a test pattern: type 1 stores i % 255, so values run 0 to 254 and restart, for example
   * index 255 holds 0 and index 300 holds 45; type 2 fills with -1, type 3 with 0, and other types
   * keep Java's default zeros.
   */
  private byte[] createBuf(int len, int type)
  {
    byte[] buf = new byte[len];
    int i = 0;
    switch (type)
    {
    case 3: 
      i = 0;
      while (i < buf.length)
      {
        buf[i] = 0;i++;
      }
      break;
    case 2: 
      i = 0;
      while (i < buf.length)
      {
        buf[i] = -1;i++;
      }
      break;
    case 1: 
      i = 0;
      while (i < buf.length)
      {
        buf[i] = ((byte)(i % 255));i++;
      }
      break;
    }
    return buf;
  }
  
  /**
   * Returns a value in [0, value) from a Random seeded with the current time, so two calls in the
   * same millisecond give the same number; value must be positive or nextInt throws
   * IllegalArgumentException.
   */
  private int randomInt(int value)
  {
    int randNum = new Random(System.currentTimeMillis()).nextInt(value);
    return randNum;
  }
  
  private boolean cmpBuf(byte[] src, byte[] dst)
  {
    return Arrays.equals(src, dst);
  }
  
  /**
   * Loopback check: connects, sends 1024 bytes of the type-1 pattern, and passes only if exactly
   * 1024 bytes come back within readMsg's 5000 ms window and match byte for byte. On success the
   * socket is closed and a further 3000 ms delay follows.
   */
  public boolean test(String mac)
  {
    boolean ret = false;
    byte[] sendBuf = createBuf(1024, 1);
    byte[] receiveBuf = new byte[1024];
    BluetoothSocket bluetoothSocket = connectBluetooth(mac);
    if ((bluetoothSocket != null) && 
      (sendMsg(bluetoothSocket, sendBuf)))
    {
      int len = readMsg(bluetoothSocket, receiveBuf, receiveBuf.length);
      if (len == 1024) {
        if (cmpBuf(sendBuf, receiveBuf))
        {
          Log.i("landi_tag_andcomlib_bluetooth", "cmpBuf success");
          closeBluetoothSocket(bluetoothSocket);
          Sleeper.sleep(3000);
          ret = true;
        }
      }
    }
    // closeBluetoothSocket accepts null, so this also covers a connect that returned no socket.
    if (!ret) {
      closeBluetoothSocket(bluetoothSocket);
    }
    return ret;
  }
  
  /**
   * Answers a pairing request by type: 0 sends the PIN as UTF-8 bytes if convertPinToBytes accepts
   * it, 1 sends it as an int passkey, 2 and 3 confirm the pairing, 4 does nothing, 6 sets
   * out-of-band data, and any other value only logs an error.
   */
  private void test(BluetoothDevice device, int type, String PINCode)
  {
    String mac = device.getAddress();
    if (type == 0)
    {
      Log.i("landi_tag_andcomlib_bluetooth", "pin code:" + PINCode);
      byte[] pinCode = convertPinToBytes(PINCode);
      if (pinCode != null) {
        try
        {
          setPin(mac, pinCode);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (type == 1)
    {
      // parseInt sits outside the try, so a non-numeric PIN with type 1 throws
      // NumberFormatException to the caller.
      int key = Integer.parseInt(PINCode);
      try
      {
        setPasskey(mac, key);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (type == 2)
    {
      try
      {
        setPairingConfirmation(mac, true);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (type == 3)
    {
      try
      {
        setPairingConfirmation(mac, true);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (type != 4)
    {
      if (type == 6)
      {
        try
        {
          setRemoteOutOfBandData(mac);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        Log.e("landi_tag_andcomlib_bluetooth", "Incorrect pairing type received");
      }
    }
  }
  
  /**
   * Created only by registerBluetoothReceiver; it writes the outer instance's fields directly from
   * broadcasts.
   */
  class BluetoothReceiver
    extends BroadcastReceiver
  {
    private BluetoothReceiver() {}
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Locking on the receiver serializes onReceive calls only; readers in the outer class take
      // no lock.
      synchronized (this)
      {
        String action = intent.getAction();
        // Adapter state codes 10 to 13 are copied into bluetoothAdapterState; a missing extra
        // gives -1, which matches no case and leaves the field as it was.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
          switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 
            -1))
          {
          case 10: 
            Log.i("landi_tag_andcomlib_bluetooth", "BluetoothAdapter.STATE_OFF");
            BluetoothRelease.this.bluetoothAdapterState = 10;
            break;
          case 11: 
            Log.i("landi_tag_andcomlib_bluetooth", "BluetoothAdapter.STATE_TURNING_ON");
            BluetoothRelease.this.bluetoothAdapterState = 11;
            break;
          case 12: 
            Log.i("landi_tag_andcomlib_bluetooth", "BluetoothAdapter.STATE_ON");
            BluetoothRelease.this.bluetoothAdapterState = 12;
            break;
          case 13: 
            Log.i("landi_tag_andcomlib_bluetooth", "BluetoothAdapter.STATE_TURNING_OFF");
            BluetoothRelease.this.bluetoothAdapterState = 13;
          }
        }
        // Checked independently of the state branch: stores the new bond state and the device's
        // MAC, which getExtBondState then returns for a matching MAC; a missing state extra is
        // stored as Integer.MIN_VALUE.
        if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action))
        {
          BluetoothRelease.this.extBondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 
            Integer.MIN_VALUE);
          BluetoothRelease.this.extBondMac = ((BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).getAddress();
          Log.i("landi_tag_andcomlib_bluetooth", "BOND STATE:" + BluetoothRelease.this.extBondState);
        }
        BluetoothDevice device;
        // Found devices go through addBluetoothDevice, which drops repeats of the same address and
        // name.
        if ("android.bluetooth.device.action.FOUND".equals(action))
        {
          device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
          BluetoothRelease.this.addBluetoothDevice(device);
        }
        else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED"))
        {
          Log.i("landi_tag_andcomlib_bluetooth", "bluetooth scan start");
          // isDiscovery follows only the STARTED and FINISHED broadcasts, so it stays false if the
          // receiver was registered after a scan had already begun.
          BluetoothRelease.this.isDiscovery = true;
        }
        else
        {
          if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
          {
            BluetoothRelease.this.isDiscovery = false;
            Log.i("landi_tag_andcomlib_bluetooth", "bluetooth scan finished");
          }
          else
          {
            // Pairing requests are only logged with their variant; no PIN or confirmation is sent
            // from here.
            if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST"))
            {
              Log.i("landi_tag_andcomlib_bluetooth", "receive android.bluetooth.device.action.PAIRING_REQUEST");
              device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
              int type = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", 
                Integer.MIN_VALUE);
              Log.i("landi_tag_andcomlib_bluetooth", "type =  " + type);
            }
          }
        }
      }
    }
  }
}
