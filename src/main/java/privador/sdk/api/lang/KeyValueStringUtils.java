/*
 * Converts between "k=v&k2=v2" text and maps. Both directions go through a TreeMap, so keys come
 * out in natural string order, and toSortedKeyValueString chains the two to put a string's fields
 * in that order.
 */
package privador.sdk.api.lang;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tag=Value串工具
 *
 */
public abstract class KeyValueStringUtils {

	/**
	 * 根据"&"和"="分解key value串并存入Map
	 * 
	 * e.g.
	 * 
	 * 将“a=1&b=2&count=28”
	 * 
	 * 转换成：
	 * 
	 * {a=1,b=2,count=28}
	 * 
	 * @param keyValueString （拼串）字段的名称key，及其对应的值value组装起来的字符串，如 ”key=value&key1=value1“
	 * @return
	 */
	public static Map<String,String> toMap(String keyValueString){
		
		Map<String,String>	string2MapList			= new TreeMap<String,String>();								
		
		String [ ]			string2MapArr			= keyValueString.split("&");
		String [ ]			keyValueArr;

		for (String keyValueStr : string2MapArr) {
				// Only the text between the first and second "=" is kept, and split drops trailing
				// empty parts: "a=b=c" gives a→"b", "a=" gives a→null. A repeated key keeps its
				// last value.
				keyValueArr				= keyValueStr.split("=");
				//没有"="时值为null
				string2MapList.put(keyValueArr[0], keyValueArr.length > 1 ? keyValueArr[1] : null);	
		}
		
		return string2MapList;
	}
	
	/**
	 * 取key value串
	 * @param keyValuesMap map of key values，字段集合，形如：{key=value,key1=value []}
	 * @return key value串，形如：”key=value&key1=value1“
	 */
	public static String toKeyValueString(Map<String, String> keyValuesMap){
		StringBuilder key = new StringBuilder(); 
		
		//排序	
		Map<String, String> sortedMaps = new TreeMap<String, String>(keyValuesMap);
		
		Set<Entry<String, String>> entrySet = sortedMaps.entrySet();
		for (Entry<String, String> entry : entrySet) {
			// Every pair, the last included, is followed by "&", and null values print as "null":
			// {b=2, a=1} becomes "a=1&b=2&".
			key.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		return key.toString();
	}

	/**
	 * 对keyVlueString串的属性进行 排序操作
	 * @param keyVlueString 
	 * @return 排序后的key=value形式的串
	 */
	public static String toSortedKeyValueString(String keyVlueString) {

		Map<String, String> maps = toMap(keyVlueString);

		return toKeyValueString(maps);
	}
}
