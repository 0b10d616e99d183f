/*
 * Puts two generations of a system POS service behind one set of methods covering terminal
 * control, files, app install, properties, LEDs, card parameter lists and listeners.
 * initPosService chooses which service binding to obtain from the platform model string, and it
 * must run before anything else. Each other method checks which binding field is non-null and
 * routes to that service; with neither bound, it returns null, false or an empty list. Where the
 * older service lacks a feature, the method emulates it, for example by cutting paths down to file
 * names, while the newer service keeps the parameter lists as newline-separated text files. Remote
 * failures are printed rather than thrown.
 */
package com.cylalix.smartpos.support.posservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cylalix.smartpos.service.ByteArray;
import com.cylalix.smartpos.service.SmartPosService;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.ArrayList;
import java.util.List;

public class PosServiceSupport {

    /**
     * Tag comes from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * These intent action and extra names are used only by recovery's broadcast when the older
     * service is bound.
     */
    public static final String EXTRA_WIPE_EXTERNAL_STORAGE = "android.intent.extra.WIPE_EXTERNAL_STORAGE";
    public static final String ACTION_MASTER_CLEAR = "android.intent.action.MASTER_CLEAR";
    public static final String EXTRA_REASON = "android.intent.extra.REASON";


    /**
     * Binding obtained for models containing "P20L". It stays null for other models.
     */
    private com.cylalix.smartpos.service.IPosService mPosService;
    /**
     * Binding obtained for models containing "P30" or "S30". Methods written with if/else-if
     * prefer mPosService when both are set, while the others call every bound service.
     */
    private com.cylalix.smartpos.service.v30.IPosService mPosServiceV30;
    private Context mContext;

    /**
     * The model is matched by substring, so any string containing "P20L" takes the first branch. A
     * model that matches no branch leaves both bindings null. When the first lookup returns null,
     * the service component is started explicitly, the calling thread sleeps 3000 ms and the
     * lookup is tried once more, so this call can block its thread for three seconds.
     */
    public void initPosService(Context context, String posPlatformModel) {
        TYLog.d(TAG, "--------initPosService execute-----");
        try {
            mContext = context;
            if (posPlatformModel.contains("P20L")) {
                if (null == mPosService) {
                    mPosService = SmartPosService.get();
                }
                if (null == mPosService) {
                    TYLog.e(TAG, "------posservice is dead and restart it");
                    Intent posServiceIntent = new Intent();
                    posServiceIntent.setComponent(new ComponentName("com.cylalix.smartpos.posservice",
                            "com.cylalix.smartpos.posservice.PosService"));
                    mContext.startService(posServiceIntent);
                    // Gives the started service time before the single retry. If that retry still
                    // returns null, the field stays null.
                    Thread.sleep(3000);
                    mPosService = SmartPosService.get();
                }
            } else if (posPlatformModel.contains("P30") || posPlatformModel.contains("S30")) {
                if (null == mPosServiceV30) {
                    mPosServiceV30 = com.cylalix.smartpos.service.v30.SmartPosService.get();
                }
                if (null == mPosServiceV30) {
                    TYLog.e(TAG, "------posservice is dead and restart it");
                    Intent posServiceIntent = new Intent();
                    posServiceIntent.setComponent(new ComponentName("com.cylalix.smartpos.posservice",
                            "com.cylalix.smartpos.posservice.PosService"));
                    mContext.startService(posServiceIntent);
                    Thread.sleep(3000);
                    mPosServiceV30 = com.cylalix.smartpos.service.v30.SmartPosService.get();
                }
            }

        } catch (Exception e) {
            // Every exception is caught here, including a null model or an interrupted sleep. The
            // only sign of failure left to the caller is an unbound field.
            e.printStackTrace();
        }
    }

