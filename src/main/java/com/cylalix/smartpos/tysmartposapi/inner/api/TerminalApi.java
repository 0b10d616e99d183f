/*
 * Forwards each call unchanged to the PosServiceSupport given at construction and hands back its
 * result. The calls cover system files, app install and removal, the clock, the status bar, reboot
 * and factory reset, properties, LEDs, EMV AID and CAPK lists, listeners, app enabling and GPS. It
 * holds no state besides that support object, so success values, error handling and any needed
 * call order all come from PosServiceSupport. CardReaderHelper registers its DeviceApi as the
 * service listener through this class.
 */
package com.cylalix.smartpos.tysmartposapi.inner.api;

import com.cylalix.smartpos.support.posservice.PosServiceSupport;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;

import java.util.List;

public class TerminalApi {
    /**
     * Never checked for null; a null passed to the constructor makes every method here throw
     * NullPointerException.
     */
    private final PosServiceSupport mPosServiceSupport;

    public TerminalApi(PosServiceSupport posServiceSupport) {
        this.mPosServiceSupport = posServiceSupport;
    }

    /**
     * 保存系统文件设备实现类
     * @param filePath
     * @param content
     * @param append
     * @return
     */
    public boolean saveSystemFile(String filePath, String content, boolean append) {
        return mPosServiceSupport.saveSystemFile(filePath, content, append);
    }

    /**
     * 保存系统文件设备实现类
     * @param filePath
     * @param content
     * @return
     */
    public boolean saveSystemFile(String filePath, String content) {
        // Shortcut for the three-argument form with append fixed to false.
        return mPosServiceSupport.saveSystemFile(filePath, content, false);
    }

    /**
     * 获取系统文件设备实现类
     * @param filePath
     * @return
     */
    public String loadSystemFile(String filePath) {
        return mPosServiceSupport.loadSystemFile(filePath);
    }

    /**
     * 判断系统文件是否存在设备实现类
     *
     * @param filePath
     * @return
     */
    public boolean isFileExist(String filePath) {
        return mPosServiceSupport.isFileExist(filePath);
    }

    /**
     * 删除系统文件设备实现类
     * @param filePath
     * @return
     */
    public boolean deleteSystemFile(String filePath) {
        return mPosServiceSupport.deleteSystemFile(filePath);
    }

    /**
     * 查询系统文件设备实现类
     * @param directory
     * @return
     */
    public String[] querySystemFile(String directory) {
        // Delegates to querySystemFiles and returns that array as received, with no filtering of
        // the directory's entries.
        return mPosServiceSupport.querySystemFiles(directory);
    }

    /**
     * 安装应用设备实现类
     *
     * @param filePath
     * @return
     */
    public String installApp(String filePath) {
        return mPosServiceSupport.installApp(filePath);
    }

    /**
     * 卸载应用设备实现类
     *
     * @param appId
     * @return
     */
    public String appUninstall(String appId) {
        return mPosServiceSupport.appUninstall(appId);
    }

    /**
     * 设置系统时间设备实现类
     *
     * @param time
     * @return
     */
    public boolean setSystemClock(String time) {
        return mPosServiceSupport.setSystemClock(time);
    }

    /**
     * 禁用状态栏功能
     *
     * @param statusBars
     */
    public void disableStatusBar(int[] statusBars){
        mPosServiceSupport.disableStatusBar(statusBars);
    }

    /**
     * 重启设备实现类
     */
    public void reboot() {
        mPosServiceSupport.reboot();
    }

    /**
     * 恢复出厂设置设备实现类
     */
    public void recovery() {
        mPosServiceSupport.recovery();
    }

    /**
     * 获取属性
     * @param key
     * @param def
     * @return
     */
    public String getProperties(String key,String def) {
        return mPosServiceSupport.getProperties(key,def);
    }

    /**
     * 设置属性
     * @param key
     * @param value
     */
    public boolean setProperties(String key, String value) {
        return mPosServiceSupport.setProperties(key,value);
    }

    /**
     * 设置LED状态
     * @param ledId
     * @param status
     */
    public void setLed(int ledId,boolean status) {
        mPosServiceSupport.setLed(ledId,status);
    }

    /**
     * 获取设备服务版本号
     * @return
     */
    public String getPosServiceVersion() {
        // The version comes from the support object's getVersionName.
        return mPosServiceSupport.getVersionName();
    }

    /**
     * AIDs are kept in three groups, general, IC and RF, each routed to its own add, get and clear
     * method on the support object; this one is the general group.
     */
    public void addAid(String aid) {
        mPosServiceSupport.addAid(aid);
    }

    /**
     * Entries are added as Strings but read back as raw byte arrays, one per list element.
     */
    public List<byte[]> getAids() {
        return mPosServiceSupport.getAids();
    }

    public void addIcAid(String aid){
        mPosServiceSupport.addIcAid(aid);
    }
    public List<byte[]> getIcAids(){
        return mPosServiceSupport.getIcAids();
    }
    public void addRfAid(String aid){
        mPosServiceSupport.addRfAid(aid);
    }
    public List<byte[]> getRfAids(){
        return mPosServiceSupport.getRfAids();
    }

    /**
     * Despite the parameter name, the string goes to addCapk and comes back through getCapks as
     * byte arrays.
     */
    public void addCapk(String aid) {
        mPosServiceSupport.addCapk(aid);
    }

    public List<byte[]> getCapks() {
        return mPosServiceSupport.getCapks();
    }

    public void clearCAPKParam() {
        mPosServiceSupport.clearCAPKParam();
    }

    public void clearAIDParam() {
        mPosServiceSupport.clearAIDParam();
    }

    public void clearIcAIDParam() {
        mPosServiceSupport.clearIcAIDParam(   );
    }

    public void clearRfAIDParam() {
        mPosServiceSupport.clearRfAIDParam();
    }

    /**
     * The listener type is DeviceApi; CardReaderHelper.setPosServiceListener passes its own
     * DeviceApi here.
     */
    public void setPosServiceListener(DeviceApi listener) {
        mPosServiceSupport.setPosServiceListener(listener);
    }

    public void setCcidListener(TYCcidListener listener) {
        mPosServiceSupport.setCcidListener(listener);
    }

    /**
     * Both switches return the support object's boolean as-is; no argument checking happens in
     * this class.
     */
    public boolean switchAppEnable(String packageName,boolean enable){
        return mPosServiceSupport.switchAppEnable(packageName,enable);
    }

    public boolean switchGPS (boolean open){
        return mPosServiceSupport.switchGPS(open);
    }
}
