/*
 * Thin wrapper over one QDMsgMapObject, the params map of an IntfBusiMsg. Each getter and setter
 * forwards to that object, so values set here are read back through the same map. assign merges
 * another params object into this one.
 */
package privador.sdk.api.msg;

import java.util.List;
import java.util.Map;

/**
 * 接口业务报文体参数部分对象
 *
 */
public class IntfBusiMsgParams {

	private QDMsgMapObject apsParams;
	
	public IntfBusiMsgParams(QDMsgMapObject apsParams) {
		
		this.apsParams = apsParams;
	}
	
	/**
	 * 获取带有map结构的参数对象
	 */
	public QDMsgMapObject getQDMsgMapObject()
	{
		return this.apsParams;
	}
	
	public void setObject(String tag, Object value) {
		
		this.apsParams.setObject(tag, value);
	}
	
	public Object getObject(String tag) {
		
		return this.apsParams.getObject(tag);
	}
	
	/**
	 * 设置字符串类型参数
	 * @param tag
	 * @param value
	 */
	public void setString(String tag, String value) {
		
		this.apsParams.setString(tag, value);
	}
	
	/**
	 * 获取字符串类型参数
	 * @param tag
	 * @return
	 */
	public String getString(String tag) {
		
		return this.apsParams.getString(tag);
	}
	
	/**
	 * 设置数组类型参数
	 * @param tag
	 * @param value
	 */
	public void setList(String tag, List value) {
		
		this.apsParams.setList(tag, value);
	}
	
	/**
	 * 获取数组类型参数
	 * @param tag
	 * @return
	 */
	public List getList(String tag) {
		
		return this.apsParams.getList(tag);
	}
	
	public void assign(IntfBusiMsgParams newParams) {
		
		for (Map.Entry<String, Object> oneParamEntry : newParams.getQDMsgMapObject().getFieldMap().entrySet()) {
			
			Object value = oneParamEntry.getValue();
			if (null == value) {
				
				continue;
			}
			
			// Copies only non-null String values, overwriting keys already here; lists, enums and
			// other types in newParams are skipped, and keys absent from newParams keep their
			// values.
			if (value instanceof String) {
				
				this.setObject(oneParamEntry.getKey(), oneParamEntry.getValue());
			}
		}
	}
	
}