    /**
     * Sends a raw packet and returns the reply bytes. Returns null when neither service is bound
     * or the remote call fails.
     */
    public byte[] transceive(byte[] pchPack) {
        try {
            if (null != mPosService) {
                return mPosService.transceive(pchPack);
            } else if (null != mPosServiceV30) {
                return mPosServiceV30.transceive(pchPack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels on each bound service, not only the preferred one.
     */
    public void cancel() {
        try {
            if (null != mPosService) {
                mPosService.cancel();
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.cancel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the older service only the file name is kept: "/data/system/log.txt" becomes "log.txt",
     * and a path without '/' is used whole because lastIndexOf returns -1. Append is emulated by
     * loading the current text and putting it before content, so an absent or empty file is simply
     * written with content alone. The newer service takes the full path and the append flag
     * directly.
     */
    public boolean saveSystemFile(String path, String content, boolean append) {
        try {
            boolean result = false;
            if (null != mPosService) {
                String strLog = "";
                final String strFileName = path.substring(path.lastIndexOf("/") + 1);
                if (append) {
                    strLog = mPosService.loadSystemFile(strFileName);
                    if (!TextUtils.isEmpty(strLog)) {
                        content = strLog + content;
                    }
                }
                result = mPosService.saveSystemFile(strFileName, content);

            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.writeFile(path, content, append);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same path handling as saveSystemFile: the bare file name on the older service and
     * the full path on the newer one.
     */
    public String loadSystemFile(String path) {
        try {
            String result = null;
            if (null != mPosService) {
                final String strFileName = path.substring(path.lastIndexOf("/") + 1);
                result = mPosService.loadSystemFile(strFileName);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.readFile(path);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes by bare file name on the older service and by full path on the newer one. Returns
     * false when neither is bound.
     */
    public boolean deleteSystemFile(String path) {
        try {
            boolean result = false;
            if (null != mPosService) {
                final String strFileName = path.substring(path.lastIndexOf("/") + 1);
                result = mPosService.deleteSystemFile(strFileName);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.deleteFile(path);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The older service has no existence query, so a file counts as present only when loading it
     * returns non-empty text. An existing but empty file therefore reports false there.
     */
    public boolean isFileExist(String path) {
        boolean bIsExsit = false;
        try {
            if (null != mPosService) {
                final String strFileName = path.substring(path.lastIndexOf("/") + 1);
                String file = mPosService.loadSystemFile(strFileName);
                if (!TextUtils.isEmpty(file)) {
                    bIsExsit = true;
                }
            } else if (null != mPosServiceV30) {
                bIsExsit = mPosServiceV30.isFileExist(path);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bIsExsit;
    }

    /**
     * Unlike the other file methods, this passes the path unchanged to either service.
     */
    public String[] querySystemFiles(String path) {
        try {
            String[] col = null;
            if (null != mPosService) {
                col = mPosService.querySystemFiles(path);
            } else if (null != mPosServiceV30) {
                col = mPosServiceV30.querySystemFiles(path);
            }
            return col;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the service's result string as is. Returns null when neither service is bound or the
     * call fails; appUninstall follows the same rule.
     */
    public String installApp(String path) {
        try {
            String result = null;
            if (null != mPosService) {
                result = mPosService.appInstall(path);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.appInstall(path);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String appUninstall(String packageName) {
        try {
            String result = null;
            if (null != mPosService) {
                result = mPosService.appUninstall(packageName);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.appUninstall(packageName);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The time string is forwarded unchanged, so its format is whatever the bound service accepts.
     */
    public boolean setSystemClock(String time) {
        try {
            boolean result = false;
            if (null != mPosService) {
                result = mPosService.setSystemClock(time);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.setSystemClock(time);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The item array goes to hideNavigation on each bound service.
     */
    public void disableStatusBar(int[] itemList) {
        try {
            if (null != mPosService) {
                mPosService.hideNavigation(itemList);
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.hideNavigation(itemList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reboot() {
        try {
            if (null != mPosService) {
                mPosService.reboot();
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.reboot();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With the older service no remote call is made. Instead it broadcasts the master-clear
     * action, with a reason and the flag to wipe external storage, through the Context saved by
     * initPosService. The newer service has its own recovery call.
     */
    public void recovery() {
        try {
            if (null != mPosService) {
                Intent intent = new Intent(ACTION_MASTER_CLEAR);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_REASON, "MasterClearConfirm");
                intent.putExtra(EXTRA_WIPE_EXTERNAL_STORAGE, true);
                mContext.sendBroadcast(intent);
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.recovery();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With the older service the property is read locally through GPMethods, not over Binder. Only
     * the newer path can therefore throw RemoteException.
     */
    public String getProperties(String key, String defValue) {
        try {
            String result = null;
            if (null != mPosService) {
                result = GPMethods.getProperty(key, defValue);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.getProperties(key, defValue);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean setProperties(String key, String value) {
        try {
            boolean result = false;
            if (null != mPosService) {
                result = mPosService.setProperties(key, value);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.setProperties(key, value);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setLed(int status, boolean boolFlag) {
        try {
            if (null != mPosService) {
                mPosService.setLed(status, boolFlag);
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.setLed(status, boolFlag);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The older service returns its API level string in place of a version name.
     */
    public String getVersionName() {
        try {
            String result = null;
            if (null != mPosService) {
                result = mPosService.getAPILevel();
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.getVersionName();
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On the newer service each entry is appended as one line of /data/system/aid.txt, and getAids
     * splits the file back into entries. Data containing a newline would read back as more than
     * one entry.
     */
    public void addAid(String data) {
        try {
            if (null != mPosService) {
                mPosService.setAIDParam(GPMethods.str2bytes(data));
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/aid.txt", data + "\n", true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts from an empty list, so the caller never gets null. With the older service the list
     * comes from its ByteArray parameter. With the newer one the file is split on newlines, so
     * "X\nY\n" gives two entries because String.split drops trailing empty strings, and each line
     * goes through GPMethods.str2bytes. If both services are bound, the file's entries are added
     * to the older service's list.
     */
    public List<byte[]> getAids() {
        List<byte[]> byteArrayList = new ArrayList<>();
        try {

            if (null != mPosService) {
                ByteArray array = mPosService.getAIDParam();
                if (array != null) {
                    byteArrayList = array.getByteArray();
                }
            }
            if (null != mPosServiceV30) {
                String data = mPosServiceV30.readFile("/data/system/aid.txt");
                if (!TextUtils.isEmpty(data)) {
                    String[] dataArray = data.split("\n");
                    for (String str : dataArray) {
                        byteArrayList.add(GPMethods.str2bytes(str));
                    }
                }
            }
            return byteArrayList;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return byteArrayList;
    }

    /**
     * Same scheme as addAid, but using /data/system/ic_aid.txt.
     */
    public void addIcAid(String data) {
        try {
            if (null != mPosService) {
                mPosService.setICAIDParam(GPMethods.str2bytes(data));
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/ic_aid.txt", data + "\n", true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same line splitting and merging as getAids, using the IC list and ic_aid.txt.
     */
    public List<byte[]> getIcAids() {
        List<byte[]> byteArrayList = new ArrayList<>();
        try {
            if (null != mPosService) {
                ByteArray array = mPosService.getICAIDParam();
                if (array != null) {
                    byteArrayList = array.getByteArray();
                }
            }
            if (null != mPosServiceV30) {
                String data = mPosServiceV30.readFile("/data/system/ic_aid.txt");
                if (!TextUtils.isEmpty(data)) {
                    String[] dataArray = data.split("\n");
                    for (String str : dataArray) {
                        byteArrayList.add(GPMethods.str2bytes(str));
                    }
                }
            }

            return byteArrayList;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return byteArrayList;
    }

    /**
     * Same scheme as addAid, but using /data/system/rf_aid.txt.
     */
    public void addRfAid(String data) {
        try {
            if (null != mPosService) {
                mPosService.setRFAIDParam(GPMethods.str2bytes(data));
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/rf_aid.txt", data + "\n", true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same line splitting and merging as getAids, using the RF list and rf_aid.txt.
     */
    public List<byte[]> getRfAids() {
        List<byte[]> byteArrayList = new ArrayList<>();
        try {
            if (null != mPosService) {
                ByteArray array = mPosService.getRFAIDParam();
                if (array != null) {
                    byteArrayList = array.getByteArray();
                }
            }
            if (null != mPosServiceV30) {
                String data = mPosServiceV30.readFile("/data/system/rf_aid.txt");
                if (!TextUtils.isEmpty(data)) {
                    String[] dataArray = data.split("\n");
                    for (String str : dataArray) {
                        byteArrayList.add(GPMethods.str2bytes(str));
                    }
                }
            }
            return byteArrayList;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return byteArrayList;
    }

    /**
     * Same scheme as addAid, but using /data/system/capk.txt.
     */
    public void addCapk(String data) {
        try {
            if (null != mPosService) {
                mPosService.setCAPKParam(GPMethods.str2bytes(data));
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/capk.txt", data + "\n", true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same line splitting and merging as getAids, using the CAPK list and capk.txt.
     */
    public List<byte[]> getCapks() {
        List<byte[]> byteArrayList = new ArrayList<>();
        try {

            if (null != mPosService) {
                ByteArray array = mPosService.getCAPKParam();
                if (array != null) {
                    byteArrayList = array.getByteArray();
                }
            }
            if (null != mPosServiceV30) {
                String data = mPosServiceV30.readFile("/data/system/capk.txt");
                if (!TextUtils.isEmpty(data)) {
                    String[] dataArray = data.split("\n");
                    for (String str : dataArray) {
                        byteArrayList.add(GPMethods.str2bytes(str));
                    }
                }
            }
            return byteArrayList;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return byteArrayList;
    }

    /**
     * On the newer service, clearing overwrites the list file with an empty string in non-append
     * mode. getCapks then reads that file as an empty list.
     */
    public void clearCAPKParam() {
        try {
            if (null != mPosService) {
                mPosService.clearCAPKParam();
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/capk.txt", "", false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clearing as clearCAPKParam, applied to aid.txt on the newer service.
     */
    public void clearAIDParam() {
        try {
            if (null != mPosService) {
                mPosService.clearAIDParam();
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/aid.txt", "", false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearIcAIDParam() {
        try {
            if (null != mPosService) {
                mPosService.clearICAIDParam();
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/ic_aid.txt", "", false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void clearRfAIDParam() {
        try {
            if (null != mPosService) {
                mPosService.clearRFAIDParam();
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.writeFile("/data/system/rf_aid.txt", "", false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * The older service takes four separate listener registrations, each getting its own
     * TYPosServiceListener built on the same DeviceApi. The newer service takes a single
     * TYPosServiceListenerV30.
     */
    public void setPosServiceListener(DeviceApi deviceApi) {
        try {
            if (null != mPosService) {
                mPosService.setMscCardListener(new TYPosServiceListener(deviceApi));
                mPosService.setICCardListener(new TYPosServiceListener(deviceApi));
                mPosService.setNFCCardListener(new TYPosServiceListener(deviceApi));
                mPosService.setSecurityChipListener(new TYPosServiceListener(deviceApi));
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.setPosServiceListener(new TYPosServiceListenerV30(deviceApi));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bound service gets an anonymous delegate that passes every call, with unchanged
     * arguments, to the given TYCcidListener and returns its reply bytes.
     */
    public void setCcidListener(final TYCcidListener ccidListener) {
        try {
            if (null != mPosService) {
                mPosService.setCcidListener(new TYCcidDelegate() {
                    @Override
                    public byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester) {
                        return ccidListener.onCcidReceived(ccidCmd, usingSlot, requester);
                    }
                });
            }
            if (null != mPosServiceV30) {
                mPosServiceV30.setCcidListener(new TYCcidDelegateV30() {
                    @Override
                    public byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester) {
                        return ccidListener.onCcidReceived(ccidCmd, usingSlot, requester);
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the package name and flag to the preferred binding. Returns false when no service
     * is bound or the call fails.
     */
    public boolean switchAppEnable(String packgeName, boolean boolFlag) {
        try {
            boolean result = false;
            if (null != mPosService) {
                result = mPosService.switchAppEnable(packgeName, boolFlag);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.switchAppEnable(packgeName, boolFlag);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Routes the GPS switch the same way as switchAppEnable.
     */
    public boolean switchGPS(boolean boolFlag) {
        try {
            boolean result = false;
            if (null != mPosService) {
                result = mPosService.switchGPS(boolFlag);
            } else if (null != mPosServiceV30) {
                result = mPosServiceV30.switchGPS(boolFlag);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
