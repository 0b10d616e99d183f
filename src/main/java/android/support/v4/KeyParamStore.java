package android.support.v4;

import java.util.List;

/**
 * 终端AID/RID参数【读写】接口<br>
 * 
 */
public interface KeyParamStore {
    
    /**
     * 初始化
     */
    public void init();
    
    /**
     * 加载AID参数
     * 
     * @param aids AID数据
     * @return 是否加载成功
     */
    public boolean loadAid(List<String> aids);
    
    /**
     * 清空所有AID信息<br>
     * @return 是否清理成功
     */
    public boolean clearAid();
    
    /**
     * 加载RID公钥参数<br>
     * 
     * @param rids RID数据
     * @return 是否加载成功
     */
    public boolean loadRid(List<String> rids);
    
    /**
     * 清空所有RID公钥<br>
     * @return 是否清理成功
     */
    public boolean clearRid();
    
    /**
     * 关闭<br>
     */
    public void close();
}
